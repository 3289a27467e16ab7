// Stand-in for Minecraft's Style: colour and emphasis of a text component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public record Style(@Nullable Integer color, boolean bold, boolean italic) {
    public static final Style EMPTY = new Style(null, false, false);

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold, italic);
    }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> new Style(color, true, italic);
            case ITALIC -> new Style(color, bold, true);
            case RESET -> EMPTY;
            default -> format.isColor() ? new Style(format.getColor(), bold, italic) : this;
        };
    }

    /** This style with the unset parts taken from the parent. */
    public Style inherit(Style parent) {
        return new Style(color != null ? color : parent.color, bold || parent.bold, italic || parent.italic);
    }
}
