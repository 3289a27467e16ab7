// Part of the stand-in host: loads the classpath's data/ folder as the game does at start and on reload.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageType;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DataPacks {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataPacks.class);
    private static final List<String> VANILLA_DAMAGE = List.of("generic", "mob_attack", "player_attack", "arrow", "mob_projectile",
            "cactus", "sweet_berry_bush", "thorns", "sting", "trident", "fall", "starve", "magic", "in_fire", "drown");

    /** The ids of the recipes whose load conditions passed at the last load. */
    public static final Set<ResourceLocation> RECIPES = new TreeSet<>();

    private DataPacks() {}

    public static void loadDamageTypes(ResourceManager data) {
        Registry<DamageType> registry = Registry.byKey(Registries.DAMAGE_TYPE);
        for (String name : VANILLA_DAMAGE) {
            ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
            // Built-in types get their name as message id (player_attack gets player) and
            // exhaustion 0.1, whereas vanilla uses other message ids for some, such as inFire, and
            // 0.0 exhaustion for several, such as fall.
            if (!registry.containsKey(id)) registry.register(id, new DamageType(name.equals("player_attack") ? "player" : name, 0.1f));
        }
        data.listResources("damage_type", ".json").forEach((file, text) -> {
            ResourceLocation id = trim(file, "damage_type/");
            DamageType.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(text))
                    .resultOrPartial(error -> LOGGER.error("Bad damage type {}: {}", id, error))
                    .ifPresent(type -> { if (!registry.containsKey(id)) registry.register(id, type); });
        });
    }

    /** Tags of every registry that has a tags/<registry path>/ folder. */
    public static void loadTags(ResourceManager data) {
        for (Registry<?> registry : Registry.all()) {
            String folder = "tags/" + registry.key().location().getPath();
            Map<ResourceLocation, Set<ResourceLocation>> tags = new HashMap<>();
            data.listResources(folder, ".json").forEach((file, text) -> {
                Set<ResourceLocation> values = new HashSet<>();
                // Entries are read only as plain ids: unlike vanilla tag files, '#' tag
                // references, object entries with required false and the replace flag are not
                // handled.
                JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("values")
                        .forEach(v -> values.add(ResourceLocation.parse(v.getAsString())));
                tags.put(trim(file, folder + "/"), values);
            });
            registry.bindTags(tags);
        }
    }

    /** Keeps the recipes whose "neoforge:conditions" all pass, through the registered condition codecs. */
    public static void loadRecipes(ResourceManager data) {
        RECIPES.clear();
        data.listResources("recipe", ".json").forEach((file, text) -> {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            boolean keep = true;
            if (json.has("neoforge:conditions")) {
                for (JsonElement condition : json.getAsJsonArray("neoforge:conditions")) {
                    keep &= test(file, condition.getAsJsonObject());
                }
            }
            if (keep) RECIPES.add(trim(file, "recipe/"));
        });
        LOGGER.info("Loaded {} recipes", RECIPES.size());
    }

    private static boolean test(ResourceLocation file, JsonObject condition) {
        MapCodec<? extends ICondition> codec = NeoForgeRegistries.CONDITION_SERIALIZERS.get(ResourceLocation.parse(condition.get("type").getAsString()));
        if (codec == null) {
            LOGGER.error("Unknown condition type in {}: {}", file, condition.get("type"));
            return false;
        }
        return codec.codec().parse(JsonOps.INSTANCE, condition)
                .resultOrPartial(error -> LOGGER.error("Bad condition in {}: {}", file, error))
                .map(c -> c.test(ICondition.IContext.EMPTY)).orElse(false);
    }

    private static ResourceLocation trim(ResourceLocation file, String folder) {
        String path = file.getPath();
        return ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path.substring(folder.length(), path.length() - ".json".length()));
    }
}
