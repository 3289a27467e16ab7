/*
 * A mutable container for one player's disease state. It holds active infections keyed by disease,
 * three disease-to-game-time maps (vaccination expiry, immunity expiry, relapse time) and
 * string-keyed cooldown times. Expiry checks use a strict gameTime < until, and pruneExpired
 * removes entries with until <= gameTime, so both treat the tick at until as already expired. save
 * and load round-trip the infections, the three disease maps and the guide flag through NBT.
 * Exposure cooldowns are not written, so they start empty after load or copy.
 */
package net.valreren.contagion.data;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.registry.ModDiseases;

import org.jetbrains.annotations.Nullable;

/**
 * One player's complete health state: every active {@link DiseaseInstance}, vaccinations,
 * earned immunities, pending relapses, and the exposure-note cooldowns.
 */
public final class PlayerHealthRecord {

    /**
     * Used as an until value, it passes the gameTime < until checks for any game time below
     * Long.MAX_VALUE, and pruneExpired keeps it until gameTime reaches that value.
     */
    public static final long FOREVER = Long.MAX_VALUE;

    /** Active infections — at most one instance per disease. */
    private final Map<Disease, DiseaseInstance> active = new LinkedHashMap<>();
    /** Disease → game time its vaccination expires. */
    private final Map<Disease, Long> vaccinations = new HashMap<>();
    /** Disease → game time its earned immunity expires. */
    private final Map<Disease, Long> immunities = new HashMap<>();
    /** Disease → game time of a scheduled relapse. */
    private final Map<Disease, Long> pendingRelapses = new HashMap<>();
    /**
     * Persisted under "guide". clearAll leaves it set.
     */
    private boolean receivedGuide;
    /** Exposure-note throttle: cooldown key → game time it expires. */
    private final Map<String, Long> exposureCooldowns = new HashMap<>();

    // ====================================================================== active diseases

    public Collection<DiseaseInstance> activeDiseases() {
        // A read-only live view: it reflects later adds and removes. It iterates in
        // first-insertion order because the map is a LinkedHashMap.
        return Collections.unmodifiableCollection(active.values());
    }

    public boolean hasActiveDiseases() {
        return !active.isEmpty();
    }

    @Nullable
    public DiseaseInstance get(Disease disease) {
        return active.get(disease);
    }

    public boolean isInfected(Disease disease) {
        return active.containsKey(disease);
    }

    public void add(DiseaseInstance instance) {
        // Replaces any existing instance for the same disease, which keeps the one-per-disease
        // rule. A replaced key keeps its original iteration position.
        active.put(instance.disease(), instance);
    }

    @Nullable
    public DiseaseInstance remove(Disease disease) {
        return active.remove(disease);
    }

    public void clearActive() {
        active.clear();
    }

    public void retainActive(Predicate<DiseaseInstance> keep) {
        // Removing through the values view deletes the whole map entry.
        active.values().removeIf(instance -> !keep.test(instance));
    }

    // ============================================================ vaccinations and immunity

    public boolean isVaccinated(Disease disease, long gameTime) {
        Long until = vaccinations.get(disease);
        // Coverage with until = 1000 is active at time 999 and gone at time 1000.
        return until != null && gameTime < until;
    }

    public long vaccinatedUntil(Disease disease) {
        // Returns 0 when there is no entry, including after a prune or removal.
        return vaccinations.getOrDefault(disease, 0L);
    }

    /** Extends (never shortens) the coverage to {@code until}. */
    public void vaccinate(Disease disease, long until) {
        // Math::max keeps the later time. With 5000 stored, vaccinate(d, 3000) leaves 5000, and
        // vaccinate(d, 8000) stores 8000.
        vaccinations.merge(disease, until, Math::max);
    }

    public void removeVaccination(Disease disease) {
        vaccinations.remove(disease);
    }

    public Map<Disease, Long> vaccinations() {
        return Collections.unmodifiableMap(vaccinations);
    }

    public boolean isImmune(Disease disease, long gameTime) {
        Long until = immunities.get(disease);
        return until != null && gameTime < until;
    }

    public long immuneUntil(Disease disease) {
        return immunities.getOrDefault(disease, 0L);
    }

