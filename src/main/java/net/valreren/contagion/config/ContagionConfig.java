/*
 * Builds three NeoForge config specs: common for what is available at all, server for how diseases
 * spread and play, and client for visuals, sounds and HUD. Each holder class registers its values
 * on its own builder, grouped into sections. The matching spec is built only after the holder's
 * constructor has run. Gameplay code reads the typed values from the public holders, while the
 * specs are what gets registered. Id lists are checked with a resource-location validator, and the
 * server holder multiplies user multipliers by the chosen difficulty preset.
 */
package net.valreren.contagion.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.valreren.contagion.disease.Disease;

/**
 * Common, server and client configuration specs for Contagion.
 */
public final class ContagionConfig {

    /**
     * Each holder and its spec come in a pair from the same builder. The holder's values only read
     * the file that its paired spec describes.
     */
    public static final Common COMMON;
    public static final ModConfigSpec COMMON_SPEC;
    public static final Server SERVER;
    public static final ModConfigSpec SERVER_SPEC;
    public static final Client CLIENT;
    public static final ModConfigSpec CLIENT_SPEC;

    /**
     * All members are static, so the class is never instantiated.
     */
    private ContagionConfig() {
    }

    static {
        // A separate builder per spec keeps one spec's sections out of the others. The holder must
        // be constructed before build(), because build() only covers the values defined on the
        // builder up to that point.
        final var common = new ModConfigSpec.Builder();
        COMMON = new Common(common);
        COMMON_SPEC = common.build();

        final var server = new ModConfigSpec.Builder();
        SERVER = new Server(server);
        SERVER_SPEC = server.build();

        final var client = new ModConfigSpec.Builder();
        CLIENT = new Client(client);
        CLIENT_SPEC = client.build();
    }

    /** Accepts only strings that parse as a resource location. */
    private static boolean isResourceLocation(final Object value) {
        // Non-string entries are rejected by the pattern match. tryParse returns null for
        // malformed text, so "contagion:rabies" passes while "Contagion:Rabies" fails, since
        // resource locations allow only lowercase. An entry with no namespace, such as "rabies",
        // still passes because it parses into the default minecraft namespace.
        return value instanceof String s && ResourceLocation.tryParse(s) != null;
    }

    // ------------------------------------------------------------------
    // COMMON: what exists on this server at all.
    // ------------------------------------------------------------------

    public static final class Common {

        /**
         * Entries are kept as strings rather than parsed ids, so the lookups below compare raw
         * text.
         */
        public final ModConfigSpec.ConfigValue<List<? extends String>> enabledVaccines;
        public final ModConfigSpec.BooleanValue treatmentRecipes;
        public final ModConfigSpec.BooleanValue protectiveGearRecipes;

        private Common(final ModConfigSpec.Builder b) {
            // push opens the "availability" section, so the key is stored as
            // availability.enabledVaccines. The pop below must match it, or later keys would nest
            // inside this section.
            b.push("availability");
            // The defaults list every id in the contagion namespace that this list enables. The
            // supplier gives the starting text for a newly added entry, and the validator checks
            // each element.
            enabledVaccines = b.comment(
                            "Diseases whose vaccine can be crafted and used. Remove an id to make that vaccine",
                            "uncraftable and useless on this server. Diseases without a vaccine in their tuning file are ignored.")
                    .defineListAllowEmpty("enabledVaccines",
                            List.of("contagion:rabies", "contagion:ebola", "contagion:tuberculosis", "contagion:influenza",
                                    "contagion:cholera", "contagion:measles", "contagion:smallpox", "contagion:anthrax", "contagion:tetanus"),
                            () -> "contagion:", ContagionConfig::isResourceLocation);
            treatmentRecipes = b.comment("Whether antivirals, antibiotics, rehydration salts, fever reducers and care kits can be crafted.")
                    .define("treatmentRecipes", true);
            protectiveGearRecipes = b.comment("Whether masks and hazmat suits can be crafted.")
                    .define("protectiveGearRecipes", true);
            b.pop();
        }

