// Stand-in for Minecraft's ByteBufCodecs: the stock stream codecs and codec operations.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntFunction;

import net.minecraft.core.Registry;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(
            (buf, value) -> new FriendlyByteBuf(buf).writeVarInt(value), buf -> new FriendlyByteBuf(buf).readVarInt());
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(
            (buf, value) -> new FriendlyByteBuf(buf).writeVarLong(value), buf -> new FriendlyByteBuf(buf).readVarLong());
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, value) -> new FriendlyByteBuf(buf).writeUtf(value), buf -> new FriendlyByteBuf(buf).readUtf());

    /** The element count as a VarInt, then the elements. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> StreamCodec.of((buf, list) -> {
            VAR_INT.encode(buf, list.size());
            list.forEach(value -> element.encode(buf, value));
        }, buf -> {
            int size = VAR_INT.decode(buf);
            List<V> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(element.decode(buf));
            }
            return list;
        });
    }

    /** The entry count as a VarInt, then key and value of each entry. */
    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec) {
        return StreamCodec.of((buf, map) -> {
            VAR_INT.encode(buf, map.size());
            map.forEach((key, value) -> {
                keyCodec.encode(buf, key);
                valueCodec.encode(buf, value);
            });
        }, buf -> {
            int size = VAR_INT.decode(buf);
            M map = factory.apply(size);
            for (int i = 0; i < size; i++) {
                K key = keyCodec.decode(buf);
                map.put(key, valueCodec.decode(buf));
            }
            return map;
        });
    }

    /** A presence flag, then the value if present. */
    public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    /** The value encoded by {@code codec} as NBT; a value the codec rejects throws. */
    public static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        return StreamCodec.of(
                (buf, value) -> new FriendlyByteBuf(buf).writeNbt(codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow()),
                buf -> {
                    Tag tag = new FriendlyByteBuf(buf).readTag();
                    if (tag == null) {
                        throw new IllegalStateException("Missing NBT for a codec value");
                    }
                    return codec.parse(NbtOps.INSTANCE, tag).getOrThrow();
                });
    }

    /** An entry of the registry {@code key}, sent as its id and looked up in the buffer's registry access. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<Registry<T>> key) {
        return StreamCodec.of((buf, value) -> {
            ResourceLocation id = buf.registryAccess().registryOrThrow(key).getKey(value);
            if (id == null) {
                throw new IllegalArgumentException("Not registered in " + key.location() + ": " + value);
            }
            // Writes the entry's id as a UTF string, whereas Minecraft's ByteBufCodecs.registry
            // sends the entry's numeric registry id as a VarInt.
            buf.writeUtf(id.toString());
        }, buf -> {
            String id = buf.readUtf();
            ResourceLocation location = ResourceLocation.tryParse(id);
            T value = location == null ? null : buf.registryAccess().registryOrThrow(key).get(location);
            if (value == null) {
                throw new IllegalArgumentException("Unknown id in " + key.location() + ": " + id);
            }
            return value;
        });
    }
}
