/*
 * Draws a client-side medical record panel for the local player from the data ClientState holds,
 * with a column of tabs on the left and a scrollable content column on the right. init sizes and
 * centres the panel and builds the tab list, tick rebuilds the list when the number of noticeable
 * diseases changes, and render draws the frame, the tabs, the selected page, the scrollbar, a
 * stamp and finally any tooltip. Each page writes through a per-frame Writer that advances a y
 * cursor, and the cursor's final position gives the content height used to limit scrolling. A
 * disease that is neither diagnosed nor a known exposure keeps its icon, colour, severity,
 * description, treatment and transmission details hidden.
 */
package net.valreren.contagion.client.gui;

import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.client.ClientState;
import net.valreren.contagion.client.ContagionKeys;
import net.valreren.contagion.data.PlayerHealthRecord;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.disease.DiseaseManager;
import net.valreren.contagion.disease.DiseaseTuning;
import net.valreren.contagion.disease.StageDefinition;
import net.valreren.contagion.disease.StageKind;
import net.valreren.contagion.disease.TransmissionRoute;
import net.valreren.contagion.disease.TreatmentType;
import net.valreren.contagion.disease.symptom.Symptom;
import net.valreren.contagion.disease.symptom.Symptoms;
import net.valreren.contagion.outbreak.Outbreak;
import net.valreren.contagion.registry.ModSounds;
import net.valreren.contagion.util.GameTime;

import org.jetbrains.annotations.Nullable;

/**
 * The medical record screen: an overview tab, one tab per noticeable disease with its progression timeline,
 * symptoms, treatment and transmission, plus immunity and outbreak summaries.
 *
 * <p>Details that would give a disease away stay hidden until it is identified or diagnosed.</p>
 */
public class MedicalRecordScreen extends Screen {
    /**
     * Upper bounds on the panel size in pixels; smaller screens instead get a panel 16 pixels
     * narrower and shorter than the screen.
     */
    private static final int MAX_WIDTH = 384;
    private static final int MAX_HEIGHT = 248;
    private static final int TAB_WIDTH = 104;
    private static final int TAB_HEIGHT = 20;
    /**
     * Vertical advance in pixels for one line of text written through Writer.
     */
    private static final int LINE = 10;

    /**
     * Filled by rebuildTabs: the overview tab comes first and the immunity and outbreak tabs come
     * last, with one tab per noticeable disease in between.
     */
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * Index into tabs of the page shown; render clamps it before use, so an index left over from a
     * longer list cannot go out of range.
     */
    private int selected;
    /**
     * Pixels the content column is scrolled down; mouseScrolled only keeps it non-negative, and
     * render clamps the upper end.
     */
    private double scroll;
    /**
     * Content height measured during the last render, used for the scroll limit and for the
     * scrollbar's size.
     */
    private int contentHeight;

    /**
     * Panel origin and size, recomputed in init, which also runs again when the window is resized.
     */
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;

    public MedicalRecordScreen() {
        super(Component.translatable("screen.contagion.medical_record"));
    }

    @Override
    protected void init() {
        // For example, a 300-pixel-wide screen gets a 284-pixel panel at left 8, while a
        // 1000-pixel screen gets the full 384 at left 308.
        panelWidth = Math.min(width - 16, MAX_WIDTH);
        panelHeight = Math.min(height - 16, MAX_HEIGHT);
        left = (width - panelWidth) / 2;
        top = (height - panelHeight) / 2;
        rebuildTabs();
    }

    private void rebuildTabs() {
        // The selected tab is remembered by value, because Tab is a record whose equality compares
        // kind and disease. This lets the same page be found again at a new index.
        Tab previous = selected < tabs.size() ? tabs.get(selected) : null;
        tabs.clear();
        tabs.add(new Tab(TabKind.OVERVIEW, null));
        for (DiseaseInstance instance : ClientState.noticeableDiseases()) {
            tabs.add(new Tab(TabKind.DISEASE, instance.disease()));
        }
        tabs.add(new Tab(TabKind.IMMUNITY, null));
        tabs.add(new Tab(TabKind.OUTBREAKS, null));
        // indexOf returns -1 when the previous tab's disease is gone, which falls back to the
        // overview at index 0. The same fallback happens on first open, when tabs is still empty.
        selected = previous == null ? 0 : Math.max(0, tabs.indexOf(previous));
    }

