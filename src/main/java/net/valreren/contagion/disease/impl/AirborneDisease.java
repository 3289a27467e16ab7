package net.valreren.contagion.disease.impl;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.registry.ModParticles;
import net.valreren.contagion.registry.ModSounds;
import net.valreren.contagion.transmission.Transmission;

/**
 * Shared carrier behaviour for airborne respiratory infections: symptomatic
 * carriers cough, with particles when enabled, and exhale the disease a few
 * blocks around them.
 */
public abstract class AirborneDisease extends Disease {

    /** Radius around a coughing carrier that the disease is exhaled into. */
    private static final double CARRIER_COUGH_RADIUS = 4.0D;

    protected AirborneDisease(Properties properties) {
        super(properties);
    }

    @Override
    public void tickSymptomaticCarrier(Mob mob, ServerLevel level) {
        // Only about 5% of calls cough. Every other call returns with no sound, no particles and
        // no exhaling.
        if (level.getRandom().nextFloat() >= 0.05F) {
            return;
        }
        // Smaller carriers cough at a higher pitch.
        float pitch = mob.getBbHeight() < 1.0F ? 1.6F : 1.15F;
        level.playSound(null, mob.getX(), mob.getY(), mob.getZ(), ModSounds.COUGH.get(), SoundSource.NEUTRAL,
                0.9F, pitch);
        if (ContagionConfig.SERVER.symptomParticles.get()) {
            level.sendParticles(ModParticles.COUGH.get(), mob.getX(), mob.getEyeY() - 0.1, mob.getZ(), 6,
                    0.2D, 0.1D, 0.2D, 0.02D);
        }
        // Exhaling depends on the cough roll and not on the particle setting, so carriers spread
        // the disease even with symptom particles off.
        Transmission.exhale(mob, this, CARRIER_COUGH_RADIUS);
    }
}
