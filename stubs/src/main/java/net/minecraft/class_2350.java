// Stand-in for Minecraft 1.20.4's Direction (intermediary class_2350): the one value the mod uses.
package net.minecraft;

public enum class_2350 {
    field_11036
}