        public boolean isVaccineEnabled(final Disease disease) {
            // This is an exact string match against the disease id's text form with no
            // normalisation. A config entry "rabies" passes validation as minecraft:rabies, but it
            // never equals "contagion:rabies", so that vaccine would count as disabled.
            return enabledVaccines.get().contains(disease.id().toString());
        }
    }

    // ------------------------------------------------------------------
    // SERVER: how it plays.
    // ------------------------------------------------------------------

    public static final class Server {

        // General
        public final ModConfigSpec.EnumValue<DifficultyPreset> difficulty;
        public final ModConfigSpec.DoubleValue infectionChanceMultiplier;
        public final ModConfigSpec.DoubleValue durationMultiplier;
        public final ModConfigSpec.DoubleValue severityMultiplier;
        public final ModConfigSpec.ConfigValue<List<? extends String>> disabledDiseases;
        public final ModConfigSpec.BooleanValue giveGuideOnFirstJoin;

        // Death
        public final ModConfigSpec.EnumValue<DeathBehavior> deathBehavior;
        public final ModConfigSpec.BooleanValue keepVaccinationsOnDeath;
        public final ModConfigSpec.BooleanValue keepImmunityOnDeath;
        public final ModConfigSpec.BooleanValue symptomsCanKill;

        // Transmission routes
        public final ModConfigSpec.BooleanValue bites;
        public final ModConfigSpec.BooleanValue fluids;
        public final ModConfigSpec.BooleanValue airborne;
        public final ModConfigSpec.BooleanValue food;
        public final ModConfigSpec.BooleanValue animalContact;
        public final ModConfigSpec.BooleanValue wounds;
        public final ModConfigSpec.BooleanValue playerToPlayer;
        public final ModConfigSpec.IntValue exposureCooldownSeconds;
        public final ModConfigSpec.DoubleValue protectionCap;

        // Carriers
        public final ModConfigSpec.DoubleValue carrierSpawnMultiplier;
        public final ModConfigSpec.DoubleValue creatureSpreadMultiplier;
        public final ModConfigSpec.BooleanValue rabidAnimalsAggressive;
        public final ModConfigSpec.BooleanValue carriersDie;
        public final ModConfigSpec.BooleanValue dropSamples;

        // Outbreaks
        public final ModConfigSpec.BooleanValue outbreaksEnabled;
        public final ModConfigSpec.IntValue outbreakCheckMinutes;
        public final ModConfigSpec.DoubleValue outbreakStartChance;
        public final ModConfigSpec.IntValue maxActiveOutbreaks;
        public final ModConfigSpec.IntValue outbreakMinRadius;
        public final ModConfigSpec.IntValue outbreakMaxRadius;
        public final ModConfigSpec.IntValue outbreakMinMinutes;
        public final ModConfigSpec.IntValue outbreakMaxMinutes;
        public final ModConfigSpec.DoubleValue outbreakInfectionMultiplier;
        public final ModConfigSpec.DoubleValue outbreakCarrierBoost;
        public final ModConfigSpec.BooleanValue outbreakEvents;
        public final ModConfigSpec.BooleanValue announceOutbreaks;

        // Effects
        public final ModConfigSpec.BooleanValue symptomParticles;
        public final ModConfigSpec.BooleanValue publicSymptomSounds;
        public final ModConfigSpec.BooleanValue contaminatedPuddles;
        public final ModConfigSpec.IntValue puddleLifetimeMinutes;

