/*
 * Builds a paged guide book: `build` creates the instance and gets an ordered chapter map from
 * `chapters()`. It reserves an empty page 0 and paginates the index from page 1. It then lays out
 * every entry in chapter order, running each entry's lazy parts supplier only at that point.
 * `layoutEntry` turns parts into `GuideBlock`s, wrapping text with the real font width, and
 * `paginate` packs them by height into the shared `pages` list. `entryPages` records each entry's
 * first page, so `pageOf` only gives real answers once `build` has returned.
 */
package net.valreren.contagion.client.gui.guide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.client.gui.BiohazardStyle;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseTuning;
import net.valreren.contagion.disease.StageDefinition;
import net.valreren.contagion.disease.TransmissionRoute;
import net.valreren.contagion.disease.TreatmentType;
import net.valreren.contagion.disease.symptom.Symptom;
import net.valreren.contagion.disease.symptom.Symptoms;
import net.valreren.contagion.item.PathogenSampleItem;
import net.valreren.contagion.item.VaccineItem;
import net.valreren.contagion.registry.ModDiseases;
import net.valreren.contagion.registry.ModItems;

import org.jetbrains.annotations.Nullable;

/**
 * Builds the guide body once (against a real {@link Font}, so text wrapping is exact), splits it
 * into book pages, and records which page each entry starts on so the index can "turn" to it.
 *
 * <p>Entry content is built from registered diseases, items and symptoms and from translation keys.
 */
public final class GuideContent {

    /**
     * Used only by `wrap`, with `width`, to split text into lines; `height` is the per-page budget
     * that `paginate` checks against each block's height.
     */
    private final Font font;
    private final int width;
    private final int height;
    /**
     * Each inner list is one page of blocks; page indices are positions in this list, so pages
     * must only ever be appended.
     */
    private final List<List<GuideBlock>> pages = new ArrayList<>();
    /**
     * Maps an entry id such as "basics/welcome" to the index in `pages` where that entry's first
     * block lands.
     */
    private final Map<String, Integer> entryPages = new HashMap<>();

    private GuideContent(Font font, int width, int height) {
        this.font = font;
        this.width = width;
        this.height = height;
    }

    /**
     * The index is laid out before any entry, so entry page numbers come after all index pages.
     * Entries then follow in the map's insertion order, matching the order of the index links.
     */
    public static GuideContent build(Font font, int textWidth, int textHeight) {
        GuideContent content = new GuideContent(font, textWidth, textHeight);
        // Only the entry lists are built here; each entry's body is a supplier and is not
        // evaluated until `layoutEntry`.
        Map<String, List<Entry>> chapters = chapters();

        content.pages.add(List.of());               // page 0 is left empty
        content.layoutIndex(chapters);
        chapters.values().forEach(entries -> entries.forEach(content::layoutEntry));
        return content;
    }

    /**
     * Returns the internal list itself.
     */
    public List<List<GuideBlock>> pages() {
        return pages;
    }

    /** The page an entry starts on, or index page 1 if the id is unknown. */
    public int pageOf(String entryId) {
        return entryPages.getOrDefault(entryId, 1);
    }

    // ===== entries ==========================================================

    /**
     * @param item icon drawn next to the title
     * @param texture custom icon (used when there is no item, e.g. a symptom)
     */
    private record Entry(String id, Component title, @Nullable ItemStack item, @Nullable ResourceLocation texture,
                          Supplier<List<Part>> parts) {}

    /** An entry is a list of parts; {@link #layoutEntry} turns each part into blocks. */
    private sealed interface Part {
        /**
         * `color` is the ARGB colour handed unchanged to every wrapped `GuideBlock.Line` of this
         * text.
         */
        record Text(Component text, int color) implements Part {}
        record Head(Component text) implements Part {}
        record Icon(Component text, @Nullable ItemStack item, @Nullable ResourceLocation texture) implements Part {}
        /**
         * Only the tuning's severity is read, to fill the danger meter.
         */
        record Danger(DiseaseTuning tuning) implements Part {}
        /**
         * Becomes a `GuideBlock.Spacer` of the same height, which `paginate` drops if it would
         * open a page.
         */
        record Gap(int height) implements Part {}
    }

