// Stand-in for Minecraft 1.20.4's NativeImage (intermediary class_1011): ABGR pixels in an array.
package net.minecraft;

public final class class_1011 {
    private final int width;
    private final int[] pixels;

    public class_1011(int width, int height) {
        this.width = width;
        this.pixels = new int[width * height];
    }

    public void method_4305(int x, int y, int color) {
        pixels[y * width + x] = color;
    }
}