        /**
         * Each section below is opened with push and closed with pop in a balanced pair. A field's
         * config key can differ from the field name, for example outbreakCheckMinutes is stored as
         * outbreaks.checkIntervalMinutes, so code and files are tied through the key string.
         */
        private Server(final ModConfigSpec.Builder b) {
            b.push("general");
            difficulty = b.comment("Preset applied on top of every other multiplier.",
                            "CASUAL: fewer infections, slower and less deadly. NORMAL: as designed. HARDCORE: more, faster, deadlier.")
                    .defineEnum("difficulty", DifficultyPreset.NORMAL);
            infectionChanceMultiplier = b.comment("Multiplies every infection chance.")
                    .defineInRange("infectionChanceMultiplier", 1.0, 0.0, 10.0);
            durationMultiplier = b.comment("Multiplies the length of every disease stage. Higher = slower diseases, more time to react.")
                    .defineInRange("durationMultiplier", 1.0, 0.05, 20.0);
            severityMultiplier = b.comment("Multiplies symptom strength (slowness, damage, hunger) and the chance of dying in the critical stage.")
                    .defineInRange("severityMultiplier", 1.0, 0.0, 3.0);
            disabledDiseases = b.comment("Disease ids that can never infect anyone or anything on this server, e.g. [\"contagion:marburg\"].")
                    .defineListAllowEmpty("disabledDiseases", List.of(), () -> "contagion:", ContagionConfig::isResourceLocation);
            giveGuideOnFirstJoin = b.comment("Give every player the Biohazard Field Manual the first time they join.")
                    .define("giveGuideOnFirstJoin", true);
            b.pop();

            b.push("death");
            // Only the enum value is stored here. How each constant treats diseases on death is
            // applied outside this class.
            deathBehavior = b.comment("What happens to active diseases when a player dies.",
                            "CURE_ALL: respawn healthy.",
                            "KEEP_SILENT: infections still in exposure, incubation or latency survive death (the body was never sick yet).",
                            "KEEP_ALL: every disease survives death and restarts at the beginning of its current stage.")
                    .defineEnum("deathBehavior", DeathBehavior.CURE_ALL);
            keepVaccinationsOnDeath = b.comment("Keep vaccinations after death.").define("keepVaccinationsOnDeath", true);
            keepImmunityOnDeath = b.comment("Keep post-recovery immunity after death.").define("keepImmunityOnDeath", true);
            symptomsCanKill = b.comment("If false, symptom damage (bleeding, coughing blood...) never takes the last heart outside the critical stage.",
                            "Deaths then only happen through the clearly announced end of a critical stage.")
                    .define("symptomsCanKill", false);
            b.pop();

            b.push("transmission");
            bites = b.comment("Infected animals can transmit diseases through bites.").define("bites", true);
            fluids = b.comment("Contaminated fluids (puddles, contact with bleeding players) can transmit diseases.").define("fluids", true);
            airborne = b.comment("Coughing carriers can transmit airborne diseases to people nearby.").define("airborne", true);
            food = b.comment("Eating risky food inside an outbreak zone can transmit diseases.").define("food", true);
            animalContact = b.comment("Touching or hitting infected animals can transmit diseases.").define("animalContact", true);
            wounds = b.comment("Dirty wounds (arrows, cactus, undead weapons) can transmit diseases such as tetanus.").define("wounds", true);
            playerToPlayer = b.comment("Sick players can infect other players.").define("playerToPlayer", true);
            // Cooldowns run from 0 up to 3600 seconds, which is one hour.
            exposureCooldownSeconds = b.comment("After a player is exposed to a disease through a route, further exposures through the same route",
                            "are ignored for this many seconds. Prevents a single fight or cough fit from rolling dozens of infections.")
                    .defineInRange("exposureCooldownSeconds", 45, 0, 3600);
            // The cap stays between 0 and 1, so gear can remove at most the whole chance. At the
            // default 0.9, a 40% chance can drop no lower than 4%.
            protectionCap = b.comment("Maximum fraction of an infection chance that protective gear can remove (0.9 = 90%).")
                    .defineInRange("protectionCap", 0.9, 0.0, 1.0);
            b.pop();

            b.push("carriers");
            carrierSpawnMultiplier = b.comment("Multiplies the chance that animals and villagers spawn already infected.")
                    .defineInRange("carrierSpawnMultiplier", 1.0, 0.0, 20.0);
            creatureSpreadMultiplier = b.comment("Multiplies the chance that infected creatures infect other creatures.")
                    .defineInRange("creatureSpreadMultiplier", 1.0, 0.0, 20.0);
            rabidAnimalsAggressive = b.comment("Symptomatic carriers of aggressive diseases (rabies) attack players and animals.")
                    .define("rabidAnimalsAggressive", true);
            carriersDie = b.comment("Carriers of deadly diseases eventually die once symptomatic.").define("carriersDie", true);
            dropSamples = b.comment("Infected creatures killed by a player drop a pathogen sample (needed for vaccines).")
                    .define("dropSamples", true);
            b.pop();

            b.push("outbreaks");
            // Inside the outbreaks section the key is just "enabled", so the full key is
            // outbreaks.enabled.
            outbreaksEnabled = b.comment("Random outbreaks: temporary zones where a disease spreads much more easily.").define("enabled", true);
            outbreakCheckMinutes = b.comment("How often (real minutes) the server considers starting a random outbreak.")
                    .defineInRange("checkIntervalMinutes", 25, 1, 1440);
            // This is a probability per check, so at the defaults a check runs every 25 minutes
            // and succeeds 20% of the time, about one outbreak every 125 minutes while below
            // maxActive.
            outbreakStartChance = b.comment("Chance that a check actually starts an outbreak.").defineInRange("startChance", 0.20, 0.0, 1.0);
            maxActiveOutbreaks = b.comment("Maximum simultaneous random outbreaks (commands ignore this).")
                    .defineInRange("maxActive", 1, 0, 16);
            // The two radius bounds carry no comment text, and each is checked only against its
            // own range, not against the other.
            outbreakMinRadius = b.defineInRange("minRadius", 48, 8, 1024);
            outbreakMaxRadius = b.defineInRange("maxRadius", 112, 8, 2048);
            outbreakMinMinutes = b.comment("Duration range of random outbreaks, in real minutes.").defineInRange("minDurationMinutes", 30, 1, 10000);
            // maxDurationMinutes shares the comment written on minDurationMinutes. The two are
            // also range-checked separately.
            outbreakMaxMinutes = b.defineInRange("maxDurationMinutes", 75, 1, 10000);
            // The lower bound of 1.0 means an outbreak never lowers its disease's infection chance
            // inside the zone. The same holds for the carrier boost below.
            outbreakInfectionMultiplier = b.comment("Infection chance multiplier for the outbreak's disease inside its zone.")
                    .defineInRange("infectionMultiplier", 2.0, 1.0, 20.0);
            outbreakCarrierBoost = b.comment("Multiplier on carrier spawn chance inside the zone.")
                    .defineInRange("carrierSpawnBoost", 6.0, 1.0, 100.0);
            outbreakEvents = b.comment("Outbreaks create special situations: rabid packs at night, sick villagers, infected bat colonies.")
                    .define("specialEvents", true);
            announceOutbreaks = b.comment("Warn players when outbreaks start, end, and when they enter or leave a zone.")
                    .define("announce", true);
            b.pop();

            b.push("effects");
            symptomParticles = b.comment("Sick players and carriers emit particles (coughing, foam, blood).").define("symptomParticles", true);
            publicSymptomSounds = b.comment("Other players can hear coughing and retching from sick players.").define("publicSymptomSounds", true);
            contaminatedPuddles = b.comment("Patients of fluid-borne diseases leave contaminated puddles behind.").define("contaminatedPuddles", true);
            // The lifetime is limited to between 1 minute and 240 minutes, which is four hours.
            puddleLifetimeMinutes = b.comment("How long contaminated puddles last before drying out.").defineInRange("puddleLifetimeMinutes", 8, 1, 240);
            b.pop();
        }

