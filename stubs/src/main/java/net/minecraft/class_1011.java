// Stand-in for Minecraft's NativeImage: takes pixels for a texture that is not drawn.
package net.minecraft;

public final class class_1011 {
    public void method_4305(int x, int y, int color) {
    }
}
