package net.valreren.contagion.disease;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.config.ContagionConfig;
import net.valreren.contagion.data.PlayerHealthRecord;
import net.valreren.contagion.disease.symptom.Symptom;
import net.valreren.contagion.disease.symptom.SymptomContext;
import net.valreren.contagion.disease.symptom.SymptomCue;
import net.valreren.contagion.disease.symptom.SymptomModifiers;
import net.valreren.contagion.disease.symptom.Symptoms;
import net.valreren.contagion.network.ModNetwork;
import net.valreren.contagion.registry.ModAttachments;
import net.valreren.contagion.registry.ModSounds;
import net.valreren.contagion.util.DiseaseDamage;
import net.valreren.contagion.util.GameTime;

/**
 * The single authority over a player's health record: contracting, advancing, hurting,
 * easing, curing and relapsing. All state lives in the {@link ModAttachments#HEALTH_RECORD}
 * attachment; this class only reads it, mutates it and keeps the client in sync.
 */
public final class DiseaseManager {
    /** Upper bound for the survival bonus treatments can grant. */
    private static final float SURVIVAL_BONUS_CAP = 0.6F;
    /**
     * 6000 ticks is five minutes at 20 ticks per second.
     */
    private static final int RELIEF_TICKS = 6000;

    private static final Set<String> WARNED_SYMPTOMS = new HashSet<>();

    private DiseaseManager() {
    }

    public static PlayerHealthRecord record(Player player) {
        return player.getData(ModAttachments.HEALTH_RECORD);
    }

    public static void sync(ServerPlayer player) {
        player.syncData(ModAttachments.HEALTH_RECORD);
    }

    // ------------------------------------------------------------------ contraction

    /**
     * Exposure point for every transmission source. Applies the per exposure cooldown, the
     * given contraction chance, vaccine efficacy, and guards against re exposing a
     * player who is already infected with (or immune to) the same disease.
     *
     * @return true if the player contracted the disease
     */
    public static boolean expose(ServerPlayer player, Disease disease, TransmissionRoute route, float baseChance) {
        // A zero or negative chance, or a player who cannot catch the disease, returns before any
        // cooldown is started.
        if (baseChance <= 0F || !canCatch(player, disease)) {
            return false;
        }
        var record = record(player);
        long now = player.level().getGameTime();
        // Keyed by disease and route together, so one disease keeps a separate cooldown for each
        // route.
        String cooldownKey = disease.id() + "|" + route.getSerializedName();
        if (record.isOnExposureCooldown(cooldownKey, now)) {
            return false;
        }
        // The cooldown starts before the chance roll, so a failed roll still uses up this route's
        // window. Seconds become ticks at 20 per second: 30 seconds gives 600 ticks.
        record.startExposureCooldown(cooldownKey, now + ContagionConfig.SERVER.exposureCooldownSeconds.get() * GameTime.TICKS_PER_SECOND);

        // nextFloat is in [0, 1), so a chance of 1 or more always passes this roll.
        if (player.getRandom().nextFloat() >= baseChance) {
            return false;
        }
        if (record.isVaccinated(disease, now)) {
            // Without vaccine tuning the efficacy is 0, and a vaccination record then never blocks
            // infection.
            float efficacy = disease.tuning().vaccine().map(DiseaseTuning.VaccineTuning::efficacy).orElse(0F);
            if (player.getRandom().nextFloat() < efficacy) {
                if (isVisibleRoute(route)) {
                    player.displayClientMessage(Component.translatable(
                            "message.contagion.vaccine_protected", disease.displayName()).withStyle(ChatFormatting.GREEN), true);
                }
                return false;
            }
        }
        infect(player, disease, route, isVisibleRoute(route));
        return true;
    }

    public static boolean canCatch(ServerPlayer player, Disease disease) {
        if (player.isCreative() || player.isSpectator()) {
            return false;
        }
        if (!ContagionConfig.SERVER.isDiseaseEnabled(disease)) {
            return false;
        }
        var record = record(player);
        return !record.isInfected(disease) && !record.isImmune(disease, player.level().getGameTime());
    }

