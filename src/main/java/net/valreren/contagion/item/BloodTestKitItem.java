package net.valreren.contagion.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The blood-test kit reads a player's health record onto their screen.
 * <ul>
 *   <li>Used in the air: tests <em>yourself</em>.</li>
 *   <li>Used on another player: tests <em>that player</em> (and tells them the result).</li>
 *   <li>Used on a creature: scans it for signs of infection.</li>
 * </ul>
 */
public class BloodTestKitItem extends MedicalItem {

    public BloodTestKitItem(Item.Properties properties) {
        // With injection delivery the test applies on the click itself, with no use time.
        super(properties, Delivery.INJECTION);
    }

    @Override
    protected boolean applyToPlayer(ServerPlayer patient, @Nullable ServerPlayer doctor, ItemStack stack) {
        Diagnostics.bloodTest(patient).forEach(line -> report(patient, doctor, line));
        // Always reports success, so a negative result still uses up the kit.
        return true;
    }

    @Override
    protected boolean applyToCreature(Mob creature, ServerPlayer user, ItemStack stack) {
        Diagnostics.scanCreature(creature).forEach(user::sendSystemMessage);
        return true;
    }
}
