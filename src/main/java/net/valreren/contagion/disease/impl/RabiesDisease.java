/*
 * Sets up rabies with five stages, from exposure to paralytic, with no recovery stage, and gives
 * symptomatic carrier mobs foam and growling. Outbreak pulses at night may place a rabid wolf pack
 * on the surface 20 to 28 blocks from the patient. The nearby symptomatic carriers are counted
 * first, then one surface spot is picked and checked, and every wolf in the pack spawns on that
 * spot before a howl and a chat message.
 */
package net.valreren.contagion.disease.impl;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.entity.CarrierManager;
import net.valreren.contagion.outbreak.Outbreak;
import net.valreren.contagion.registry.ModItems;
import net.valreren.contagion.registry.ModParticles;
import net.valreren.contagion.registry.ModTags;

/**
 * Rabies: symptomatic carriers foam at the mouth and growl, and at night
 * outbreak pulses bring a small rabid wolf pack near the patient.
 */
public class RabiesDisease extends Disease {

    /** No pack spawns once this many symptomatic carriers are nearby. */
    private static final int MAX_RABID_NEARBY = 3;

    public RabiesDisease() {
        super(new Properties()
                .stage("exposure", StageKind.EXPOSURE)
                .stage("incubation", StageKind.INCUBATION)
                .stage("prodromal", StageKind.EARLY)
                .stage("furious", StageKind.ADVANCED)
                .stage("paralytic", StageKind.CRITICAL)
                .color(0xC0392B)
                .carriers(ModTags.RABIES_CARRIERS)
                .sample(ModItems.RABIES_SAMPLE));
    }

    @Override
    public void tickSymptomaticCarrier(Mob mob, ServerLevel level) {
        if (ContagionConfig.SERVER.symptomParticles.get() && level.getRandom().nextFloat() < 0.6F) {
            // Foam at the muzzle.
            Vec3 mouth = mob.getEyePosition().add(mob.getLookAngle().scale(mob.getBbWidth() * 0.6)).subtract(0, 0.12, 0);
            level.sendParticles(ModParticles.FOAM.get(), mouth.x, mouth.y, mouth.z, 2, 0.04D, 0.02D, 0.04D, 0D);
        }
        // The growl roll does not depend on the particle setting, so it still sounds with
        // particles off, on 5% of calls.
        if (level.getRandom().nextFloat() < 0.05F) {
            level.playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.WOLF_GROWL,
                    SoundSource.HOSTILE, 1.0F, 0.65F);
        }
    }

    @Override
    public void onOutbreakPulse(ServerLevel level, Outbreak outbreak, ServerPlayer player) {
        super.onOutbreakPulse(level, outbreak, player);
        if (!level.isNight() || level.getRandom().nextFloat() > 0.3F) {
            return;
        }
        // Counts only carriers that already show symptoms, of any mob type, within 48 blocks.
        int rabid = level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(48.0D),
                mob -> CarrierManager.state(mob).carries(this) && CarrierManager.state(mob).symptomatic()).size();
        if (rabid >= MAX_RABID_NEARBY) {
            return;
        }
        // A rabid pack spawns on the surface some distance away and howls.
        double angle = level.getRandom().nextDouble() * Math.PI * 2.0D;
        // Picks a distance from 20 up to 28 blocks in a random direction; for example, an angle of
        // 0 and a distance of 24 give a spot 24 blocks east of the patient.
        double distance = 20.0D + level.getRandom().nextDouble() * 8.0D;
        int x = (int) (player.getX() + Math.cos(angle) * distance);
        int z = (int) (player.getZ() + Math.sin(angle) * distance);
        // The heightmap that ignores leaves returns the block above the highest other
        // motion-blocking block in that column, so the pack lands below any tree canopy.
        BlockPos spot = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
        // A spot outside the outbreak, or without a sturdy top face below it, cancels the whole
        // pack for this pulse; no second spot is tried.
        if (!outbreak.contains(level.dimension(), spot)
                || !level.getBlockState(spot.below()).isFaceSturdy(level, spot.below(), Direction.UP)) {
            return;
        }
        // The pack is one or two wolves.
        int pack = 1 + level.getRandom().nextInt(2);
        for (int i = 0; i < pack; i++) {
            Wolf wolf = EntityType.WOLF.create(level);
            if (wolf == null) {
                // Returning here skips the howl and the message.
                return;
            }
            // Every wolf is placed on the spot checked above.
            wolf.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
            EventHooks.finalizeMobSpawn(wolf, level, level.getCurrentDifficultyAt(spot), MobSpawnType.EVENT, null);
            level.addFreshEntity(wolf);
            CarrierManager.infect(wolf, this, true);
        }
        // A volume of 3.0 lets the howl carry beyond the normal sound range.
        level.playSound(null, spot, SoundEvents.WOLF_HOWL, SoundSource.HOSTILE, 3.0F, 0.8F);
        player.displayClientMessage(Component.translatable("outbreak.contagion.rabies.howl").withStyle(ChatFormatting.RED), true);
    }
}
