// Stand-in for Minecraft's Font: fixed-width metrics (6 px a character, 9 px a line) and word wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** The longest start of the text that fits the width, in the text's style. */
    public Component substrByWidth(Component text, int maxWidth) {
        String s = text.getString();
        return Component.literal(s.substring(0, Math.min(s.length(), Math.max(0, maxWidth / CHAR_WIDTH)))).withStyle(text.getStyle());
    }

    /** Word-wraps the text to the width; line breaks in the text start new lines. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (word.length() > max) { // a word longer than a line is cut
                    if (line.length() > 0) lines.add(FormattedCharSequence.of(line.toString(), text.getStyle()));
                    line.setLength(0);
                    lines.add(FormattedCharSequence.of(word.substring(0, max), text.getStyle()));
                    word = word.substring(max);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > max) {
                    lines.add(FormattedCharSequence.of(line.toString(), text.getStyle()));
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(FormattedCharSequence.of(line.toString(), text.getStyle()));
        }
        return lines;
    }
}
