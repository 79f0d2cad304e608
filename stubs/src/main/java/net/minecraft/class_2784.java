// Stand-in for Minecraft's WorldBorder: vanilla's default border, 59,999,968 blocks wide around the origin.
package net.minecraft;

public final class class_2784 {
    private static final int HALF_SIZE = 29_999_984;

    public boolean method_11952(class_2338 pos) {
        return pos.x() >= -HALF_SIZE && pos.x() < HALF_SIZE && pos.z() >= -HALF_SIZE && pos.z() < HALF_SIZE;
    }
}
