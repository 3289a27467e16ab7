package net.valreren.contagion.disease;

/**
 * One stage of a disease as a bare reference: an id paired with its kind.
 */
public record StageDefinition(String id, StageKind kind) {
}