    /** Routes the player subjectively notices regardless of whether they take ill. */
    private static boolean isVisibleRoute(TransmissionRoute route) {
        return route == TransmissionRoute.BITE
                || route == TransmissionRoute.FLUID
                || route == TransmissionRoute.ANIMAL_CONTACT;
    }

    /** Unconditional infection at the first stage (used by {@link #expose}). */
    public static DiseaseInstance infect(ServerPlayer player, Disease disease, TransmissionRoute route, boolean knownExposure) {
        return infectAtStage(player, disease, route, knownExposure, 0);
    }

    /**
     * Unconditional infection at a specific stage - used by relapses, which resume on a
     * later phase than the opening one instead of replaying the whole ladder.
     */
    public static DiseaseInstance infectAtStage(ServerPlayer player, Disease disease, TransmissionRoute route,
            boolean knownExposure, int stageIndex) {
        var record = record(player);
        DiseaseInstance instance = new DiseaseInstance(disease, route);
        instance.setKnownExposure(knownExposure);
        // The instance is added before the onInfected hook and stage entry run, so isInfected
        // already reports true inside them.
        record.add(instance);

        if (knownExposure) {
            player.sendSystemMessage(Component.translatable(
                    "exposure.contagion." + route.getSerializedName()).withStyle(ChatFormatting.GOLD));
        }
        disease.onInfected(player, instance, route);
        // The requested index is clamped into the stage list, so a relapse's first symptomatic
        // index cannot point past the last stage.
        enterStage(player, instance, Mth.clamp(stageIndex, 0, disease.stages().size() - 1), false);
        Contagion.LOGGER.debug("{} infected with {} via {}", player.getGameProfile().getName(), disease.id(), route);
        return instance;
    }

    // ------------------------------------------------------------------------ tick

    public static void tick(ServerPlayer player) {
        PlayerHealthRecord record = record(player);
        long now = player.level().getGameTime();

        // Expired entries are pruned once every 1200 game ticks. The client is only re-synced when
        // pruning changed something.
        if (now % GameTime.TICKS_PER_MINUTE == 0 && record.pruneExpired(now)) {
            sync(player);
        }
        // Relapses are checked every 100 ticks, before the early return below, because they are
        // scheduled for players who currently have no active disease.
        if (now % 100 == 0) {
            checkRelapses(player, record, now);
        }
        if (!record.hasActiveDiseases()) {
            return;
        }

        // Iterate over a copy: cures remove entries from the live list.
        for (DiseaseInstance instance : new ArrayList<>(record.activeDiseases())) {
            if (isCoursePausing(player, instance, now)) {
                continue;
            }
            instance.tick();
            if (instance.isStageOver()) {
                advance(player, instance);
            }
        }

        // Symptoms run once per second by the player's own tick count, not by world game time like
        // the schedules above.
        if (player.tickCount % GameTime.TICKS_PER_SECOND == 0) {
            applySymptoms(player, record, now);
        }
    }

    /**
     * While an antibiotic course is in progress the stage clock freezes; if the player
     * stops taking doses for too long, the course breaks and must restart from zero.
     */
    private static boolean isCoursePausing(ServerPlayer player, DiseaseInstance instance, long now) {
        if (!instance.isCourseInProgress()) {
            return false;
        }
        DiseaseTuning.CourseTuning course = instance.disease().tuning().course().orElse(null);
        if (course == null) {
            return false;
        }
        // When the gap between doses is too long, the course is reset and false is returned, so
        // the stage clock resumes on this same tick.
        if (now - instance.lastDoseTime() > GameTime.minutesToTicks(course.maxGapMinutes())) {
            instance.resetCourse();
            player.sendSystemMessage(Component.translatable(
                    "treatment.contagion.course_broken", nameFor(instance)).withStyle(ChatFormatting.RED));
            sync(player);
            return false;
        }
        return true;
    }

