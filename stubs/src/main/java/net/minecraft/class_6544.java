// Stand-in for Minecraft's MultiNoiseUtil; its sampler carries the terrain: seeded continents that put
// land and sea inside any 32,768-block square.
package net.minecraft;

import java.util.Random;

public final class class_6544 {
    public static class class_6552 {
        private final double[] phase = new double[6];

        public class_6552(long seed) {
            Random random = new Random(seed);
            for (int i = 0; i < phase.length; i++) phase[i] = random.nextDouble() * Math.PI * 2.0;
        }

        /** The Y of the first block above the ground. */
        public int terrainHeight(int x, int z) {
            double continents = Math.sin(x / 2900.0 + phase[0]) * Math.cos(z / 3300.0 + phase[1]);
            double hills = Math.sin((x + z) / 1700.0 + phase[2]);
            double detail = Math.sin(x / 230.0 + phase[3]) * Math.sin(z / 270.0 + phase[4]);
            return (int) Math.floor(66.0 + 45.0 * continents + 22.0 * hills + 8.0 * detail);
        }

        public float temperature(int x, int z) {
            return (float) (0.85 + 1.1 * Math.sin(x / 4100.0 + phase[5]) * Math.cos(z / 3900.0 + phase[0]));
        }
    }
}