    /**
     * A `LinkedHashMap` keeps chapters in insertion order, which fixes both the index order and
     * the page order. Each key also forms the heading key "guide.contagion.chapter.<key>".
     */
    private static Map<String, List<Entry>> chapters() {
        Map<String, List<Entry>> chapters = new LinkedHashMap<>();

        chapters.put("basics", List.of(
                written("basics", "welcome", item(ModItems.DISEASE_GUIDE.get()), null),
                written("basics", "stages", null, BiohazardStyle.BIOHAZARD),
                written("basics", "diagnosis", item(ModItems.BLOOD_TEST_KIT.get()), null),
                written("basics", "treatment", item(ModItems.ANTIVIRAL_SERUM.get()), null),
                written("basics", "vaccines", item(ModItems.RABIES_VACCINE.get()), null),
                written("basics", "protection", item(ModItems.HAZMAT_HOOD.get()), null),
                written("basics", "outbreaks", null, Contagion.id("textures/gui/outbreak.png")),
                written("basics", "death", item(Items.SKELETON_SKULL), null)
        ));

        // One dossier per registered disease, in registry iteration order, with id
        // "disease/<disease id>"; the dossier body is built lazily by `diseaseParts`.
        List<Entry> diseases = new ArrayList<>();
        for (Disease disease : ModDiseases.REGISTRY) {
            diseases.add(new Entry("disease/" + disease.id(), disease.displayName(), null, disease.icon(),
                    () -> diseaseParts(disease)));
        }
        chapters.put("diseases", diseases);

        chapters.put("creatures", List.of(
                written("creatures", "rabid_wolves", item(Items.WOLF_SPAWN_EGG), null),
                written("creatures", "infected_bats", item(Items.BAT_SPAWN_EGG), null),
                written("creatures", "sick_villagers", item(Items.VILLAGER_SPAWN_EGG), null),
                written("creatures", "plague_vermin", item(Items.SILVERFISH_SPAWN_EGG), null),
                written("creatures", "sick_livestock", item(Items.COW_SPAWN_EGG), null),
                written("creatures", "fish_and_fowl", item(Items.COD_SPAWN_EGG), null)
        ));

        // The first item after the id is only the title icon; the rest are the listed items, so
        // the scanner, for example, is both icon and first list entry.
        chapters.put("medicine", List.of(
                itemGroup("diagnostics", ModItems.DIAGNOSTIC_SCANNER.get(), ModItems.DIAGNOSTIC_SCANNER.get(), ModItems.BLOOD_TEST_KIT.get()),
                itemGroup("vaccines", ModItems.RABIES_VACCINE.get(), allItems(VaccineItem.class)),
                itemGroup("treatments", ModItems.ANTIBIOTICS.get(), ModItems.ANTIVIRAL_SERUM.get(), ModItems.ANTIBIOTICS.get(), ModItems.REHYDRATION_SALTS.get(), ModItems.FEVER_REDUCER.get(), ModItems.CARE_KIT.get()),
                itemGroup("laboratory", ModItems.SYRINGE.get(), withFirst(ModItems.SYRINGE.get(), allItems(PathogenSampleItem.class))),
                itemGroup("protection", ModItems.HAZMAT_SUIT.get(), ModItems.SURGICAL_MASK.get(), ModItems.HAZMAT_HOOD.get(), ModItems.HAZMAT_SUIT.get(), ModItems.HAZMAT_PANTS.get(), ModItems.HAZMAT_BOOTS.get(), ModItems.DISINFECTANT_SPRAY.get())
        ));

        // A single entry holding every symptom, with its parts generated by `symptomParts` at
        // layout time.
        chapters.put("symptoms", List.of(new Entry("symptoms/glossary",
                Component.translatable("guide.contagion.symptoms.glossary.title"), null,
                Contagion.id("textures/gui/symptom/fever.png"), GuideContent::symptomParts)));

        chapters.put("tips", List.of(written("tips", "survival", item(Items.SHIELD), null)));
        return chapters;
    }

    /** A single-item stack of the given item. */
    private static ItemStack item(Item item) {
        return new ItemStack(item);
    }

    /** An entry whose title and body come from its translation keys. */
    private static Entry written(String chapter, String id, @Nullable ItemStack item, @Nullable ResourceLocation texture) {
        // For example, `written("tips", "survival", ...)` gets id "tips/survival", title key
        // "guide.contagion.tips.survival.title" and body key "guide.contagion.tips.survival.body".
        String key = "guide.contagion." + chapter + "." + id;
        return new Entry(chapter + "/" + id, Component.translatable(key + ".title"), item, texture,
                () -> List.of(new Part.Text(Component.translatable(key + ".body"), GuideBlock.INK)));
    }

