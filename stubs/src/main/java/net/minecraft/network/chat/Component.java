// Stand-in for Minecraft's Component: chat text, literal or translated through the loaded lang files.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;

public interface Component extends com.mojang.brigadier.Message {
    Style getStyle();

    /** The text of this component and its siblings, translated. */
    String getString();

    MutableComponent copy();

    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.of(getString(), getStyle());
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(@Nullable String key, Object... args) {
        return new MutableComponent(null, String.valueOf(key), args);
    }
}
