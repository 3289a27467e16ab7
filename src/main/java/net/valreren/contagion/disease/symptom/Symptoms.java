/*
 * Builds and holds the global table of symptoms, keyed by resource id. Each public constant is
 * built from its properties (stat modifiers, screen visuals, ambient sound, relieving treatment)
 * and passed through register in a static field initializer. The whole table therefore fills in
 * declaration order the first time the class is initialized, for example through bootstrap. get
 * looks up one symptom by id and all iterates over every symptom. Both read the same
 * insertion-ordered map, so all yields symptoms in the order they are declared here.
 */
package net.valreren.contagion.disease.symptom;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.disease.TreatmentType;
import net.valreren.contagion.registry.ModSounds;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Global {@link Symptom} registry. Every symptom is registered by the static
 * field initializers below; duplicate ids are rejected.
 */
public final class Symptoms {

    /**
     * Private, so the class is only a static holder and no instances are created.
     */
    private Symptoms() {}

    /**
     * Shorthand so each registration below reads id("fever"); every id in this table is built the
     * same way through Contagion.id.
     */
    private static ResourceLocation id(String path) { return Contagion.id(path); }

    /**
     * Must stay declared above the first register call. Static initializers run top to bottom, so
     * if this map were initialized later, the symptom fields would call register while it is still
     * null and class initialization would fail. LinkedHashMap keeps insertion order, which all()
     * exposes.
     */
    private static final Map<ResourceLocation, Symptom> REGISTRY = new LinkedHashMap<>();

    /**
     * Generic, so a caller gets back the concrete subtype it passed in, such as a ParticleSymptom,
     * while the constants here store it as Symptom.
     */
    public static <T extends Symptom> T register(T symptom) {
        // putIfAbsent inserts and reports any previous mapping in one step. A non-null result
        // means the id was already taken, and the first symptom registered under it stays in the
        // map.
        if (REGISTRY.putIfAbsent(symptom.id(), symptom) != null) {
            // When thrown from a static field initializer, this aborts initialization of the whole
            // class, so a duplicate id shows up the first time Symptoms is touched.
            throw new IllegalStateException("Duplicate symptom " + symptom.id());
        }
        return symptom;
    }

    /**
     * Returns null for any id that was never registered, so callers must check the result.
     */
    @Nullable
    public static Symptom get(ResourceLocation id) {
        return REGISTRY.get(id);
    }

    public static Collection<Symptom> all() {
        // A read-only view over the live map values, not a copy. Callers cannot add or remove
        // through it, and it iterates in registration order.
        return Collections.unmodifiableCollection(REGISTRY.values());
    }

    /**
     * 24-bit RGB colors with no alpha byte, matching the int color fields of SymptomVisuals. They
     * are compile-time constants, so their place below the registry does not affect the
     * initializers that use them.
     */
    private static final int FEVER_ORANGE = 0xFF6A00;
    private static final int BLOOD_RED = 0x8A0000;
    private static final int DARK_RED = 0x400000;
    private static final int SICK_GREEN = 0x9ACD32;

    // region Fever
    public static final Symptom FEVER = register(new ParticleSymptom(
            id("fever"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder()
                            .healing(0.45f)
                            .exhaustion(0.015f)
                            .movement(-0.05f))
                    .visuals(SymptomVisuals.builder()
                            .vignette(FEVER_ORANGE, 0.35f)
                            .tint(0xFFB070, 0.18f)
                            .wobble(0.25f)
                            .blur(0.1f))
                    .relievedBy(TreatmentType.FEVER_REDUCER),
            () -> ParticleTypes.FALLING_WATER, 0.15f, false));
    // endregion

    public static final Symptom FATIGUE = register(new Symptom(
            id("fatigue"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder()
                            .movement(-0.18f)
                            .attackSpeed(-0.20f)
                            .mining(-0.15f)
                            .exhaustion(0.010f))
                    .visuals(SymptomVisuals.builder()
                            .desaturation(0.20f)
                            .blur(0.05f))
                    .ambient(new AmbientSound(ModSounds.BREATHING, 40, 90, 0.4f))));

