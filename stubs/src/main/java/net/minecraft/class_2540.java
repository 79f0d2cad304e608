// Stand-in for Minecraft 1.20.4's PacketByteBuf (intermediary class_2540): a growable byte buffer with
// the game's encodings: big-endian ints, varints, and byte arrays and UTF-8 strings behind a varint
// length.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class class_2540 {
    private byte[] bytes;
    private int writerIndex;
    private int readerIndex;

    public class_2540() {
        this(new byte[64], 0);
    }

    private class_2540(byte[] bytes, int writerIndex) {
        this.bytes = bytes;
        this.writerIndex = writerIndex;
    }

    /** What arrives at the other end of a connection: the bytes written so far. */
    public class_2540 copy() {
        return new class_2540(Arrays.copyOf(bytes, writerIndex), writerIndex);
    }

    private class_2540 writeByte(int value) {
        if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writerIndex++] = (byte) value;
        return this;
    }

    private int readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("Read past the end of the packet (" + writerIndex + " bytes)");
        }
        return bytes[readerIndex++];
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
            int next = readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
        }
    }

    public class_2540 method_53002(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(value >>> shift);
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) value = value << 8 | (readByte() & 0xFF);
        return value;
    }

    public class_2540 method_52964(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public class_2540 method_10813(byte[] array) {
        method_10804(array.length);
        for (byte value : array) writeByte(value);
        return this;
    }

    public byte[] method_10803(int maxSize) {
        int length = method_10816();
        if (length > maxSize) {
            throw new IllegalArgumentException("ByteArray with size " + length + " is bigger than allowed " + maxSize);
        }
        byte[] array = new byte[length];
        for (int i = 0; i < length; i++) array[i] = (byte) readByte();
        return array;
    }

    public class_2540 method_10788(String string, int maxLength) {
        if (string.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + string.length() + " characters, max " + maxLength + ")");
        }
        return method_10813(string.getBytes(StandardCharsets.UTF_8));
    }

    public String method_10800(int maxLength) {
        String string = new String(method_10803(maxLength * 3), StandardCharsets.UTF_8);
        if (string.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + string.length() + " characters, max " + maxLength + ")");
        }
        return string;
    }
}
