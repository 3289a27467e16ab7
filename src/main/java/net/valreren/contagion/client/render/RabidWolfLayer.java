/*
 * Adds a render layer to wolves that looks up each wolf's carrier state every frame. It draws
 * nothing for a wolf that is invisible or whose state is not symptomatic. Otherwise it draws the
 * parent wolf model twice more with other textures: first a translucent mange texture that uses
 * the wolf's own light and hurt overlay, then an eye texture through the eyes render type at full
 * brightness with a pulsing grey tint.
 */
package net.valreren.contagion.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.Wolf;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.data.CarrierState;
import net.valreren.contagion.entity.CarrierManager;

/**
 * Draws mange patches and glowing eyes over wolves whose carrier state is symptomatic.
 * Invisible wolves are skipped.
 */
public class RabidWolfLayer extends RenderLayer<Wolf, WolfModel<Wolf>> {
    private static final ResourceLocation MANGE =
            Contagion.id("textures/entity/rabid_wolf_mange.png");
    private static final ResourceLocation EYES =
            Contagion.id("textures/entity/rabid_wolf_eyes.png");

    public RabidWolfLayer(RenderLayerParent<Wolf, WolfModel<Wolf>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, Wolf wolf,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // The state is read on every frame, so the overlay appears or disappears as soon as the
        // symptomatic flag changes on the client.
        CarrierState state = CarrierManager.state(wolf);
        if (!state.symptomatic() || wolf.isInvisible()) {
            return;
        }
        // Mange overlay.
        getParentModel().renderToBuffer(poseStack,
                buffer.getBuffer(RenderType.entityTranslucent(MANGE)),
                packedLight, LivingEntityRenderer.getOverlayCoords(wolf, 0), 0xFFFFFFFF);
        // Eyes — pulsing, full-bright via the eyes render type.
        float pulse = 0.75f + 0.25f * Mth.sin(ageInTicks * 0.15f);
        // The same pulse value goes into the red, green and blue channels with alpha 1, so the
        // eyes dim and brighten without changing hue. Here the pulse runs from 0.5 to 1.0, with a
        // period of 2π/0.15, about 42 ticks.
        int tint = FastColor.ARGB32.colorFromFloat(1.0f, pulse, pulse, pulse);
        // Full-bright light replaces `packedLight`, so the eyes stay visible in darkness. No
        // overlay is used here, so unlike the mange pass, the eyes do not take the hurt tint.
        getParentModel().renderToBuffer(poseStack,
                buffer.getBuffer(RenderType.eyes(EYES)),
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, tint);
    }
}
