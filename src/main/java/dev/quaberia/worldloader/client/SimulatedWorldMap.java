/*
 * Produces a 256×256 ARGB image for the loading overlay from a fake continent map built from
 * summed sine waves seeded by the session seed. updateDisplay reveals the map as a falling sea
 * level tied to progress. updateRealBlend then cross-fades it into a real preview installed from
 * sampled colors. All updates write into the one displayPixels array returned by pixels, and
 * revision increments on each change so a renderer can tell when the image changed. isSampleLand
 * answers land queries on the installed preview's sample grid.
 */
package dev.quaberia.worldloader.client;

import java.util.Arrays;

public final class SimulatedWorldMap {
    public static final int GRID_SIZE = 256;
    private static final int DEEP_OCEAN = 0xFF12356B;
    private static final int OCEAN = 0xFF1E5A9E;
    private static final int SHALLOW = 0xFF3B89C9;
    private static final int BEACH = 0xFFE6D38D;
    private static final int LOWLAND = 0xFF55A844;
    private static final int HIGHLAND = 0xFF78A957;
    private static final int MOUNTAIN = 0xFF85877F;
    private static final int PEAK = 0xFFF2F5F7;

    private final float[] elevation = new float[GRID_SIZE * GRID_SIZE];
    private final int[] fakeFinalPixels = new int[GRID_SIZE * GRID_SIZE];
    private final int[] displayPixels = new int[GRID_SIZE * GRID_SIZE];
    private final float seedA;
    private final float seedB;
    private int[] realPixels;
    private boolean[] realLand;
    private int realResolution;
    private int revision;

    public SimulatedWorldMap(long seed) {
        // Both seeds fall in [0, 1). floorMod keeps negative seeds non-negative, and seedB uses
        // the bits from 17 up. Example: seed 12345 gives seedA 0.2345 and seedB 0.
        seedA = Math.floorMod(seed, 10_000L) / 10_000.0f;
        seedB = Math.floorMod(seed >>> 17, 10_000L) / 10_000.0f;
        generateFakeTerrain();
        // The display starts as all deep ocean until the first updateDisplay call.
        Arrays.fill(displayPixels, DEEP_OCEAN);
    }

    private void generateFakeTerrain() {
        for (int z = 0; z < GRID_SIZE; z++) {
            for (int x = 0; x < GRID_SIZE; x++) {
                float nx = x / (float) GRID_SIZE;
                float nz = z / (float) GRID_SIZE;
                float e = continentNoise(nx, nz);
                e = clamp(e, 0.0f, 1.0f);
                int index = z * GRID_SIZE + x;
                elevation[index] = e;
                fakeFinalPixels[index] = fakeColor(e);
            }
        }
    }

    public void updateDisplay(float progress) {
        float eased = smooth(clamp(progress, 0.0f, 1.0f));
        // The threshold falls from 1.0 at progress 0 to 0.45 at progress 1, and cells at or above
        // it count as land. Example: progress 0.5 eases to 0.5, so the threshold is 0.725.
        float threshold = 1.0f - eased * 0.55f;
        for (int i = 0; i < displayPixels.length; i++) {
            float e = elevation[i];
            if (e >= threshold) {
                // Land within 0.10 of the threshold blends from beach to its final color, giving a
                // coastline band.
                float shoreline = clamp((e - threshold) / 0.10f, 0.0f, 1.0f);
                displayPixels[i] = blend(BEACH, fakeFinalPixels[i], shoreline);
            } else {
                float depth = clamp((threshold - e) / 0.30f, 0.0f, 1.0f);
                // Depth below the threshold is scaled over 0.30 and picks one of three blues.
                displayPixels[i] = depth > 0.58f ? DEEP_OCEAN : depth > 0.22f ? OCEAN : SHALLOW;
            }
        }
        // Near the end the exact fake colors replace the blended ones, so the last frame matches
        // fakeFinalPixels, which updateRealBlend fades from.
        if (progress >= 0.999f) System.arraycopy(fakeFinalPixels, 0, displayPixels, 0, fakeFinalPixels.length);
        revision++;
    }