    @Override
    public void tick() {
        // The noticeable-disease set can change while the screen is open; keep tabs in sync.
        int expected = 3 + ClientState.noticeableDiseases().size();
        // A change in the tab count, three fixed tabs plus one per disease, is what triggers the
        // rebuild.
        if (expected != tabs.size()) {
            rebuildTabs();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Game time drives the stripe animation and the blinking timeline node; it falls back to 0
        // when no level is loaded.
        long time = minecraft != null && minecraft.level != null ? minecraft.level.getGameTime() : 0;

        BiohazardStyle.panel(graphics, left, top, panelWidth, panelHeight);
        // Halving the time makes the stripe offset advance once every two ticks.
        BiohazardStyle.hazardStripes(graphics, left + 2, top + 2, panelWidth - 4, 6, (int) (time / 2));
        BiohazardStyle.icon(graphics, BiohazardStyle.BIOHAZARD, left + 6, top + 11, 12);
        graphics.drawString(font, title.copy().withStyle(ChatFormatting.BOLD), left + 22, top + 13,
                BiohazardStyle.HAZARD_YELLOW, false);
        if (minecraft != null && minecraft.player != null) {
            Component subject = Component.translatable("screen.contagion.subject", minecraft.player.getDisplayName());
            // The subject line is right-aligned, ending 8 pixels from the panel's right edge
            // whatever its width.
            graphics.drawString(font, subject, left + panelWidth - 8 - font.width(subject), top + 13,
                    BiohazardStyle.TEXT_DIM, false);
        }

        // The body starts below the 28-pixel header and stops 6 pixels above the panel bottom;
        // with the maximum 248-pixel panel that leaves 214 pixels.
        int bodyTop = top + 28;
        int bodyHeight = panelHeight - 34;
        renderTabs(graphics, mouseX, mouseY, bodyTop, bodyHeight);

        // The content column begins 10 pixels right of the tab column and leaves room for the
        // scrollbar at its right edge.
        int contentX = left + TAB_WIDTH + 10;
        int contentWidth = panelWidth - TAB_WIDTH - 16;
        BiohazardStyle.inset(graphics, contentX - 3, bodyTop, contentWidth + 6, bodyHeight);
        // The scissor clips page drawing to the inset, so scrolled rows never spill over the
        // header or the panel edge.
        graphics.enableScissor(contentX - 2, bodyTop + 1, contentX + contentWidth + 2, bodyTop + bodyHeight - 1);

        // Starting the cursor scroll pixels higher is how scrolling is applied; the page methods
        // themselves never read scroll.
        Writer w = new Writer(graphics, contentX, bodyTop + 4 - (int) scroll, contentWidth, mouseX, mouseY,
                bodyTop, bodyTop + bodyHeight);
        // Clamped in case selected was left past the end of a shorter list.
        Tab tab = tabs.get(Mth.clamp(selected, 0, tabs.size() - 1));
        switch (tab.kind) {
            case OVERVIEW -> renderOverview(w);
            case DISEASE -> renderDisease(w, tab.disease, time);
            case IMMUNITY -> renderImmunity(w);
            case OUTBREAKS -> renderOutbreaks(w);
        }
        graphics.disableScissor();
        // The cursor's travel gives the content height, and adding scroll back cancels the offset.
        // The limit lets the last line sit 6 pixels above the bottom: 300 pixels of content in a
        // 214-pixel body allow 92 pixels of scroll. The clamp takes effect from the next frame.
        contentHeight = w.y + (int) scroll - bodyTop;
        scroll = Mth.clamp(scroll, 0, Math.max(0, contentHeight - bodyHeight + 6));

        // The scrollbar only appears when the content overflows, which also keeps
        // renderScrollbar's visible fraction below one.
        if (contentHeight > bodyHeight) {
            renderScrollbar(graphics, contentX + contentWidth + 1, bodyTop + 2, bodyHeight - 4);
        }
        renderStamp(graphics);

        // The tooltip is drawn after the scissor is disabled and after everything else, so it is
        // neither clipped nor covered.
        if (w.tooltip != null) {
            graphics.renderTooltip(font, w.tooltip, mouseX, mouseY);
        }
    }

    /** A rubber stamp; steps aside when the tab list reaches the bottom of the panel. */
    private void renderStamp(GuiGraphics graphics) {
        Component stamp = Component.translatable("screen.contagion.stamp");
        // The stamp sits under the tab column, so it is skipped when the tabs come within 6 pixels
        // of its line. With a 248-pixel panel the stamp line is at top plus 228; four tabs end at
        // top plus 116, while nine would end at top plus 226 and hide it.
        int tabsBottom = top + 28 + tabs.size() * (TAB_HEIGHT + 2);
        int y = top + panelHeight - 20;
        if (y < tabsBottom + 6) {
            return;
        }
        graphics.pose().pushPose();
        // The stamp's scaled width is centred in the tab column, and the z offset of 50 places it
        // in front of the panel drawn earlier.
        graphics.pose().translate(left + 6 + (TAB_WIDTH - font.width(stamp) * 0.8f) / 2f, y, 50);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(-8f));
        graphics.pose().scale(0.8f, 0.8f, 1f);
        // The width is measured unscaled because the pose's scale shrinks the outline and the text
        // together.
        int w = font.width(stamp);
        graphics.renderOutline(-3, -3, w + 6, 14, 0x90c0392b);
        graphics.drawString(font, stamp, 0, 0, 0x90c0392b, false);
        graphics.pose().popPose();
    }

