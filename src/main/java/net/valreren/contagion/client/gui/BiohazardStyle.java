package net.valreren.contagion.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.disease.Severity;

/**
 * The mod's GUI palette and a small shared drawing toolkit (panels,
 * progress bars, severity pips, hazard stripes).
 */
public final class BiohazardStyle {

    /**
     * ARGB. PANEL alone has alpha 0xF0, so the world shows faintly through it.
     */
    public static final int PANEL = 0xF0161A1E;
    public static final int PANEL_INNER = 0xFF1E2329;
    public static final int PANEL_HIGHLIGHT = 0xFF2A3139;
    public static final int BORDER = 0xFF4A535C;
    public static final int BORDER_DARK = 0xFF0B0D10;
    public static final int HAZARD_YELLOW = 0xFFE8C21A;
    public static final int TEXT = 0xFFD8DEE4;
    public static final int TEXT_DIM = 0xFF8A949E;
    public static final int TEXT_FAINT = 0xFF5C656E;
    public static final int RED = 0xFFE0503F;
    public static final int GREEN = 0xFF6ACB8C;
    public static final int CYAN = 0xFF5BC0DE;
    public static final int AMBER = 0xFFE8A33A;

    public static final ResourceLocation BIOHAZARD =
            Contagion.id("textures/gui/biohazard.png");
    public static final ResourceLocation HAZARD_STRIPES =
            Contagion.id("textures/gui/hazard_stripes.png");

    /** The shared placeholder disease icon. */
    public static final ResourceLocation UNKNOWN_DISEASE =
            Contagion.id("textures/gui/disease/unknown.png");

    private BiohazardStyle() {
    }

    /**
     * A panel: dark fill inside a double border.
     */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, PANEL);
        g.renderOutline(x, y, w, h, BORDER);
        // The dark outline sits one pixel inside the light one, making the double border.
        g.renderOutline(x + 1, y + 1, w - 2, h - 2, BORDER_DARK);
    }

    /**
     * An inset field.
     */
    public static void inset(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, PANEL_INNER);
        g.renderOutline(x, y, w, h, BORDER_DARK);
    }

    /**
     * A scrolling hazard-stripe band; {@code phase} shifts the pattern.
     */
    public static void hazardStripes(GuiGraphics g, int x, int y, int w, int h, int phase) {
        // The stripe texture is 32×8. Only the first run starts at the phase offset, and the runs
        // after it are whole tiles. For w=70 and phase 40 the offset is 8 and the runs are 24, 32
        // and 14.
        int offset = Math.floorMod(phase, 32);
        for (int drawn = 0; drawn < w; ) {
            int sx = drawn == 0 ? offset : 0;
            int run = Math.min(32 - sx, w - drawn);
            // The 8px texture height is stretched to h.
            g.blit(HAZARD_STRIPES, x + drawn, y, run, h, sx, 0, run, 8, 32, 8);
            drawn += run;
        }
    }

    /**
     * A square-ended progress bar with a bright 1px top line on the fill.
     */
    public static void progressBar(GuiGraphics g, int x, int y, int w, int h, float fraction, int color) {
        g.fill(x, y, x + w, y + h, BORDER_DARK);
        // The fill stays inside a 1px dark border, so it spans w-2. For w=52 and a fraction of 0.5
        // that is 25px.
        int filled = Math.round((w - 2) * Mth.clamp(fraction, 0F, 1F));
        if (filled > 0) {
            g.fill(x + 1, y + 1, x + 1 + filled, y + h - 1, opaque(color));
            // The bright line overdraws the fill's top row, so h needs at least 3 for any body
            // colour to show.
            g.fill(x + 1, y + 1, x + 1 + filled, y + 2, brighten(color));
        }
    }

    /**
     * Four severity pips, {@code level} of them lit in the severity's colour.
     */
    public static void severityPips(GuiGraphics g, int x, int y, Severity severity) {
        for (int i = 0; i < 4; i++) {
            int px = x + i * 6;
            // Each pip is 5px on a 6px step, 24px for all four. A level above 4 lights every pip.
            boolean on = i < severity.level();
            g.fill(px, y, px + 5, y + 5, BORDER_DARK);
            g.fill(px + 1, y + 1, px + 4, y + 4, on ? opaque(severity.color()) : PANEL_HIGHLIGHT);
        }
    }

    /**
     * Draws a whole icon texture scaled to a square; the biohazard texture is
     * 32px, all others 16px.
     */
    public static void icon(GuiGraphics g, ResourceLocation texture, int x, int y, int size) {
        int texSize = texture.equals(BIOHAZARD) ? 32 : 16;
        g.blit(texture, x, y, size, size, 0, 0, texSize, texSize, texSize, texSize);
    }

    /**
     * Makes a palette colour legible on the dark UI: if its luminance is too
     * low it is lightened halfway toward white, otherwise it is used as-is.
     */
    public static int readable(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // Rec. 601 luma weights. 0x202020 gives 0.125, so each channel becomes (32+255)/2 = 143
        // and the result is 0xFF8F8F8F.
        float luminance = (0.299f * r + 0.587f * g + 0.114f * b) / 255f;
        if (luminance >= 0.45f) {
            return opaque(rgb);
        }

        r = (r + 255) / 2;
        g = (g + 255) / 2;
        b = (b + 255) / 2;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * The OR sets the alpha byte to 0xFF whatever alpha the input carried.
     */
    public static int opaque(int rgb) {
        return 0xFF000000 | rgb;
    }

    private static int brighten(int rgb) {
        // Adds 50 to each channel, clamped at 255.
        int r = Math.min(255, ((rgb >> 16) & 0xFF) + 50);
        int g = Math.min(255, ((rgb >> 8) & 0xFF) + 50);
        int b = Math.min(255, (rgb & 0xFF) + 50);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
