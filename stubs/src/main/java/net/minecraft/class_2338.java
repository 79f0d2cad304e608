// Stand-in for Minecraft's BlockPos.
package net.minecraft;

/**
 * The record's toString differs from Minecraft's BlockPos{x=…, y=…, z=…} form.
 */
public record class_2338(int x, int y, int z) {
    public class_2338 method_10074() {
        return new class_2338(x, y - 1, z);
    }

    public class_2338 method_10084() {
        return new class_2338(x, y + 1, z);
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    public String method_23854() {
        return x + ", " + y + ", " + z;
    }
}
