// Stand-in for Minecraft's ChunkStatus: the one value the mod uses.
package net.minecraft;

public enum class_2806 {
    field_12803
}