    private static Item[] allItems(Class<? extends Item> type) {
        // Filters by runtime class, so subclasses of `type` are included too; an empty array
        // results when nothing matches.
        return ModItems.all().stream().map(holder -> (Item) holder.get()).filter(type::isInstance).toArray(Item[]::new);
    }

    private static Item[] withFirst(Item first, Item[] rest) {
        // The result is one element longer than `rest`, for example a first item plus three
        // samples gives four items with `first` at index 0.
        Item[] result = new Item[rest.length + 1];
        result[0] = first;
        System.arraycopy(rest, 0, result, 1, rest.length);
        return result;
    }

    /** An entry that is a list of items, drawn from resolved stacks and their own descriptions. */
    private static Entry itemGroup(String id, Item icon, Item... items) {
        // Each listed item adds a Gap(4), an icon line with the item's name, and soft-ink text
        // from the key "<item description id>.guide", all under the group's own body text.
        String key = "guide.contagion.medicine." + id;
        return new Entry("medicine/" + id, Component.translatable(key + ".title"), item(icon), null, () -> {
            List<Part> parts = new ArrayList<>();
            parts.add(new Part.Text(Component.translatable(key + ".body"), GuideBlock.INK));
            for (Item entry : items) {
                parts.add(new Part.Gap(4));
                parts.add(new Part.Icon(entry.getDescription(), item(entry), null));
                parts.add(new Part.Text(Component.translatable(entry.getDescriptionId() + ".guide"), GuideBlock.INK_SOFT));
            }
            return parts;
        });
    }

    // ----- disease dossiers ---------------------------------------------------