    private void renderTabs(GuiGraphics graphics, int mouseX, int mouseY, int y, int availableHeight) {
        int x = left + 6;
        // Only as many tabs as fit the body height are drawn, with a minimum of one; a 214-pixel
        // body fits 214 / 22 = 9 tabs.
        int maxTabs = Math.max(1, availableHeight / (TAB_HEIGHT + 2));
        for (int i = 0; i < tabs.size() && i < maxTabs; i++) {
            Tab tab = tabs.get(i);
            int tabY = y + i * (TAB_HEIGHT + 2);
            boolean hovered = mouseX >= x && mouseX < x + TAB_WIDTH && mouseY >= tabY && mouseY < tabY + TAB_HEIGHT;
            boolean active = i == selected;
            // The active tab gets a highlight fill, a yellow outline and a 2-pixel left bar, while
            // hovering only changes the fill.
            graphics.fill(x, tabY, x + TAB_WIDTH, tabY + TAB_HEIGHT,
                    active ? BiohazardStyle.PANEL_HIGHLIGHT : hovered ? 0xff242a31 : BiohazardStyle.PANEL_INNER);
            graphics.renderOutline(x, tabY, TAB_WIDTH, TAB_HEIGHT,
                    active ? BiohazardStyle.HAZARD_YELLOW : BiohazardStyle.BORDER_DARK);
            if (active) {
                graphics.fill(x, tabY, x + 2, tabY + TAB_HEIGHT, BiohazardStyle.HAZARD_YELLOW);
            }

            ResourceLocation icon = tabIcon(tab);
            BiohazardStyle.icon(graphics, icon, x + 4, tabY + 2, 16);

            Component label = tabLabel(tab);
            int color = tab.kind == TabKind.DISEASE ? diseaseColor(tab.disease) : BiohazardStyle.TEXT;
            // Labels are cut to the width left after the 16-pixel icon, so long disease names are
            // truncated rather than wrapped.
            graphics.drawString(font, font.substrByWidth(label, TAB_WIDTH - 26).getString(), x + 23, tabY + 6,
                    color, false);
        }
    }

    /**
     * Picks the tab icon. A disease tab whose instance has left the record also falls back to the
     * unknown-disease icon.
     */
    private ResourceLocation tabIcon(Tab tab) {
        return switch (tab.kind) {
            case OVERVIEW -> BiohazardStyle.BIOHAZARD;
            case DISEASE -> {
                DiseaseInstance instance = instance(tab.disease);
                // An unidentified disease keeps the unknown-disease icon on its tab.
                yield instance == null || !(instance.isDiagnosed() || instance.isKnownExposure())
                        ? BiohazardStyle.UNKNOWN_DISEASE : tab.disease.icon();
            }
            case IMMUNITY -> Contagion.id("textures/gui/immunity.png");
            case OUTBREAKS -> Contagion.id("textures/gui/outbreak.png");
        };
    }

    /**
     * A disease tab takes its label from DiseaseManager.nameFor while the instance exists, and
     * uses the disease's own display name only once the instance has left the record.
     */
    private Component tabLabel(Tab tab) {
        return switch (tab.kind) {
            case OVERVIEW -> Component.translatable("screen.contagion.tab.overview");
            case DISEASE -> {
                DiseaseInstance instance = instance(tab.disease);
                yield instance == null ? tab.disease.displayName() : DiseaseManager.nameFor(instance);
            }
            case IMMUNITY -> Component.translatable("screen.contagion.tab.immunity");
            case OUTBREAKS -> Component.translatable("screen.contagion.tab.outbreaks");
        };
    }

    /**
     * Uses the same identified test as tabIcon and renderDisease, so a tab takes the disease's
     * colour only when its icon and details are shown too.
     */
    private int diseaseColor(Disease disease) {
        DiseaseInstance instance = instance(disease);
        return instance == null || !(instance.isDiagnosed() || instance.isKnownExposure())
                ? BiohazardStyle.TEXT : BiohazardStyle.readable(disease.color());
    }

    /**
     * The thumb is sized by the visible fraction, with a 10-pixel minimum, and placed by scroll
     * over maxScroll, which is kept at 1 or more to avoid dividing by zero. For a 210-pixel track
     * and 420 pixels of content, the thumb is 105 pixels tall, and at scroll 105 it starts 53
     * pixels down.
     */
    private void renderScrollbar(GuiGraphics graphics, int x, int y, int height) {
        float visible = (float) height / contentHeight;
        int barHeight = Math.max(10, Math.round(height * visible));
        int maxScroll = Math.max(1, contentHeight - height);
        int barY = y + Math.round((height - barHeight) * (float) (scroll / maxScroll));
        graphics.fill(x, y, x + 2, y + height, BiohazardStyle.BORDER_DARK);
        graphics.fill(x, barY, x + 2, barY + barHeight, BiohazardStyle.BORDER);
    }

    // OVERVIEW -------------------------------------------------------------- //

