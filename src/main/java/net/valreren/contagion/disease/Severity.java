/*
 * Defines four severity grades, each with a serialized name used by CODEC and the translation key,
 * an RGB display colour, and a level rising from 1 to 4.
 */
package net.valreren.contagion.disease;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * Disease severity, with a display colour and a numeric level.
 */
public enum Severity implements StringRepresentable {
    MILD("mild", 0x7FD46A, 1),
    MODERATE("moderate", 0xE8C547, 2),
    SEVERE("severe", 0xE8803A, 3),
    EXTREME("extreme", 0xE0403A, 4);

    /**
     * Decodes and encodes by getSerializedName, so JSON must use the exact lowercase names.
     */
    public static final Codec<Severity> CODEC = StringRepresentable.fromEnum(Severity::values);

    private final String name;
    private final int color;
    private final int level;

    Severity(String name, int color, int level) {
        this.name = name;
        this.color = color;
        this.level = level;
    }

    public int color() {
        return color;
    }

    /** 1 = mild through 4 = extreme. */
    public int level() {
        return level;
    }

    public Component displayName() {
        // For example MODERATE yields the key "severity.contagion.moderate".
        return Component.translatable("severity.contagion." + name);
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