    /**
     * sampledLand is kept by reference for isSampleLand, and the colors are resampled
     * nearest-neighbour to 256×256. Example: with resolution 64, grid x 0..3 read sample 0 and x
     * 252..255 read sample 63.
     */
    public void installRealPreview(int resolution, int[] sampledColors, boolean[] sampledLand) {
        if (resolution <= 0
                || sampledColors.length != resolution * resolution
                || sampledLand.length != resolution * resolution) {
            throw new IllegalArgumentException("Invalid terrain preview dimensions");
        }
        realResolution = resolution;
        realLand = sampledLand;
        realPixels = new int[GRID_SIZE * GRID_SIZE];
        for (int z = 0; z < GRID_SIZE; z++) {
            // The Math.min guard keeps the index inside the sample grid.
            int sampleZ = Math.min(resolution - 1, z * resolution / GRID_SIZE);
            for (int x = 0; x < GRID_SIZE; x++) {
                int sampleX = Math.min(resolution - 1, x * resolution / GRID_SIZE);
                realPixels[z * GRID_SIZE + x] = sampledColors[sampleZ * resolution + sampleX];
            }
        }
        revision++;
    }

    public void updateRealBlend(float amount) {
        // Does nothing until a preview has been installed.
        if (realPixels == null) return;
        float smooth = smooth(clamp(amount, 0.0f, 1.0f));
        for (int i = 0; i < displayPixels.length; i++) {
            displayPixels[i] = blend(fakeFinalPixels[i], realPixels[i], smooth);
        }
        revision++;
    }

    public int[] pixels() {
        return displayPixels;
    }

    public int revision() {
        return revision;
    }

    public boolean isSampleLand(int sampleX, int sampleZ) {
        // Without a real preview, every position counts as land. Positions outside the sample grid
        // count as not land.
        if (realLand == null) return true;
        if (sampleX < 0 || sampleZ < 0 || sampleX >= realResolution || sampleZ >= realResolution) return false;
        return realLand[sampleZ * realResolution + sampleX];
    }

    private int fakeColor(float elevation) {
        if (elevation < 0.40f) return DEEP_OCEAN;
        if (elevation < 0.45f) return OCEAN;
        if (elevation < 0.48f) return SHALLOW;
        if (elevation < 0.51f) return BEACH;
        if (elevation > 0.82f) return PEAK;
        if (elevation > 0.72f) return MOUNTAIN;
        if (elevation > 0.62f) return HIGHLAND;
        return LOWLAND;
    }

    /**
     * Sums five sine and cosine products whose amplitudes total 2.6. Dividing by 2.6 and mapping
     * to 0.5 ± 0.5 keeps the result within [0, 1] before clamping.
     */
    private float continentNoise(float x, float z) {
        double tau = Math.PI * 2.0;
        double c1 = Math.sin((x * 2.5 + seedA) * tau) * Math.cos((z * 2.0 + seedB) * tau);
        double c2 = Math.sin((x * 1.5 + seedB * 2.0) * tau) * Math.sin((z * 3.0 + seedA) * tau) * 0.7;
        double c3 = Math.cos((x * 3.5 + seedA + seedB) * tau) * Math.sin((z * 1.8 - seedB) * tau) * 0.5;
        double coast1 = Math.sin((x * 5.0 + seedA * 3.0) * tau) * Math.cos((z * 6.0 + seedB * 2.0) * tau) * 0.25;
        double coast2 = Math.cos((x * 7.0 - seedB) * tau) * Math.sin((z * 4.0 + seedA * 2.0) * tau) * 0.15;
        return (float) ((c1 + c2 + c3 + coast1 + coast2) / 2.6 * 0.5 + 0.5);
    }

    /**
     * Interpolates each RGB channel linearly and forces alpha to opaque. Example: blending black
     * to 0x0000FF at 0.5 gives blue 127.
     */
    private static int blend(int from, int to, float amount) {
        float t = clamp(amount, 0.0f, 1.0f);
        int r = (int) (((from >>> 16) & 255) + (((to >>> 16) & 255) - ((from >>> 16) & 255)) * t);
        int g = (int) (((from >>> 8) & 255) + (((to >>> 8) & 255) - ((from >>> 8) & 255)) * t);
        int b = (int) ((from & 255) + ((to & 255) - (from & 255)) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Smoothstep: maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
     */
    private static float smooth(float value) {
        return value * value * (3.0f - 2.0f * value);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
