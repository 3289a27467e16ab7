// Stand-in for Minecraft's Wolf: a tamable canine.
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    /** A bone fed to a wild wolf tames it one time in three; a tamed wolf sits down. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (isTame() || !held.is(Items.BONE)) return super.mobInteract(player, hand);
        if (!player.isCreative()) held.shrink(1);
        if (getRandom().nextInt(3) == 0) {
            tame(player);
            setTarget(null);
            setOrderedToSit(true);
        }
        return InteractionResult.SUCCESS;
    }
}