    private static void advance(ServerPlayer player, DiseaseInstance instance) {
        Disease disease = instance.disease();
        StageKind kind = instance.stage().kind();
        RandomSource random = player.getRandom();

        if (kind == StageKind.RECOVERY) {
            cure(player, disease, CureReason.RECOVERED);
            return;
        }
        if (kind == StageKind.CRITICAL) {
            resolveCrisis(player, instance);
            return;
        }

        // A failed progress roll ends the course of the illness. With progressChance 0.7, three
        // stage ends in ten are fought off.
        if (random.nextFloat() >= instance.stageTuning().progressChance()) {
            if (instance.isNoticeable()) {
                player.sendSystemMessage(Component.translatable(
                        "message.contagion.fought_off", nameFor(instance)).withStyle(ChatFormatting.GREEN));
            }
            recoverOrCure(player, instance, CureReason.FOUGHT_OFF);
            return;
        }

        int next = instance.stageIndex() + 1;
        // Passing the last stage without a recovery or critical kind counts as a full recovery.
        if (next >= disease.stages().size()) {
            cure(player, disease, CureReason.RECOVERED);
            return;
        }
        enterStage(player, instance, next, true);
    }

    /** The critical stage decides the outcome: pull through (-> recovery) or succumb to death. */
    private static void resolveCrisis(ServerPlayer player, DiseaseInstance instance) {
        Disease disease = instance.disease();
        // Example: deathChance 0.4 times severity 1.5 is 0.6. Minus a 0.25 survival bonus that
        // leaves 0.35, clamped to [0, 1].
        float deathChance = (float) (disease.tuning().deathChance()
                * ContagionConfig.SERVER.effectiveSeverityMultiplier());
        deathChance = Mth.clamp(deathChance - instance.survivalBonus(), 0F, 1F);

        if (player.getRandom().nextFloat() < deathChance) {
            // The disease is removed and synced before the lethal damage, so a player saved by a
            // totem is left without it.
            record(player).remove(disease);
            sync(player);
            player.sendSystemMessage(Component.translatable(
                    "message.contagion.succumbed", disease.displayName()).withStyle(ChatFormatting.DARK_RED));
            player.hurt(DiseaseDamage.source(player.serverLevel(), disease), Float.MAX_VALUE);
            // If a Totem of Undying intervened, the disease doesn't follow them past death.
            if (player.isAlive()) {
                player.sendSystemMessage(Component.translatable(
                        "message.contagion.totem_purged", disease.displayName()).withStyle(ChatFormatting.GOLD));
                // Modifiers are only cleared when no other disease is still active.
                clearModifiersIfHealthy(player);
            }
            return;
        }
        player.sendSystemMessage(Component.translatable(
                "message.contagion.survived_crisis", nameFor(instance)).withStyle(ChatFormatting.GREEN));
        recoverOrCure(player, instance, CureReason.RECOVERED);
    }

    /** Diseases with a recovery stage advance into it; all others finish outright. */
    private static void recoverOrCure(ServerPlayer player, DiseaseInstance instance, CureReason reason) {
        int recovery = instance.disease().recoveryStageIndex();
        // An instance already in its recovery stage is cured instead of entering that stage again.
        if (recovery >= 0 && instance.stageIndex() != recovery) {
            enterStage(player, instance, recovery, false);
        } else {
            cure(player, instance.disease(), reason);
        }
    }

    // ----------------------------------------------------------------------- stages

