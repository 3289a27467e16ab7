// Stand-in for Minecraft's NbtOps: codecs over NBT tags (booleans are bytes, maps are compounds).
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override
    public Tag createNumber(Number value) {
        if (value instanceof Integer i) {
            return new IntTag(i);
        } else if (value instanceof Long l) {
            return new LongTag(l);
        } else if (value instanceof Float f) {
            return new FloatTag(f);
        } else if (value instanceof Byte b) {
            return new ByteTag(b);
        }
        return new DoubleTag(value.doubleValue());
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag tag
                ? DataResult.success(tag.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return getNumberValue(input).map(n -> n.intValue() != 0);
    }

    @Override
    public Tag createString(String value) {
        return new StringTag(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag tag
                ? DataResult.success(tag.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public Tag createList(List<Tag> items) {
        ListTag list = new ListTag();
        // Minecraft's NbtOps turns an all-byte, all-int or all-long list into an array tag, while
        // here every list becomes a ListTag and mixed element types throw from ListTag.add.
        list.addAll(items);
        return list;
    }

    @Override
    public DataResult<List<Tag>> getList(Tag input) {
        return input instanceof ListTag list
                ? DataResult.success(list) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag compound = new CompoundTag();
        compound.tags.putAll(entries);
        return compound;
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        return input instanceof CompoundTag compound
                ? DataResult.success(compound.tags) : DataResult.error(() -> "Not a map: " + input);
    }
}
