/*
 * Draws a client-side status panel that lists the diseases `ClientState` marks as noticeable and,
 * when the player is in an outbreak zone, an alert line. `render` runs each frame and returns
 * early unless the GUI is visible, a player exists, the config option is on and the debug screen
 * is closed. It also returns when there is neither a disease nor a zone. Otherwise it sizes the
 * panel from how many rows fit the screen and places it in the configured corner. It then draws
 * the header, one `renderRow` call per shown disease, an overflow count, the zone alert and a
 * scaled key hint, stacking them downward through the running `cy` offset. Every animation
 * (stripes, flashing, pulsing) is driven by the level's game time.
 */
package net.valreren.contagion.client.hud;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.valreren.contagion.client.ClientState;
import net.valreren.contagion.client.ContagionKeys;
import net.valreren.contagion.client.gui.BiohazardStyle;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.disease.DiseaseManager;
import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.outbreak.Outbreak;

/**
 * On-screen disease status panel — noticeable diseases with their stages, and an outbreak-zone
 * alert. Drawn in the top-left corner by default (the corner is a config option); never displayed
 * while the F3 debug screen is open.
 */
public final class DiseaseHudLayer {

    private static final int WIDTH = 132;
    private static final int HEADER = 11;
    /**
     * Row height must cover the 20-pixel icon box and the progress bar that `renderRow` draws at
     * y+19 with height 3.
     */
    private static final int ROW = 24;   // icon + name + stage + bar
    /**
     * Shared height for any single text line below the disease rows: the overflow count and the
     * outbreak alert.
     */
    private static final int OUTBREAK_ROW = 12;
    private static final int FOOTER = 10;
    private static final int MARGIN = 4;

    private DiseaseHudLayer() {
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null
                || !ContagionConfig.CLIENT.statusHud.get()
                || mc.getDebugOverlay().showDebugScreen()) {
            return;
        }
        List<DiseaseInstance> diseases = ClientState.noticeableDiseases();
        Outbreak zone = ClientState.currentOutbreak();
        if (diseases.isEmpty() && zone == null) {
            return;
        }

        // Top offset for the right-hand corner.
        final int topRightY = MARGIN + 52;
        // Cap the row count so the panel fits on screen.
        int rowsFit = Math.max(1, (graphics.guiHeight() - 80 - HEADER - FOOTER - ROW) / ROW);
        // Worked example: a GUI height of 240 fits (240-80-11-10-24)/24 = 4 rows, so six diseases
        // show four rows with an overflow of 2; `rowsFit` is at least 1, so one row always shows.
        int rows = Math.min(diseases.size(), rowsFit);
        int overflow = diseases.size() - rows;
        // The height must match the sections drawn below, or the panel background will not fit its
        // contents; the extra 4 covers the 2-pixel gap before the first row plus bottom padding.
        // With 4 rows, overflow and no zone this gives 11+96+12+10+4 = 133.
        int height = HEADER
                + rows * ROW + (overflow > 0 ? OUTBREAK_ROW : 0)
                + (zone != null ? OUTBREAK_ROW : 0) + FOOTER + 4;

        int x;
        int y;
        switch (ContagionConfig.CLIENT.statusHudCorner.get()) {
            case TOP_RIGHT -> {
                x = graphics.guiWidth() - WIDTH - MARGIN;
                y = topRightY;
            }
            case BOTTOM_LEFT -> {
                x = MARGIN;
                // Bottom corners are lifted 52 pixels above the screen edge, while the top-right
                // corner sits 56 pixels down.
                y = graphics.guiHeight() - height - (MARGIN + 48);
            }
            case BOTTOM_RIGHT -> {
                x = graphics.guiWidth() - WIDTH - MARGIN;
                y = graphics.guiHeight() - height - (MARGIN + 48);
            }
            // TOP_LEFT
            default -> {
                x = MARGIN;
                y = MARGIN;
            }
        }

        var font = mc.font;
        // With no level, time stays 0, so every animation freezes on its first frame.
        long time = mc.level == null ? 0L : mc.level.getGameTime();

        BiohazardStyle.panel(graphics, x, y, WIDTH, height);
        // Halving the game time makes the stripes advance by one step every 2 ticks.
        BiohazardStyle.hazardStripes(graphics, x + 2, y + 2, WIDTH - 4, 3, (int) (time / 2));
        BiohazardStyle.icon(graphics, BiohazardStyle.BIOHAZARD, x + 3, y + 5, 7);
        graphics.drawString(font, Component.translatable("hud.contagion.title"),
                x + 12, y + 5, BiohazardStyle.HAZARD_YELLOW, false);

