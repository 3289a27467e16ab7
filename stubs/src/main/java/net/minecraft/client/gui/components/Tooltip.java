// Stand-in for Minecraft's Tooltip: text shown while a widget is hovered.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    List<FormattedCharSequence> lines(Font font) {
        return font.split(message, 170);
    }
}
