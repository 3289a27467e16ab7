// Stand-in for Minecraft's NbtIo: tags to and from files and streams, in a plain binary form (type id, then payload).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.jetbrains.annotations.Nullable;

public final class NbtIo {
    private NbtIo() {}

    /** Writes through a temporary file, so a failed save leaves the previous file intact. */
    public static void write(CompoundTag tag, Path file) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        Files.createDirectories(parent);
        Path temp = Files.createTempFile(parent, file.getFileName().toString(), ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(temp)))) {
            writeTag(tag, out);
        }
        Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
    }

    /** @throws java.nio.file.NoSuchFileException when the file does not exist */
    public static CompoundTag read(Path file) throws IOException {
        // Minecraft's read returns null for a file that does not exist, while here opening the
        // missing file throws.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            if (readTag(in) instanceof CompoundTag compound) {
                return compound;
            }
            throw new IOException("Root tag of " + file + " is not a compound");
        }
    }

    /** Null is written as {@link Tag#TAG_END}. */
    public static void writeTag(@Nullable Tag tag, DataOutput out) throws IOException {
        // Minecraft's file form puts an empty root name after the root type id, and none is
        // written here, so the bytes differ from the game's files.
        out.writeByte(tag == null ? Tag.TAG_END : tag.getId());
        if (tag != null) {
            tag.write(out);
        }
    }

    /** Null when {@link Tag#TAG_END} was written. */
    @Nullable
    public static Tag readTag(DataInput in) throws IOException {
        byte type = in.readByte();
        return type == Tag.TAG_END ? null : readPayload(type, in);
    }

    private static Tag readPayload(int type, DataInput in) throws IOException {
        return switch (type) {
            case Tag.TAG_BYTE -> new ByteTag(in.readByte());
            case Tag.TAG_INT -> new IntTag(in.readInt());
            case Tag.TAG_LONG -> new LongTag(in.readLong());
            case Tag.TAG_FLOAT -> new FloatTag(in.readFloat());
            case Tag.TAG_DOUBLE -> new DoubleTag(in.readDouble());
            case Tag.TAG_STRING -> new StringTag(in.readUTF());
            case Tag.TAG_LIST -> {
                byte elementType = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add(readPayload(elementType, in));
                }
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (byte entryType; (entryType = in.readByte()) != Tag.TAG_END; ) {
                    compound.put(in.readUTF(), readPayload(entryType, in));
                }
                yield compound;
            }
            // Short and array tags, which Minecraft reads, fail here, and no size or depth limit
            // is applied while reading.
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
}
