package net.valreren.contagion.disease.impl;

import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.registry.ModItems;
import net.valreren.contagion.registry.ModTags;

/**
 * Airborne disease with a latent stage before it becomes active. Carried by the entities in
 * {@code TUBERCULOSIS_CARRIERS} and sampled as {@code TUBERCULOSIS_SAMPLE}.
 */
public class TuberculosisDisease extends AirborneDisease {

    public TuberculosisDisease() {
        // The declared stages are exposure, latent, active, progressive, critical and recovery.
        // LATENT fills the slot that INCUBATION holds in tetanus. The carrier tag and the sample
        // item are attached here as well.
        super(new Properties()
                .stage("exposure", StageKind.EXPOSURE)
                .stage("latent", StageKind.LATENT)
                .stage("active", StageKind.EARLY)
                .stage("progressive", StageKind.ADVANCED)
                .stage("critical", StageKind.CRITICAL)
                .stage("recovery", StageKind.RECOVERY)
                .color(0x8A9A5B)
                .carriers(ModTags.TUBERCULOSIS_CARRIERS)
                .sample(ModItems.TUBERCULOSIS_SAMPLE));
    }
}
