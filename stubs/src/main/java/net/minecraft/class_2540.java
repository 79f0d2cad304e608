// Stand-in for Minecraft's PacketByteBuf: the game's encodings; the other end reads a copy().
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class class_2540 {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * Reads never see this buffer's own writes, unlike the Netty-backed PacketByteBuf: only copy()
     * makes the written bytes readable, and reading past them throws BufferUnderflowException.
     */
    private final ByteBuffer received;

    public class_2540() {
        this(new byte[0]);
    }

    private class_2540(byte[] bytes) {
        received = ByteBuffer.wrap(bytes);
    }

    /** What arrives at the other end of a connection: the bytes written so far. */
    public class_2540 copy() {
        return new class_2540(written.toByteArray());
    }

    public class_2540 method_10804(int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) written.write(value & 0x7F | 0x80);
        written.write(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = received.get();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public class_2540 method_53002(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) written.write(value >>> shift);
        return this;
    }

    public int readInt() {
        return received.getInt();
    }

    public class_2540 method_52964(boolean value) {
        written.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return received.get() != 0;
    }

    public class_2540 method_10813(byte[] array) {
        method_10804(array.length);
        written.writeBytes(array);
        return this;
    }

    public byte[] method_10803(int maxSize) {
        int length = method_10816();
        if (length > maxSize) throw new IllegalArgumentException("ByteArray of " + length + " > " + maxSize);
        byte[] array = new byte[length];
        received.get(array);
        return array;
    }

    public class_2540 method_10788(String string, int maxLength) {
        if (string.length() > maxLength) throw new IllegalArgumentException("String too big: " + string.length());
        return method_10813(string.getBytes(StandardCharsets.UTF_8));
    }

    public String method_10800(int maxLength) {
        String string = new String(method_10803(maxLength * 3), StandardCharsets.UTF_8);
        if (string.length() > maxLength) throw new IllegalArgumentException("String too big: " + string.length());
        return string;
    }
}
