// Stand-in for Minecraft's SpriteSet: the sprites a particle type may show, named by id.
package net.minecraft.client.particle;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

@FunctionalInterface
public interface SpriteSet {
    ResourceLocation get(RandomSource random);
}
