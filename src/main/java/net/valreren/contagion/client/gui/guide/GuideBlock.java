/*
 * Defines the closed set of block kinds a guide page is built from. Each reports a fixed height,
 * with a spacer reporting its own value, and the screen sums these to stack blocks downward and to
 * find which one the mouse is over. Only `Link` returns a non-null link; the screen uses it both
 * to highlight a hovered line and to jump to the target's page. `Title`, `IconLine` and `Link`
 * trim their text to the width left after their indent, so long text is cut rather than wrapped.
 */
package net.valreren.contagion.client.gui.guide;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.valreren.contagion.client.gui.BiohazardStyle;
import net.valreren.contagion.disease.Severity;

import org.jetbrains.annotations.Nullable;

/**
 * One laid-out chunk of guide text, drawn at a position that the page layout decides.
 */
public sealed interface GuideBlock permits GuideBlock.Line, GuideBlock.Heading, GuideBlock.Title,
        GuideBlock.IconLine, GuideBlock.DangerMeter, GuideBlock.Link, GuideBlock.Spacer {

    /**
     * Height in unscaled book units; the screen sums these for layout and hit tests, so `render`
     * should keep within it.
     */
    int height();

    /** Draws the block with its top-left corner at (x, y), at most maxWidth wide. */
    void render(GuiGraphics graphics, Font font, int x, int y, int maxWidth);

    /** Target of an internal link, null for every other block kind. */
    default @Nullable String link() {
        return null;
    }

    // ARGB ink colours.
    int INK = 0xFF2B2620;
    /**
     * Used for page headers, numbers and labels.
     */
    int INK_SOFT = 0xFF5A5246;
    int INK_RED = 0xFF8E1F14;

    /** A single wrapped line of body text. */
    record Line(FormattedCharSequence text, int color) implements GuideBlock {

        @Override
        public int height() {
            // One 9-unit text row; the text arrives already wrapped, so nothing is measured here.
            return 9;
        }

        @Override
        public void render(GuiGraphics graphics, Font font, int x, int y, int maxWidth) {
            graphics.drawString(font, text, x, y, color, false);
        }
    }

    /** A small red section heading with an underlined foot. */
    record Heading(Component text) implements GuideBlock {

        @Override
        public int height() {
            // Text sits 3 units down and the rule at 12, leaving one spare row before the next
            // block.
            return 14;
        }

        @Override
        public void render(GuiGraphics graphics, Font font, int x, int y, int maxWidth) {
            graphics.drawString(font, text, x, y + 3, INK_RED, false);
            // The same red as INK_RED at 0x40 alpha.
            graphics.fill(x, y + 12, x + maxWidth, y + 13, 0x408E1F14);
        }
    }

    /** An entry title with an icon in a shaded frame. */
    record Title(Component text, @Nullable ItemStack item, @Nullable ResourceLocation texture)
            implements GuideBlock {

        @Override
        public int height() {
            // An 18-unit icon frame, a rule at 19 and a small gap.
            return 22;
        }

        @Override
        public void render(GuiGraphics graphics, Font font, int x, int y, int maxWidth) {
            // An item wins over a texture; with neither, the frame stays empty.
            graphics.fill(x, y, x + 18, y + 18, 0x30000000);
            if (item != null) {
                graphics.renderItem(item, x + 1, y + 1);
            } else if (texture != null) {
                BiohazardStyle.icon(graphics, texture, x + 1, y + 1, 16);
            }
            // Trimmed to maxWidth - 22 because the text starts 22 units in, beside the frame.
            graphics.drawString(font, font.substrByWidth(text, maxWidth - 22).getString(),
                    x + 22, y + 5, INK, false);
            graphics.fill(x, y + 19, x + maxWidth, y + 20, 0x602B2620);
        }

        public @Nullable ItemStack item() {
            return item;
        }

        public @Nullable ResourceLocation texture() {
            return texture;
        }
    }

    /** A line of text with a small icon. */
    record IconLine(Component text, @Nullable ItemStack item, @Nullable ResourceLocation texture)
            implements GuideBlock {

        @Override
        public int height() {
            return 12;
        }

        @Override
        public void render(GuiGraphics graphics, Font font, int x, int y, int maxWidth) {
            if (item != null) {
                // Item icons are shrunk to 10 pixels to match the texture icons.
                graphics.pose().pushPose();
                graphics.pose().translate(x, y, 0);
                // 16-unit item icons at 0.625 come out 10 units wide.
                graphics.pose().scale(0.625f, 0.625f, 1f);
                graphics.renderItem(item, 0, 0);
                graphics.pose().popPose();
            } else if (texture != null) {
                BiohazardStyle.icon(graphics, texture, x, y, 10);
            }
            // Text starts after the 10-unit icon plus a 3-unit gap.
            graphics.drawString(font, font.substrByWidth(text, maxWidth - 13).getString(),
                    x + 13, y + 1, INK, false);
        }

        public @Nullable ItemStack item() {
            return item;
        }

        public @Nullable ResourceLocation texture() {
            return texture;
        }
    }

    /** A labelled danger meter showing a severity. */
    record DangerMeter(Component label, Severity severity) implements GuideBlock {

        @Override
        public int height() {
            return 13;
        }

        @Override
        public void render(GuiGraphics graphics, Font font, int x, int y, int maxWidth) {
            graphics.drawString(font, label, x, y + 1, INK_SOFT, false);
            // Pips start 4 units after the label, and the severity name starts 27 units after the
            // pips.
            int pipsX = x + font.width(label) + 4;
            BiohazardStyle.severityPips(graphics, pipsX, y + 2, severity);
            graphics.drawString(font, severity.displayName(),
                    pipsX + 27, y + 1, 0xFF000000 | darker(severity.color()), false);
        }

        private static int darker(int rgb) {
            // Each channel is multiplied by 3/4 and truncated, and any alpha bits are masked off.
            // Example: 0xFF8040 becomes 0xBF6030.
            return ((rgb >> 16 & 0xFF) * 3 / 4) << 16 | ((rgb >> 8 & 0xFF) * 3 / 4) << 8
                    | (rgb & 0xFF) * 3 / 4;
        }
    }

    /** A clickable line that jumps to another guide entry. */
    record Link(Component text, String target) implements GuideBlock {

        @Override
        public int height() {
            return 10;
        }

        @Override
        public void render(GuiGraphics graphics, Font font, int x, int y, int maxWidth) {
            // Indented 6 units and drawn in the same blue as the screen's contents button.
            graphics.drawString(font, font.substrByWidth(text, maxWidth - 6).getString(),
                    x + 6, y, 0xFF1F3F7A, false);
        }

        @Override
        public String link() {
            // The screen resolves this through `GuideContent.pageOf`.
            return target;
        }
    }

    /** Empty vertical space. */
    record Spacer(int height) implements GuideBlock {

        /**
         * Height comes from the record component; nothing is drawn.
         */
        @Override
        public void render(GuiGraphics graphics, Font font, int x, int y, int maxWidth) {
        }
    }
}
