// Stand-in for Minecraft's BiomeSource: a biome with its tags from the column's height and temperature.
package net.minecraft;

import java.util.Set;

public final class class_1966 {
    private enum Biomes {
        DEEP_OCEAN(0.5F, true, class_6908.field_36509, class_6908.field_36508),
        OCEAN(0.5F, true, class_6908.field_36509),
        BEACH(0.8F, true, class_6908.field_36510),
        MOUNTAINS(0.2F, true, class_6908.field_36512),
        SNOWY_PLAINS(0.0F, true),
        DESERT(2.0F, false),
        BADLANDS(2.0F, false, class_6908.field_36513),
        SAVANNA(2.0F, false, class_6908.field_37392),
        JUNGLE(0.95F, true, class_6908.field_36516),
        FOREST(0.7F, true, class_6908.field_36517),
        TAIGA(0.25F, true, class_6908.field_36515),
        PLAINS(0.8F, true);

        private final class_6880<class_1959> entry;

        @SafeVarargs
        Biomes(float temperature, boolean precipitation, class_6862<class_1959>... tags) {
            entry = new class_6880<>(new class_1959(temperature, precipitation), Set.of(tags));
        }
    }

    /**
     * The game's multi-noise biome source matches climate noise; this picks one of twelve fixed
     * biomes from terrain height, then temperature, sampled at block x and z four times the biome
     * coordinates, and ignores biomeY.
     */
    public class_6880<class_1959> method_38109(int biomeX, int biomeY, int biomeZ, class_6544.class_6552 sampler) {
        int height = sampler.terrainHeight(biomeX << 2, biomeZ << 2);
        float temperature = sampler.temperature(biomeX << 2, biomeZ << 2);
        Biomes biome;
        if (height < 63 - 24) biome = Biomes.DEEP_OCEAN;
        else if (height <= 63) biome = Biomes.OCEAN;
        else if (height <= 66) biome = Biomes.BEACH;
        else if (height > 63 + 55) biome = Biomes.MOUNTAINS;
        else if (temperature <= 0.15F) biome = Biomes.SNOWY_PLAINS;
        else if (temperature >= 1.5F) biome = height > 85 ? Biomes.BADLANDS : Biomes.DESERT;
        else if (temperature >= 1.2F) biome = Biomes.SAVANNA;
        else if (temperature >= 0.95F) biome = Biomes.JUNGLE;
        else if (temperature <= 0.45F) biome = Biomes.TAIGA;
        else biome = temperature <= 0.7F ? Biomes.FOREST : Biomes.PLAINS;
        return biome.entry;
    }
}