        int cy = y + HEADER + 2;
        // The sublist is valid because `rows` never exceeds the list size.
        for (DiseaseInstance instance : diseases.subList(0, rows)) {
            renderRow(graphics, font, instance, x + 3, cy, time);
            cy += ROW;
        }
        if (overflow > 0) {
            graphics.drawString(font,
                    Component.translatable("hud.contagion.more", overflow),
                    x + 4, cy + 1, BiohazardStyle.TEXT_DIM, false);
            cy += OUTBREAK_ROW;
        }
        if (zone != null) {
            // The alert colour switches between `RED` and a fixed opaque colour every 10 ticks.
            boolean flash = (time / 10) % 2 == 0;
            graphics.drawString(font,
                    Component.translatable("hud.contagion.outbreak_zone",
                            zone.disease().displayName()),
                    x + 4, cy + 1,
                    flash ? BiohazardStyle.RED : 0xFFB03A2E, false);
            cy += OUTBREAK_ROW;
        }
        // Small italic hint naming the key that opens the record.
        Component hint = Component.translatable("hud.contagion.open_record",
                        ContagionKeys.OPEN_RECORD.getTranslatedKeyMessage())
                .withStyle(ChatFormatting.ITALIC);
        // Push and pop keep the 0.75 scale from leaking into later HUD drawing; translating before
        // scaling keeps the hint's origin at unscaled (x+4, cy+1), so it is drawn at 0,0.
        graphics.pose().pushPose();
        graphics.pose().translate(x + 4, cy + 1, 0);
        graphics.pose().scale(0.75f, 0.75f, 1.0f);
        graphics.drawString(font, hint, 0, 0, BiohazardStyle.TEXT_FAINT, false);
        graphics.pose().popPose();
    }

    private static void renderRow(GuiGraphics graphics, Font font,
                                  DiseaseInstance instance, int x, int y, long time) {
        // A known exposure counts as identified for the icon and name colour, but only a diagnosis
        // reveals the stage label and progress bar.
        boolean identified = instance.isDiagnosed() || instance.isKnownExposure();
        StageKind kind = instance.stage().kind();
        // A critical stage flashes the icon border red, switching every 8 ticks.
        int border = (kind == StageKind.CRITICAL && (time / 8) % 2 == 0)
                ? BiohazardStyle.RED : BiohazardStyle.BORDER;
        graphics.fill(x, y, x + 20, y + 20, BiohazardStyle.BORDER_DARK);
        graphics.renderOutline(x, y, 20, 20, border);
        BiohazardStyle.icon(graphics,
                identified ? instance.disease().icon() : BiohazardStyle.UNKNOWN_DISEASE,
                x + 2, y + 2, 16);
        // Text starts 4 pixels to the right of the 20-pixel icon box.
        int tx = x + 24;

        int nameColor = identified ? BiohazardStyle.readable(instance.disease().color()) : BiohazardStyle.TEXT;
        // The name is cut to 100 pixels, so it stays inside the 132-pixel panel next to the icon.
        graphics.drawString(font, font.substrByWidth(DiseaseManager.nameFor(instance), 100).getString(),
                tx, y + 1, nameColor, false);
        if (instance.isDiagnosed()) {
            Component stageLabel = instance.disease().stageName(instance.stage());
            graphics.drawString(font, font.substrByWidth(stageLabel, 100).getString(),
                    tx, y + 10, BiohazardStyle.opaque(kind.color()), false);
            BiohazardStyle.progressBar(graphics, tx, y + 19, 100, 3,
                    instance.stageProgress(), kind.color());
        } else {
            // Not yet diagnosed — dim, pulsing text.
            String key = kind.isSymptomatic() ? "hud.contagion.undiagnosed" : "hud.contagion.possible_exposure";
            // The pulse swings between 0.5 and 1.0, so the alpha in the top byte runs from about
            // 128 to 255 while the RGB stays fixed.
            float pulse = 0.75f + 0.25f * Mth.sin(time * 0.2f);
            int a = Math.round(pulse * 255);
            graphics.drawString(font, Component.translatable(key), tx, y + 10, (a << 24) | 0xC0C8D0, false);
        }
    }
}