        /**
         * The result is true unless the id text appears in disabledDiseases, so an empty list
         * enables every disease. Matching is exact, as in isVaccineEnabled.
         */
        public boolean isDiseaseEnabled(final Disease disease) {
            return !disabledDiseases.get().contains(disease.id().toString());
        }

        /**
         * The user multiplier is multiplied by the preset factor. For example, 2.0 on HARDCORE
         * gives 2.0 × 1.6 = 3.2, and on CASUAL gives 2.0 × 0.5 = 1.0. The largest possible result
         * is 10 × 1.6 = 16.
         */
        public double effectiveInfectionMultiplier() {
            return infectionChanceMultiplier.get() * difficulty.get().infection;
        }

        /**
         * A higher result means longer stages. For example, 1.0 on CASUAL gives 1.4, and the full
         * possible range runs from 0.04 to 20 × 1.4 = 28.
         */
        public double effectiveDurationMultiplier() {
            return durationMultiplier.get() * difficulty.get().duration;
        }

        /**
         * For example, 3.0 on HARDCORE gives 3.75. A severity multiplier of 0 gives 0 on every
         * preset.
         */
        public double effectiveSeverityMultiplier() {
            return severityMultiplier.get() * difficulty.get().severity;
        }
    }

    /**
     * Each preset carries three factors, in the order infection, duration and severity, and the
     * effective* methods multiply them in. Duration works the opposite way from the other two:
     * HARDCORE's 0.8 shortens stages, while CASUAL's 1.4 lengthens them.
     */
    public enum DifficultyPreset {
        CASUAL(0.5, 1.4, 0.7),
        NORMAL(1.0, 1.0, 1.0),
        HARDCORE(1.6, 0.8, 1.25);

