/*
 * Runs up to three independent random checks each second: blood particles, light damage, and a
 * spill of contaminated fluid that can only happen after damage lands.
 */
package net.valreren.contagion.disease.symptom;

import net.minecraft.resources.ResourceLocation;
import net.valreren.contagion.registry.ModParticles;

/** Bleeding: blood particles, occasional light damage, and sometimes a contaminated spill. */
public class BleedingSymptom extends Symptom {

    public BleedingSymptom(ResourceLocation id, Properties properties) {
        super(id, properties);
    }

    @Override
    public void tickSecond(SymptomContext context, float intensity) {
        // The chance runs from 25% at intensity 0 to 75% at intensity 1. The particle count is 1 +
        // round(2 × intensity): one particle at 0, two at 0.5 and three at 1.
        if (context.roll(0.25f + 0.5f * intensity)) {
            context.particles(ModParticles.BLOOD.get(), 1 + Math.round(2 * intensity), 0.25, 1.0);
        }
        // The damage chance runs from 2.5% to 8.5% per second. SymptomContext.hurt scales the
        // damage by severity and, outside the critical stage, normally leaves the player at least
        // 1 health.
        if (context.roll(0.025f + 0.06f * intensity)) {
            context.hurt(1f);
            // The spill has its own 30% check inside the damage branch, which gives about 0.75% to
            // 2.55% per second overall. leaveFluid does nothing for diseases that leave no fluid.
            if (context.roll(0.3f)) {
                context.leaveFluid();
            }
        }
    }
}
