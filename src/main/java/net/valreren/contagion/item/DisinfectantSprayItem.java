package net.valreren.contagion.item;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.valreren.contagion.registry.ModBlocks;
import net.valreren.contagion.registry.ModSounds;

/**
 * The disinfectant spray clears contaminated puddles on or beside the sprayed block. Each use
 * that clears something costs one durability.
 */
public class DisinfectantSprayItem extends Item {

    /** Puddles this many blocks around the sprayed spot are cleared too. */
    private static final int REACH = 1;

    public DisinfectantSprayItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // The spot in front of the clicked face is where a puddle on that block would lie.
        BlockPos spot = context.getClickedPos().relative(context.getClickedFace());
        int cleared = 0;
        for (BlockPos pos : new BlockPos[] {context.getClickedPos(), spot}) {
            for (int dx = -REACH; dx <= REACH; dx++) {
                for (int dz = -REACH; dz <= REACH; dz++) {
                    BlockPos near = pos.offset(dx, 0, dz);
                    if (level.getBlockState(near).is(ModBlocks.CONTAMINATED_FLUID.get())) {
                        if (!level.isClientSide()) {
                            level.removeBlock(near, false);
                        }
                        cleared++;
                    }
                }
            }
        }
        if (cleared == 0) {
            return InteractionResult.PASS;
        }
        Player player = context.getPlayer();
        if (!level.isClientSide() && player != null) {
            level.playSound(null, spot, ModSounds.SPRAY.get(), SoundSource.PLAYERS, 0.8f, 1.0f);
            context.getItemInHand().hurtAndBreak(1, player, LivingEntity.getSlotForHand(context.getHand()));
            player.displayClientMessage(Component.translatable("message.contagion.disinfected", cleared)
                    .withStyle(ChatFormatting.AQUA), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