    private static List<Part> diseaseParts(Disease disease) {
        DiseaseTuning tuning = disease.tuning();
        List<Part> parts = new ArrayList<>();
        // Added first, so the danger meter sits right under the title of every dossier.
        parts.add(new Part.Danger(tuning));
        parts.add(new Part.Text(Component.translatable(disease.translationKey() + ".lore"), GuideBlock.INK));

        parts.add(new Part.Head(Component.translatable("guide.contagion.disease.stages")));
        for (StageDefinition stage : disease.stages()) {
            // Fetched for every stage, but its minutes are shown only if the tuning's stage map
            // has this stage id.
            DiseaseTuning.StageTuning stageTuning = tuning.stage(stage.id());
            MutableComponent line = Component.literal("• ").append(disease.stageName(stage));
            if (tuning.stages().containsKey(stage.id())) {
                line.append(Component.translatable("guide.contagion.disease.duration",
                        Math.round(stageTuning.minMinutes()), Math.round(stageTuning.maxMinutes()))
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
            // `darken` returns only RGB, so opaque alpha is ORed in; a stage colour of 0x30C060
            // becomes 0xFF208040.
            parts.add(new Part.Text(line, 0xFF000000 | darken(stage.kind().color())));
        }

        parts.add(new Part.Head(Component.translatable("guide.contagion.disease.symptoms")));
        boolean anySymptom = false;
        for (StageDefinition stage : disease.stages()) {
            List<Component> names = new ArrayList<>();
            // Symptom ids that `Symptoms.get` cannot resolve are skipped, so they never show up in
            // the list.
            for (DiseaseTuning.SymptomSpec spec : tuning.stage(stage.id()).symptoms()) {
                Symptom symptom = Symptoms.get(spec.symptom());
                if (symptom != null) names.add(symptom.displayName());
            }
            // A stage gets a line only if it is symptomatic and has at least one resolved symptom;
            // if no stage qualifies, the "unknown" line below is shown instead.
            if (names.isEmpty() || !stage.kind().isSymptomatic()) continue;
            anySymptom = true;
            parts.add(new Part.Text(Component.empty()
                    .append(disease.stageName(stage).copy().withStyle(ChatFormatting.BOLD))
                    .append(": ").append(joined(names)), GuideBlock.INK));
        }
        if (!anySymptom) {
            parts.add(new Part.Text(Component.translatable("guide.contagion.disease.unknown"), GuideBlock.INK_SOFT));
        }

        parts.add(new Part.Head(Component.translatable("guide.contagion.disease.transmission")));
        List<Component> routes = new ArrayList<>();
        // Routes are listed in the enum's declaration order, joined with commas.
        for (TransmissionRoute route : TransmissionRoute.values()) {
            if (tuning.transmitsVia(route)) routes.add(route.displayName());
        }
        parts.add(new Part.Text(routes.isEmpty()
                ? Component.translatable("guide.contagion.disease.none")
                : joined(routes), GuideBlock.INK));

        // Which creatures carry it — resolved live from the tag the disease carries.
        parts.add(new Part.Head(Component.translatable("guide.contagion.disease.carriers")));
        List<Component> carriers = new ArrayList<>();
        // Carriers are read from the entity type tag when the guide is built; a null tag or a tag
        // missing from the registry both lead to the "none" text.
        if (disease.carrierTag() != null) {
            BuiltInRegistries.ENTITY_TYPE.getTag(disease.carrierTag()).ifPresent(set -> {
                for (Holder<EntityType<?>> type : set) carriers.add(type.value().getDescription());
            });
        }
        parts.add(new Part.Text(carriers.isEmpty()
                ? Component.translatable("guide.contagion.disease.none")
                : joined(carriers), GuideBlock.INK));

        parts.add(new Part.Head(Component.translatable("guide.contagion.disease.treatment")));
        // The vaccine gets its own line here, which is why the loop below skips `VACCINE` so it is
        // not listed twice.
        parts.add(new Part.Text(tuning.vaccine().isPresent()
                ? Component.translatable("guide.contagion.disease.vaccine_yes", windowFor(disease, TreatmentType.VACCINE))
                : Component.translatable("guide.contagion.disease.vaccine_no"), GuideBlock.INK));
        boolean anyTreatment = false;
        for (TreatmentType type : TreatmentType.values()) {
            if (type == TreatmentType.VACCINE || !tuning.acceptsTreatment(type)) continue;
            anyTreatment = true;
            parts.add(new Part.Text(Component.literal("• ").append(type.displayName())
                    .append(": ").append(windowFor(disease, type)), GuideBlock.INK));
        }
        if (!anyTreatment) {
            // Shown in red ink only when no non-vaccine treatment type is accepted.
            parts.add(new Part.Text(Component.translatable("guide.contagion.disease.no_treatment"), GuideBlock.INK_RED));
        }

        parts.add(new Part.Head(Component.translatable("guide.contagion.disease.tips")));
        parts.add(new Part.Text(Component.translatable(disease.translationKey() + ".tips"), GuideBlock.INK));
        return parts;
    }

    /** The stages in which a treatment still works, or "none" when it never does. */
    private static Component windowFor(Disease disease, TreatmentType type) {
        // Collects, in stage order, each stage where the efficacy is above zero; efficacies of
        // 0.5, 0.2 and 0 over three stages give the first two stage names, comma-joined.
        List<Component> stages = new ArrayList<>();
        for (StageDefinition stage : disease.stages()) {
            if (disease.tuning().treatmentEfficacy(type, stage.id()) > 0f) {
                stages.add(disease.stageName(stage));
            }
        }
        return stages.isEmpty()
                ? Component.translatable("guide.contagion.disease.none")
                : joined(stages);
    }

    // ----- symptom glossary ---------------------------------------------------

    /** Built from {@link Symptoms#all()}, skipping repeated symptom ids. */
    private static List<Part> symptomParts() {
        List<Part> parts = new ArrayList<>();
        parts.add(new Part.Text(Component.translatable("guide.contagion.symptoms.glossary.body"), GuideBlock.INK));
        // `add` returns false for an id already present, so only the first symptom with a given id
        // is listed, in `Symptoms.all()` order.
        Set<ResourceLocation> seen = new LinkedHashSet<>();
        for (Symptom symptom : Symptoms.all()) {
            if (!seen.add(symptom.id())) continue;
            parts.add(new Part.Gap(3));
            parts.add(new Part.Icon(symptom.displayName(), null, symptom.icon()));
            parts.add(new Part.Text(symptom.description(), GuideBlock.INK_SOFT));
        }
        return parts;
    }

    // ----- helpers --------------------------------------------------------------

    private static Component joined(List<Component> parts) {
        // An empty list gives an empty component, which is why callers check for emptiness first
        // and show "none" instead.
        MutableComponent result = Component.empty();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) result.append(", ");
            result.append(parts.get(i));
        }
        return result;
    }

    /** Scales each colour channel down to two thirds. */
    private static int darken(int rgb) {
        // Integer division rounds each channel down and the alpha byte is dropped; 0xFF9900
        // becomes 0xAA6600 (255 to 170, 153 to 102, 0 to 0).
        return ((rgb >> 16 & 0xFF) * 2 / 3) << 16
                | ((rgb >> 8 & 0xFF) * 2 / 3) << 8
                | (rgb & 0xFF) * 2 / 3;
    }

    // ===== layout =================================================================

