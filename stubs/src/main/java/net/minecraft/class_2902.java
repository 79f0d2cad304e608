// Stand-in for Minecraft's Heightmap: both types the mod uses count water.
package net.minecraft;

public final class class_2902 {
    public enum class_2903 {
        field_13194,
        field_13203
    }
}
