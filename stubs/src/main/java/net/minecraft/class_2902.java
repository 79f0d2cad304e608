// Stand-in for Minecraft 1.20.4's Heightmap (intermediary class_2902) and its types. Both types the mod
// uses count water, so over water they give the sea level.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    public enum class_2903 {
        field_13194,
        field_13203
    }
}
