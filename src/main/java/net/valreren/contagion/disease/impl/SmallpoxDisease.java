/*
 * Declares smallpox as an airborne disease, so its carriers cough and exhale it through the
 * inherited behaviour. It sets only its six stages from exposure through eruption and hemorrhagic
 * to scabbing, plus its colour, carrier tag and sample item.
 */
package net.valreren.contagion.disease.impl;

import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.registry.ModItems;
import net.valreren.contagion.registry.ModTags;

public class SmallpoxDisease extends AirborneDisease {

    public SmallpoxDisease() {
        super(new Properties()
                .stage("exposure", StageKind.EXPOSURE)
                .stage("incubation", StageKind.INCUBATION)
                .stage("prodromal", StageKind.EARLY)
                .stage("eruption", StageKind.ADVANCED)
                .stage("hemorrhagic", StageKind.CRITICAL)
                .stage("scabbing", StageKind.RECOVERY)
                .color(0xC9A26B)
                .carriers(ModTags.SMALLPOX_CARRIERS)
                .sample(ModItems.SMALLPOX_SAMPLE));
    }
}
