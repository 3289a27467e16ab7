/*
 * Declares measles as an airborne disease, so its carriers inherit coughing and exhaling. It sets
 * only its stage order from exposure through prodromal, rash and complications to recovery, plus
 * its colour, carrier tag and sample item.
 */
package net.valreren.contagion.disease.impl;

import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.registry.ModItems;
import net.valreren.contagion.registry.ModTags;

public class MeaslesDisease extends AirborneDisease {

    public MeaslesDisease() {
        super(new Properties()
                .stage("exposure", StageKind.EXPOSURE)
                .stage("incubation", StageKind.INCUBATION)
                .stage("prodromal", StageKind.EARLY)
                .stage("rash", StageKind.ADVANCED)
                .stage("complications", StageKind.CRITICAL)
                .stage("recovery", StageKind.RECOVERY)
                .color(0xE06666)
                .carriers(ModTags.MEASLES_CARRIERS)
                .sample(ModItems.MEASLES_SAMPLE));
    }
}
