// Stand-in for Minecraft's NBT Tag: a node of a named-binary-tag tree.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_END = 0;
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    byte getId();

    /** Writes the payload only; {@link NbtIo} writes the type id before it. */
    void write(DataOutput out) throws IOException;

    /** A deep copy; immutable tags return themselves. */
    default Tag copy() {
        return this;
    }
}
