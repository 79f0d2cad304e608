// Stand-in for Minecraft's ChunkGenerator: column heights from the noise config's terrain, sea level 63.
package net.minecraft;

public final class class_2794 {
    private final class_1966 biomeSource = new class_1966();

    /** The Y above the column's top block, water counted, as both heightmap types the mod uses give. */
    public int method_16397(int x, int z, class_2902.class_2903 heightmap, class_3218 world, class_7138 noiseConfig) {
        return Math.max(noiseConfig.method_42371().terrainHeight(x, z), method_16398());
    }

    public int method_16398() {
        return 63;
    }

    public class_1966 method_12098() {
        return biomeSource;
    }
}
