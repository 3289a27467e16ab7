/*
 * Adds three spread paths to the base disease. Symptomatic carrier mobs expose players next to
 * them on every call, and players in the advanced or critical stage may infect players beside them
 * through the fluid route at reduced odds. Outbreak pulses first count the infected bats already
 * near the patient, then spawn a small colony; each new bat is finalized and added to the level
 * before it is made a carrier.
 */
package net.valreren.contagion.disease.impl;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ambient.Bat;
import net.neoforged.neoforge.event.EventHooks;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.disease.StageDefinition;
import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.disease.TransmissionRoute;
import net.valreren.contagion.entity.CarrierManager;
import net.valreren.contagion.outbreak.Outbreak;
import net.valreren.contagion.registry.ModParticles;
import net.valreren.contagion.transmission.Transmission;

/**
 * Shared behaviour for the hemorrhagic fevers (Ebola, Marburg): bleeding
 * carriers expose players touching them, advanced-stage patients can pass it
 * on by close contact, and outbreak pulses spawn infected bats around the
 * patient.
 */
public abstract class HemorrhagicFeverDisease extends Disease {

    /** No bats spawn once this many infected bats are around the patient. */
    private static final int MAX_INFECTED_BATS_NEARBY = 6;

    /** Advanced-stage contact transmission is rarer than fluid exposure. */
    private static final float CLOSE_CONTACT_FACTOR = 0.25F;

    protected HemorrhagicFeverDisease(Properties properties) {
        super(properties);
    }

    @Override
    public void tickSymptomaticCarrier(Mob mob, ServerLevel level) {
        // This particle roll is separate from the contact check below, so exposure is tried on
        // every call even when no blood shows.
        if (ContagionConfig.SERVER.symptomParticles.get() && level.getRandom().nextFloat() < 0.3F) {
            level.sendParticles(ModParticles.BLOOD.get(), mob.getX(), mob.getY() + mob.getBbHeight() * 0.5, mob.getZ(),
                    1, 0.1D, 0.1D, 0.1D, 0D);
        }
        // Players touching the carrier are exposed.
        for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, mob.getBoundingBox().inflate(1.0D))) {
            // Each player inside the carrier's box, widened by one block on every side, gets a new
            // infection roll on each call.
            Transmission.tryInfect(player, this, TransmissionRoute.ANIMAL_CONTACT);
        }
    }

    @Override
    public void tickSecond(ServerPlayer player, DiseaseInstance instance, StageDefinition stage) {
        if (!ContagionConfig.SERVER.playerToPlayer.get()) {
            return;
        }
        // Only the advanced and critical stages spread between players; every other stage returns
        // here.
        if (stage.kind() != StageKind.ADVANCED && stage.kind() != StageKind.CRITICAL) {
            return;
        }
        // Passes about one time in five, since only values up to 0.2 continue.
        if (player.getRandom().nextFloat() > 0.2F) {
            return;
        }
        // Scales the fluid-route chance to a quarter; for example, a tuned fluid chance of 0.4
        // gives 0.1 for each nearby player.
        float chance = tuning().transmissionChance(TransmissionRoute.FLUID) * CLOSE_CONTACT_FACTOR;
        for (ServerPlayer other : player.serverLevel().getEntitiesOfClass(ServerPlayer.class,
                player.getBoundingBox().inflate(1.5D), p -> p != player)) {
            // The filter excludes the patient, so only other players within 1.5 blocks of its box
            // are tried.
            Transmission.tryInfect(other, this, TransmissionRoute.FLUID, chance);
        }
    }

    @Override
    public void onOutbreakPulse(ServerLevel level, Outbreak outbreak, ServerPlayer player) {
        super.onOutbreakPulse(level, outbreak, player);
        if (level.getRandom().nextFloat() > 0.35F) {
            return;
        }
        int infected = level.getEntitiesOfClass(Bat.class, player.getBoundingBox().inflate(32.0D),
                bat -> CarrierManager.state(bat).carries(this)).size();
        // The cap is checked once before spawning, so with five infected bats nearby, a colony of
        // three can still bring the count to eight.
        if (infected >= MAX_INFECTED_BATS_NEARBY) {
            return;
        }
        // Instant colony: a few bats materialize around the patient.
        int spawned = 0;
        // A colony is one to three bats, with four placement attempts per bat, which gives 4 to 12
        // tries.
        int colony = 1 + level.getRandom().nextInt(3);
        for (int attempt = 0; attempt < colony * 4 && spawned < colony; attempt++) {
            // Offsets of -12 to 12 blocks horizontally and 2 to 6 blocks up place the bats in the
            // air above and around the patient.
            BlockPos spot = player.blockPosition().offset(level.getRandom().nextInt(25) - 12, 2 + level.getRandom().nextInt(5), level.getRandom().nextInt(25) - 12);
            if (!level.isEmptyBlock(spot) || !level.isEmptyBlock(spot.above())
                    || !outbreak.contains(level.dimension(), spot)) {
                continue;
            }
            Bat bat = EntityType.BAT.create(level);
            if (bat == null) {
                // Returning here skips the chat message even if earlier bats were already spawned.
                return;
            }
            bat.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, 0.0F, 0.0F);
            EventHooks.finalizeMobSpawn(bat, level, level.getCurrentDifficultyAt(spot), MobSpawnType.EVENT, null);
            level.addFreshEntity(bat);
            CarrierManager.infect(bat, this, true);
            spawned++;
        }
        if (spawned > 0) {
            player.displayClientMessage(Component.translatable("outbreak.contagion.bats").withStyle(ChatFormatting.RED), true);
        }
    }
}