        public final double infection;
        public final double duration;
        public final double severity;

        /**
         * The constructor only stores the three factors, which stay fixed per constant.
         */
        DifficultyPreset(final double infection, final double duration, final double severity) {
            this.infection = infection;
            this.duration = duration;
            this.severity = severity;
        }
    }

    /**
     * The constants carry no data. Their meaning is described only in the deathBehavior config
     * comment.
     */
    public enum DeathBehavior {
        CURE_ALL,
        KEEP_SILENT,
        KEEP_ALL
    }

    // ------------------------------------------------------------------
    // CLIENT: how it looks, sounds and where the HUD sits.
    // ------------------------------------------------------------------

    public static final class Client {

        /**
         * The range 0 to 1 lets this act as a fraction scaling the visual effects, where 0 means
         * off.
         */
        public final ModConfigSpec.DoubleValue visualIntensity;
        public final ModConfigSpec.BooleanValue screenShader;
        public final ModConfigSpec.BooleanValue cameraEffects;
        public final ModConfigSpec.BooleanValue vignette;
        public final ModConfigSpec.BooleanValue hudShake;
        public final ModConfigSpec.BooleanValue ambientSounds;
        public final ModConfigSpec.DoubleValue ambientVolume;
        public final ModConfigSpec.BooleanValue statusHud;
        public final ModConfigSpec.EnumValue<HudCorner> statusHudCorner;
        public final ModConfigSpec.BooleanValue inventoryButton;

        private Client(final ModConfigSpec.Builder b) {
            // Client values are stored per player in the client spec, separately from server play
            // settings.
            b.push("visuals");
            visualIntensity = b.comment("Global strength of every sickness visual (0 = off, 1 = as designed).")
                    .defineInRange("visualIntensity", 1.0, 0.0, 1.0);
            screenShader = b.comment("Screen shader for desaturation, blur, colour shifts and distortion.").define("screenShader", true);
            cameraEffects = b.comment("Camera sway, tremors and field-of-view pulses.").define("cameraEffects", true);
            vignette = b.comment("Coloured vignette around the screen edges.").define("vignette", true);
            hudShake = b.comment("Health and hunger bars tremble in severe stages.").define("hudShake", true);
            b.pop();

            b.push("sounds");
            ambientSounds = b.comment("Heartbeat, breathing, ringing ears and other sounds only you can hear.").define("ambientSounds", true);
            // ambientVolume is defined without a comment, so it has no description in the file. It
            // is limited to the range 0 to 1.
            ambientVolume = b.defineInRange("ambientVolume", 1.0, 0.0, 1.0);
            b.pop();

            b.push("hud");
            statusHud = b.comment("Small biohazard status panel while you are sick or exposed.").define("statusHud", true);
            // The corner is stored as an enum name with TOP_LEFT as the default, and there is no
            // comment text for it.
            statusHudCorner = b.defineEnum("statusHudCorner", HudCorner.TOP_LEFT);
            inventoryButton = b.comment("Medical record button in the inventory screen.").define("inventoryButton", true);
            b.pop();
        }
    }

    /**
     * Each constant names one screen corner for the status panel chosen by statusHudCorner.
     */
    public enum HudCorner {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }
}
