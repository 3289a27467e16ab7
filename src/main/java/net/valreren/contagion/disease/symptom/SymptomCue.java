package net.valreren.contagion.disease.symptom;

/**
 * Named one-shot cues the server asks the client to play. Sent by ordinal; unknown ids fall back
 * to {@link #COUGH}.
 */
public enum SymptomCue {
    /**
     * Ordinals are the wire ids, so new cues go at the end only. Reordering changes what clients
     * play.
     */
    COUGH,
    SPASM,
    VOMIT,
    GAG,
    STUMBLE,
    DISORIENT,
    GASP,
    COLLAPSE,
    WORSEN;

    private static final SymptomCue[] VALUES = values();

    public static SymptomCue byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : COUGH;
    }
}