    /**
     * 0x000000 equals the builder's default vignette color, so only the 0.20 strength actually
     * changes the vignette here.
     */
    public static final Symptom WEAKNESS = register(new Symptom(
            id("weakness"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder()
                            .attackDamage(-0.40f)
                            .mining(-0.30f))
                    .visuals(SymptomVisuals.builder()
                            .desaturation(0.15f)
                            .vignette(0x000000, 0.20f))));

    /**
     * Relieved by the fever reducer, as are FEVER, NIGHT_SWEATS, CHILLS and BUBOES.
     */
    public static final Symptom HEADACHE = register(new Symptom(
            id("headache"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder().mining(-0.25f))
                    .visuals(SymptomVisuals.builder()
                            .pulse(0.55f)
                            .vignette(DARK_RED, 0.30f))
                    .ambient(new AmbientSound(ModSounds.TINNITUS, 35, 80, 0.35f))
                    .relievedBy(TreatmentType.FEVER_REDUCER)));

    /**
     * Has no modifier profile, so its effects come only from the sway-heavy visuals, the ambient
     * sound and whatever DizzinessSymptom adds.
     */
    public static final Symptom DIZZINESS = register(new DizzinessSymptom(
            id("dizziness"),
            new Symptom.Properties()
                    .visuals(SymptomVisuals.builder()
                            .sway(0.70f)
                            .wobble(0.30f)
                            .blur(0.1f))
                    .ambient(new AmbientSound(ModSounds.DIZZY, 30, 70, 0.50f))));

    // region Vector symptoms
    public static final Symptom COUGH = register(new CoughSymptom(
            id("cough"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder().exhaustion(0.005f)),
            ModSounds.COUGH, 0.06f, 5.0, true));

    /**
     * Reuses the BREATHING sound that FATIGUE also plays, but with different numbers.
     */
    public static final Symptom BREATHLESSNESS = register(new BreathlessnessSymptom(
            id("breathlessness"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder().movement(-0.08f))
                    .visuals(SymptomVisuals.builder().vignette(0x101030, 0.20f).desaturation(0.10f))
                    .ambient(new AmbientSound(ModSounds.BREATHING, 15, 40, 0.6f))));

    /**
     * Relieved by rehydration, as DEHYDRATION is. The retch itself is driven by VomitingSymptom.
     */
    public static final Symptom VOMITING = register(new VomitingSymptom(
            id("vomiting"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder().swallow(0.25f).exhaustion(0.01f))
                    .visuals(SymptomVisuals.builder().tint(SICK_GREEN, 0.12f).wobble(0.30f))
                    .relievedBy(TreatmentType.REHYDRATION)));
    // endregion

    // region Bleeding
    public static final Symptom BLEEDING = register(new BleedingSymptom(
            id("bleeding"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder()
                            .healing(0.35f))
                    .visuals(SymptomVisuals.builder()
                            .vignette(BLOOD_RED, 0.45f)
                            .desaturation(0.25f)
                            .tint(0xFF5050, 0.08f)))); // reddish full-screen wash
    // endregion

    public static final Symptom HYDROPHOBIA = register(new HydrophobiaSymptom(
            id("hydrophobia"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder()
                            .swallow(0.7f))
                    .visuals(SymptomVisuals.builder()
                            .tremor(0.15f))));
    /**
     * The only symptom in this table with a positive attackDamage modifier (+0.25); every other
     * one that sets it lowers it. The trailing null passes no text key, unlike CONFUSION.
     */
    public static final Symptom AGITATION = register(new SpellSymptom(
            id("agitation"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder()
                            .attackDamage(0.25f)
                            .healing(0.10f))
                    .visuals(SymptomVisuals.builder()
                            .tremor(0.45f)
                            .vignette(0x7A0000, 0.30f)
                            .hudShake(0.30f))
                    .ambient(new AmbientSound(ModSounds.HEARTBEAT_FAST, 20, 45, 0.6f)),
            SymptomCue.SPASM, 0.025f, 20, 0, null));

