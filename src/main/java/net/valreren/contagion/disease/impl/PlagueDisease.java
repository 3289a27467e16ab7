/*
 * Sets up plague with six stages and adds two behaviours to the base disease. Symptomatic carrier
 * mobs show fleas, and outbreak pulses at night may spawn a few infected silverfish near the
 * patient. The spawn path first counts existing infected silverfish, then tries random nearby
 * blocks; each accepted spot gets a silverfish that is finalized, added and then infected.
 */
package net.valreren.contagion.disease.impl;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Silverfish;
import net.neoforged.neoforge.event.EventHooks;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.entity.CarrierManager;
import net.valreren.contagion.outbreak.Outbreak;
import net.valreren.contagion.registry.ModItems;
import net.valreren.contagion.registry.ModTags;

import org.joml.Vector3f;

/**
 * Plague: symptomatic carriers shed fleas, and at night outbreak pulses spawn
 * infected silverfish as vermin around the patient.
 */
public class PlagueDisease extends Disease {

    /**
     * Dust particle used for every flea burst, built from colour parts and a size of 0.4.
     */
    private static final DustParticleOptions FLEAS = new DustParticleOptions(new Vector3f(0.08F, 0.06F, 0.05F), 0.4F);

    /** No vermin spawn once this many infected vermin are around the patient. */
    private static final int MAX_VERMIN_NEARBY = 8;

    public PlagueDisease() {
        super(new Properties()
                .stage("exposure", StageKind.EXPOSURE)
                .stage("incubation", StageKind.INCUBATION)
                .stage("bubonic", StageKind.EARLY)
                .stage("septicemic", StageKind.ADVANCED)
                .stage("pneumonic", StageKind.CRITICAL)
                .stage("recovery", StageKind.RECOVERY)
                .color(0x6B4F2E)
                .carriers(ModTags.PLAGUE_CARRIERS)
                .sample(ModItems.PLAGUE_SAMPLE));
    }

    @Override
    public void tickSymptomaticCarrier(Mob mob, ServerLevel level) {
        // Fleas on the carrier.
        if (ContagionConfig.SERVER.symptomParticles.get() && level.getRandom().nextFloat() < 0.5F) {
            // Sends three specks at 60% of the body height on half of the calls; nothing is
            // transmitted here.
            level.sendParticles(FLEAS, mob.getX(), mob.getY() + mob.getBbHeight() * 0.6, mob.getZ(),
                    3, 0.25D, 0.15D, 0.25D, 0D);
        }
    }

    @Override
    public void onOutbreakPulse(ServerLevel level, Outbreak outbreak, ServerPlayer player) {
        super.onOutbreakPulse(level, outbreak, player);
        // Daytime pulses, and 70% of night pulses, end here after the base pulse has already run.
        if (!level.isNight() || level.getRandom().nextFloat() > 0.3F) {
            return;
        }
        int infected = level.getEntitiesOfClass(Silverfish.class, player.getBoundingBox().inflate(32.0D),
                silverfish -> CarrierManager.state(silverfish).carries(this)).size();
        // The count is taken once before the loop, so seven nearby vermin still allow three more
        // to spawn.
        if (infected >= MAX_VERMIN_NEARBY) {
            return;
        }
        // A small swarm on solid ground around the patient, not right next to them.
        int spawned = 0;
        // Allows twelve random tries for at most three silverfish; if few spots pass, fewer
        // silverfish spawn.
        for (int attempt = 0; attempt < 12 && spawned < 3; attempt++) {
            BlockPos spot = player.blockPosition().offset(level.getRandom().nextInt(17) - 8, level.getRandom().nextInt(3) - 1, level.getRandom().nextInt(17) - 8);
            // A squared distance below 16 rejects spots within four blocks. For example, an offset
            // of (3, 0, 2) gives 13 and is skipped, while (4, 0, 0) gives 16 and is kept. The spot
            // must also be empty, sit on a solid full block and lie inside the outbreak.
            if (spot.distSqr(player.blockPosition()) < 16.0D || !level.isEmptyBlock(spot)
                    || !level.getBlockState(spot.below()).isSolidRender(level, spot.below())
                    || !outbreak.contains(level.dimension(), spot)) {
                continue;
            }
            Silverfish vermin = EntityType.SILVERFISH.create(level);
            if (vermin == null) {
                // Ends the pulse without the chat message even if earlier silverfish were spawned.
                return;
            }
            vermin.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, level.getRandom().nextFloat() * 360, 0);
            EventHooks.finalizeMobSpawn(vermin, level, level.getCurrentDifficultyAt(spot), MobSpawnType.EVENT, null);
            level.addFreshEntity(vermin);
            CarrierManager.infect(vermin, this, true);
            spawned++;
        }
        if (spawned > 0) {
            player.displayClientMessage(Component.translatable("outbreak.contagion.plague.vermin").withStyle(ChatFormatting.RED), true);
        }
    }
}
