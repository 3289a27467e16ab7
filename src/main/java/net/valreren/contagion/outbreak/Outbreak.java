/*
 * Describes one outbreak zone: a disease, a dimension, a centre block, a radius and a start and
 * end game time. CODEC turns it into a named-field structure, which the manager uses to save
 * outbreaks, and STREAM_CODEC packs it into a compact byte buffer. contains tests whether a
 * position lies in the zone, and remaining reports how many ticks are left.
 */
package net.valreren.contagion.outbreak;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.registry.ModDiseases;

/**
 * A world-level infection hotspot: a disease that is locally "hotter" in a
 * circle of blocks for a while.
 */
public record Outbreak(
        UUID id,
        Disease disease,
        ResourceKey<Level> dimension,
        BlockPos center,
        int radius,
        long startTime,
        long endTime) {

    /**
     * The field names given here (start, end and the rest) are the keys in saved data, so renaming
     * one makes entries saved earlier fail to parse.
     */
    public static final Codec<Outbreak> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(Outbreak::id),
            ModDiseases.REGISTRY.byNameCodec().fieldOf("disease").forGetter(Outbreak::disease),
            ResourceKey.codec(Registries.DIMENSION).fieldOf("dimension").forGetter(Outbreak::dimension),
            BlockPos.CODEC.fieldOf("center").forGetter(Outbreak::center),
            Codec.INT.fieldOf("radius").forGetter(Outbreak::radius),
            Codec.LONG.fieldOf("start").forGetter(Outbreak::startTime),
            Codec.LONG.fieldOf("end").forGetter(Outbreak::endTime)
    ).apply(i, Outbreak::new));

    /**
     * Writes a disease as a reference into the mod's disease registry, which is why the outbreak
     * stream codec needs a RegistryFriendlyByteBuf rather than a plain buffer.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Disease> DISEASE_STREAM_CODEC =
            ByteBufCodecs.registry(ModDiseases.REGISTRY_KEY);
    private static final StreamCodec<ByteBuf, ResourceKey<Level>> DIMENSION_STREAM_CODEC =
            ResourceKey.streamCodec(Registries.DIMENSION);

    public static final StreamCodec<RegistryFriendlyByteBuf, Outbreak> STREAM_CODEC = StreamCodec.of(
            (buf, o) -> {
                // The decoder below reads fields in exactly this order, so any field added or
                // moved must change both sides together.
                UUIDUtil.STREAM_CODEC.encode(buf, o.id);
                DISEASE_STREAM_CODEC.encode(buf, o.disease);
                DIMENSION_STREAM_CODEC.encode(buf, o.dimension);
                BlockPos.STREAM_CODEC.encode(buf, o.center);
                // Radius and the two times are written as variable-length integers, so small
                // values take fewer bytes.
                buf.writeVarInt(o.radius);
                buf.writeVarLong(o.startTime);
                buf.writeVarLong(o.endTime);
            },
            buf -> new Outbreak(
                    UUIDUtil.STREAM_CODEC.decode(buf),
                    DISEASE_STREAM_CODEC.decode(buf),
                    DIMENSION_STREAM_CODEC.decode(buf),
                    BlockPos.STREAM_CODEC.decode(buf),
                    buf.readVarInt(),
                    buf.readVarLong(),
                    buf.readVarLong()
            )
    );

    /** True if the position falls inside this outbreak (same dimension, within the radius). */
    public boolean contains(ResourceKey<Level> level, BlockPos pos) {
        // A matching column in another dimension never counts, whatever the coordinates.
        if (!dimension.equals(level)) {
            return false;
        }
        // Y is ignored, so the zone is a vertical column. The differences are widened to long so
        // that squaring a large coordinate gap cannot overflow int.
        long dx = pos.getX() - center.getX();
        long dz = pos.getZ() - center.getZ();
        // The boundary is inclusive. With centre x=0, z=0 and radius 10, position x=6, z=8 gives
        // 36+64=100 ≤ 100, which is inside.
        return dx * dx + dz * dz <= (long) radius * radius;
    }

    /** Ticks until the outbreak burns out, at the given game time. */
    public long remaining(long gameTime) {
        // Once the game time passes endTime this stays at 0 rather than going negative.
        return Math.max(0, endTime - gameTime);
    }
}
