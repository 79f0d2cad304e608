// Stand-in for Minecraft's MatrixStack: one identity entry.
package net.minecraft;

import org.joml.Matrix4f;

/**
 * Has no push or pop, unlike the game's stack.
 */
public final class class_4587 {
    private final Entry entry = new Entry();

    public Entry method_23760() {
        return entry;
    }

    public static final class Entry {
        private final Matrix4f positionMatrix = new Matrix4f();

        public Matrix4f method_23761() {
            return positionMatrix;
        }
    }
}
