// Stand-in for Minecraft's NBT CompoundTag: named tags; a missing or mistyped key reads as 0, "", false or empty.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public final class CompoundTag implements Tag {
    /** Kept in insertion order so saved files and printouts are stable. */
    final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Nullable
    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    @Nullable
    public Tag get(String key) {
        return tags.get(key);
    }

    public void putString(String key, String value) {
        put(key, new StringTag(value));
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.value() : "";
    }

    public void putInt(String key, int value) {
        put(key, new IntTag(value));
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public void putLong(String key, long value) {
        put(key, new LongTag(value));
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public void putFloat(String key, float value) {
        put(key, new FloatTag(value));
    }

    public float getFloat(String key) {
        return number(key).floatValue();
    }

    public void putDouble(String key, double value) {
        put(key, new DoubleTag(value));
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    public void putBoolean(String key, boolean value) {
        put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    public boolean getBoolean(String key) {
        return number(key).intValue() != 0;
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag tag ? tag.getAsNumber() : 0;
    }

    /** Stored as its text form. */
    public void putUUID(String key, UUID value) {
        // Minecraft stores a UUID as a tag of four ints rather than as text, so this saved shape
        // differs from the game's.
        putString(key, value.toString());
    }

    public boolean hasUUID(String key) {
        // Minecraft checks for that four-int tag, while here any string that UUID.fromString
        // accepts counts as a UUID.
        try {
            getUUID(key);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** @throws IllegalArgumentException when the key holds no UUID */
    public UUID getUUID(String key) {
        return UUID.fromString(getString(key));
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** The list under {@code key} if its elements have type {@code elementType} (or it is empty), otherwise an empty list. */
    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)
                ? list : new ListTag();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    /**
     * In Minecraft, type 99 also matches any numeric tag; here only an exact type id matches.
     */
    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && tag.getId() == type;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public void remove(String key) {
        tags.remove(key);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.put(key, tag.copy()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag compound && tags.equals(compound.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Minecraft prints SNBT here, while this stub prints the Java map with the record forms of
        // the tags.
        return tags.toString();
    }
}
