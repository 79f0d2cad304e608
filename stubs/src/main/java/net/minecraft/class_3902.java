// Stand-in for Minecraft's Unit: the one value the mod uses.
package net.minecraft;

public enum class_3902 {
    field_17274
}
