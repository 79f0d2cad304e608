// Stand-in for Minecraft's ServerWorld: solid below the terrain, water up to the sea level, air above.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 {
    private final MinecraftServer server;
    private final class_3215 chunkManager;
    private final class_2784 worldBorder = new class_2784();
    private volatile class_2338 spawnPos;

    public class_3218(MinecraftServer server, class_7138 noiseConfig) {
        this.server = server;
        this.chunkManager = new class_3215(new class_2794(), noiseConfig);
        this.spawnPos = new class_2338(0, method_8624(class_2902.class_2903.field_13203, 0, 0), 0);
    }

    private int surface(int x, int z) {
        return chunkManager.method_41248().method_42371().terrainHeight(x, z);
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    public class_2338 method_43126() {
        return spawnPos;
    }

    /**
     * The angle is ignored here, whereas the game stores it with the spawn position.
     */
    public void method_8554(class_2338 pos, float angle) {
        spawnPos = pos;
    }

    public void method_8402(int chunkX, int chunkZ, class_2806 status, boolean create) {
        chunkManager.load(new class_1923(chunkX, chunkZ));
    }

    public int method_8615() {
        return chunkManager.method_12129().method_16398();
    }

    public class_2784 method_8621() {
        return worldBorder;
    }

    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        return chunkManager.method_12129().method_16397(x, z, heightmap, this, chunkManager.method_41248());
    }

    /**
     * There are no build limits here, so any height below the surface gives stone, where the game
     * gives void air outside the world.
     */
    public class_2680 method_8320(class_2338 pos) {
        if (pos.y() < surface(pos.x(), pos.z())) return class_2680.STONE;
        return pos.y() < method_8615() ? class_2680.WATER : class_2680.AIR;
    }
}