    /** Grants earned immunity to {@code until} (extends an existing one). */
    public void grantImmunity(Disease disease, long until) {
        // Same max-merge as vaccinate: a shorter grant never cuts an existing immunity short.
        immunities.merge(disease, until, Math::max);
    }

    public Map<Disease, Long> immunities() {
        return Collections.unmodifiableMap(immunities);
    }

    // ===================================================================== delayed relapse

    public void scheduleRelapse(Disease disease, long gameTime) {
        // A plain put, so a new schedule replaces an earlier one even if it is sooner.
        pendingRelapses.put(disease, gameTime);
    }

    public Map<Disease, Long> pendingRelapses() {
        // Returns the live, modifiable map. Callers can remove due relapses from it directly, and
        // pruneExpired never touches it.
        return pendingRelapses;
    }

    /** Drops expired coverage, immunity and cooldowns; returns whether coverage or immunity changed. */
    public boolean pruneExpired(long gameTime) {
        // The |= chain makes the result true if either map lost an entry.
        boolean changed = vaccinations.values().removeIf(until -> until <= gameTime);
        changed |= immunities.values().removeIf(until -> until <= gameTime);
        // Cooldown removals do not affect the return value.
        exposureCooldowns.values().removeIf(until -> until <= gameTime);
        return changed;
    }

    public void clearVaccinations() {
        vaccinations.clear();
    }

    public void clearImmunities() {
        immunities.clear();
    }

    /**
     * Resets all disease data and cooldowns, but not the guide flag.
     */
    public void clearAll() {
        active.clear();
        vaccinations.clear();
        immunities.clear();
        pendingRelapses.clear();
        exposureCooldowns.clear();
    }

    // =============================================================================== guide

    public boolean hasReceivedGuide() {
        return receivedGuide;
    }

    public void markGuideReceived() {
        receivedGuide = true;
    }

    // ========================================================================= exposure notes

    public boolean isOnExposureCooldown(String key, long gameTime) {
        Long until = exposureCooldowns.get(key);
        return until != null && gameTime < until;
    }

    public void startExposureCooldown(String key, long until) {
        // A plain put that overwrites, so it can shorten an existing cooldown, unlike vaccinate.
        exposureCooldowns.put(key, until);
    }

    // =============================================================================== NBT io

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        // Instances are written in the active map's iteration order and reloaded in that order.
        active.values().forEach(instance -> list.add(instance.save()));
        tag.put("active", list);
        tag.put("vaccinations", saveTimes(vaccinations));
        tag.put("immunities", saveTimes(immunities));
        tag.put("relapses", saveTimes(pendingRelapses));
        tag.putBoolean("guide", receivedGuide);
        return tag;
    }

    public static PlayerHealthRecord load(CompoundTag tag) {
        PlayerHealthRecord record = new PlayerHealthRecord();
        // Absent keys read as an empty list, empty compounds or false, so an empty tag loads a
        // blank record.
        ListTag list = tag.getList("active", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            DiseaseInstance instance = DiseaseInstance.load(list.getCompound(i));
            // An instance whose disease id is no longer registered comes back null and is dropped.
            if (instance != null) {
                record.active.put(instance.disease(), instance);
            }
        }
        loadTimes(tag.getCompound("vaccinations"), record.vaccinations);
        loadTimes(tag.getCompound("immunities"), record.immunities);
        loadTimes(tag.getCompound("relapses"), record.pendingRelapses);
        record.receivedGuide = tag.getBoolean("guide");
        return record;
    }

    /** A deep copy via NBT round-trip. */
    public PlayerHealthRecord copy() {
        // The copy shares no mutable state with this record, but it loses the exposure cooldowns
        // because save omits them.
        return load(save());
    }

    private static CompoundTag saveTimes(Map<Disease, Long> times) {
        CompoundTag tag = new CompoundTag();
        // Keys are the disease registry ids as strings, which loadTimes parses back.
        times.forEach((disease, time) -> tag.putLong(disease.id().toString(), time));
        return tag;
    }

    private static void loadTimes(CompoundTag tag, Map<Disease, Long> into) {
        for (String key : tag.getAllKeys()) {
            // Keys that don't resolve to a registered disease are skipped, so their times are lost
            // on the next save.
            Disease disease = ModDiseases.REGISTRY.get(ResourceLocation.tryParse(key));
            if (disease != null) {
                into.put(disease, tag.getLong(key));
            }
        }
    }
}
