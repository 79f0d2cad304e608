// Stand-in for Minecraft 1.20.4's BufferRenderer (intermediary class_286): accepts built geometry
// and draws nothing.
package net.minecraft;

public final class class_286 {
    private class_286() {
    }

    public static void method_43433(class_287.BuiltBuffer buffer) {
    }
}