    private void renderOverview(Writer w) {
        List<DiseaseInstance> diseases = ClientState.noticeableDiseases();
        // The status shows the worst case. Any critical stage comes first, then any symptomatic
        // stage. Any other noticeable disease counts as exposed, and only an empty list is
        // healthy.
        boolean critical = diseases.stream().anyMatch(i -> i.stage().kind() == StageKind.CRITICAL);
        boolean ill = diseases.stream().anyMatch(i -> i.stage().kind().isSymptomatic());
        Component status;
        int color;
        if (critical) {
            status = Component.translatable("screen.contagion.status.critical");
            color = BiohazardStyle.RED;
        } else if (ill) {
            status = Component.translatable("screen.contagion.status.ill");
            color = BiohazardStyle.AMBER;
        } else if (!diseases.isEmpty()) {
            status = Component.translatable("screen.contagion.status.exposed");
            color = BiohazardStyle.HAZARD_YELLOW;
        } else {
            status = Component.translatable("screen.contagion.status.healthy");
            color = BiohazardStyle.GREEN;
        }

        w.heading(Component.translatable("screen.contagion.section.status"));
        w.text(status.copy().withStyle(ChatFormatting.BOLD), color);
        w.gap(4);

        if (!diseases.isEmpty()) {
            w.heading(Component.translatable("screen.contagion.section.conditions"));
            for (DiseaseInstance instance : diseases) {
                // The stage name is appended only for diagnosed conditions, matching the disease
                // page, which hides stage names before diagnosis.
                MutableComponent line = Component.literal("\u2022 ").append(DiseaseManager.nameFor(instance));
                if (instance.isDiagnosed()) {
                    line.append(Component.literal(" \u2014 ").withStyle(ChatFormatting.DARK_GRAY))
                            .append(instance.disease().stageName(instance.stage()));
                }
                w.text(line, BiohazardStyle.TEXT);
            }
            w.gap(4);
            // The testing advice appears when at least one listed condition is still undiagnosed.
            if (diseases.stream().anyMatch(i -> !i.isDiagnosed())) {
                w.paragraph(Component.translatable("screen.contagion.advice.test"), BiohazardStyle.AMBER);
            }
        }

        Outbreak zone = ClientState.currentOutbreak();
        // The outbreak warning is shown only while ClientState reports a current outbreak.
        if (zone != null) {
            w.paragraph(Component.translatable("screen.contagion.advice.outbreak", zone.disease().displayName()),
                    BiohazardStyle.RED);
        }

        w.gap(4);
        w.heading(Component.translatable("screen.contagion.section.notes"));
        w.paragraph(Component.translatable("screen.contagion.overview_help"), BiohazardStyle.TEXT_DIM);
        w.paragraph(Component.translatable("screen.contagion.disclaimer"), BiohazardStyle.TEXT_FAINT);
    }

    // Disease page ---------------------------------------------------------- //

