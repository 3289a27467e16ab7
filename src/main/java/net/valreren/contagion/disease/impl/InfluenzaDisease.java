/*
 * Declares influenza as an airborne disease, so its symptomatic carriers cough and exhale it
 * through the shared carrier behaviour. Only its six stages from exposure to recovery, its colour,
 * its carrier tag and its sample item are set here.
 */
package net.valreren.contagion.disease.impl;

import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.registry.ModItems;
import net.valreren.contagion.registry.ModTags;

public class InfluenzaDisease extends AirborneDisease {

    public InfluenzaDisease() {
        super(new Properties()
                .stage("exposure", StageKind.EXPOSURE)
                .stage("incubation", StageKind.INCUBATION)
                .stage("onset", StageKind.EARLY)
                .stage("peak", StageKind.ADVANCED)
                .stage("pneumonia", StageKind.CRITICAL)
                .stage("recovery", StageKind.RECOVERY)
                .color(0x5DADE2)
                .carriers(ModTags.INFLUENZA_CARRIERS)
                .sample(ModItems.INFLUENZA_SAMPLE));
    }
}
