/*
 * Defines seven stage roles, each with a serialized name for CODEC and translation keys, a
 * symptomatic flag and an RGB colour; exposure, incubation and latent are the only non-symptomatic
 * kinds.
 */
package net.valreren.contagion.disease;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * The role a disease stage plays: whether it shows symptoms, and its display colour.
 */
public enum StageKind implements StringRepresentable {

    EXPOSURE("exposure", false, 0x9AA4AE),

    INCUBATION("incubation", false, 0xB5C46A),

    LATENT("latent", false, 0x8FB2C9),

    EARLY("early", true, 0xE8C547),

    ADVANCED("advanced", true, 0xE8803A),

    CRITICAL("critical", true, 0xE0403A),

    RECOVERY("recovery", true, 0x6ACB8C);

    public static final Codec<StageKind> CODEC = StringRepresentable.fromEnum(StageKind::values);

    private final String name;
    private final boolean symptomatic;
    private final int color;

    StageKind(String name, boolean symptomatic, int color) {
        this.name = name;
        this.symptomatic = symptomatic;
        this.color = color;
    }

    public boolean isSymptomatic() {
        return symptomatic;
    }

    /**
     * Exactly the negation of the stored flag, so isSilent and isSymptomatic can never both be
     * true or both false.
     */
    public boolean isSilent() {
        return !symptomatic;
    }

    public int color() {
        return color;
    }

    public Component displayName() {
        // For example ADVANCED yields "stage_kind.contagion.advanced".
        return Component.translatable("stage_kind.contagion." + name);
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
