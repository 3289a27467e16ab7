package net.valreren.contagion.entity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;

/**
 * Makes aggressive symptomatic carriers hunt players, villagers and animals of other species.
 */
public class FrenzyTargetGoal extends NearestAttackableTargetGoal<LivingEntity> {

    /**
     * Random scan interval 20; targets need line of sight but not a reachable path.
     */
    public FrenzyTargetGoal(Mob mob) {
        super(mob, LivingEntity.class, 20, true, false, target -> isValidPrey(mob, target));
    }

    private static boolean isValidPrey(Mob hunter, LivingEntity target) {
        if (CarrierManager.state(target).symptomatic()) {
            // Symptomatic animals leave each other alone.
            return false;
        }

        if (target instanceof Player player) {
            if (player.isCreative() || player.isSpectator()) {
                return false;
            }
            // A pet doesn't target its own owner.
            return !(hunter instanceof TamableAnimal pet) || !pet.isOwnedBy(player);
        }
        if (target instanceof AbstractVillager) {
            return true;
        }
        // Other animals, but never its own species.
        return target instanceof Animal animal && animal.getType() != hunter.getType();
    }

    @Override
    public boolean canUse() {
        // The goal sits on every eligible mob from the moment it joins. This keeps it idle until
        // the mob is symptomatic and aggressive.
        if (!CarrierManager.isAggressive(mob)) {
            return false;
        }
        // Pets ordered to sit stay put.
        if (mob instanceof TamableAnimal pet && pet.isOrderedToSit()) {
            return false;
        }
        return super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        // Drops the current target as soon as the carrier is cured or aggression is turned off in
        // the config.
        return CarrierManager.isAggressive(mob) && super.canContinueToUse();
    }
}
