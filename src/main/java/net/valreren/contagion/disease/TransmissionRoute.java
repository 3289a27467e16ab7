/*
 * Defines six spread routes, each with one serialized name shared by CODEC, the translation key
 * and byName lookup.
 */
package net.valreren.contagion.disease;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * How a disease spreads.
 */
public enum TransmissionRoute implements StringRepresentable {

    BITE("bite"),

    FLUID("fluid"),

    AIRBORNE("airborne"),

    FOOD("food"),

    ANIMAL_CONTACT("animal_contact"),

    WOUND("wound");

    public static final Codec<TransmissionRoute> CODEC = StringRepresentable.fromEnum(TransmissionRoute::values);

    private final String name;

    TransmissionRoute(String name) {
        this.name = name;
    }

    public Component displayName() {
        // For example ANIMAL_CONTACT yields "route.contagion.animal_contact".
        return Component.translatable("route.contagion." + name);
    }

    /** The route with this serialized name, or {@code fallback} when none matches. */
    public static TransmissionRoute byName(String name, TransmissionRoute fallback) {
        // Scans every constant; matching is exact and case-sensitive, so "Bite" or a null name
        // returns the fallback.
        for (TransmissionRoute route : values()) {
            if (route.name.equals(name)) {
                return route;
            }
        }
        return fallback;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
