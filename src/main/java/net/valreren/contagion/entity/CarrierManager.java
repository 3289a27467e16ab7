/*
 * Drives the animal side of disease through the CARRIER attachment on a mob. An infection writes
 * an incubating CarrierState; tickSecond is called about once a second for each infected mob and
 * moves it to symptomatic and then to death; cure and vaccinate replace the state. Each change
 * stores the state returned by CarrierState's transition methods with setData. The frenzy speed
 * modifier is transient, so tickSecond re-applies or removes it every second based on
 * isAggressive, and cure removes it.
 */
package net.valreren.contagion.entity;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.data.CarrierState;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseTuning;
import net.valreren.contagion.outbreak.OutbreakManager;
import net.valreren.contagion.registry.ModAttachments;
import net.valreren.contagion.util.DiseaseDamage;
import net.valreren.contagion.util.GameTime;

/**
 * Infects, ticks, cures and vaccinates animal carriers through their {@link CarrierState}
 * attachment, and applies or removes the frenzy speed modifier.
 */
public final class CarrierManager {

    /**
     * A fixed id lets addOrUpdateTransientModifier replace the same modifier each second instead
     * of stacking a new one, and lets removeModifier find it again.
     */
    private static final ResourceLocation FRENZY_SPEED_ID = Contagion.id("frenzy_speed");

    private CarrierManager() {}

    /**
     * Falls back to HEALTHY when the mob has no attachment, so callers get a non-null state and
     * reading it does not attach one.
     */
    public static CarrierState state(Entity entity) {
        return entity.getExistingData(ModAttachments.CARRIER).orElse(CarrierState.HEALTHY);
    }

    /**
     * Makes an animal a carrier. Returns whether it actually did — vaccinated or already carrying
     * something counts as no.
     *
     * <p>When {@code skipIncubation} is set the carrier turns symptomatic right away, which also
     * warns a pet's owner.
     */
    public static boolean infect(Mob mob, Disease disease, boolean skipIncubation) {
        // Client-side mobs are refused because the state and the clock come from the server level.
        if (!(mob.level() instanceof ServerLevel level)) {
            return false;
        }
        if (!ContagionConfig.SERVER.isDiseaseEnabled(disease)) {
            return false;
        }
        DiseaseTuning.CarrierTuning tuning = disease.tuning().carrier().orElse(null);
        if (tuning == null) {
            return false;
        }
        // Only a mob that carries no disease and is not vaccinated against this one can be
        // infected, so a carrier of a different disease is refused as well.
        CarrierState current = state(mob);
        if (current.isInfected() || current.isVaccinatedAgainst(disease)) {
            return false;
        }

        long now = level.getGameTime();
        // The end is stored as an absolute game time, which tickSecond compares against
        // level.getGameTime().
        long ends = now + jitteredTicks(level.random, tuning.incubationMinutes());
        CarrierState infected = current.infected(disease, ends);
        mob.setData(ModAttachments.CARRIER, infected);

        if (skipIncubation) {
            // Passes the freshly built state because becomeSymptomatic derives the next state from
            // its argument rather than rereading the mob.
            becomeSymptomatic(mob, infected, tuning, now);
        }
        return true;
    }

    /**
     * Rolls whether a creature catches the disease, scaled by the config multiplier and the local
     * outbreak multiplier.
     */
    public static boolean tryInfectCreature(Mob mob, Disease disease, float baseChance) {
        if (!(mob.level() instanceof ServerLevel level)) {
            return false;
        }
        if (state(mob).isInfected()) {
            return false;
        }
        // Both multipliers scale the base chance. For example, 0.2 × 1.5 × 2 gives 0.6, and a
        // product of 1 or more always passes the roll.
        double chance = baseChance
                * ContagionConfig.SERVER.creatureSpreadMultiplier.get()
                * OutbreakManager.get(level).infectionMultiplier(level, mob.blockPosition(), disease);
        // infect runs only when the roll passes, and it can still refuse, for example for a
        // vaccinated mob, in which case the result is also false.
        return level.random.nextDouble() < chance && infect(mob, disease, false);
    }

