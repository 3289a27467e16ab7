// Stand-in for Minecraft's registries: id <-> value maps with holders and tags, one per registry key.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
    private static final Map<ResourceLocation, Registry<?>> ALL = new LinkedHashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Set<ResourceLocation>> tags = new HashMap<>();
    private final Codec<T> codec;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        this.codec = ResourceLocation.CODEC.flatXmap(
                id -> Optional.ofNullable(get(id)).map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + id)),
                value -> Optional.ofNullable(getKey(value)).map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unregistered entry in " + key.location() + ": " + value)));
        ALL.put(key.location(), this);
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        Registry<?> registry = ALL.get(key.location());
        return registry != null ? (Registry<T>) registry : new Registry<>(key);
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceLocation registryName) {
        return byKey((ResourceKey<Registry<T>>) (Object) ResourceKey.createRegistryKey(registryName));
    }

    public static Collection<Registry<?>> all() {
        return List.copyOf(ALL.values());
    }

    public static <T, V extends T> V register(Registry<T> registry, ResourceLocation id, V value) {
        registry.register(id, value);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.register(id, value);
    }

    /**
     * This stub accepts registrations at any time, while the game freezes its registries after
     * loading and then refuses new entries.
     */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Nullable
    public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        return holder == null ? null : holder.value();
    }

    @Nullable
    public T get(ResourceKey<T> key) {
        return get(key.location());
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.location()));
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key.location() + ": " + key.location()));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public int size() {
        return byId.size();
    }

    public Stream<T> stream() {
        return byId.values().stream().map(Holder.Reference::value);
    }

    public Stream<Holder.Reference<T>> holders() {
        return byId.values().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    public Codec<T> byNameCodec() {
        return codec;
    }

    /** The holders in a tag, when the tag was loaded. */
    public Optional<List<Holder<T>>> getTag(TagKey<T> tag) {
        Set<ResourceLocation> ids = tags.get(tag.location());
        return ids == null ? Optional.empty()
                : Optional.of(ids.stream().map(byId::get).filter(Objects::nonNull).<Holder<T>>map(h -> h).toList());
    }

    public boolean tagContains(TagKey<T> tag, ResourceLocation id) {
        return tags.getOrDefault(tag.location(), Set.of()).contains(id);
    }

    /** Replaces all tags, as a data-pack load does. */
    public void bindTags(Map<ResourceLocation, Set<ResourceLocation>> loaded) {
        tags.clear();
        tags.putAll(loaded);
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
