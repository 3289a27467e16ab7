// Stand-in for Minecraft's Biome: a climate region; the flat world holds one at a time (verb `biome`).
package net.minecraft.world.level.biome;

public class Biome {
}
