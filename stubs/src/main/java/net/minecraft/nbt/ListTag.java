// Stand-in for Minecraft's NBT ListTag: a list of tags that all share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** The type id of the elements; {@link #TAG_END} while empty. */
    public int getElementType() {
        return items.isEmpty() ? TAG_END : items.get(0).getId();
    }

    @Override
    public Tag get(int index) {
        return items.get(index);
    }

    /** The element at {@code index} if it is a compound, otherwise an empty one. */
    public CompoundTag getCompound(int index) {
        return items.get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, Tag tag) {
        if (!items.isEmpty() && tag.getId() != getElementType()) {
            throw new UnsupportedOperationException("Cannot add a tag of type " + tag.getId()
                    + " to a list of type " + getElementType());
        }
        items.add(index, tag);
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(items.size());
        for (Tag item : items) {
            item.write(out);
        }
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        items.forEach(item -> copy.add(item.copy()));
        return copy;
    }
}
