/*
 * Declares every item the mod adds and queues each with a NeoForge deferred item register, grouped
 * as tools, pathogen samples, vaccines, treatments, protective armour, one block item and spawn
 * eggs. Fields are registered as the class initialises, through three helpers for the repeated
 * kinds, and each factory runs only when the item registry fires. Spawn eggs are also collected in
 * a side list so other code can reach them without scanning every entry. register must be given
 * the mod event bus, and all() and spawnEggs() expose the registered set.
 */
package net.valreren.contagion.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.TransmissionRoute;
import net.valreren.contagion.disease.TreatmentType;
import net.valreren.contagion.item.BloodTestKitItem;
import net.valreren.contagion.item.DiagnosticScannerItem;
import net.valreren.contagion.item.DisinfectantSprayItem;
import net.valreren.contagion.item.GuideBookItem;
import net.valreren.contagion.item.InfectedSpawnEggItem;
import net.valreren.contagion.item.MedicalItem;
import net.valreren.contagion.item.PathogenSampleItem;
import net.valreren.contagion.item.ProtectiveArmorItem;
import net.valreren.contagion.item.SyringeItem;
import net.valreren.contagion.item.TreatmentItem;
import net.valreren.contagion.item.VaccineItem;

/**
 * All items in one place.
 */
public final class ModItems {
    /**
     * Holds only static members, so the private constructor keeps it from being instantiated.
     */
    private ModItems() {}

    /**
     * Must stay above every item field: static initialisers run top to bottom, and each field
     * below (and the sample, vaccine and egg helpers) calls registerItem on this register. Only
     * the name and factory are stored here; the items themselves are built later, when the
     * registry event runs.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Contagion.MOD_ID);
    /**
     * Filled by egg() as each spawn egg field initialises, so its order follows the declarations
     * below. It must be declared before those fields, or it would still be null when egg() runs
     * and class initialisation would fail.
     */
    private static final List<DeferredItem<InfectedSpawnEggItem>> SPAWN_EGGS = new ArrayList<>();

    // Tools
    public static final DeferredItem<GuideBookItem> DISEASE_GUIDE = ITEMS.registerItem("disease_guide", GuideBookItem::new,
            new Item.Properties().stacksTo(1));
    /**
     * In this game version durability also sets the stack size to one, so the scanner does not
     * stack and can take 128 uses before breaking.
     */
    public static final DeferredItem<DiagnosticScannerItem> DIAGNOSTIC_SCANNER = ITEMS.registerItem("diagnostic_scanner", DiagnosticScannerItem::new,
            new Item.Properties().durability(128));
    public static final DeferredItem<BloodTestKitItem> BLOOD_TEST_KIT = ITEMS.registerItem("blood_test_kit", BloodTestKitItem::new,
            new Item.Properties().stacksTo(16));
    /**
     * This overload takes no Properties, so the syringe gets a default Item.Properties.
     */
    public static final DeferredItem<SyringeItem> SYRINGE = ITEMS.registerItem("syringe", SyringeItem::new);

    // Pathogen samples
    public static final DeferredItem<PathogenSampleItem> RABIES_SAMPLE = sample("rabies_sample", ModDiseases.RABIES);
    public static final DeferredItem<PathogenSampleItem> EBOLA_SAMPLE = sample("ebola_sample", ModDiseases.EBOLA);
    public static final DeferredItem<PathogenSampleItem> TUBERCULOSIS_SAMPLE = sample("tuberculosis_sample", ModDiseases.TUBERCULOSIS);
    public static final DeferredItem<PathogenSampleItem> MARBURG_SAMPLE = sample("marburg_sample", ModDiseases.MARBURG);
    public static final DeferredItem<PathogenSampleItem> INFLUENZA_SAMPLE = sample("influenza_sample", ModDiseases.INFLUENZA);
    public static final DeferredItem<PathogenSampleItem> PLAGUE_SAMPLE = sample("plague_sample", ModDiseases.PLAGUE);
    public static final DeferredItem<PathogenSampleItem> CHOLERA_SAMPLE = sample("cholera_sample", ModDiseases.CHOLERA);
    public static final DeferredItem<PathogenSampleItem> MEASLES_SAMPLE = sample("measles_sample", ModDiseases.MEASLES);
    public static final DeferredItem<PathogenSampleItem> SMALLPOX_SAMPLE = sample("smallpox_sample", ModDiseases.SMALLPOX);
    public static final DeferredItem<PathogenSampleItem> ANTHRAX_SAMPLE = sample("anthrax_sample", ModDiseases.ANTHRAX);
    public static final DeferredItem<PathogenSampleItem> SALMONELLOSIS_SAMPLE = sample("salmonellosis_sample", ModDiseases.SALMONELLOSIS);

