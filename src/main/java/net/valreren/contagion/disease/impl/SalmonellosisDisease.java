/*
 * Defines salmonellosis purely by configuration: six stages from exposure through incubation,
 * gastroenteritis, severe and critical to recovery, plus a display colour, the tag naming its
 * carrier mobs and its sample item. No behaviour is overridden here.
 */
package net.valreren.contagion.disease.impl;

import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.registry.ModItems;
import net.valreren.contagion.registry.ModTags;

public class SalmonellosisDisease extends Disease {

    public SalmonellosisDisease() {
        super(new Properties()
                .stage("exposure", StageKind.EXPOSURE)
                .stage("incubation", StageKind.INCUBATION)
                .stage("gastroenteritis", StageKind.EARLY)
                .stage("severe", StageKind.ADVANCED)
                .stage("critical", StageKind.CRITICAL)
                .stage("recovery", StageKind.RECOVERY)
                .color(0xD4A017)
                .carriers(ModTags.SALMONELLOSIS_CARRIERS)
                .sample(ModItems.SALMONELLOSIS_SAMPLE));
    }
}
