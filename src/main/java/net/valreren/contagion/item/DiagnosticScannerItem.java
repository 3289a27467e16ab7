/*
 * Right-clicking a living entity with the scanner sends the user chat text from Diagnostics. A
 * player target gives one message and any other creature gives a list. The scanner then plays its
 * sound and loses one durability.
 */
package net.valreren.contagion.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.valreren.contagion.registry.ModSounds;

/**
 * The diagnostic scanner reads a target at a distance: a creature's carrier state or whether a
 * player shows symptoms. Each scan costs one durability.
 */
public class DiagnosticScannerItem extends Item {

    public DiagnosticScannerItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // The client returns SUCCESS without scanning so the hand swing shows. The scan, the sound
        // and the durability loss happen only on the server.
        if (!(player instanceof ServerPlayer user)) {
            return InteractionResult.SUCCESS;
        }
        if (target instanceof ServerPlayer patient) {
            user.sendSystemMessage(Diagnostics.scanPlayer(patient));
        } else {
            Diagnostics.scanCreature(target).forEach(user::sendSystemMessage);
        }
        // A null player argument means every nearby player hears the sound, including the user.
        user.level().playSound(null, user.getX(), user.getY(), user.getZ(),
                ModSounds.SCANNER.get(), SoundSource.PLAYERS, 0.7f, 1.0f);
        // The hand passed in decides which equipment slot is credited if the stack breaks.
        stack.hurtAndBreak(1, user, LivingEntity.getSlotForHand(hand));
        return InteractionResult.CONSUME;
    }
}
