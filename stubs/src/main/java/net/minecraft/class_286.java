// Stand-in for Minecraft's BufferRenderer: accepts built geometry and draws nothing.
package net.minecraft;

public final class class_286 {
    public static void method_43433(class_287.BuiltBuffer buffer) {
    }
}