    /**
     * Has the strongest movement penalty (-0.45) and the strongest vignette (0.50) in this table.
     * It is a plain Symptom, so it acts only through its properties.
     */
    public static final Symptom PARALYSIS = register(new Symptom(
            id("paralysis"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder()
                            .movement(-0.45f)
                            .attackSpeed(-0.45f)
                            .mining(-0.50f))
                    .visuals(SymptomVisuals.builder()
                            .desaturation(0.45f)
                            .blur(0.35f)
                            .vignette(0x000000, 0.50f)
                            .hudShake(0.40f))));
    /**
     * The only SpellSymptom here given a translation key instead of null as its last argument.
     */
    public static final Symptom CONFUSION = register(new SpellSymptom(
            id("confusion"),
            new Symptom.Properties()
                    .visuals(SymptomVisuals.builder().sway(0.45f).wobble(0.25f))
                    .ambient(new AmbientSound(ModSounds.TINNITUS, 40, 90, 0.30f)),
            SymptomCue.DISORIENT, 0.015f, 0, 0, "symptom.contagion.confusion.episode"));

    /**
     * The supplier builds a new dust particle option with this RGB color each time it is called,
     * rather than sharing one instance.
     */
    public static final Symptom RASH = register(new ParticleSymptom(
            id("rash"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder().healing(0.10f)),
            () -> new DustParticleOptions(new Vector3f(0.75f, 0.15f, 0.15f), 0.6f), 0.3f, false));

    // region Vector / systemic symptoms
    public static final Symptom DEHYDRATION = register(new Symptom(
            id("dehydration"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder()
                            .exhaustion(0.040f)
                            .movement(-0.10f)
                            .attackDamage(-0.10f))
                    .visuals(SymptomVisuals.builder().desaturation(0.15f).blur(0.10f))
                    .relievedBy(TreatmentType.REHYDRATION)));

    /**
     * Neither a subclass nor a relieving treatment, so it acts only through its modifiers and a
     * mild desaturation.
     */
    public static final Symptom WASTING = register(new Symptom(
            id("wasting"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder()
                            .exhaustion(0.030f)
                            .healing(0.20f)
                            .attackDamage(-0.15f))
                    .visuals(SymptomVisuals.builder().desaturation(0.10f))));

    /**
     * Uses the same falling-water particle as FEVER, but passes 0.35 instead of 0.15 and sets the
     * final flag to true.
     */
    public static final Symptom NIGHT_SWEATS = register(new ParticleSymptom(
            id("night_sweats"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder().healing(0.15f))
                    .relievedBy(TreatmentType.FEVER_REDUCER),
            () -> ParticleTypes.FALLING_WATER, 0.35f, true));

    /**
     * Has the highest blur in this table (0.7) and no modifiers.
     */
    public static final Symptom BLURRED_VISION = register(new Symptom(
            id("blurred_vision"),
            new Symptom.Properties().visuals(SymptomVisuals.builder().blur(0.7f).desaturation(0.1f))));

    /**
     * Has the highest pulse value in this table (0.8) and visuals only, with no modifiers.
     */
    public static final Symptom TACHYCARDIA = register(new Symptom(
            id("tachycardia"),
            new Symptom.Properties()
                    .visuals(SymptomVisuals.builder().pulse(0.8f).hudShake(0.25f))
                    .ambient(new AmbientSound(ModSounds.HEARTBEAT, 18, 40, 0.7f))));