    private void renderDisease(Writer w, Disease disease, long time) {
        DiseaseInstance instance = instance(disease);
        // A tab can outlive its instance until tick rebuilds the tabs, so a missing instance gets
        // a short message instead of a page.
        if (instance == null) {
            w.paragraph(Component.translatable("screen.contagion.no_longer_active"), BiohazardStyle.GREEN);
            return;
        }
        DiseaseTuning tuning = disease.tuning();
        boolean diagnosed = instance.isDiagnosed();
        // Identified covers both a diagnosis and a known exposure, while diagnosed alone unlocks
        // the progression details below.
        boolean identified = diagnosed || instance.isKnownExposure();
        StageDefinition stage = instance.stage();

        // Identity: icon, name and severity; the disease's own icon, colour and severity only once identified.
        w.graphics.fill(w.x, w.y, w.x + 20, w.y + 20, BiohazardStyle.BORDER_DARK);
        BiohazardStyle.icon(w.graphics, identified ? disease.icon() : BiohazardStyle.UNKNOWN_DISEASE, w.x + 2, w.y + 2, 16);
        w.graphics.drawString(font, DiseaseManager.nameFor(instance).copy().withStyle(ChatFormatting.BOLD),
                w.x + 25, w.y + 2, identified ? BiohazardStyle.readable(disease.color()) : BiohazardStyle.TEXT, false);
        if (identified) {
            BiohazardStyle.severityPips(w.graphics, w.x + 25, w.y + 13, tuning.severity());
            w.graphics.drawString(font, tuning.severity().displayName(), w.x + 52, w.y + 12,
                    BiohazardStyle.opaque(tuning.severity().color()), false);
        }
        // The header was drawn directly through graphics, so the cursor is advanced by hand past
        // the 20-pixel icon box plus a 4-pixel margin.
        w.y += 24;
        // The description is only shown once the disease is identified.
        if (identified) {
            w.paragraph(disease.description(), BiohazardStyle.TEXT_DIM);
        }

        // Progression: timeline and countdown. Stage names and length are hidden before diagnosis.
        w.heading(Component.translatable("screen.contagion.section.progression"));
        if (diagnosed) {
            w.text(Component.translatable("screen.contagion.stage", disease.stageName(stage), stage.kind().displayName()),
                    BiohazardStyle.opaque(stage.kind().color()));
            renderTimeline(w, instance, time);
            // The bar's fill comes from stageProgress; the cursor then moves past the 5-pixel bar
            // and a 3-pixel gap.
            BiohazardStyle.progressBar(w.graphics, w.x, w.y, w.width - 4, 5, instance.stageProgress(), stage.kind().color());
            w.y += 8;
            // While a treatment course is running, a course message replaces the countdown.
            if (instance.isCourseInProgress()) {
                w.text(Component.translatable("screen.contagion.paused_by_course"), BiohazardStyle.CYAN);
            } else {
                // The countdown wording depends on the stage kind: critical stages count down to
                // the crisis, recovery stages to recovery, and every other kind to the next stage.
                String key = switch (stage.kind()) {
                    case CRITICAL -> "screen.contagion.crisis_in";
                    case RECOVERY -> "screen.contagion.recovered_in";
                    default -> "screen.contagion.next_stage_in";
                };
                w.text(Component.translatable(key, GameTime.approximate(instance.ticksRemaining())), BiohazardStyle.TEXT_DIM);
            }
        } else if (stage.kind().isSymptomatic()) {
            w.paragraph(Component.translatable("screen.contagion.undiagnosed"), BiohazardStyle.AMBER);
        } else {
            w.paragraph(Component.translatable("screen.contagion.exposure_only"), BiohazardStyle.HAZARD_YELLOW);
        }
        // The critical advice is shown whether or not the disease is diagnosed.
        if (stage.kind() == StageKind.CRITICAL) {
            w.paragraph(Component.translatable("screen.contagion.critical_advice"), BiohazardStyle.RED);
        }

        // Symptoms of the current stage.
        w.gap(3);
        w.heading(Component.translatable("screen.contagion.section.symptoms"));
        // Non-symptomatic stages list no symptoms, even if their tuning defines some.
        List<DiseaseTuning.SymptomSpec> symptoms = stage.kind().isSymptomatic()
                ? instance.stageTuning().symptoms() : List.of();
        if (symptoms.isEmpty()) {
            w.text(Component.translatable("screen.contagion.no_symptoms"), BiohazardStyle.TEXT_FAINT);
        }
        long now = minecraft != null && minecraft.level != null ? minecraft.level.getGameTime() : 0;
        for (DiseaseTuning.SymptomSpec spec : symptoms) {
            Symptom symptom = Symptoms.get(spec.symptom());
            // Symptom ids for which Symptoms.get returns null are skipped.
            if (symptom != null) {
                // The instance decides whether the symptom is relieved, from the symptom's
                // relievedBy value and the current game time.
                renderSymptom(w, symptom, spec.intensity(), instance.isRelievedByAny(symptom.relievedBy(), now));
            }
        }

        w.gap(3);
        // Nothing past this point is shown for an unidentified disease.
        if (!identified) {
            return;
        }

        // Treatments and whether they work at the current stage.
        w.heading(Component.translatable("screen.contagion.section.treatment"));
        renderTreatments(w, instance, tuning, now);

        w.gap(3);
        w.heading(Component.translatable("screen.contagion.section.transmission"));
        List<Component> routes = new ArrayList<>();
        // Routes are collected in TransmissionRoute's declaration order and shown comma-separated;
        // if there are none, the disease is reported as not contagious.
        for (TransmissionRoute route : TransmissionRoute.values()) {
            if (tuning.transmitsVia(route)) {
                routes.add(route.displayName());
            }
        }
        w.paragraph(routes.isEmpty()
                ? Component.translatable("screen.contagion.not_contagious") : joined(routes), BiohazardStyle.TEXT);
        // The contagion warning needs both a symptomatic stage and an airborne or fluid route;
        // other routes alone do not trigger it.
        if (stage.kind().isSymptomatic() && (tuning.transmitsVia(TransmissionRoute.AIRBORNE)
                || tuning.transmitsVia(TransmissionRoute.FLUID))) {
            w.paragraph(Component.translatable("screen.contagion.contagious_warning"), BiohazardStyle.AMBER);
        }
    }

