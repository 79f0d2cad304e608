// Stand-in for Minecraft 1.20.4's Unit (intermediary class_3902): the one value the mod uses.
package net.minecraft;

public enum class_3902 {
    field_17274
}