    // Vaccines
    public static final DeferredItem<VaccineItem> RABIES_VACCINE = vaccine("rabies_vaccine", ModDiseases.RABIES);
    /**
     * The vaccinated diseases are not the same set as the sampled ones: tetanus appears only here
     * and Marburg only among the samples.
     */
    public static final DeferredItem<VaccineItem> EBOLA_VACCINE = vaccine("ebola_vaccine", ModDiseases.EBOLA);
    public static final DeferredItem<VaccineItem> TUBERCULOSIS_VACCINE = vaccine("tuberculosis_vaccine", ModDiseases.TUBERCULOSIS);
    public static final DeferredItem<VaccineItem> INFLUENZA_VACCINE = vaccine("influenza_vaccine", ModDiseases.INFLUENZA);
    public static final DeferredItem<VaccineItem> CHOLERA_VACCINE = vaccine("cholera_vaccine", ModDiseases.CHOLERA);
    public static final DeferredItem<VaccineItem> MEASLES_VACCINE = vaccine("measles_vaccine", ModDiseases.MEASLES);
    public static final DeferredItem<VaccineItem> SMALLPOX_VACCINE = vaccine("smallpox_vaccine", ModDiseases.SMALLPOX);
    public static final DeferredItem<VaccineItem> ANTHRAX_VACCINE = vaccine("anthrax_vaccine", ModDiseases.ANTHRAX);
    public static final DeferredItem<VaccineItem> TETANUS_VACCINE = vaccine("tetanus_vaccine", ModDiseases.TETANUS);

    // Treatments
    public static final DeferredItem<TreatmentItem> ANTIVIRAL_SERUM = ITEMS.registerItem("antiviral_serum",
            p -> new TreatmentItem(p, MedicalItem.Delivery.INJECTION, TreatmentType.ANTIVIRAL),
            new Item.Properties().stacksTo(16).rarity(Rarity.RARE));
    /**
     * The factory lambda receives the Properties given as the third argument and is called by the
     * register, not here, so each TreatmentItem is built at registration time with its fixed
     * delivery and treatment type.
     */
    public static final DeferredItem<TreatmentItem> ANTIBIOTICS = ITEMS.registerItem("antibiotics",
            p -> new TreatmentItem(p, MedicalItem.Delivery.PILL, TreatmentType.ANTIBIOTIC),
            new Item.Properties().stacksTo(16));
    public static final DeferredItem<TreatmentItem> REHYDRATION_SALTS = ITEMS.registerItem("rehydration_salts",
            p -> new TreatmentItem(p, MedicalItem.Delivery.DRINK, TreatmentType.REHYDRATION),
            new Item.Properties().stacksTo(16));
    public static final DeferredItem<TreatmentItem> FEVER_REDUCER = ITEMS.registerItem("fever_reducer",
            p -> new TreatmentItem(p, MedicalItem.Delivery.PILL, TreatmentType.FEVER_REDUCER),
            new Item.Properties().stacksTo(16));
    /**
     * The care kit is the only treatment capped at 8 per stack; the others allow 16.
     */
    public static final DeferredItem<TreatmentItem> CARE_KIT = ITEMS.registerItem("care_kit",
            p -> new TreatmentItem(p, MedicalItem.Delivery.KIT, TreatmentType.SUPPORTIVE_CARE),
            new Item.Properties().stacksTo(8));