    /**
     * Draws one square node per stage along a row, joined by connectors, with the current node
     * blinking and a tooltip for the hovered node. The cursor then advances a fixed 16 pixels.
     */
    private void renderTimeline(Writer w, DiseaseInstance instance, long time) {
        List<StageDefinition> stages = instance.disease().stages();
        int count = stages.size();
        // The spacing spreads the nodes across the column but stays between 12 and 34 pixels. In a
        // 264-pixel column, five stages give 250 / 4 = 62, clamped to 34, and twenty stages give
        // 13. A single stage divides by 1 and draws no connector.
        int spacing = Math.max(12, Math.min(34, (w.width - 14) / Math.max(1, count - 1)));
        int y = w.y + 3;
        for (int i = 0; i < count; i++) {
            StageDefinition stage = stages.get(i);
            int cx = w.x + 5 + i * spacing;
            // Connector to the next node, brighter where already passed through.
            if (i < count - 1) {
                // Each connector spans from just right of this node to just left of the next one.
                w.graphics.fill(cx + 5, y + 4, cx + spacing - 4, y + 5,
                        i < instance.stageIndex() ? 0xff6a737c : BiohazardStyle.PANEL_HIGHLIGHT);
            }
            boolean current = i == instance.stageIndex();
            boolean past = i < instance.stageIndex();
            int color = BiohazardStyle.opaque(stage.kind().color());
            if (current) {
                // Integer division makes the current node's frame alternate between white and the
                // stage colour every 10 game ticks.
                boolean blink = time / 10 % 2 == 0;
                w.graphics.fill(cx - 1, y - 1, cx + 10, y + 10, blink ? 0xffffffff : color);
            }
            w.graphics.fill(cx, y, cx + 9, y + 9, BiohazardStyle.BORDER_DARK);
            // Past and current nodes use the full stage colour. Future nodes keep its RGB but
            // replace the alpha byte with 0x50, so they appear faded.
            w.graphics.fill(cx + 1, y + 1, cx + 8, y + 8, past || current ? color : (color & 0x00ffffff) | 0x50000000);
            // The hover box matches the node including its one-pixel frame; a later hovered
            // element in the same frame overwrites the tooltip.
            if (w.isHovered(cx - 1, y - 1, 11, 11)) {
                w.tooltip = List.of(instance.disease().stageName(stage).getVisualOrderText(),
                        stage.kind().displayName().copy().withStyle(ChatFormatting.GRAY).getVisualOrderText());
            }
        }
        w.y += 16;
    }

    /**
     * Each symptom row is 11 pixels high: a 10-pixel icon, the name with an optional relieved
     * suffix, and a 30-pixel intensity bar at the right edge.
     */
    private void renderSymptom(Writer w, Symptom symptom, float intensity, boolean relieved) {
        BiohazardStyle.icon(w.graphics, symptom.icon(), w.x, w.y - 1, 10);
        MutableComponent name = symptom.displayName().copy();
        if (relieved) {
            name.append(Component.translatable("screen.contagion.relieved").withStyle(ChatFormatting.GREEN));
        }
        w.graphics.drawString(font, name, w.x + 13, w.y, relieved ? BiohazardStyle.TEXT_DIM : BiohazardStyle.TEXT, false);
        int barX = w.x + w.width - 34;
        BiohazardStyle.progressBar(w.graphics, barX, w.y + 2, 30, 4, intensity,
                intensity > 0.66f ? 0xe0503f : intensity > 0.33f ? 0xe8a33a : 0xe8c21a);
        if (w.isHovered(w.x, w.y - 1, w.width, 10)) {
            // The description tooltip wraps at 200 pixels and responds to hovering anywhere on the
            // row.
            w.tooltip = font.split(symptom.description(), 200);
        }
        w.y += 11;
    }

    /**
     * Lists each treatment with its effect at the current stage, then any running course and any
     * survival bonus.
     */
    private void renderTreatments(Writer w, DiseaseInstance instance, DiseaseTuning tuning, long now) {
        String stageId = instance.stage().id();
        boolean any = false;
        // The vaccine line depends only on a vaccine being configured and is written before the
        // loop. The loop skips VACCINE even when acceptsTreatment would accept it.
        if (tuning.vaccine().isPresent()) {
            any = true;
            // Positive efficacy at the current stage id means the vaccine window is open.
            float efficacy = tuning.treatmentEfficacy(TreatmentType.VACCINE, stageId);
            w.text(Component.translatable(efficacy > 0
                            ? "screen.contagion.vaccine_window_open" : "screen.contagion.vaccine_window_closed"),
                    efficacy > 0 ? BiohazardStyle.GREEN : BiohazardStyle.TEXT_FAINT);
        }
        for (TreatmentType type : TreatmentType.values()) {
            if (type == TreatmentType.VACCINE || !tuning.acceptsTreatment(type)) {
                continue;
            }
            any = true;
            float efficacy = tuning.treatmentEfficacy(type, stageId);
            // Fever reducers and rehydration with no efficacy at this stage are still listed as
            // giving relief, while other treatments with no efficacy read as not effective now.
            boolean symptomRelief = type == TreatmentType.FEVER_REDUCER || type == TreatmentType.REHYDRATION;
            String key = efficacy > 0 ? "screen.contagion.treatment.effective"
                    : symptomRelief ? "screen.contagion.treatment.relief_only" : "screen.contagion.treatment.not_now";
            w.text(Component.translatable(key, type.displayName()),
                    efficacy > 0 ? BiohazardStyle.GREEN : BiohazardStyle.TEXT_FAINT);
        }
        // any stays false only when no vaccine is configured and no other treatment type is
        // accepted.
        if (!any) {
            w.text(Component.translatable("screen.contagion.treatment.none"), BiohazardStyle.RED);
        }
        if (instance.isCourseInProgress()) {
            int needed = DiseaseManager.dosesNeeded(instance);
            // The time until the next dose is the last dose time plus the course's minimum
            // interval minus now. A last dose at 5000, an interval of 1200 ticks and now at 5600
            // leave 600. Without a course setting the result is 0, and zero or less shows that a
            // dose is due now.
            long nextDose = tuning.course()
                    .map(c -> instance.lastDoseTime() + GameTime.minutesToTicks(c.minIntervalMinutes()) - now)
                    .orElse(0L);
            w.text(Component.translatable("screen.contagion.course", instance.courseDoses(), needed),
                    BiohazardStyle.CYAN);
            w.text(nextDose > 0
                    ? Component.translatable("screen.contagion.next_dose_in", GameTime.approximate(nextDose))
                    : Component.translatable("screen.contagion.next_dose_now"), BiohazardStyle.CYAN);
        }
        // The bonus is a fraction shown as a whole percentage, so 0.25 reads as 25.
        if (instance.survivalBonus() > 0) {
            w.text(Component.translatable("screen.contagion.survival_bonus",
                    Math.round(instance.survivalBonus() * 100)), BiohazardStyle.CYAN);
        }
    }

