// Stand-in for Minecraft 1.20.4's ChunkStatus (intermediary class_2806): the one value the mod uses.
package net.minecraft;

public enum class_2806 {
    field_12803
}