    // Equipment
    public static final DeferredItem<DisinfectantSprayItem> DISINFECTANT_SPRAY = ITEMS.registerItem("disinfectant_spray",
            DisinfectantSprayItem::new, new Item.Properties().durability(48));
    /**
     * The map gives per-route values for ProtectiveArmorItem. Map.of makes an immutable map and
     * throws IllegalArgumentException on a repeated route, which would surface when this factory
     * runs. Durability comes from the helmet base of 11 times 4, which is 44.
     */
    public static final DeferredItem<ProtectiveArmorItem> SURGICAL_MASK = ITEMS.registerItem("surgical_mask",
            p -> new ProtectiveArmorItem(ModArmorMaterials.SURGICAL_MASK, ArmorItem.Type.HELMET, p, Map.of(
                    TransmissionRoute.AIRBORNE, 0.60F, TransmissionRoute.FLUID, 0.10F)),
            new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(4)));
    /**
     * The hood is the only piece here that lists the FOOD route. Its durability is the helmet base
     * of 11 times 10, which is 110.
     */
    public static final DeferredItem<ProtectiveArmorItem> HAZMAT_HOOD = ITEMS.registerItem("hazmat_hood",
            p -> new ProtectiveArmorItem(ModArmorMaterials.HAZMAT, ArmorItem.Type.HELMET, p, Map.of(
                    TransmissionRoute.AIRBORNE, 0.70F, TransmissionRoute.FLUID, 0.30F, TransmissionRoute.FOOD, 0.20F)),
            new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(10)));
    /**
     * HAZMAT_SUIT's durability is the chestplate base of 16 times 10, which is 160.
     */
    public static final DeferredItem<ProtectiveArmorItem> HAZMAT_SUIT = ITEMS.registerItem("hazmat_suit",
            p -> new ProtectiveArmorItem(ModArmorMaterials.HAZMAT, ArmorItem.Type.CHESTPLATE, p, Map.of(
                    TransmissionRoute.FLUID, 0.35F, TransmissionRoute.BITE, 0.25F,
                    TransmissionRoute.ANIMAL_CONTACT, 0.35F, TransmissionRoute.WOUND, 0.25F)),
            new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(10)));
    /**
     * HAZMAT_PANTS's durability is the leggings base of 15 times 10, which is 150.
     */
    public static final DeferredItem<ProtectiveArmorItem> HAZMAT_PANTS = ITEMS.registerItem("hazmat_pants",
            p -> new ProtectiveArmorItem(ModArmorMaterials.HAZMAT, ArmorItem.Type.LEGGINGS, p, Map.of(
                    TransmissionRoute.FLUID, 0.25F, TransmissionRoute.BITE, 0.20F,
                    TransmissionRoute.ANIMAL_CONTACT, 0.20F, TransmissionRoute.WOUND, 0.20F)),
            new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(10)));
    /**
     * HAZMAT_BOOTS's durability is the boots base of 13 times 10, which is 130.
     */
    public static final DeferredItem<ProtectiveArmorItem> HAZMAT_BOOTS = ITEMS.registerItem("hazmat_boots",
            p -> new ProtectiveArmorItem(ModArmorMaterials.HAZMAT, ArmorItem.Type.BOOTS, p, Map.of(
                    TransmissionRoute.FLUID, 0.50F, TransmissionRoute.BITE, 0.15F, TransmissionRoute.WOUND, 0.20F)),
            new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(10)));

    // Block item
    public static final DeferredItem<BlockItem> CONTAMINATED_FLUID = ITEMS.registerSimpleBlockItem(
            ModBlocks.CONTAMINATED_FLUID, new Item.Properties().rarity(Rarity.EPIC));

    // Spawn eggs
    public static final DeferredItem<InfectedSpawnEggItem> RABID_WOLF_SPAWN_EGG =
            egg("rabid_wolf_spawn_egg", () -> EntityType.WOLF, ModDiseases.RABIES, 0xD7D3D2, 0xB0272B);
    /**
     * The two ints are background and dot colours as RGB hex. Both rabies eggs share the dot
     * colour 0xB0272B, and only the background changes with species.
     */
    public static final DeferredItem<InfectedSpawnEggItem> RABID_FOX_SPAWN_EGG =
            egg("rabid_fox_spawn_egg", () -> EntityType.FOX, ModDiseases.RABIES, 0xD5B69F, 0xB0272B);
    public static final DeferredItem<InfectedSpawnEggItem> EBOLA_BAT_SPAWN_EGG =
            egg("ebola_bat_spawn_egg", () -> EntityType.BAT, ModDiseases.EBOLA, 0x4C3E30, 0x9B2D5A);
    public static final DeferredItem<InfectedSpawnEggItem> MARBURG_BAT_SPAWN_EGG =
            egg("marburg_bat_spawn_egg", () -> EntityType.BAT, ModDiseases.MARBURG, 0x4C3E30, 0x6C3FA8);
    public static final DeferredItem<InfectedSpawnEggItem> TUBERCULOSIS_VILLAGER_SPAWN_EGG =
            egg("tuberculosis_villager_spawn_egg", () -> EntityType.VILLAGER, ModDiseases.TUBERCULOSIS, 0x563C33, 0x8A9A5B);
    /**
     * The villager eggs all share the background 0x563C33, so the dot colour alone tells the
     * disease apart. Influenza uses 0x5DADE2 here and on the chicken egg as well.
     */
    public static final DeferredItem<InfectedSpawnEggItem> INFLUENZA_VILLAGER_SPAWN_EGG =
            egg("influenza_villager_spawn_egg", () -> EntityType.VILLAGER, ModDiseases.INFLUENZA, 0x563C33, 0x5DADE2);
    public static final DeferredItem<InfectedSpawnEggItem> MEASLES_VILLAGER_SPAWN_EGG =
            egg("measles_villager_spawn_egg", () -> EntityType.VILLAGER, ModDiseases.MEASLES, 0x563C33, 0xE06666);
    public static final DeferredItem<InfectedSpawnEggItem> SMALLPOX_VILLAGER_SPAWN_EGG =
            egg("smallpox_villager_spawn_egg", () -> EntityType.VILLAGER, ModDiseases.SMALLPOX, 0x563C33, 0xC9A26B);
    public static final DeferredItem<InfectedSpawnEggItem> INFLUENZA_CHICKEN_SPAWN_EGG =
            egg("influenza_chicken_spawn_egg", () -> EntityType.CHICKEN, ModDiseases.INFLUENZA, 0xA1A1A1, 0x5DADE2);
    public static final DeferredItem<InfectedSpawnEggItem> PLAGUE_RABBIT_SPAWN_EGG =
            egg("plague_rabbit_spawn_egg", () -> EntityType.RABBIT, ModDiseases.PLAGUE, 0x995F40, 0x2B1D10);
    public static final DeferredItem<InfectedSpawnEggItem> PLAGUE_SILVERFISH_SPAWN_EGG =
            egg("plague_silverfish_spawn_egg", () -> EntityType.SILVERFISH, ModDiseases.PLAGUE, 0x6E6E6E, 0x2B1D10);
    public static final DeferredItem<InfectedSpawnEggItem> ANTHRAX_COW_SPAWN_EGG =
            egg("anthrax_cow_spawn_egg", () -> EntityType.COW, ModDiseases.ANTHRAX, 0x443626, 0x111111);
    public static final DeferredItem<InfectedSpawnEggItem> ANTHRAX_SHEEP_SPAWN_EGG =
            egg("anthrax_sheep_spawn_egg", () -> EntityType.SHEEP, ModDiseases.ANTHRAX, 0xE7E7E7, 0x111111);
    public static final DeferredItem<InfectedSpawnEggItem> SALMONELLOSIS_CHICKEN_SPAWN_EGG =
            egg("salmonellosis_chicken_spawn_egg", () -> EntityType.CHICKEN, ModDiseases.SALMONELLOSIS, 0xA1A1A1, 0xD4A017);
    public static final DeferredItem<InfectedSpawnEggItem> CHOLERA_COD_SPAWN_EGG =
            egg("cholera_cod_spawn_egg", () -> EntityType.COD, ModDiseases.CHOLERA, 0xC1A76A, 0x48A9A6);

    /**
     * Each sample stacks to 16. The disease supplier itself is handed to the item rather than its
     * value, so this code does not resolve the disease while building the item.
     */
    private static DeferredItem<PathogenSampleItem> sample(String id, Supplier<? extends Disease> disease) {
        return ITEMS.registerItem(id, p -> new PathogenSampleItem(p, disease), new Item.Properties().stacksTo(16));
    }

    /**
     * Each vaccine stacks to 16 and is marked UNCOMMON. The disease supplier is passed through
     * unresolved, as in sample().
     */
    private static DeferredItem<VaccineItem> vaccine(String id, Supplier<? extends Disease> disease) {
        return ITEMS.registerItem(id, p -> new VaccineItem(p, disease),
                new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON));
    }

    /**
     * The species and disease arrive as suppliers and are stored in the item, not called here.
     * background and dots are the egg's two colours.
     */
    private static DeferredItem<InfectedSpawnEggItem> egg(String id,
                                                          Supplier<? extends EntityType<? extends Mob>> species,
                                                          Supplier<? extends Disease> disease, int background, int dots) {
        // No Properties are given, so each egg uses default properties.
        var egg = ITEMS.registerItem(id,
                p -> new InfectedSpawnEggItem(p, species, disease, background, dots));
        // Added after registerItem so the list holds the same holder that the register tracks.
        SPAWN_EGGS.add(egg);
        return egg;
    }

    /**
     * Pass the mod event bus once during mod setup. Calling this method initialises the class
     * first, so every field above has already queued its entry before the register is attached.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }

    /**
     * Returns the register's own entry collection, covering every field above, including the block
     * item and the eggs.
     */
    public static Collection<DeferredHolder<Item, ? extends Item>> all() {
        return ITEMS.getEntries();
    }

    /**
     * Returns the backing list itself, not a copy, so it holds exactly the eggs made through
     * egg().
     */
    public static List<DeferredItem<InfectedSpawnEggItem>> spawnEggs() {
        return SPAWN_EGGS;
    }
}
