package net.valreren.contagion.disease;

import java.util.EnumMap;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.valreren.contagion.registry.ModDiseases;

import org.jetbrains.annotations.Nullable;

/**
 * One disease's progression inside one player's health record.
 */
public final class DiseaseInstance {

    private final Disease disease;
    private final TransmissionRoute source;

    private int stageIndex;
    private int ticksInStage;
    /** Length of the current stage in ticks. */
    private int stageDuration;
    private boolean diagnosed;
    /** Whether the infection is known from an exposure note; makes it noticeable without a diagnosis. */
    private boolean knownExposure;
    /** Accumulated survival bonus, capped by the caller. */
    private float survivalBonus;

    /** Treatment course bookkeeping: doses taken and the game time of the last one. */
    private int courseDoses;
    /**
     * Long.MIN_VALUE marks "no dose taken yet". resetCourse and load restore the same marker.
     */
    private long lastDoseTime = Long.MIN_VALUE;

    /** Symptom relief: {@link TreatmentType} → game time when the buff lapses. */
    private final EnumMap<TreatmentType, Long> relief = new EnumMap<>(TreatmentType.class);
    /** Guard so a slowing stage stretches its duration only once. */
    private boolean stageSlowed;

    /**
     * Starts at stage 0 with duration 0, so isStageOver() is true and stageProgress() is 1 until
     * enterStage sets a real duration.
     */
    public DiseaseInstance(Disease disease, TransmissionRoute source) {
        this.disease = disease;
        this.source = source;
    }

    // =================================================================== live policy reads

    public Disease disease() {
        return disease;
    }

    public TransmissionRoute source() {
        return source;
    }

    public int stageIndex() {
        return stageIndex;
    }

    public StageDefinition stage() {
        return disease.stage(stageIndex);
    }

    /** The live tuning for the current stage. */
    public DiseaseTuning.StageTuning stageTuning() {
        return disease.tuning().stage(stage().id());
    }

    public int ticksInStage() {
        return ticksInStage;
    }

    public int stageDuration() {
        return stageDuration;
    }

    // ================================================================= progression policy

    /** Ticks left in the current stage. */
    public int ticksRemaining() {
        // Clamped so that overrunning ticks report 0 rather than a negative count.
        return Math.max(0, stageDuration - ticksInStage);
    }

    public float stageProgress() {
        // A zero or negative duration counts as finished, which avoids dividing by zero. Example:
        // 30 of 120 ticks gives 0.25.
        return stageDuration <= 0 ? 1.0F : Math.min(1.0F, (float) ticksInStage / stageDuration);
    }

    public boolean isStageOver() {
        return ticksInStage >= stageDuration;
    }

    /** Jump to a stage with the given duration (at least one tick). */
    public void enterStage(int index, int duration) {
        this.stageIndex = index;
        this.ticksInStage = 0;
        // A minimum of 1 tick means a freshly entered stage is never already over and progress
        // never divides by zero.
        this.stageDuration = Math.max(1, duration);
        // Clearing the guard lets the new stage be stretched once.
        this.stageSlowed = false;
    }

    public void tick() {
        ticksInStage++;
    }

    public void setTicksInStage(int ticks) {
        this.ticksInStage = ticks;
    }

    /** Stretches the current stage's duration by {@code factor}, once per stage. */
    public void stretchStage(float factor) {
        if (!stageSlowed) {
            // Ticks already spent are kept. Example: 1200 × 1.5 = 1800, and a factor below 1
            // shortens the stage.
            this.stageDuration = Math.round(stageDuration * factor);
            this.stageSlowed = true;
        }
    }

    public boolean isStageSlowed() {
        return stageSlowed;
    }

    // ================================================================== diagnosis / exposure

    public boolean isDiagnosed() {
        return diagnosed;
    }

    public void setDiagnosed(boolean diagnosed) {
        this.diagnosed = diagnosed;
    }

    public boolean isKnownExposure() {
        return knownExposure;
    }

    public void setKnownExposure(boolean knownExposure) {
        this.knownExposure = knownExposure;
    }

    /** Diagnosed, exposure-known, or in a symptomatic stage. */
    public boolean isNoticeable() {
        return diagnosed || knownExposure || stage().kind().isSymptomatic();
    }