    /** Once-a-second server update for one infected carrier. */
    public static void tickSecond(Mob mob, CarrierState state) {
        if (!(mob.level() instanceof ServerLevel level) || state.disease().isEmpty()) {
            return;
        }
        Disease disease = state.disease().get();
        DiseaseTuning.CarrierTuning tuning = disease.tuning().carrier().orElse(null);
        if (tuning == null || !ContagionConfig.SERVER.isDiseaseEnabled(disease)) {
            // Disease removed or disabled since this was attached — clean up rather than tick forever.
            cure(mob);
            return;
        }

        long now = level.getGameTime();

        // During incubation, nextChangeTime is the incubation end. Reaching it flips the mob to
        // symptomatic, and symptom effects begin on the following second.
        if (!state.symptomatic()) {
            if (now >= state.nextChangeTime()) {
                becomeSymptomatic(mob, state, tuning, now);
            }
            return;
        }

        // Symptomatic.
        setFrenzySpeed(mob, isAggressive(mob));
        disease.tickSymptomaticCarrier(mob, level);

        // Once the mob is symptomatic, nextChangeTime is its death time. The maximal damage
        // repeats every second for as long as the mob survives it.
        if (now >= state.nextChangeTime()) {
            mob.hurt(DiseaseDamage.source(level, disease), Float.MAX_VALUE);
        }
    }

    private static void becomeSymptomatic(Mob mob, CarrierState state, DiseaseTuning.CarrierTuning tuning, long now) {
        // Death needs both the disease tuning and the server config. Otherwise the time is
        // Long.MAX_VALUE, which the game clock never reaches, so the carrier stays symptomatic.
        boolean dies = tuning.dies() && ContagionConfig.SERVER.carriersDie.get();
        long deathAt = dies ? now + jitteredTicks(mob.getRandom(), tuning.symptomaticMinutes()) : Long.MAX_VALUE;
        mob.setData(ModAttachments.CARRIER, state.turnedSymptomatic(deathAt));

        // The warning is sent only when the animal is tame and its owner resolves to a server
        // player.
        if (mob instanceof TamableAnimal pet && pet.getOwner() instanceof ServerPlayer owner) {
            owner.sendSystemMessage(Component.translatable("message.contagion.pet_sick", pet.getDisplayName())
                    .withStyle(ChatFormatting.GOLD));
        }
    }

    public static void cure(Mob mob) {
        CarrierState state = state(mob);
        if (state.isInfected()) {
            mob.setData(ModAttachments.CARRIER, state.cured());
        }
        // The modifier is removed even when the mob was not infected, so cure on a healthy mob
        // still clears any leftover frenzy speed.
        setFrenzySpeed(mob, false);
    }

    /**
     * Vaccinates the animal against the disease. A carrier that is still in incubation is cured as
     * well; a symptomatic one is not.
     */
    public static boolean vaccinate(Mob mob, Disease disease) {
        CarrierState state = state(mob);
        boolean changed = false;
        // An incubating carrier of this disease ends up cured and vaccinated. A symptomatic one
        // keeps the disease and only gains the vaccination. A healthy mob that is already
        // vaccinated changes nothing, returns false and writes nothing.
        if (state.carries(disease) && !state.symptomatic()) {
            state = state.cured();
            changed = true;
        }
        if (!state.isVaccinatedAgainst(disease)) {
            state = state.withVaccination(disease);
            changed = true;
        }
        if (changed) {
            mob.setData(ModAttachments.CARRIER, state);
        }
        return changed;
    }

    public static boolean isAggressive(Mob mob) {
        CarrierState state = state(mob);
        // Aggression needs three things: the mob is symptomatic, the server option is on, and the
        // carried disease's carrier tuning is marked aggressive. A disease with no carrier tuning
        // yields false.
        if (!state.symptomatic() || !ContagionConfig.SERVER.rabidAnimalsAggressive.get()) {
            return false;
        }
        return state.disease()
                .flatMap(d -> d.tuning().carrier())
                .map(DiseaseTuning.CarrierTuning::aggressive)
                .orElse(false);
    }

    private static void setFrenzySpeed(Mob mob, boolean aggressive) {
        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        // Mobs without a movement speed attribute are left alone.
        if (speed == null) {
            return;
        }
        if (aggressive) {
            // ADD_MULTIPLIED_TOTAL with 0.25 multiplies the final speed by 1.25, so a mob at 0.25
            // moves at 0.3125 when nothing else changes it.
            speed.addOrUpdateTransientModifier(new AttributeModifier(
                    FRENZY_SPEED_ID, 0.25D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        } else {
            speed.removeModifier(FRENZY_SPEED_ID);
        }
    }

    private static long jitteredTicks(RandomSource random, float minutes) {
        // ±25% jitter, then the server-wide duration multiplier; at least one second.
        double jittered = minutes * (0.75D + random.nextDouble() * 0.5D);
        // nextDouble is in [0, 1), so the factor runs from 0.75 up to just under 1.25. A 10-minute
        // setting becomes 7.5 to under 12.5 minutes, which the multiplier then scales.
        return Math.max(GameTime.TICKS_PER_SECOND, GameTime.minutesToTicks((float) (jittered * ContagionConfig.SERVER.effectiveDurationMultiplier())));
    }
}
