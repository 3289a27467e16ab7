// Stand-in for NeoForge's RegisterParticleProvidersEvent: mods tie particle types to the providers that make them.
package net.neoforged.neoforge.client.event;

import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import org.jetbrains.annotations.Nullable;

public class RegisterParticleProvidersEvent extends Event implements IModBusEvent {
    private static final Map<ParticleType<?>, ParticleProvider<?>> PROVIDERS = new HashMap<>();

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends ParticleOptions> ParticleProvider<T> provider(ParticleType<T> type) {
        return (ParticleProvider<T>) PROVIDERS.get(type);
    }

    /** The provider gets the sprites listed by {@code assets/<ns>/particles/<name>.json}, read when first needed. */
    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        List<ResourceLocation> sprites = new ArrayList<>();
        PROVIDERS.put(type, registration.create(random -> {
            // Sprite lists are read from the classpath on first use, not during resource reload as
            // in the game. A missing file gives missingno here, and is looked up again on every
            // call, where the game's reload throws for a sprite-set particle with no texture list.
            if (sprites.isEmpty()) {
                ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
                ResourceManager.classpath("assets").read(id.withPath("particles/" + id.getPath() + ".json")).ifPresent(text ->
                        JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("textures")
                                .forEach(e -> sprites.add(ResourceLocation.parse(e.getAsString()))));
            }
            return sprites.isEmpty() ? ResourceLocation.withDefaultNamespace("missingno") : sprites.get(random.nextInt(sprites.size()));
        }));
    }
}
