// Stand-in for Minecraft's WolfRenderer: draws wolves.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.WolfModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;

public class WolfRenderer extends LivingEntityRenderer<Wolf, WolfModel<Wolf>> {
    public WolfRenderer() {
        // Every wolf gets this one texture here, unlike Minecraft's per-wolf choice.
        super(new WolfModel<>(), ResourceLocation.withDefaultNamespace("textures/entity/wolf/wolf.png"));
    }
}