    // IMMUNITY -------------------------------------------------------------- //

    private void renderImmunity(Writer w) {
        // Without a health record, both lists fall through to their empty messages.
        PlayerHealthRecord record = ClientState.record();
        long now = minecraft != null && minecraft.level != null ? minecraft.level.getGameTime() : 0;

        w.heading(Component.translatable("screen.contagion.section.vaccinations"));
        boolean anyVaccine = false;
        if (record != null) {
            for (Map.Entry<Disease, Long> entry : record.vaccinations().entrySet()) {
                // Entries whose expiry has already passed stay in the map but are not listed.
                if (entry.getValue() > now) {
                    anyVaccine = true;
                    w.text(Component.translatable("screen.contagion.vaccinated_entry",
                            entry.getKey().displayName(), remaining(entry.getValue(), now)), BiohazardStyle.GREEN);
                }
            }
        }
        if (!anyVaccine) {
            w.text(Component.translatable("screen.contagion.no_vaccinations"), BiohazardStyle.TEXT_FAINT);
        }

        w.gap(4);
        w.heading(Component.translatable("screen.contagion.section.immunity"));
        boolean anyImmunity = false;
        if (record != null) {
            // Immunities follow the same expiry rule as vaccinations.
            for (Map.Entry<Disease, Long> entry : record.immunities().entrySet()) {
                if (entry.getValue() > now) {
                    anyImmunity = true;
                    w.text(Component.translatable("screen.contagion.immune_entry", entry.getKey().displayName(),
                            remaining(entry.getValue(), now)), BiohazardStyle.CYAN);
                }
            }
        }
        if (!anyImmunity) {
            w.text(Component.translatable("screen.contagion.no_immunity"), BiohazardStyle.TEXT_FAINT);
        }

        w.gap(4);
        w.paragraph(Component.translatable("screen.contagion.immunity_help"), BiohazardStyle.TEXT_DIM);
    }

    // OUTBREAKS ------------------------------------------------------------- //

    private void renderOutbreaks(Writer w) {
        w.heading(Component.translatable("screen.contagion.section.outbreaks"));
        List<Outbreak> outbreaks = ClientState.outbreaks();
        if (outbreaks.isEmpty()) {
            w.text(Component.translatable("screen.contagion.no_outbreaks"), BiohazardStyle.GREEN);
        }
        Outbreak current = ClientState.currentOutbreak();
        long now = minecraft != null && minecraft.level != null ? minecraft.level.getGameTime() : 0;
        for (Outbreak outbreak : outbreaks) {
            // Equality with the current outbreak marks the listed zone the player is standing in.
            boolean inside = outbreak.equals(current);
            w.text(outbreak.disease().displayName().copy().withStyle(ChatFormatting.BOLD),
                    BiohazardStyle.readable(outbreak.disease().color()));
            w.text(Component.translatable("screen.contagion.outbreak_location", outbreak.center().getX(),
                    outbreak.center().getZ(), outbreak.radius()), BiohazardStyle.TEXT);
            // The distance line is only computed for outbreaks in the player's own dimension and
            // is left out for the others.
            if (minecraft != null && minecraft.player != null
                    && minecraft.player.level().dimension().equals(outbreak.dimension())) {
                double dx = minecraft.player.getX() - outbreak.center().getX();
                double dz = minecraft.player.getZ() - outbreak.center().getZ();
                // The distance is measured horizontally to the zone's edge, truncated and floored
                // at 0. A centre at x 100, z 200 with radius 50 and the player at x 250, z 200
                // gives 150 - 50 = 100.
                int distance = (int) Math.max(0, Math.sqrt(dx * dx + dz * dz) - outbreak.radius());
                w.text(inside ? Component.translatable("screen.contagion.outbreak_inside")
                        : Component.translatable("screen.contagion.outbreak_distance", distance),
                        inside ? BiohazardStyle.RED : BiohazardStyle.TEXT_DIM);
            }
            w.text(Component.translatable("screen.contagion.outbreak_remaining", GameTime.approximate(outbreak.remaining(now))),
                    BiohazardStyle.TEXT_DIM);
            w.gap(4);
        }
        w.paragraph(Component.translatable("screen.contagion.outbreak_help"), BiohazardStyle.TEXT_FAINT);
    }

