/*
 * Defines anthrax as a six-stage disease whose symptomatic carriers only show a cloud of flies.
 * Its stage list, colour, carrier tag and sample item all go to the parent through one Properties
 * chain.
 */
package net.valreren.contagion.disease.impl;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.registry.ModItems;
import net.valreren.contagion.registry.ModTags;

import org.joml.Vector3f;

public class AnthraxDisease extends Disease {

    /**
     * Dust particle used for every fly burst; the vector holds red, green and blue parts, and 0.5
     * is the particle size.
     */
    private static final DustParticleOptions FLIES = new DustParticleOptions(new Vector3f(0.05F, 0.05F, 0.05F), 0.5F);

    public AnthraxDisease() {
        super(new Properties()
                .stage("exposure", StageKind.EXPOSURE)
                .stage("incubation", StageKind.INCUBATION)
                .stage("cutaneous", StageKind.EARLY)
                .stage("systemic", StageKind.ADVANCED)
                .stage("shock", StageKind.CRITICAL)
                .stage("recovery", StageKind.RECOVERY)
                .color(0x7A7A7A)
                .carriers(ModTags.ANTHRAX_CARRIERS)
                .sample(ModItems.ANTHRAX_SAMPLE));
    }

    @Override
    public void tickSymptomaticCarrier(Mob mob, ServerLevel level) {
        // Unlike the airborne diseases, this override spreads nothing and plays no sound. When
        // particles are enabled, 60% of calls send two specks just above the mob's head.
        if (ContagionConfig.SERVER.symptomParticles.get() && level.getRandom().nextFloat() < 0.6F) {
            // Flies circling the animal.
            level.sendParticles(FLIES, mob.getX(), mob.getY() + mob.getBbHeight() + 0.2D, mob.getZ(),
                    2, 0.4D, 0.2D, 0.4D, 0.02D);
        }
    }
}
