// Stand-in for Minecraft's BlockState: a block placed in the world (blocks here have no variants).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block.properties().air; }
    public boolean isSolid() { return block.properties().collision; }
    public float getDestroySpeed() { return block.properties().destroyTime; }
    public boolean canBeReplaced() { return block.properties().replaceable; }
    /**
     * Both ignore level, pos and face and return the collision flag; Minecraft checks the block's
     * shape.
     */
    public boolean isSolidRender(Level level, BlockPos pos) { return isSolid(); }
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) { return isSolid(); }

    @Override
    public String toString() {
        return block.toString();
    }
}
