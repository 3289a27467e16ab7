// Stand-in for Minecraft's RegistryAccess: looks registries up by key (one game, one set).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess INSTANCE = new RegistryAccess() {};

    default <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        @SuppressWarnings("unchecked")
        Registry<T> registry = (Registry<T>) Registry.byKey((ResourceKey<Registry<Object>>) (Object) key);
        return registry;
    }
}
