// Stand-in for Minecraft's DimensionDataStorage: named saved data kept as files under the save's data folder.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            Path file = folder.resolve(n + ".dat");
            if (!Files.exists(file)) return factory.constructor().get();
            // A read error throws UncheckedIOException here, whereas Minecraft logs it and falls
            // back to the constructor.
            try {
                return factory.deserializer().apply(NbtIo.read(file).getCompound("data"), RegistryAccess.INSTANCE);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public void save() throws IOException {
        Files.createDirectories(folder);
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            // Files carry no data version here, unlike Minecraft's.
            CompoundTag tag = new CompoundTag();
            tag.put("data", entry.getValue().save(new CompoundTag(), RegistryAccess.INSTANCE));
            NbtIo.write(tag, folder.resolve(entry.getKey() + ".dat"));
            entry.getValue().setDirty(false);
        }
    }
}
