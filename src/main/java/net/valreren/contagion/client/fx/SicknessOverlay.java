package net.valreren.contagion.client.fx;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.config.ContagionConfig;

/**
 * The 2-D overlay drawn over the whole game: the screen-space post-effect (via
 * {@link SicknessPostEffect}) or a plain tint wash without it, a vignette, a brief flash, and a
 * darkness wash.
 */
public final class SicknessOverlay {

    private static final ResourceLocation VIGNETTE =
            Contagion.id("textures/gui/vignette.png");

    private SicknessOverlay() { }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !SicknessState.isActive()) {
            return;
        }
        float partial = deltaTracker.getGameTimeDeltaPartialTick(false);
        int screenW = graphics.guiWidth();
        int screenH = graphics.guiHeight();

        ContagionConfig.Client cfg = ContagionConfig.CLIENT;
        boolean wantShader = cfg.screenShader.get()
                && (SicknessState.desaturation() > 0.01F || SicknessState.blur() > 0.01F
                    || SicknessState.wobble() > 0.01F || SicknessState.tint() > 0.01F);
        if (wantShader) {
            // The 2-D UI is batched until flush; draw it first, then run the full-screen effect so
            // the post-chain reads (and overwrites) real screen pixels.
            graphics.flush();
            SicknessPostEffect.process(partial);
        } else if (SicknessState.tint() > 0.01F) {
            // Without the shader, a faint tint wash still shows the tint colour.
            graphics.fill(0, 0, screenW, screenH, color(
                    SicknessState.tintRed(), SicknessState.tintGreen(), SicknessState.tintBlue(),
                    SicknessState.tint() * 0.35F));
        }

        // Blending is needed for the translucent fills and the vignette. It is turned off again at
        // the end.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Vignette closes in on each heartbeat.
        if (cfg.vignette.get() && SicknessState.vignette() > 0.01F) {
            float beat = SicknessState.pulse() * SicknessState.heartbeat(partial);
            // Example: vignette 0.6 on a full beat gives 0.6 x 1.3 = 0.78. The 0.95 cap keeps the
            // edges from going fully opaque.
            float alpha = Mth.clamp(SicknessState.vignette() * (0.85F + 0.45F * beat), 0.0F, 0.95F);
            graphics.setColor(SicknessState.vignetteRed(), SicknessState.vignetteGreen(),
                    SicknessState.vignetteBlue(), alpha);
            graphics.blit(VIGNETTE, 0, 0, screenW, screenH,
                    0.0F, 0.0F, 256, 256, 256, 256);
            // Resets the shader colour so later GUI draws are not tinted.
            graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        // Flash: a tinted whole-screen wash.
        if (SicknessState.flash() > 0.01F) {
            int flashColor = SicknessState.flashColor();
            // flashColor is ORed beneath the computed alpha, so its top byte must be zero. A full
            // flash gives alpha 89.
            graphics.fill(0, 0, screenW, screenH,
                    (Math.round(SicknessState.flash() * 0.35F * 255.0F) << 24) | flashColor);
        }

        // Darkness: a translucent black wash.
        if (SicknessState.darkness() > 0.01F) {
            // Alpha tops out at 230 of 255, so the screen never goes completely black.
            int a = Math.round(Mth.clamp(SicknessState.darkness(), 0.0F, 1.0F) * 230.0F) << 24;
            graphics.fill(0, 0, screenW, screenH, a);
        }
        RenderSystem.disableBlend();
    }

    private static int color(float r, float g, float b, float a) {
        // Only alpha is clamped. r, g and b must already be in 0 to 1, or they spill into the
        // neighbouring bytes.
        int aa = Math.round(Mth.clamp(a, 0.0F, 1.0F) * 255.0F);
        int rr = Math.round(r * 255.0F);
        int gg = Math.round(g * 255.0F);
        int bb = Math.round(b * 255.0F);
        return (aa << 24) | (rr << 16) | (gg << 8) | bb;
    }
}