    // ================================================================== survival perk policy

    public float survivalBonus() {
        return survivalBonus;
    }

    public void addSurvivalBonus(float bonus, float cap) {
        // The cap applies to the sum, so a bonus already above a lower cap is pulled down to it.
        this.survivalBonus = Math.min(cap, survivalBonus + bonus);
    }

    // ============================================================= treatment — cure policy

    public int courseDoses() {
        return courseDoses;
    }

    public long lastDoseTime() {
        return lastDoseTime;
    }

    public void recordDose(long gameTime) {
        this.courseDoses++;
        this.lastDoseTime = gameTime;
    }

    public void resetCourse() {
        this.courseDoses = 0;
        this.lastDoseTime = Long.MIN_VALUE;
    }

    public boolean isCourseInProgress() {
        return courseDoses > 0;
    }

    // ========================================================================= symptom relief

    public void relieve(TreatmentType type, long until) {
        // Keeps the later lapse time, so a shorter treatment never ends earlier relief.
        relief.merge(type, until, Math::max);
    }

    public boolean isRelieved(TreatmentType type, long gameTime) {
        // A missing entry counts as lapsing at time 0.
        return gameTime < relief.getOrDefault(type, 0L);
    }

    /** Whether any of these treatments currently gives relief. */
    public boolean isRelievedByAny(Set<TreatmentType> types, long gameTime) {
        for (TreatmentType type : types) {
            if (isRelieved(type, gameTime)) {
                return true;
            }
        }
        return false;
    }

    // ================================================================================ NBT io

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("disease", disease.id().toString());
        tag.putString("source", source.getSerializedName());
        // The stage is stored by id rather than index, so it still resolves if the stage list is
        // reordered.
        tag.putString("stage", stage().id());
        tag.putInt("ticks", ticksInStage);
        tag.putInt("duration", stageDuration);
        tag.putBoolean("diagnosed", diagnosed);
        tag.putBoolean("known", knownExposure);
        tag.putFloat("survival", survivalBonus);
        tag.putInt("doses", courseDoses);
        tag.putLong("last_dose", lastDoseTime);
        CompoundTag reliefTag = new CompoundTag();
        relief.forEach((type, until) -> reliefTag.putLong(type.getSerializedName(), until));
        tag.put("relief", reliefTag);
        tag.putBoolean("slowed", stageSlowed);
        return tag;
    }

    /** @return null for an unknown disease id — the instance is dropped. */
    @Nullable
    public static DiseaseInstance load(CompoundTag tag) {
        Disease disease = ModDiseases.REGISTRY.get(ResourceLocation.tryParse(tag.getString("disease")));
        if (disease == null) {
            return null;
        }
        // An unknown or missing route name falls back to BITE.
        TransmissionRoute source = TransmissionRoute.byName(tag.getString("source"), TransmissionRoute.BITE);
        DiseaseInstance instance = new DiseaseInstance(disease, source);
        // An unknown stage id falls back to the disease's first stage.
        int index = disease.stageIndex(tag.getString("stage"));
        instance.stageIndex = Math.max(index, 0);
        instance.ticksInStage = tag.getInt("ticks");
        // The same one-tick minimum as enterStage, so a missing or zero duration cannot load as 0.
        instance.stageDuration = Math.max(1, tag.getInt("duration"));
        instance.diagnosed = tag.getBoolean("diagnosed");
        instance.knownExposure = tag.getBoolean("known");
        instance.survivalBonus = tag.getFloat("survival");
        instance.courseDoses = tag.getInt("doses");
        // A missing key means no dose was taken, matching the field's initial value.
        instance.lastDoseTime = tag.contains("last_dose") ? tag.getLong("last_dose") : Long.MIN_VALUE;
        CompoundTag reliefTag = tag.getCompound("relief");
        for (String key : reliefTag.getAllKeys()) {
            // Relief entries for unknown treatment names are dropped.
            TreatmentType type = TreatmentType.byName(key, null);
            if (type != null) {
                instance.relief.put(type, reliefTag.getLong(key));
            }
        }
        instance.stageSlowed = tag.getBoolean("slowed");
        return instance;
    }
}
