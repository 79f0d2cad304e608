// Stand-in for Minecraft's Biome: temperature and precipitation.
package net.minecraft;

public final class class_1959 {
    private final float temperature;
    private final boolean precipitation;

    public class_1959(float temperature, boolean precipitation) {
        this.temperature = temperature;
        this.precipitation = precipitation;
    }

    public float method_8712() {
        return temperature;
    }

    public boolean method_48163() {
        return precipitation;
    }
}
