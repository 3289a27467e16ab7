// Stand-in for Minecraft's SimpleJsonResourceReloadListener: reads every JSON file of one data folder, then applies them.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    @Override
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> files = new HashMap<>();
        manager.listResources(directory, ".json").forEach((location, text) -> {
            String path = location.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(location.getNamespace(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try {
                files.put(id, gson.fromJson(text, JsonElement.class));
            } catch (JsonParseException e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, location, e);
            }
        });
        // Parsing and applying both run at once on the calling thread with an empty profiler,
        // where Minecraft prepares the files off-thread and applies them later with a live
        // profiler.
        apply(files, manager, ProfilerFiller.EMPTY);
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler);
}
