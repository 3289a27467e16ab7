package net.valreren.contagion.item;

import net.valreren.contagion.disease.TransmissionRoute;

/**
 * Implemented by anything that filters infection, so its protection can be
 * asked for as a single number per route.
 */
public interface ProtectiveEquipment {

    /** Fraction of exposure blocked for the given route, 0.0 – 1.0. */
    float protectionAgainst(TransmissionRoute route);
}
