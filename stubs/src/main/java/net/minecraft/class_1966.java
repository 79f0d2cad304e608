// Stand-in for Minecraft 1.20.4's BiomeSource (intermediary class_1966): picks a biome, with its tags,
// from the terrain height and the temperature at the column.
package net.minecraft;

import java.util.Set;

public final class class_1966 {
    private static final class_6880<class_1959> DEEP_OCEAN = biome(0.5F, true, class_6908.field_36509, class_6908.field_36508);
    private static final class_6880<class_1959> OCEAN = biome(0.5F, true, class_6908.field_36509);
    private static final class_6880<class_1959> RIVER = biome(0.5F, true, class_6908.field_36511);
    private static final class_6880<class_1959> BEACH = biome(0.8F, true, class_6908.field_36510);
    private static final class_6880<class_1959> MOUNTAINS = biome(0.2F, true, class_6908.field_36512);
    private static final class_6880<class_1959> SNOWY_PLAINS = biome(0.0F, true);
    private static final class_6880<class_1959> DESERT = biome(2.0F, false);
    private static final class_6880<class_1959> BADLANDS = biome(2.0F, false, class_6908.field_36513);
    private static final class_6880<class_1959> SAVANNA = biome(2.0F, false, class_6908.field_37392);
    private static final class_6880<class_1959> JUNGLE = biome(0.95F, true, class_6908.field_36516);
    private static final class_6880<class_1959> FOREST = biome(0.7F, true, class_6908.field_36517);
    private static final class_6880<class_1959> TAIGA = biome(0.25F, true, class_6908.field_36515);
    private static final class_6880<class_1959> PLAINS = biome(0.8F, true);

    @SafeVarargs
    private static class_6880<class_1959> biome(float temperature, boolean precipitation, class_6862<class_1959>... tags) {
        return new class_6880<>(new class_1959(temperature, precipitation), Set.of(tags));
    }

    public class_6880<class_1959> method_38109(int biomeX, int biomeY, int biomeZ, class_6544.class_6552 sampler) {
        int x = class_5742.toBlock(biomeX);
        int z = class_5742.toBlock(biomeZ);
        int height = sampler.terrainHeight(x, z);
        float temperature = sampler.temperature(x, z);
        if (sampler.isRiver(x, z)) return RIVER;
        if (height < 63 - 24) return DEEP_OCEAN;
        if (height <= 63) return OCEAN;
        if (height <= 66) return BEACH;
        if (height > 63 + 55) return MOUNTAINS;
        if (temperature <= 0.15F) return SNOWY_PLAINS;
        if (temperature >= 1.5F) return height > 85 ? BADLANDS : DESERT;
        if (temperature >= 1.2F) return SAVANNA;
        if (temperature >= 0.95F) return JUNGLE;
        if (temperature <= 0.45F) return TAIGA;
        return temperature <= 0.7F ? FOREST : PLAINS;
    }
}
