// Stand-in for Minecraft's UUIDUtil: UUID codecs (text form in data, two longs on the wire).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    private UUIDUtil() {}

    /**
     * Stores the dashed text form, while the game's UUIDUtil.CODEC uses an array of four ints.
     */
    public static final Codec<UUID> CODEC = Codec.STRING.comapFlatMap(text -> {
        try {
            return DataResult.success(UUID.fromString(text));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Not a UUID: " + text);
        }
    }, UUID::toString);

    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buf, id) -> new FriendlyByteBuf(buf).writeUUID(id), buf -> new FriendlyByteBuf(buf).readUUID());
}
