package net.valreren.contagion.disease;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * The tunable numbers for a disease: how it progresses, how it spreads, how it kills,
 * and how it responds to treatment, plus the optional blocks for a vaccine, a treatment
 * course and a spawned carrier. Lives in {@code data/<ns>/contagion/disease_tuning/<name>.json},
 * one file per disease.
 */
public record DiseaseTuning(
        Severity severity,
        float deathChance,
        float immunityDays,
        float relapseChance,
        /** Chance (0..1) per route; a route without an entry has chance {@code 0}. */
        Map<TransmissionRoute, Float> transmission,
        /** Stage timings and symptoms, keyed by stage id. */
        Map<String, StageTuning> stages,
        /** How each treatment type responds at each stage, as an efficacy (0..1). */
        Map<TreatmentType, Map<String, Float>> treatments,
        Optional<VaccineTuning> vaccine,
        Optional<CourseTuning> course,
        Optional<CarrierTuning> carrier,
        boolean foodRiskEverywhere) {

    /**
     * Every field is optional. A carrier block with no spawn_chance gets 0, and without incubation
     * or symptomatic times it gets 10 and 40 minutes.
     */
    public record CarrierTuning(float spawnChance, float incubationMinutes, float symptomaticMinutes,
                                boolean dies, boolean aggressive) {
        public static final Codec<CarrierTuning> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.floatRange(0, 1).optionalFieldOf("spawn_chance", 0f).forGetter(CarrierTuning::spawnChance),
                Codec.floatRange(0, 100000).optionalFieldOf("incubation_minutes", 10f).forGetter(CarrierTuning::incubationMinutes),
                Codec.floatRange(0, 100000).optionalFieldOf("symptomatic_minutes", 40f).forGetter(CarrierTuning::symptomaticMinutes),
                Codec.BOOL.optionalFieldOf("dies", false).forGetter(CarrierTuning::dies),
                Codec.BOOL.optionalFieldOf("aggressive", false).forGetter(CarrierTuning::aggressive)
        ).apply(i, CarrierTuning::new));
    }

    public record CourseTuning(
            Map<String, Integer> dosesPerStage,
            float minIntervalMinutes,
            float maxGapMinutes) {

        /**
         * Only "doses" is required. Each entry must be 1..20, so a stage that needs no doses is
         * left out of the map, because an entry of 0 fails to parse.
         */
        public static final Codec<CourseTuning> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.unboundedMap(Codec.STRING, Codec.intRange(1, 20)).fieldOf("doses").forGetter(CourseTuning::dosesPerStage),
                Codec.floatRange(0, 10000).optionalFieldOf("min_interval_minutes", 5f).forGetter(CourseTuning::minIntervalMinutes),
                Codec.floatRange(0, 10000).optionalFieldOf("max_gap_minutes", 40f).forGetter(CourseTuning::maxGapMinutes)
        ).apply(i, CourseTuning::new));

        /** How many doses this stage needs, or {@code 0} when the stage has no entry. */
        public int doses(String stageId) {
            // A stage not listed in "doses" reads as 0.
            return dosesPerStage.getOrDefault(stageId, 0);
        }
    }

    public record VaccineTuning(float efficacy, float durationDays) {
        /**
         * The efficacy field is required. duration_days has no range check and reads as -1 when
         * absent.
         */
        public static final Codec<VaccineTuning> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.floatRange(0, 1).fieldOf("efficacy").forGetter(VaccineTuning::efficacy),
                Codec.FLOAT.optionalFieldOf("duration_days", -1f).forGetter(VaccineTuning::durationDays)
        ).apply(i, VaccineTuning::new));
    }

    /** How long a stage lasts, its chance to progress, and the symptoms it shows. */
    public record StageTuning(
            float minMinutes,
            float maxMinutes,
            float progressChance,
            List<SymptomSpec> symptoms) {

        /**
         * Used for any stage id missing from the tuning. It lasts exactly 10 minutes, always
         * progresses and shows no symptoms.
         */
        public static final StageTuning DEFAULT = new StageTuning(10, 10, 1.0f, List.of());

        /**
         * Both durations are required and must be at least 0.05 minutes. An omitted
         * progress_chance means the stage always progresses.
         */
        public static final Codec<StageTuning> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.floatRange(0.05f, 100_000).fieldOf("min_minutes").forGetter(StageTuning::minMinutes),
                Codec.floatRange(0.05f, 100_000).fieldOf("max_minutes").forGetter(StageTuning::maxMinutes),
                Codec.floatRange(0, 1).optionalFieldOf("progress_chance", 1.0f).forGetter(StageTuning::progressChance),
                SymptomSpec.CODEC.listOf().optionalFieldOf("symptoms", List.of()).forGetter(StageTuning::symptoms)
        ).apply(i, StageTuning::new));
    }

    /** One symptom a stage inflicts, at a base intensity. */
    public record SymptomSpec(ResourceLocation symptom, float intensity) {
        /**
         * The id field is required. An omitted intensity reads as 0.5.
         */
        public static final Codec<SymptomSpec> CODEC = RecordCodecBuilder.create(i -> i.group(
                ResourceLocation.CODEC.fieldOf("id").forGetter(SymptomSpec::symptom),
                Codec.floatRange(0, 1).optionalFieldOf("intensity", 0.5f).forGetter(SymptomSpec::intensity)
        ).apply(i, SymptomSpec::new));
    }

    /** Tuning used for a disease that has no tuning file. */
    public static final DiseaseTuning FALLBACK = new DiseaseTuning(
            Severity.MODERATE, 0.25f, 0, 0, Map.of(), Map.of(), Map.of(),
            Optional.empty(), Optional.empty(), Optional.empty(), false);

    /**
     * Every field is optional, but the defaults differ from FALLBACK. A file holding just {} gets
     * a death chance of 0.5, while a disease with no file gets 0.25. immunity_days is the only
     * number here with no range check. The course block is read from "treatment_course", not
     * "course".
     */
    public static final Codec<DiseaseTuning> CODEC = RecordCodecBuilder.create(i -> i.group(
            Severity.CODEC.optionalFieldOf("severity", Severity.MODERATE).forGetter(DiseaseTuning::severity),
            Codec.floatRange(0, 1).optionalFieldOf("death_chance", 0.5f).forGetter(DiseaseTuning::deathChance),
            Codec.FLOAT.optionalFieldOf("immunity_days", 0f).forGetter(DiseaseTuning::immunityDays),
            Codec.floatRange(0, 1).optionalFieldOf("relapse_chance", 0f).forGetter(DiseaseTuning::relapseChance),
            Codec.unboundedMap(TransmissionRoute.CODEC, Codec.floatRange(0, 1))
                    .optionalFieldOf("transmission", Map.of()).forGetter(DiseaseTuning::transmission),
            Codec.unboundedMap(Codec.STRING, StageTuning.CODEC)
                    .optionalFieldOf("stages", Map.of()).forGetter(DiseaseTuning::stages),
            Codec.unboundedMap(TreatmentType.CODEC, Codec.unboundedMap(Codec.STRING, Codec.floatRange(0, 1)))
                    .optionalFieldOf("treatments", Map.of()).forGetter(DiseaseTuning::treatments),
            VaccineTuning.CODEC.optionalFieldOf("vaccine").forGetter(DiseaseTuning::vaccine),
            CourseTuning.CODEC.optionalFieldOf("treatment_course").forGetter(DiseaseTuning::course),
            CarrierTuning.CODEC.optionalFieldOf("carrier").forGetter(DiseaseTuning::carrier),
            Codec.BOOL.optionalFieldOf("food_risk_everywhere", false).forGetter(DiseaseTuning::foodRiskEverywhere)
    ).apply(i, DiseaseTuning::new));

    /** The stage with this id, or a harmless default so progression never dereferences null. */
    public StageTuning stage(String stageId) {
        // Falls back to StageTuning.DEFAULT, so an unknown stage id still gets a 10 minute stage.
        return stages.getOrDefault(stageId, StageTuning.DEFAULT);
    }

    /** Infection chance for a route; {@code 0} when the disease doesn't use it. */
    public float transmissionChance(TransmissionRoute route) {
        // Routes outside the map read as 0, the same as an explicit 0.
        return transmission.getOrDefault(route, 0f);
    }

    public boolean transmitsVia(TransmissionRoute route) {
        // A route listed with 0 counts as not transmitting.
        return transmissionChance(route) > 0f;
    }

    /**
     * Gives 0 when the type has no entry or the stage has no entry under that type.
     */
    public float treatmentEfficacy(TreatmentType type, String stageId) {
        Map<String, Float> byStage = treatments.get(type);
        return byStage == null ? 0f : byStage.getOrDefault(stageId, 0f);
    }

    /** Whether a treatment type does anything for this disease at any stage. */
    public boolean acceptsTreatment(TreatmentType type) {
        Map<String, Float> byStage = treatments.get(type);
        // A type whose stages are all 0, or whose map is empty, counts as not accepted.
        return byStage != null && byStage.values().stream().anyMatch(v -> v > 0);
    }
}
