// Stand-in for Minecraft's FriendlyByteBuf: a ByteBuf sharing another buffer's bytes and indices, with VarInts, strings, UUIDs and NBT.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.util.ByteProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

public class FriendlyByteBuf extends ByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** 7 bits a byte, low bits first; the high bit marks that another byte follows. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt is longer than 5 bytes");
    }

    public FriendlyByteBuf writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }

    public long readVarLong() {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarLong is longer than 10 bytes");
    }

    /** UTF-8 bytes after their count as a VarInt. */
    public FriendlyByteBuf writeUtf(String value) {
        // Minecraft caps strings at 32767 characters and throws an EncoderException beyond that,
        // while no length limit is applied here.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        int length = readVarInt();
        // Minecraft rejects a length over 32767 × 3 bytes, or decoded text over 32767 characters,
        // with a DecoderException; here the only bound is the bytes still readable.
        if (length < 0 || length > readableBytes()) {
            throw new IllegalStateException("String length " + length + " exceeds the " + readableBytes() + " readable bytes");
        }
        return readCharSequence(length, StandardCharsets.UTF_8).toString();
    }

    public FriendlyByteBuf writeUUID(UUID value) {
        writeLong(value.getMostSignificantBits());
        writeLong(value.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    /** Any tag in the {@link NbtIo} form; null is written as an end tag. */
    public FriendlyByteBuf writeNbt(@Nullable Tag tag) {
        try {
            NbtIo.writeTag(tag, new ByteBufOutputStream(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** The compound written by {@link #writeNbt}, or null if null was written. */
    @Nullable
    public CompoundTag readNbt() {
        // Minecraft reads this under a size limit of 2097152 bytes (2 MiB) and throws when it is
        // exceeded, while no limit is applied here.
        Tag tag = readTag();
        if (tag == null || tag instanceof CompoundTag) {
            return (CompoundTag) tag;
        }
        throw new IllegalStateException("Expected a compound tag, got " + tag);
    }

    @Nullable
    public Tag readTag() {
        try {
            return NbtIo.readTag(new ByteBufInputStream(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Everything else delegates to the source buffer.
    public ByteBufAllocator alloc() { return source.alloc(); }
    public byte[] array() { return source.array(); }
    public int arrayOffset() { return source.arrayOffset(); }
    public ByteBuf asReadOnly() { return source.asReadOnly(); }
    public int bytesBefore(byte a) { return source.bytesBefore(a); }
    public int bytesBefore(int a, byte b) { return source.bytesBefore(a, b); }
    public int bytesBefore(int a, int b, byte c) { return source.bytesBefore(a, b, c); }
    public int capacity() { return source.capacity(); }
    public ByteBuf capacity(int a) { source.capacity(a); return this; }
    public ByteBuf clear() { source.clear(); return this; }
    public int compareTo(ByteBuf a) { return source.compareTo(a); }
    public ByteBuf copy() { return source.copy(); }
    public ByteBuf copy(int a, int b) { return source.copy(a, b); }
    public ByteBuf discardReadBytes() { source.discardReadBytes(); return this; }
    public ByteBuf discardSomeReadBytes() { source.discardSomeReadBytes(); return this; }
    public ByteBuf duplicate() { return source.duplicate(); }
    public ByteBuf ensureWritable(int a) { source.ensureWritable(a); return this; }
    public int ensureWritable(int a, boolean b) { return source.ensureWritable(a, b); }
    public boolean equals(Object a) { return source.equals(a); }
    public int forEachByte(ByteProcessor a) { return source.forEachByte(a); }
    public int forEachByte(int a, int b, ByteProcessor c) { return source.forEachByte(a, b, c); }
    public int forEachByteDesc(ByteProcessor a) { return source.forEachByteDesc(a); }
    public int forEachByteDesc(int a, int b, ByteProcessor c) { return source.forEachByteDesc(a, b, c); }
    public boolean getBoolean(int a) { return source.getBoolean(a); }
    public byte getByte(int a) { return source.getByte(a); }
    public ByteBuf getBytes(int a, ByteBuf b) { source.getBytes(a, b); return this; }
    public ByteBuf getBytes(int a, ByteBuf b, int c) { source.getBytes(a, b, c); return this; }
    public ByteBuf getBytes(int a, ByteBuf b, int c, int d) { source.getBytes(a, b, c, d); return this; }
    public ByteBuf getBytes(int a, ByteBuffer b) { source.getBytes(a, b); return this; }
    public int getBytes(int a, FileChannel b, long c, int d) throws IOException { return source.getBytes(a, b, c, d); }
    public int getBytes(int a, GatheringByteChannel b, int c) throws IOException { return source.getBytes(a, b, c); }
    public ByteBuf getBytes(int a, OutputStream b, int c) throws IOException { source.getBytes(a, b, c); return this; }
    public ByteBuf getBytes(int a, byte[] b) { source.getBytes(a, b); return this; }
    public ByteBuf getBytes(int a, byte[] b, int c, int d) { source.getBytes(a, b, c, d); return this; }
    public char getChar(int a) { return source.getChar(a); }
    public CharSequence getCharSequence(int a, int b, Charset c) { return source.getCharSequence(a, b, c); }
    public double getDouble(int a) { return source.getDouble(a); }
    public float getFloat(int a) { return source.getFloat(a); }
    public int getInt(int a) { return source.getInt(a); }
    public int getIntLE(int a) { return source.getIntLE(a); }
    public long getLong(int a) { return source.getLong(a); }
    public long getLongLE(int a) { return source.getLongLE(a); }
    public int getMedium(int a) { return source.getMedium(a); }
    public int getMediumLE(int a) { return source.getMediumLE(a); }
    public short getShort(int a) { return source.getShort(a); }
    public short getShortLE(int a) { return source.getShortLE(a); }
    public short getUnsignedByte(int a) { return source.getUnsignedByte(a); }
    public long getUnsignedInt(int a) { return source.getUnsignedInt(a); }
    public long getUnsignedIntLE(int a) { return source.getUnsignedIntLE(a); }
    public int getUnsignedMedium(int a) { return source.getUnsignedMedium(a); }
    public int getUnsignedMediumLE(int a) { return source.getUnsignedMediumLE(a); }
    public int getUnsignedShort(int a) { return source.getUnsignedShort(a); }
    public int getUnsignedShortLE(int a) { return source.getUnsignedShortLE(a); }
    public boolean hasArray() { return source.hasArray(); }
    public boolean hasMemoryAddress() { return source.hasMemoryAddress(); }
    public int hashCode() { return source.hashCode(); }
    public int indexOf(int a, int b, byte c) { return source.indexOf(a, b, c); }
    public ByteBuffer internalNioBuffer(int a, int b) { return source.internalNioBuffer(a, b); }
    public boolean isDirect() { return source.isDirect(); }
    public boolean isReadOnly() { return source.isReadOnly(); }
    public boolean isReadable() { return source.isReadable(); }
    public boolean isReadable(int a) { return source.isReadable(a); }
    public boolean isWritable() { return source.isWritable(); }
    public boolean isWritable(int a) { return source.isWritable(a); }
    public ByteBuf markReaderIndex() { source.markReaderIndex(); return this; }
    public ByteBuf markWriterIndex() { source.markWriterIndex(); return this; }
    public int maxCapacity() { return source.maxCapacity(); }
    public int maxWritableBytes() { return source.maxWritableBytes(); }
    public long memoryAddress() { return source.memoryAddress(); }
    public ByteBuffer nioBuffer() { return source.nioBuffer(); }
    public ByteBuffer nioBuffer(int a, int b) { return source.nioBuffer(a, b); }
    public int nioBufferCount() { return source.nioBufferCount(); }
    public ByteBuffer[] nioBuffers() { return source.nioBuffers(); }
    public ByteBuffer[] nioBuffers(int a, int b) { return source.nioBuffers(a, b); }
    @SuppressWarnings("deprecation") public ByteOrder order() { return source.order(); }
    @SuppressWarnings("deprecation") public ByteBuf order(ByteOrder a) { return source.order(a); }
    public boolean readBoolean() { return source.readBoolean(); }
    public byte readByte() { return source.readByte(); }
    public ByteBuf readBytes(ByteBuf a) { source.readBytes(a); return this; }
    public ByteBuf readBytes(ByteBuf a, int b) { source.readBytes(a, b); return this; }
    public ByteBuf readBytes(ByteBuf a, int b, int c) { source.readBytes(a, b, c); return this; }
    public ByteBuf readBytes(ByteBuffer a) { source.readBytes(a); return this; }
    public int readBytes(FileChannel a, long b, int c) throws IOException { return source.readBytes(a, b, c); }
    public int readBytes(GatheringByteChannel a, int b) throws IOException { return source.readBytes(a, b); }
    public ByteBuf readBytes(OutputStream a, int b) throws IOException { source.readBytes(a, b); return this; }
    public ByteBuf readBytes(byte[] a) { source.readBytes(a); return this; }
    public ByteBuf readBytes(byte[] a, int b, int c) { source.readBytes(a, b, c); return this; }
    public ByteBuf readBytes(int a) { return source.readBytes(a); }
    public char readChar() { return source.readChar(); }
    public CharSequence readCharSequence(int a, Charset b) { return source.readCharSequence(a, b); }
    public double readDouble() { return source.readDouble(); }
    public float readFloat() { return source.readFloat(); }
    public int readInt() { return source.readInt(); }
    public int readIntLE() { return source.readIntLE(); }
    public long readLong() { return source.readLong(); }
    public long readLongLE() { return source.readLongLE(); }
    public int readMedium() { return source.readMedium(); }
    public int readMediumLE() { return source.readMediumLE(); }
    public ByteBuf readRetainedSlice(int a) { return source.readRetainedSlice(a); }
    public short readShort() { return source.readShort(); }
    public short readShortLE() { return source.readShortLE(); }
    public ByteBuf readSlice(int a) { return source.readSlice(a); }
    public short readUnsignedByte() { return source.readUnsignedByte(); }
    public long readUnsignedInt() { return source.readUnsignedInt(); }
    public long readUnsignedIntLE() { return source.readUnsignedIntLE(); }
    public int readUnsignedMedium() { return source.readUnsignedMedium(); }
    public int readUnsignedMediumLE() { return source.readUnsignedMediumLE(); }
    public int readUnsignedShort() { return source.readUnsignedShort(); }
    public int readUnsignedShortLE() { return source.readUnsignedShortLE(); }
    public int readableBytes() { return source.readableBytes(); }
    public int readerIndex() { return source.readerIndex(); }
    public ByteBuf readerIndex(int a) { source.readerIndex(a); return this; }
    public int refCnt() { return source.refCnt(); }
    public boolean release() { return source.release(); }
    public boolean release(int a) { return source.release(a); }
    public ByteBuf resetReaderIndex() { source.resetReaderIndex(); return this; }
    public ByteBuf resetWriterIndex() { source.resetWriterIndex(); return this; }
    public ByteBuf retain() { source.retain(); return this; }
    public ByteBuf retain(int a) { source.retain(a); return this; }
    public ByteBuf retainedDuplicate() { return source.retainedDuplicate(); }
    public ByteBuf retainedSlice() { return source.retainedSlice(); }
    public ByteBuf retainedSlice(int a, int b) { return source.retainedSlice(a, b); }
    public ByteBuf setBoolean(int a, boolean b) { source.setBoolean(a, b); return this; }
    public ByteBuf setByte(int a, int b) { source.setByte(a, b); return this; }
    public ByteBuf setBytes(int a, ByteBuf b) { source.setBytes(a, b); return this; }
    public ByteBuf setBytes(int a, ByteBuf b, int c) { source.setBytes(a, b, c); return this; }
    public ByteBuf setBytes(int a, ByteBuf b, int c, int d) { source.setBytes(a, b, c, d); return this; }
    public ByteBuf setBytes(int a, ByteBuffer b) { source.setBytes(a, b); return this; }
    public int setBytes(int a, FileChannel b, long c, int d) throws IOException { return source.setBytes(a, b, c, d); }
    public int setBytes(int a, InputStream b, int c) throws IOException { return source.setBytes(a, b, c); }
    public int setBytes(int a, ScatteringByteChannel b, int c) throws IOException { return source.setBytes(a, b, c); }
    public ByteBuf setBytes(int a, byte[] b) { source.setBytes(a, b); return this; }
    public ByteBuf setBytes(int a, byte[] b, int c, int d) { source.setBytes(a, b, c, d); return this; }
    public ByteBuf setChar(int a, int b) { source.setChar(a, b); return this; }
    public int setCharSequence(int a, CharSequence b, Charset c) { return source.setCharSequence(a, b, c); }
    public ByteBuf setDouble(int a, double b) { source.setDouble(a, b); return this; }
    public ByteBuf setFloat(int a, float b) { source.setFloat(a, b); return this; }
    public ByteBuf setIndex(int a, int b) { source.setIndex(a, b); return this; }
    public ByteBuf setInt(int a, int b) { source.setInt(a, b); return this; }
    public ByteBuf setIntLE(int a, int b) { source.setIntLE(a, b); return this; }
    public ByteBuf setLong(int a, long b) { source.setLong(a, b); return this; }
    public ByteBuf setLongLE(int a, long b) { source.setLongLE(a, b); return this; }
    public ByteBuf setMedium(int a, int b) { source.setMedium(a, b); return this; }
    public ByteBuf setMediumLE(int a, int b) { source.setMediumLE(a, b); return this; }
    public ByteBuf setShort(int a, int b) { source.setShort(a, b); return this; }
    public ByteBuf setShortLE(int a, int b) { source.setShortLE(a, b); return this; }
    public ByteBuf setZero(int a, int b) { source.setZero(a, b); return this; }
    public ByteBuf skipBytes(int a) { source.skipBytes(a); return this; }
    public ByteBuf slice() { return source.slice(); }
    public ByteBuf slice(int a, int b) { return source.slice(a, b); }
    public String toString() { return source.toString(); }
    public String toString(Charset a) { return source.toString(a); }
    public String toString(int a, int b, Charset c) { return source.toString(a, b, c); }
    public ByteBuf touch() { source.touch(); return this; }
    public ByteBuf touch(Object a) { source.touch(a); return this; }
    public ByteBuf unwrap() { return source; }
    public int writableBytes() { return source.writableBytes(); }
    public ByteBuf writeBoolean(boolean a) { source.writeBoolean(a); return this; }
    public ByteBuf writeByte(int a) { source.writeByte(a); return this; }
    public ByteBuf writeBytes(ByteBuf a) { source.writeBytes(a); return this; }
    public ByteBuf writeBytes(ByteBuf a, int b) { source.writeBytes(a, b); return this; }
    public ByteBuf writeBytes(ByteBuf a, int b, int c) { source.writeBytes(a, b, c); return this; }
    public ByteBuf writeBytes(ByteBuffer a) { source.writeBytes(a); return this; }
    public int writeBytes(FileChannel a, long b, int c) throws IOException { return source.writeBytes(a, b, c); }
    public int writeBytes(InputStream a, int b) throws IOException { return source.writeBytes(a, b); }
    public int writeBytes(ScatteringByteChannel a, int b) throws IOException { return source.writeBytes(a, b); }
    public ByteBuf writeBytes(byte[] a) { source.writeBytes(a); return this; }
    public ByteBuf writeBytes(byte[] a, int b, int c) { source.writeBytes(a, b, c); return this; }
    public ByteBuf writeChar(int a) { source.writeChar(a); return this; }
    public int writeCharSequence(CharSequence a, Charset b) { return source.writeCharSequence(a, b); }
    public ByteBuf writeDouble(double a) { source.writeDouble(a); return this; }
    public ByteBuf writeFloat(float a) { source.writeFloat(a); return this; }
    public ByteBuf writeInt(int a) { source.writeInt(a); return this; }
    public ByteBuf writeIntLE(int a) { source.writeIntLE(a); return this; }
    public ByteBuf writeLong(long a) { source.writeLong(a); return this; }
    public ByteBuf writeLongLE(long a) { source.writeLongLE(a); return this; }
    public ByteBuf writeMedium(int a) { source.writeMedium(a); return this; }
    public ByteBuf writeMediumLE(int a) { source.writeMediumLE(a); return this; }
    public ByteBuf writeShort(int a) { source.writeShort(a); return this; }
    public ByteBuf writeShortLE(int a) { source.writeShortLE(a); return this; }
    public ByteBuf writeZero(int a) { source.writeZero(a); return this; }
    public int writerIndex() { return source.writerIndex(); }
    public ByteBuf writerIndex(int a) { source.writerIndex(a); return this; }
}
