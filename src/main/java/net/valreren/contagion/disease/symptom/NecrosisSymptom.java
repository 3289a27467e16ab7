/*
 * Runs two independent checks each second: one sheds dust particles, and one deals a small amount
 * of damage through the shared context.
 */
package net.valreren.contagion.disease.symptom;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

/** Tissue death: dark flakes shed from the patient and rare damage. */
public class NecrosisSymptom extends Symptom {

    /**
     * This is a single shared dust option: a near-black RGB color with a particle scale of 0.7.
     */
    private static final DustParticleOptions FLAKES =
            new DustParticleOptions(new Vector3f(0.12f, 0.10f, 0.10f), 0.7f);

    public NecrosisSymptom(ResourceLocation id, Properties properties) {
        super(id, properties);
    }

    @Override
    public void tickSecond(SymptomContext context, float intensity) {
        // The flake chance is 0% at intensity 0 and 30% at intensity 1.
        if (context.roll(0.30f * intensity)) {
            context.particles(FLAKES, 2, 0.30, 0.90);
        }
        // The damage chance runs from 2% to 5% per second. The damage is scaled by severity and,
        // outside the critical stage, normally leaves the patient at least 1 health.
        if (context.roll(0.02f + 0.03f * intensity)) {
            context.hurt(1f);
        }
    }
}
