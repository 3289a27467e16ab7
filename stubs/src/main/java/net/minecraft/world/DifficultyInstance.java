// Stand-in for Minecraft's DifficultyInstance: the local difficulty at a place and time.
package net.minecraft.world;

import net.minecraft.world.level.Difficulty;

public record DifficultyInstance(Difficulty difficulty, long gameTime) {
}
