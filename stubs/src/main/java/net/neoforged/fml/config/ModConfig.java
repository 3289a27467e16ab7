// Stands in for FML's ModConfig: one mod's config file of a given type, tied to its spec.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private static final Map<String, ModConfig> ALL = new LinkedHashMap<>();
    private final Type type;
    private final ModConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        synchronized (ALL) {
            ALL.put(getFileName(), this);
        }
    }

    /** Every config created so far, one per file name, in creation order. */
    public static List<ModConfig> all() {
        synchronized (ALL) {
            return List.copyOf(ALL.values());
        }
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    /** Reads (or first writes) {@code <configDir>/<modid>-<type>.toml} and makes its values available. */
    public void load(Path configDir) {
        spec.load(configDir.resolve(getFileName()));
    }
}
