// Stand-in for Minecraft's EntityModel: an entity's shape, drawn into a vertex consumer.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    private final String name;

    protected EntityModel(String name) {
        this.name = name;
    }

    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        buffer.addModel(name, packedLight, packedOverlay, color);
    }
}