    // Helpers --------------------------------------------------------------- //

    @Nullable
    private static DiseaseInstance instance(@Nullable Disease disease) {
        // Returns null for non-disease tabs, whose disease is null, or before any record exists;
        // otherwise it returns the record's entry for the disease.
        PlayerHealthRecord record = ClientState.record();
        return record == null || disease == null ? null : record.get(disease);
    }

    private static Component remaining(long until, long now) {
        // An expiry of FOREVER marks a permanent entry and is never turned into a day count.
        return until == PlayerHealthRecord.FOREVER ? Component.translatable("time.contagion.permanent")
                : GameTime.inGameDays(until - now);
    }

    /**
     * Joins the parts with comma separators; an empty list yields an empty component.
     */
    private static Component joined(List<Component> parts) {
        MutableComponent result = Component.empty();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                result.append(", ");
            }
            result.append(parts.get(i));
        }
        return result;
    }

    // Interaction ----------------------------------------------------------- //

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Tab positions repeat the layout used in renderTabs. A tab responds only if its bottom
        // edge stays inside the body, so tabs that were not drawn cannot be clicked.
        int x = left + 6;
        int y = top + 28;
        for (int i = 0; i < tabs.size(); i++) {
            int tabY = y + i * (TAB_HEIGHT + 2);
            if (mouseX >= x && mouseX < x + TAB_WIDTH && mouseY >= tabY && mouseY < tabY + TAB_HEIGHT
                    && tabY + TAB_HEIGHT <= top + panelHeight - 6) {
                // A click on the active tab is still consumed but changes nothing; switching tabs
                // resets the scroll and plays the page-turn sound.
                if (selected != i) {
                    selected = i;
                    scroll = 0;
                    if (minecraft != null) {
                        minecraft.getSoundManager().play(
                                SimpleSoundInstance.forUI(ModSounds.PAGE_TURN.get(), 1.2f, 0.4f));
                    }
                }
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each notch scrolls 12 pixels, and a positive scrollY moves toward the top. The lower
        // limit is applied here and the upper one in render.
        scroll = Math.max(0, scroll - scrollY * 12);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The key that opens the record also closes it.
        if (ContagionKeys.OPEN_RECORD.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false leaves a single-player world running while the screen is open, so the
        // countdowns shown keep moving.
        return false;
    }

    // Layout helpers -------------------------------------------------------- //

    private enum TabKind { OVERVIEW, DISEASE, IMMUNITY, OUTBREAKS }

    /**
     * Identifies a tab by its kind and, for disease tabs only, the disease; record equality lets
     * rebuildTabs find the previously selected tab.
     */
    private record Tab(TabKind kind, @Nullable Disease disease) {
    }

    /** Text column writer: tracks the y cursor, wraps paragraphs and detects hovered lines. */
    private final class Writer {
        /**
         * A new Writer is made every frame. Pages draw through graphics and advance y, and render
         * reads the final y to measure the content height.
         */
        final GuiGraphics graphics;
        final int x;
        final int width;
        final int mouseX;
        final int mouseY;
        /**
         * Bounds of the visible body, so rows scrolled out of view never report a hover.
         */
        final int clipTop;
        final int clipBottom;
        int y;
        /**
         * Set by any hovered element while the page draws and rendered by render afterwards; the
         * last one set wins.
         */
        @Nullable
        List<FormattedCharSequence> tooltip;

        Writer(GuiGraphics graphics, int x, int y, int width, int mouseX, int mouseY, int clipTop, int clipBottom) {
            this.graphics = graphics;
            this.x = x;
            this.y = y;
            this.width = width;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.clipTop = clipTop;
            this.clipBottom = clipBottom;
        }

        /**
         * Draws a bold yellow heading with a faint rule beneath it and advances 13 pixels.
         */
        void heading(Component text) {
            graphics.drawString(font, text.copy().withStyle(ChatFormatting.BOLD), x, y, BiohazardStyle.HAZARD_YELLOW, false);
            graphics.fill(x, y + 9, x + width - 4, y + 10, 0x40e8c21a);
            y += LINE + 3;
        }

        void text(Component text, int color) {
            graphics.drawString(font, text, x, y, color, false);
            y += LINE;
        }

        /**
         * Wraps the text to the column width less 4 pixels and advances one line per wrapped row.
         */
        void paragraph(Component text, int color) {
            for (FormattedCharSequence line : font.split(text, width - 4)) {
                graphics.drawString(font, line, x, y, color, false);
                y += LINE;
            }
        }

        void gap(int pixels) {
            y += pixels;
        }

        /**
         * True only when the mouse is inside both the visible body and the given area.
         */
        boolean isHovered(int areaX, int areaY, int areaWidth, int areaHeight) {
            return mouseY >= clipTop && mouseY < clipBottom
                    && mouseX >= areaX && mouseX < areaX + areaWidth && mouseY >= areaY && mouseY < areaY + areaHeight;
        }
    }
}