    /** The index: each chapter heading followed by its links. */
    private void layoutIndex(Map<String, List<Entry>> chapters) {
        // The index may span several pages; each link stores only the entry id, which the reader
        // turns into a page through `pageOf`.
        List<GuideBlock> blocks = new ArrayList<>();
        blocks.add(new GuideBlock.Title(Component.translatable("guide.contagion.contents"), null, BiohazardStyle.BIOHAZARD));
        for (Map.Entry<String, List<Entry>> chapter : chapters.entrySet()) {
            blocks.add(new GuideBlock.Heading(Component.translatable("guide.contagion.chapter." + chapter.getKey())));
            for (Entry entry : chapter.getValue()) {
                blocks.add(new GuideBlock.Link(entry.title, entry.id));
            }
        }
        paginate(blocks);
    }

    private void layoutEntry(Entry entry) {
        // Read before `paginate` appends anything, so it equals the index of the entry's first
        // page; the title block ensures at least one page is added.
        entryPages.put(entry.id, pages.size());
        List<GuideBlock> blocks = new ArrayList<>();
        blocks.add(new GuideBlock.Title(entry.title, entry.item, entry.texture));
        // Runs the entry's supplier here, so registry lookups and symptom resolution happen at
        // layout time, not when `chapters()` ran.
        for (Part part : entry.parts.get()) {
            // The switch is exhaustive over the sealed `Part` interface, so adding a new `Part`
            // record will not compile until it gets a case here.
            switch (part) {
                case Part.Text text -> wrap(blocks, text.text(), text.color());
                case Part.Head head -> blocks.add(new GuideBlock.Heading(head.text()));
                case Part.Icon icon -> blocks.add(new GuideBlock.IconLine(icon.text(), icon.item(), icon.texture()));
                case Part.Danger danger -> blocks.add(new GuideBlock.DangerMeter(
                        Component.translatable("guide.contagion.disease.danger"), danger.tuning().severity()));
                case Part.Gap gap -> blocks.add(new GuideBlock.Spacer(gap.height()));
            }
        }
        paginate(blocks);
    }

    /** Wrap a paragraph to the text width, keeping blank lines as paragraph breaks. */
    private void wrap(List<GuideBlock> blocks, Component text, int color) {
        // The component is flattened to plain text only to find line breaks.
        String raw = text.getString();
        String[] paragraphs = raw.split("\n");
        for (int i = 0; i < paragraphs.length; i++) {
            // `split` drops trailing empty strings, so trailing newlines add nothing, while
            // "A\n\nB" gives A's lines, Spacer(3), Spacer(4), then B's lines.
            if (paragraphs[i].isBlank()) {
                blocks.add(new GuideBlock.Spacer(4));
                continue;
            }
            // A single paragraph keeps the original component with all its nested styles. When
            // there are several, each becomes a literal with only the root style, so styles set on
            // appended children are not carried over.
            Component paragraph = paragraphs.length == 1
                    ? text
                    : Component.literal(paragraphs[i]).withStyle(text.getStyle());
            for (FormattedCharSequence line : font.split(paragraph, width)) {
                blocks.add(new GuideBlock.Line(line, color));
            }
            // Adds a small gap after every non-blank paragraph except the last, so text from the
            // next part follows directly.
            if (i < paragraphs.length - 1) blocks.add(new GuideBlock.Spacer(3));
        }
    }

    /** Pack blocks into pages, never starting a page with a spacer, never stranding a heading. */
    private void paginate(List<GuideBlock> blocks) {
        // Each call starts a new page, so every entry and the index begin on a page of their own.
        List<GuideBlock> page = new ArrayList<>();
        int used = 0;
        for (GuideBlock block : blocks) {
            // A heading that would leave less than 18 more units of room below it is moved to the
            // next page with the blocks that follow. For example, with a height of 150, 140
            // already used and a heading of 12, the total of 170 exceeds 150, so a new page
            // starts.
            boolean headingAtBottom = block instanceof GuideBlock.Heading
                    && used + block.height() + 18 > height;
            // A page is closed only if it already holds something, so a block taller than the
            // whole page still gets placed, alone, instead of looping.
            if (!page.isEmpty() && (used + block.height() > height || headingAtBottom)) {
                pages.add(page);
                page = new ArrayList<>();
                used = 0;
            }
            // Spacers at the top of a fresh page are dropped, including one that just caused the
            // break.
            if (page.isEmpty() && block instanceof GuideBlock.Spacer) continue;
            page.add(block);
            used += block.height();
        }
        // Flushes the last partly filled page; an empty block list adds no page.
        if (!page.isEmpty()) pages.add(page);
    }
}
