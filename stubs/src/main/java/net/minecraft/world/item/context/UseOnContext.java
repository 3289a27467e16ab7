// Stand-in for Minecraft's UseOnContext: an item used on a block face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public record UseOnContext(Level level, @Nullable Player player, InteractionHand hand, BlockPos pos, Direction face) {
    public Level getLevel() { return level; }
    @Nullable
    public Player getPlayer() { return player; }
    public InteractionHand getHand() { return hand; }
    public BlockPos getClickedPos() { return pos; }
    public Direction getClickedFace() { return face; }
    /**
     * Uses the player's hand; Minecraft's context carries its own stack.
     */
    public ItemStack getItemInHand() { return player == null ? ItemStack.EMPTY : player.getItemInHand(hand); }
}
