/*
 * Spawns configurable particles around the patient on a random check each second. It can be
 * limited to night, and it has no other gameplay effect.
 */
package net.valreren.contagion.disease.symptom;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;

/** A purely visual symptom: periodic particles around the patient, optionally only at night. */
public class ParticleSymptom extends Symptom {

    /**
     * The supplier is resolved at every spawn instead of being stored as a ParticleOptions.
     */
    private final Supplier<? extends ParticleOptions> particle;
    private final float chance;
    private final boolean nightOnly;

    public ParticleSymptom(ResourceLocation id, Properties properties,
                           Supplier<? extends ParticleOptions> particle, float chance, boolean nightOnly) {
        super(id, properties);
        this.particle = particle;
        this.chance = chance;
        this.nightOnly = nightOnly;
    }

    @Override
    public void tickSecond(SymptomContext context, float intensity) {
        // When nightOnly is set, daytime ticks return before any random check is rolled.
        if (nightOnly && !context.level().isNight()) {
            return;
        }
        // The chance scales linearly with intensity, so at intensity 0 nothing spawns. For
        // example, a chance of 0.4 at intensity 0.5 gives 20%.
        if (context.roll(chance * intensity)) {
            // Each spawn is a fixed burst of 2 particles with a spread of 0.3, centred 1.2 blocks
            // above the player's feet.
            context.particles(particle.get(), 2, 0.3, 1.2);
        }
    }
}
