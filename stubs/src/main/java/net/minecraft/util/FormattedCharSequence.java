// Stand-in for Minecraft's FormattedCharSequence: a line of styled text ready to draw.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    String text();

    Style style();

    static FormattedCharSequence of(String text, Style style) {
        return new FormattedCharSequence() {
            public String text() { return text; }
            public Style style() { return style; }
        };
    }
}
