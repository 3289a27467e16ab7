// Stand-in for Minecraft's ServerLevelAccessor: a view of a server level during spawning.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel getLevel();

    boolean isClientSide();

    boolean canSeeSky(net.minecraft.core.BlockPos pos);

    net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getBiome(net.minecraft.core.BlockPos pos);
}
