// Stand-in for Minecraft 1.20.4's MultiNoiseUtil (intermediary class_6544) and its sampler. The sampler
// carries the stand-in world's terrain: plain functions of the seed whose continents, a few
// thousand blocks across, put land and sea inside any 32,768-block square.
package net.minecraft;

import java.util.Random;

public final class class_6544 {
    private class_6544() {
    }

    public static class class_6552 {
        private final double[] phase = new double[6];

        public class_6552(long seed) {
            Random random = new Random(seed);
            for (int i = 0; i < phase.length; i++) phase[i] = random.nextDouble() * Math.PI * 2.0;
        }

        /** The Y of the first block above the ground; rivers are cut below the sea level. */
        public int terrainHeight(int x, int z) {
            int height = landHeight(x, z);
            return isRiver(x, z, height) ? Math.min(height, 60) : height;
        }

        private int landHeight(int x, int z) {
            double continents = Math.sin(x / 2900.0 + phase[0]) * Math.cos(z / 3300.0 + phase[1]);
            double hills = Math.sin((x + z) / 1700.0 + phase[2]);
            double detail = Math.sin(x / 230.0 + phase[3]) * Math.sin(z / 270.0 + phase[4]);
            return (int) Math.floor(66.0 + 45.0 * continents + 22.0 * hills + 8.0 * detail);
        }

        public boolean isRiver(int x, int z) {
            return isRiver(x, z, landHeight(x, z));
        }

        private boolean isRiver(int x, int z, int height) {
            return height > 63 && height < 90
                    && Math.abs(Math.sin(x / 1500.0 + phase[1]) + Math.sin(z / 1300.0 + phase[3])) < 0.02;
        }

        public float temperature(int x, int z) {
            return (float) (0.85 + 1.1 * Math.sin(x / 4100.0 + phase[5]) * Math.cos(z / 3900.0 + phase[0]));
        }
    }
}
