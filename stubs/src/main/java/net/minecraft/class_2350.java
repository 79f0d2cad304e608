// Stand-in for Minecraft's Direction: the one value the mod uses.
package net.minecraft;

public enum class_2350 {
    field_11036
}
