// Stand-in for Minecraft's BiomeCoords: biomes are kept per 4 blocks.
package net.minecraft;

public final class class_5742 {
    public static int method_33100(int blockCoord) {
        return blockCoord >> 2;
    }
}
