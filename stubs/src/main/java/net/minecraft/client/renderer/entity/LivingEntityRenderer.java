// Stand-in for Minecraft's LivingEntityRenderer: draws a living entity's model, then each of its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> implements RenderLayerParent<T, M> {
    private final M model;
    private final ResourceLocation texture;
    private final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model, ResourceLocation texture) {
        this.model = model;
        this.texture = texture;
    }

    @Override
    public M getModel() {
        return model;
    }

    public boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    /** The overlay: white while {@code whiteOverlayProgress} flashes, red while hurt. */
    public static int getOverlayCoords(LivingEntity entity, float whiteOverlayProgress) {
        // Only hurtTime selects the red row here; Minecraft also tints red while deathTime is
        // above zero.
        return OverlayTexture.pack((int) (whiteOverlayProgress * 15), entity.hurtTime > 0 ? 3 : 10);
    }

    public void render(T entity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (!entity.isInvisible()) {
            model.renderToBuffer(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(texture)), packedLight,
                    getOverlayCoords(entity, 0), 0xFFFFFFFF);
        }
        float age = entity.tickCount + partialTick;
        for (RenderLayer<T, M> layer : layers) {
            // Limb swing, swing amount and head yaw are passed as 0 here; Minecraft derives them
            // from the entity's motion.
            layer.render(poseStack, buffer, packedLight, entity, 0, 0, partialTick, age, 0, entity.getXRot());
        }
    }
}