    /**
     * Uses the COLLAPSE cue. Its visuals combine a black vignette with desaturation.
     */
    public static final Symptom FAINTING = register(new SpellSymptom(
            id("fainting"),
            new Symptom.Properties().visuals(SymptomVisuals.builder().vignette(0x000000, 0.35f).desaturation(0.2f)),
            SymptomCue.COLLAPSE, 0.012f, 60, 2, null));

    /**
     * Has only modifiers: no visuals, no sound and no relieving treatment.
     */
    public static final Symptom APPETITE_LOSS = register(new Symptom(
            id("appetite_loss"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder().swallow(0.30f).exhaustion(0.008f))));

    /**
     * A light version of the tremor used by CHILLS and AGITATION, paired with a small attack-speed
     * penalty.
     */
    public static final Symptom TINGLING = register(new Symptom(
            id("tingling"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder().attackSpeed(-0.05f))
                    .visuals(SymptomVisuals.builder().tremor(0.08f))));

    /**
     * Pairs a pale blue tint and vignette with tremor, and is relieved by the fever reducer like
     * FEVER.
     */
    public static final Symptom CHILLS = register(new Symptom(
            id("chills"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder().movement(-0.08f).attackSpeed(-0.10f))
                    .visuals(SymptomVisuals.builder().tint(0x9FC8FF, 0.15f).tremor(0.30f).vignette(0x8FB8E8, 0.15f))
                    .relievedBy(TreatmentType.FEVER_REDUCER)));

    /**
     * Same class as COUGH, but with empty Properties, so there is no exhaustion modifier. Its
     * final flag is false where COUGH passes true.
     */
    public static final Symptom SNEEZING = register(new CoughSymptom(
            id("sneezing"),
            new Symptom.Properties(), ModSounds.SNEEZE, 0.05f, 3.5, false));

    /**
     * Combines a slow pulse under a dark red vignette with movement and attack-speed penalties.
     */
    public static final Symptom BUBOES = register(new Symptom(
            id("buboes"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder().attackSpeed(-0.15f).movement(-0.10f).healing(0.20f))
                    .visuals(SymptomVisuals.builder().vignette(0x3A0A0A, 0.20f).pulse(0.20f))
                    .relievedBy(TreatmentType.FEVER_REDUCER)));

    /**
     * Uses the same dust-particle approach as RASH, with a different color and 0.35 instead of
     * 0.3.
     */
    public static final Symptom PUSTULES = register(new ParticleSymptom(
            id("pustules"),
            new Symptom.Properties().modifiers(ModifierProfile.builder().healing(0.25f).attackDamage(-0.10f)),
            () -> new DustParticleOptions(new Vector3f(0.85f, 0.75f, 0.55f), 0.7f), 0.35f, false));

    /**
     * Its swallow modifier of 0.60 is second only to HYDROPHOBIA's 0.7 in this table.
     */
    public static final Symptom LOCKJAW = register(new Symptom(
            id("lockjaw"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder().swallow(0.60f))
                    .visuals(SymptomVisuals.builder().tremor(0.10f))));

    /**
     * Uses the same SPASM cue as AGITATION, but with its own numeric arguments and a null text
     * key.
     */
    public static final Symptom MUSCLE_SPASMS = register(new SpellSymptom(
            id("muscle_spasms"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder().attackSpeed(-0.20f))
                    .visuals(SymptomVisuals.builder().tremor(0.25f).hudShake(0.30f)),
            SymptomCue.SPASM, 0.030f, 30, 1, null));

    /** See {@link NecrosisSymptom}. */
    public static final Symptom NECROSIS = register(new NecrosisSymptom(
            id("necrosis"),
            new Symptom.Properties()
                    .modifiers(ModifierProfile.builder().healing(0.40f))
                    .visuals(SymptomVisuals.builder().desaturation(0.15f).vignette(0x101010, 0.25f))));
    // endregion

    /**
     * Forces static initialization of this class, registering every symptom above.
     */
    public static void bootstrap() {
        // No-op: REGISTRY is populated by the field initializers above.
    }
}
