// Stand-in for Minecraft's BufferBuilder: geometry is accepted and not drawn.
package net.minecraft;

import org.joml.Matrix4f;

public final class class_287 {
    public void method_1328(class_293.class_5596 drawMode, class_293 format) {
    }

    public class_287 method_22918(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    public class_287 method_22913(float u, float v) {
        return this;
    }

    public class_287 method_1336(int red, int green, int blue, int alpha) {
        return this;
    }

    public void method_1344() {
    }

    public BuiltBuffer method_1326() {
        return new BuiltBuffer();
    }

    /** The built buffer, handed to the buffer renderer. */
    public record BuiltBuffer() {
    }
}