    private static void enterStage(ServerPlayer player, DiseaseInstance instance, int index, boolean worsening) {
        Disease disease = instance.disease();
        instance.enterStage(index, rollStageDuration(disease, index, player.getRandom()));
        StageDefinition stage = instance.stage();

        // Only symptomatic stages produce messages, but the stage hook and the sync always run.
        if (stage.kind().isSymptomatic()) {
            ChatFormatting color = stage.kind() == StageKind.RECOVERY ? ChatFormatting.GREEN
                    : stage.kind() == StageKind.CRITICAL ? ChatFormatting.DARK_RED : ChatFormatting.RED;
            player.sendSystemMessage(disease.stageEnterMessage(stage).copy().withStyle(color));
            if (stage.kind() == StageKind.CRITICAL) {
                player.sendSystemMessage(Component.translatable("message.contagion.critical_warning")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
            }
            if (worsening && stage.kind() != StageKind.RECOVERY) {
                // The cue strength is 1 for a critical stage and 0.6 for any other worsening.
                ModNetwork.sendCue(player, SymptomCue.WORSEN, stage.kind() == StageKind.CRITICAL ? 1F : 0.6F);
                player.playNotifySound(ModSounds.HEARTBEAT.get(), SoundSource.PLAYERS, 0.8F, 1.0F);
            }
        }
        disease.onStageEnter(player, instance, stage);
        sync(player);
    }

    /** Rolls a stage duration (minutes, scaled) and converts it to ticks. */
    public static int rollStageDuration(Disease disease, int stageIndex, RandomSource random) {
        DiseaseTuning.StageTuning tuning = disease.tuning().stage(disease.stage(stageIndex).id());
        // Swapped minimum and maximum tuning values are tolerated.
        float min = Math.min(tuning.minMinutes(), tuning.maxMinutes());
        float max = Math.max(tuning.minMinutes(), tuning.maxMinutes());
        // Example: a 2 to 4 minute range with a roll of 0.5 gives 3 minutes. A duration multiplier
        // of 2 then makes 6 minutes before conversion.
        float minutes = min + random.nextFloat() * (max - min);
        minutes = (float) (minutes * ContagionConfig.SERVER.effectiveDurationMultiplier());
        // Every stage lasts at least 20 ticks, even when tuning or the multiplier give zero.
        return Math.max(20, GameTime.minutesToTicks(minutes));
    }

    // --------------------------------------------------------------------- symptoms

    private static void applySymptoms(ServerPlayer player, PlayerHealthRecord record, long now) {
        float severity = (float) ContagionConfig.SERVER.effectiveSeverityMultiplier();
        SymptomModifiers modifiers = new SymptomModifiers();

        for (DiseaseInstance instance : new ArrayList<>(record.activeDiseases())) {
            // An effect earlier in this pass may have removed this instance, so it is skipped
            // rather than ticked again.
            if (!record.isInfected(instance.disease())) {
                continue; // cleared by an earlier effect this tick
            }
            SymptomContext context = new SymptomContext(player, instance, severity);
            for (DiseaseTuning.SymptomSpec spec : instance.stageTuning().symptoms()) {
                Symptom symptom = resolve(spec);
                if (symptom == null || instance.isRelievedByAny(symptom.relievedBy(), now)) {
                    continue;
                }
                // Modifiers are scaled by intensity times severity. tickSecond gets the raw
                // intensity, and the context carries severity separately.
                modifiers.add(symptom.modifiers(), spec.intensity() * severity);
                symptom.tickSecond(context, spec.intensity());
                // If a symptom kills the player, the rest of the pass stops and the summed
                // modifiers are not applied.
                if (!player.isAlive()) {
                    return;
                }
            }
            instance.disease().tickSecond(player, instance, instance.stage());
        }
        // Modifiers from every disease are summed and applied once, so overlapping symptoms stack.
        modifiers.applyTo(player);
    }

    /**
     * The {@link SymptomModifiers} the player is currently suffering, computed from their
     * attachment without touching the world. {@link #applySymptoms} uses the same gating but
     * applies the result instead. Read only.
     */
    public static SymptomModifiers currentModifiers(Player player) {
        SymptomModifiers modifiers = new SymptomModifiers();
        PlayerHealthRecord record = record(player);
        if (!record.hasActiveDiseases()) {
            return modifiers;
        }
        float severity = (float) ContagionConfig.SERVER.effectiveSeverityMultiplier();
        long now = player.level().getGameTime();
        // This method only reads, so it walks the live list without copying and never calls
        // tickSecond.
        for (DiseaseInstance instance : record.activeDiseases()) {
            for (DiseaseTuning.SymptomSpec spec : instance.stageTuning().symptoms()) {
                Symptom symptom = resolve(spec);
                if (symptom == null || instance.isRelievedByAny(symptom.relievedBy(), now)) {
                    continue;
                }
                modifiers.add(symptom.modifiers(), spec.intensity() * severity);
            }
        }
        return modifiers;
    }

    private static Symptom resolve(DiseaseTuning.SymptomSpec spec) {
        Symptom symptom = Symptoms.get(spec.symptom());
        // Set.add returns false for an id seen before, so each unknown symptom is logged once per
        // run.
        if (symptom == null && WARNED_SYMPTOMS.add(spec.symptom().toString())) {
            Contagion.LOGGER.warn("Unknown symptom {} referenced by a disease tuning file", spec.symptom());
        }
        return symptom;
    }

    // ------------------------------------------------------------------------ cure

    /** Why a disease left someone's system - drives messaging, immunity and relapse policy. */
    public enum CureReason {
        /** Completed the recovery stage. */
        RECOVERED,
        /** Failed to progress to the next stage. */
        FOUGHT_OFF,
        /** Cured by a treatment. */
        TREATED,
        /** Cured by a vaccine given after infection. */
        VACCINE,
        /** Cleared by a command; no immunity, no relapse. */
        COMMAND
    }

    public static void cure(ServerPlayer player, Disease disease, CureReason reason) {
        var record = record(player);
        // Curing a disease the player does not have does nothing: no immunity, no relapse, no
        // message.
        DiseaseInstance instance = record.remove(disease);
        if (instance == null) {
            return;
        }
        long now = player.level().getGameTime();
        DiseaseTuning tuning = disease.tuning();

        if (reason != CureReason.COMMAND) {
            // Immunity after recovery.
            float days = tuning.immunityDays();
            // Negative immunity days mean permanent immunity, and zero means none.
            if (days < 0) {
                record.grantImmunity(disease, PlayerHealthRecord.FOREVER);
            } else if (days > 0) {
                record.grantImmunity(disease, now + GameTime.daysToTicks(days));
            }
            // Relapse chance only applies when the player never finished treatment.
            boolean incompleteTreatment = reason == CureReason.RECOVERED || reason == CureReason.FOUGHT_OFF;
            if (incompleteTreatment && player.getRandom().nextFloat() < tuning.relapseChance()) {
                // The relapse comes 1 to 3 days after the cure.
                long delay = GameTime.daysToTicks(1 + player.getRandom().nextFloat() * 2);
                record.scheduleRelapse(disease, now + delay);
            }
        }

        switch (reason) {
            case RECOVERED -> player.sendSystemMessage(Component.translatable(
                    "message.contagion.recovered", nameFor(instance)).withStyle(ChatFormatting.GREEN));
            case VACCINE -> player.sendSystemMessage(Component.translatable(
                    "message.contagion.vaccine_in_time", disease.displayName()).withStyle(ChatFormatting.GREEN));
            case TREATED -> player.sendSystemMessage(Component.translatable(
                    "message.contagion.cured", disease.displayName()).withStyle(ChatFormatting.GREEN));
            // FOUGHT_OFF and COMMAND cures send no message here.
            default -> {
            }
        }

        clearModifiersIfHealthy(player);
        sync(player);
    }

    /**
     * Unlike cure, this grants no immunity and schedules no relapse.
     */
    public static void clearAll(ServerPlayer player) {
        record(player).clearActive();
        clearModifiersIfHealthy(player);
        sync(player);
    }

    /** Strips the symptom modifiers once no disease remains. */
    private static void clearModifiersIfHealthy(ServerPlayer player) {
        if (!record(player).hasActiveDiseases()) {
            SymptomModifiers.clear(player);
        }
    }

    private static void checkRelapses(ServerPlayer player, PlayerHealthRecord record, long now) {
        if (record.pendingRelapses().isEmpty()) {
            return;
        }
        // Due diseases are collected first so that entries are not removed from the map while
        // forEach walks it.
        List<Disease> due = new ArrayList<>();
        record.pendingRelapses().forEach((disease, time) -> {
            if (time <= now) {
                due.add(disease);
            }
        });
        for (Disease disease : due) {
            record.pendingRelapses().remove(disease);
            // A due relapse is dropped, not postponed, when the player already has the disease or
            // it is disabled.
            if (record.isInfected(disease) || !ContagionConfig.SERVER.isDiseaseEnabled(disease)) {
                continue;
            }
            player.sendSystemMessage(Component.translatable(
                    "message.contagion.relapse", disease.displayName()).withStyle(ChatFormatting.RED));
            // A relapsed illness starts at its first symptomatic phase, not the incubation
            // period the survivor already burned through.
            DiseaseInstance relapse = infectAtStage(player, disease, TransmissionRoute.AIRBORNE, false,
                    disease.firstSymptomaticStageIndex());
            relapse.setDiagnosed(true); // relapses come with recognized symptoms
        }
        sync(player);
    }

    // ------------------------------------------------------------------- treatment

    /** Outcome of {@link #treat}, used for player feedback and item consumption decisions. */
    public enum TreatmentOutcome {
        /** The disease is cured. */
        CURED,
        /** Cured into the disease's recovery stage. */
        RECOVERING,
        /** Symptoms eased / survival chance improved, but the disease remains. */
        IMPROVED,
        /** Antibiotic course progress recorded. */
        DOSE_RECORDED,
        /** Doses too close together; nothing taken, item not consumed. */
        DOSE_TOO_SOON,
        /** Symptom drug applied. */
        RELIEVED,
        /** Vaccine administered while not yet infected. */
        VACCINATED,
        /** Treatment attempted but did not succeed. */
        FAILED,
        /** Too late into the course for this item to have any effect. */
        TOO_LATE,
        /** Wrong kind of treatment for this disease; nothing taken, item not consumed. */
        NOT_APPLICABLE,
    }

    /** Whether using the treatment item should consume it (never for honest rejections). */
    public static boolean consumes(TreatmentOutcome outcome) {
        // FAILED and TOO_LATE still consume the item; only the two rejections keep it.
        return outcome != TreatmentOutcome.NOT_APPLICABLE && outcome != TreatmentOutcome.DOSE_TOO_SOON;
    }

    /** Administers a vaccine; works both pre-exposure (immunity) and post-exposure (efficacy roll). */
    public static TreatmentOutcome vaccinate(ServerPlayer player, Disease disease) {
        DiseaseTuning tuning = disease.tuning();
        if (tuning.vaccine().isEmpty()) {
            return TreatmentOutcome.NOT_APPLICABLE;
        }
        var record = record(player);
        long now = player.level().getGameTime();
        float days = tuning.vaccine().get().durationDays();
        // The vaccination is recorded even for an infected player and even when it comes too late.
        // A negative duration makes it permanent.
        record.vaccinate(disease, days < 0 ? PlayerHealthRecord.FOREVER : now + GameTime.daysToTicks(days));

        DiseaseInstance instance = record.get(disease);
        TreatmentOutcome outcome = TreatmentOutcome.VACCINATED;
        if (instance != null) {
            // Post-exposure vaccine cures are all-or-nothing.
            float efficacy = tuning.treatmentEfficacy(TreatmentType.VACCINE, instance.stage().id());
            if (efficacy <= 0F) {
                outcome = TreatmentOutcome.TOO_LATE;
            } else if (player.getRandom().nextFloat() < efficacy) {
                cure(player, disease, CureReason.VACCINE);
                // Returns before the sync below because cure has already synced.
                return TreatmentOutcome.CURED;
            } else {
                outcome = TreatmentOutcome.FAILED;
            }
        }
        sync(player);
        return outcome;
    }

    /** Applies one administration of the given treatment for an active infection. */
    public static TreatmentOutcome treat(ServerPlayer player, DiseaseInstance instance, TreatmentType type) {
        Disease disease = instance.disease();
        DiseaseTuning tuning = disease.tuning();
        String stageId = instance.stage().id();
        // Efficacy is looked up for every type but is ignored by the fever reducer.
        float efficacy = tuning.treatmentEfficacy(type, stageId);
        long now = player.level().getGameTime();
        RandomSource random = player.getRandom();

        TreatmentOutcome outcome = switch (type) {
            case VACCINE -> vaccinate(player, disease);
            case FEVER_REDUCER -> {
                // The fever reducer and rehydration do not check acceptsTreatment, so any disease
                // takes them.
                instance.relieve(type, now + RELIEF_TICKS);
                yield TreatmentOutcome.RELIEVED;
            }
            case REHYDRATION -> {
                instance.relieve(type, now + RELIEF_TICKS);
                instance.addSurvivalBonus(efficacy, SURVIVAL_BONUS_CAP);
                yield TreatmentOutcome.RELIEVED;
            }
            case SUPPORTIVE_CARE -> {
                if (!tuning.acceptsTreatment(type)) {
                    yield TreatmentOutcome.NOT_APPLICABLE;
                }
                instance.addSurvivalBonus(efficacy, SURVIVAL_BONUS_CAP);
                // Stretching the current stage models "this buys time".
                if (instance.stage().kind().isSymptomatic()) {
                    // Stretches the current stage by 35% only when it is symptomatic.
                    instance.stretchStage(1.35F);
                }
                yield TreatmentOutcome.IMPROVED;
            }
            case ANTIVIRAL -> {
                if (!tuning.acceptsTreatment(type)) {
                    yield TreatmentOutcome.NOT_APPLICABLE;
                }
                if (efficacy <= 0F) {
                    yield TreatmentOutcome.TOO_LATE;
                }
                if (random.nextFloat() < efficacy) {
                    recoverOrCure(player, instance, CureReason.TREATED);
                    // If a recovery stage exists, a successful roll moves the player into it, and
                    // the disease is still present.
                    yield record(player).isInfected(disease) ? TreatmentOutcome.RECOVERING : TreatmentOutcome.CURED;
                }
                // A failed roll still slightly improves the chance of surviving.
                instance.addSurvivalBonus(0.15F, SURVIVAL_BONUS_CAP);
                yield TreatmentOutcome.IMPROVED;
            }
            case ANTIBIOTIC -> takeCourseDose(player, instance, efficacy, now);
        };

        // Cures sync on their own; only re-sync while the disease remains.
        if (record(player).isInfected(disease)) {
            sync(player);
        }
        return outcome;
    }

    /**
     * An antibiotic dose. The cure roll happens exactly once, on the final dose of the
     * course; doses spaced too soon after the last one are returned unconsumed.
     */
    private static TreatmentOutcome takeCourseDose(ServerPlayer player, DiseaseInstance instance,
            float efficacy, long now) {
        DiseaseTuning tuning = instance.disease().tuning();
        if (!tuning.acceptsTreatment(TreatmentType.ANTIBIOTIC)) {
            return TreatmentOutcome.NOT_APPLICABLE;
        }
        if (efficacy <= 0F) {
            return TreatmentOutcome.TOO_LATE;
        }
        DiseaseTuning.CourseTuning course = tuning.course().orElse(null);
        // At least one dose is always needed. Without course tuning, a single dose makes a full
        // course.
        int needed = course == null ? 1 : Math.max(1, course.doses(instance.stage().id()));
        // Dose spacing is only enforced once a course has started, so the first dose is never too
        // soon.
        if (course != null && instance.isCourseInProgress()
                && now - instance.lastDoseTime() < GameTime.minutesToTicks(course.minIntervalMinutes())) {
            return TreatmentOutcome.DOSE_TOO_SOON;
        }

        // The dose is counted before the check, so the dose that reaches the required number makes
        // the cure roll.
        instance.recordDose(now);
        if (instance.courseDoses() < needed) {
            return TreatmentOutcome.DOSE_RECORDED;
        }
        if (player.getRandom().nextFloat() < efficacy) {
            cure(player, instance.disease(), CureReason.TREATED);
            return TreatmentOutcome.CURED;
        }
        // The course was completed but the infection persisted; a fresh course must be started.
        instance.resetCourse();
        return TreatmentOutcome.FAILED;
    }

    /** Doses a course requires for the instance's current stage (1 when no course exists). */
    public static int dosesNeeded(DiseaseInstance instance) {
        // This must match the needed count computed in takeCourseDose.
        return instance.disease().tuning().course()
                .map(c -> Math.max(1, c.doses(instance.stage().id())))
                .orElse(1);
    }

    // -------------------------------------------------------------------- diagnosis

    /** Reveals the true names of every active infection. */
    public static int diagnose(ServerPlayer player) {
        var record = record(player);
        for (DiseaseInstance instance : record.activeDiseases()) {
            instance.setDiagnosed(true);
        }
        sync(player);
        // Returns how many active infections were revealed.
        return record.activeDiseases().size();
    }

    public static Component nameFor(DiseaseInstance instance) {
        // A known exposure reveals the name even when the disease has not been diagnosed.
        return instance.isDiagnosed() || instance.isKnownExposure()
                ? instance.disease().displayName()
                : Component.translatable("disease.contagion.unknown");
    }
}
