/*
 * Defines cholera purely by configuration: six stages in order from exposure through incubation,
 * acute, severe and shock to recovery, plus a display colour, the tag naming its carrier mobs and
 * its sample item, with no overridden behaviour.
 */
package net.valreren.contagion.disease.impl;

import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.registry.ModItems;
import net.valreren.contagion.registry.ModTags;

public class CholeraDisease extends Disease {

    public CholeraDisease() {
        super(new Properties()
                .stage("exposure", StageKind.EXPOSURE)
                .stage("incubation", StageKind.INCUBATION)
                .stage("acute", StageKind.EARLY)
                .stage("severe", StageKind.ADVANCED)
                .stage("shock", StageKind.CRITICAL)
                .stage("recovery", StageKind.RECOVERY)
                .color(0x48A9A6)
                .carriers(ModTags.CHOLERA_CARRIERS)
                .sample(ModItems.CHOLERA_SAMPLE));
    }
}
