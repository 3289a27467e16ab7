/*
 * Defines six treatment categories, each with one serialized name shared by CODEC, the translation
 * key and byName lookup.
 */
package net.valreren.contagion.disease;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * Broad treatment categories. Tuning lists an efficacy (0..1) per stage for each category.
 */
public enum TreatmentType implements StringRepresentable {
    VACCINE("vaccine"),
    ANTIVIRAL("antiviral"),
    ANTIBIOTIC("antibiotic"),
    REHYDRATION("rehydration"),
    SUPPORTIVE_CARE("supportive_care"),
    FEVER_REDUCER("fever_reducer");

    public static final Codec<TreatmentType> CODEC = StringRepresentable.fromEnum(TreatmentType::values);

    private final String name;

    TreatmentType(String name) {
        this.name = name;
    }

    public Component displayName() {
        // For example SUPPORTIVE_CARE yields "treatment.contagion.supportive_care".
        return Component.translatable("treatment.contagion." + name);
    }

    /**
     * Scans every constant for an exact, case-sensitive match; "Antiviral" or a null name returns
     * the fallback, which may itself be null.
     */
    public static TreatmentType byName(String name, TreatmentType fallback) {
        for (TreatmentType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return fallback;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
