/*
 * Each second, one random check decides whether a cough bout happens. A bout plays a sound, throws
 * particles from the mouth, sends a cue to the client and spreads the disease within a radius
 * scaled by intensity. Symptoms built with canBleed can also cough blood and take damage at high
 * intensity.
 */
package net.valreren.contagion.disease.symptom;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.valreren.contagion.registry.ModParticles;

/**
 * Coughing fits: each bout flings particles from the mouth in the look direction, plays a sound,
 * exhales the disease around the patient, and can bring up blood at high intensity.
 */
public class CoughSymptom extends Symptom {

    /**
     * These are the per-instance settings: the sound supplier is resolved at each bout, the chance
     * is added per unit of intensity, radius is the exhale reach at full intensity, and canBleed
     * enables the blood branch.
     */
    private final Supplier<? extends SoundEvent> sound;
    private final float chancePerIntensity;
    private final double radius;
    private final boolean canBleed;

    public CoughSymptom(ResourceLocation id, Properties properties, Supplier<? extends SoundEvent> sound,
                        float chancePerIntensity, double radius, boolean canBleed) {
        super(id, properties);
        this.sound = sound;
        this.chancePerIntensity = chancePerIntensity;
        this.radius = radius;
        this.canBleed = canBleed;
    }

    @Override
    public void tickSecond(SymptomContext context, float intensity) {
        // The bout chance is 2% plus chancePerIntensity × intensity. For example, with a
        // chancePerIntensity of 0.1 at intensity 0.5, the chance is 7%.
        if (!context.roll(0.02f + chancePerIntensity * intensity)) {
            return;
        }
        // Volume runs from 0.8 to 1.2 with intensity. Pitch is randomised between 0.9 and 1.15.
        context.publicSound(sound.get(), 0.8f + intensity * 0.4f, 0.9f + context.random().nextFloat() * 0.25f);
        // The burst has 4 particles at intensity 0 and 10 at intensity 1.
        context.particlesFromMouth(ModParticles.COUGH.get(), 4 + Math.round(6 * intensity), 0.12);
        context.cue(SymptomCue.COUGH, intensity);
        // The exhale radius runs from 60% to 100% of the configured radius. For example, a radius
        // of 4 at intensity 0.5 gives 3.2.
        context.exhaleNearby(radius * (0.6 + 0.4 * intensity));
        // Blood needs canBleed, an intensity of at least 0.7, and a further 35% check. The damage
        // is then scaled by severity through SymptomContext.hurt.
        if (canBleed && intensity >= 0.7f && context.roll(0.35f)) {
            context.particlesFromMouth(ModParticles.BLOOD.get(), 3, 0.08);
            context.hurt(1f);
        }
    }
}
