package net.valreren.contagion.client.fx;

import com.google.gson.JsonSyntaxException;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.valreren.contagion.Contagion;

import org.jetbrains.annotations.Nullable;

/**
 * Drives the {@code contagion:shaders/post/sickness.json} post-chain (desaturation, blur, wobble, tint)
 * by pushing the {@link SicknessState} intensities into its uniforms and running it over the main
 * render target. This is the real <em>screen-space</em> distortion, not just an overlay drawn on top.
 *
 * <p>The {@link PostChain} is loaded lazily and resized when the window size changes; if it fails to
 * load, the effect is skipped until {@link #reset()} and the rest of the sickness FX still work.</p>
 */
public final class SicknessPostEffect {

    @Nullable
    private static PostChain chain;
    /**
     * Latches after a load failure, so a broken shader is tried once rather than every frame,
     * until reset.
     */
    private static boolean failed;
    /**
     * Size the chain was last resized to. -1 forces a resize.
     */
    private static int width;
    private static int height;

    private SicknessPostEffect() { }

    /** Pushes uniforms and runs the sickness chain over the (freshly-drawn) main render target. */
    public static void process(float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        PostChain postChain = chain(mc);
        if (postChain == null) {
            return;
        }

        Window window = mc.getWindow();
        // Resizes the chain's targets only when the window size actually changes.
        if (window.getWidth() != width || window.getHeight() != height) {
            width = window.getWidth();
            height = window.getHeight();
            postChain.resize(width, height);
        }

        // These names must match the uniforms declared by the passes in sickness.json.
        postChain.setUniform("Desaturation", SicknessState.desaturation());
        postChain.setUniform("BlurAmount", SicknessState.blur());
        postChain.setUniform("Wobble", SicknessState.wobble());
        postChain.setUniform("Phase", SicknessState.time(partialTick));
        postChain.setUniform("TintStrength", SicknessState.tint());
        postChain.setUniform("TintR", SicknessState.tintRed());
        postChain.setUniform("TintG", SicknessState.tintGreen());
        postChain.setUniform("TintB", SicknessState.tintBlue());

        RenderSystem.disableDepthTest();  // fullscreen blit — must not be culled by the world depth buffer
        postChain.process(partialTick);
        mc.getMainRenderTarget().bindWrite(false);  // restore the framebuffer vanilla expects bound
    }

    @Nullable
    private static PostChain chain(Minecraft mc) {
        if (chain == null && !failed) {
            try {
                chain = new PostChain(mc.getTextureManager(), mc.getResourceManager(),
                        mc.getMainRenderTarget(), Contagion.id("shaders/post/sickness.json"));
                width = -1;  // force a resize on the next frame
            } catch (IOException | JsonSyntaxException e) {
                failed = true;
                Contagion.LOGGER.warn("Could not load the sickness shader; screen distortion is disabled", e);
            }
        }
        return chain;
    }

    /** Drops the chain and clears the failure flag so it is rebuilt on next use. */
    public static void reset() {
        if (chain != null) {
            // Closing releases the chain's render targets and passes before the reference is
            // dropped.
            chain.close();
            chain = null;
        }
        failed = false;
    }
}
