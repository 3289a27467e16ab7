/*
 * Defines tetanus entirely through its constructor, which hands an ordered list of named stages
 * and a display color to the Disease base class. No behaviour is overridden here.
 */
package net.valreren.contagion.disease.impl;

import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.StageKind;

/** Tetanus: incubates, then progresses from local to generalized to critical. */
public class TetanusDisease extends Disease {

    public TetanusDisease() {
        // Stages are declared in this order, with an INCUBATION stage in the slot where
        // tuberculosis uses LATENT. The color is a packed 0xRRGGBB value.
        super(new Properties()
                .stage("exposure", StageKind.EXPOSURE)
                .stage("incubation", StageKind.INCUBATION)
                .stage("local", StageKind.EARLY)
                .stage("generalized", StageKind.ADVANCED)
                .stage("critical", StageKind.CRITICAL)
                .stage("recovery", StageKind.RECOVERY)
                .color(0x8C6D5A));
    }
}
