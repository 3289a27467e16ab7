/*
 * Parses each JSON file under the tuning directory into a DiseaseTuning through its codec whenever
 * server data reloads, then publishes the whole set as one immutable map that the static lookups
 * read. Parse errors, registered diseases without a file, and files matching no registered disease
 * are logged, never thrown. acceptFromServer replaces the same map wholesale, so whichever of it
 * and apply runs last decides what get returns.
 */
package net.valreren.contagion.disease;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.registry.ModDiseases;

/**
 * Loads every disease's tuning from {@code data/<ns>/contagion/disease_tuning/}.
 *
 * <p>Every field is optional; a disease without a tuning file falls back to
 * {@link DiseaseTuning#FALLBACK}.</p>
 */
public final class DiseaseTuningManager extends SimpleJsonResourceReloadListener {

    public static final String DIRECTORY = "contagion/disease_tuning";

    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Always swapped as a whole immutable map, never edited in place; the volatile write lets
     * other threads see either the old or new set, never a mix. Starts empty, so before any load
     * every lookup returns FALLBACK.
     */
    private static volatile Map<ResourceLocation, DiseaseTuning> active = Map.of();

    public DiseaseTuningManager() {
        super(GSON, DIRECTORY);
    }

    /**
     * Keyed by the disease id, so a tuning file's location must equal that id to be used.
     */
    public static DiseaseTuning get(Disease disease) {
        return active.getOrDefault(disease.id(), DiseaseTuning.FALLBACK);
    }

    public static Map<ResourceLocation, DiseaseTuning> all() {
        return active;
    }

    /** Replaces the active tuning with the one received from the server. */
    public static void acceptFromServer(Map<ResourceLocation, DiseaseTuning> tuning) {
        active = Map.copyOf(tuning);
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager,
                         ProfilerFiller profiler) {
        Map<ResourceLocation, DiseaseTuning> loaded = new HashMap<>();
        // A file that fails to decode is logged and left out, so its disease falls back to
        // FALLBACK; resultOrPartial still keeps a partially decoded result when one exists.
        files.forEach((id, json) -> DiseaseTuning.CODEC.parse(JsonOps.INSTANCE, json)
                .resultOrPartial(error -> Contagion.LOGGER.error("Invalid disease tuning {}: {}", id, error))
                .ifPresent(tuning -> loaded.put(id, tuning)));

        // Warn about diseases without a tuning file and about tuning files that match no disease.
        for (ResourceLocation diseaseId : ModDiseases.REGISTRY.keySet()) {
            if (!loaded.containsKey(diseaseId)) {
                Contagion.LOGGER.warn("Disease {} has no tuning file; it will use slow fallback values", diseaseId);
            }
        }
        loaded.keySet().stream()
                .filter(id -> !ModDiseases.REGISTRY.containsKey(id))
                .forEach(id -> Contagion.LOGGER.warn("Tuning file {} does not match any registered disease", id));

        // Filled locally first and published in one assignment, so lookups never see a half-loaded
        // set.
        active = Map.copyOf(loaded);
        Contagion.LOGGER.info("Loaded tuning for {} diseases", loaded.size());
    }
}
