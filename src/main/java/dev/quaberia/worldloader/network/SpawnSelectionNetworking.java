/*
 * Server and client networking for choosing a world spawn from a terrain preview. The client calls
 * requestTerrainPreview; the server records a preview origin 16,384 blocks toward negative X and Z
 * from the player, samples a 64x64 height grid and 128x128 biome cells off the server thread,
 * smooths categories, marks beaches, and sends back colours plus a land bitmask that the client
 * hands to WorldLoadingScreen. A later sendSpawnSelection names one preview cell; the server maps
 * it through the stored origin to a block target, searches nearby chunks for a standable column,
 * teleports the player there and replies with SPAWN_RESULT. Two UUID-keyed collections link the
 * steps: PREVIEW_ORIGINS from request to selection, and COMPLETED_PLAYERS allowing one successful
 * selection per player until the server stops.
 */
package dev.quaberia.worldloader.network;

import dev.quaberia.worldloader.QuabeRiaWorldLoader;
import dev.quaberia.worldloader.ReducedStartRegionAccess;
import dev.quaberia.worldloader.client.LoadingSession;
import dev.quaberia.worldloader.client.WorldLoadingScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_156;
import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2540;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_2806;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3215;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
import net.minecraft.class_3902;
import net.minecraft.class_5742;
import net.minecraft.class_6544;
import net.minecraft.class_6880;
import net.minecraft.class_6908;
import net.minecraft.class_7138;
import net.minecraft.server.MinecraftServer;

public final class SpawnSelectionNetworking {
    private static final class_2960 REQUEST_PREVIEW = QuabeRiaWorldLoader.id("request_terrain_preview");
    private static final class_2960 PREVIEW_RESULT = QuabeRiaWorldLoader.id("terrain_preview");
    private static final class_2960 SELECT_SPAWN = QuabeRiaWorldLoader.id("select_spawn");
    private static final class_2960 SPAWN_RESULT = QuabeRiaWorldLoader.id("spawn_result");

    /**
     * 128 cells per side gives 16,384 cells per preview; the value is also sent first in each
     * preview packet and checked by the client receiver.
     */
    public static final int PREVIEW_RESOLUTION = 128;
    /**
     * The preview spans 32,768 blocks per side, so each of the 128 cells covers SAMPLE_SIZE_BLOCKS
     * = 256 blocks, and each of the 64 height cells covers HEIGHT_CELL_BLOCKS = 512 blocks.
     */
    private static final int PREVIEW_SIZE_BLOCKS = 32_768;
    private static final int PREVIEW_HALF_SIZE = PREVIEW_SIZE_BLOCKS / 2;
    private static final int SAMPLE_SIZE_BLOCKS = PREVIEW_SIZE_BLOCKS / PREVIEW_RESOLUTION;
    private static final int HEIGHT_RESOLUTION = 64;
    private static final int HEIGHT_CELL_BLOCKS = PREVIEW_SIZE_BLOCKS / HEIGHT_RESOLUTION;

    /**
     * A radius of 8 gives a 17x17 block of chunks around the target, which is 288 neighbours
     * besides the target chunk; MAX_GENERATED_CHUNKS caps how many chunks, target included, are
     * loaded through scanChunk.
     */
    private static final int SEARCH_CHUNK_RADIUS = 8;
    private static final int MAX_GENERATED_CHUNKS = 64;

    /**
     * Category numbers index CATEGORY_COLORS and the counts array in smoothCategories, so they
     * must stay within 0..CATEGORY_COUNT-1; isWaterCategory also relies on the three water
     * categories being the lowest numbers.
     */
    private static final int CAT_DEEP_OCEAN = 0;
    private static final int CAT_OCEAN = 1;
    private static final int CAT_RIVER = 2;
    private static final int CAT_BEACH = 3;
    private static final int CAT_DESERT = 4;
    private static final int CAT_BADLANDS = 5;
    private static final int CAT_SAVANNA = 6;
    private static final int CAT_PLAINS = 7;
    private static final int CAT_FOREST = 8;
    private static final int CAT_JUNGLE = 9;
    private static final int CAT_TAIGA = 10;
    private static final int CAT_SNOW = 11;
    private static final int CAT_MOUNTAIN = 12;
    private static final int CAT_PEAK = 13;
    private static final int CATEGORY_COUNT = 14;

    /**
     * One opaque ARGB colour per category, in category order; categoryColor shades it by height.
     */
    private static final int[] CATEGORY_COLORS = {
            0xFF0E2A5A, 0xFF1C4F8F, 0xFF2E6FB0,
            0xFFE2D39B, 0xFFDBC98A, 0xFFA75F3C,
            0xFF9FA857, 0xFF6FA84A, 0xFF3F7F3A,
            0xFF2B7A38, 0xFF3C6B52, 0xFFE4EDF2,
            0xFF8A8C86, 0xFFF4F7F9
    };

    /**
     * Block offsets inside a 16x16 chunk probed by mayContainLand: the centre, and four points one
     * block in from each corner.
     */
    private static final int[][] LAND_PROBE_OFFSETS = {
            {8, 8}, {1, 1}, {14, 1}, {1, 14}, {14, 14}
    };

    /**
     * Holds players whose spawn was applied. It is kept until the server stops, so disconnecting
     * does not allow a second selection.
     */
    private static final Set<UUID> COMPLETED_PLAYERS = ConcurrentHashMap.newKeySet();
    /**
     * Holds the origin of each player's latest preview, so a selected cell maps back to the same
     * blocks the preview showed. Entries are removed on disconnect.
     */
    private static final Map<UUID, PreviewOrigin> PREVIEW_ORIGINS = new ConcurrentHashMap<>();

    private SpawnSelectionNetworking() {
    }

    public static void registerServerReceiver() {
        // Both collections are static and outlive a single server, so they are emptied when it
        // stops.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            COMPLETED_PLAYERS.clear();
            PREVIEW_ORIGINS.clear();
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                PREVIEW_ORIGINS.remove(handler.method_32311().method_5667()));

        // Only the host is answered, as in applySelection: each preview runs thousands of generator
        // queries.
        ServerPlayNetworking.registerGlobalReceiver(REQUEST_PREVIEW, (server, player, handler, buffer, responseSender) ->
                server.execute(() -> {
                    if (server.method_19466(player.method_7334())) {
                        sendTerrainPreview(player);
                    }
                }));

        ServerPlayNetworking.registerGlobalReceiver(SELECT_SPAWN, (server, player, handler, buffer, responseSender) -> {
            // The coordinates are read here, before the work is handed to the server thread, where
            // the ownership check and the search then run.
            int sampleX = buffer.method_10816();
            int sampleZ = buffer.method_10816();
            server.execute(() -> applySelection(server.method_19466(player.method_7334()), player, sampleX, sampleZ));
        });
    }

    /**
     * Records the origin before sampling starts, so a later selection maps against the same area.
     * Sampling runs on the executor from class_156.method_18349(), and completion runs on the
     * server thread because the server is passed as the executor to whenCompleteAsync. On both the
     * failure path and the success path, nothing is sent when player.method_14239() is true.
     */
    private static void sendTerrainPreview(class_3222 player) {
        class_3218 level = player.method_51469();
        MinecraftServer server = level.method_8503();
        PreviewOrigin origin = new PreviewOrigin(
                player.method_31477() - PREVIEW_HALF_SIZE,
                player.method_31479() - PREVIEW_HALF_SIZE);
        PREVIEW_ORIGINS.put(player.method_5667(), origin);

        class_3215 chunkSource = level.method_14178();
        class_2794 generator = chunkSource.method_12129();
        class_7138 randomState = chunkSource.method_41248();
        long started = System.nanoTime();
        CompletableFuture.supplyAsync(
                        () -> samplePreview(level, generator, randomState, origin),
                        class_156.method_18349())
                .whenCompleteAsync((sample, exception) -> {
                    if (exception != null) {
                        QuabeRiaWorldLoader.LOGGER.error("Terrain preview sampling failed", exception);
                        if (!player.method_14239()) {
                            sendResult(player, false, 0, 0, 0, "Could not read the generated terrain");
                        }
                        return;
                    }

                    if (player.method_14239()) {
                        return;
                    }

                    // Packet layout is a varint resolution, then 16,384 ints in row-major order
                    // (index z*128+x), then the 2,048-byte land bitmask; registerClientReceiver
                    // reads the packet in the same order.
                    class_2540 response = PacketByteBufs.create();
                    response.method_10804(PREVIEW_RESOLUTION);
                    for (int color : sample.colors()) {
                        response.method_53002(color);
                    }
                    response.method_10813(sample.landBits());
                    ServerPlayNetworking.send(player, PREVIEW_RESULT, response);

                    // The elapsed time covers sampling and packet building, measured from before
                    // the async task was submitted.
                    QuabeRiaWorldLoader.LOGGER.info(
                            "Sampled {}x{} generator preview covering {} blocks in {} ms: {} of {} cells are land, from a {}x{} height grid ({} column queries)",
                            PREVIEW_RESOLUTION, PREVIEW_RESOLUTION, PREVIEW_SIZE_BLOCKS,
                            (System.nanoTime() - started) / 1_000_000L,
                            sample.landCells(), sample.colors().length,
                            HEIGHT_RESOLUTION, HEIGHT_RESOLUTION, sample.heightQueries());
                }, server);
    }

    /**
     * Builds the preview in stages: a coarse height grid, then per-cell interpolated heights and
     * biome lookups, then majority smoothing, beach marking, and finally shading and bit packing.
     * Each parallel row z writes only indexes z*128 to z*128+127 of the shared arrays, so no two
     * rows write the same element.
     */
    private static PreviewSample samplePreview(
            class_3218 level,
            class_2794 generator,
            class_7138 randomState,
            PreviewOrigin origin) {
        int[] heightGrid = sampleHeightGrid(level, generator, randomState, origin);
        class_1966 biomeSource = generator.method_12098();
        class_6544.class_6552 sampler = randomState.method_42371();
        int seaLevel = generator.method_16398();

        int cells = PREVIEW_RESOLUTION * PREVIEW_RESOLUTION;
        int[] categories = new int[cells];
        int[] heights = new int[cells];
        boolean[] land = new boolean[cells];

        IntStream.range(0, PREVIEW_RESOLUTION).parallel().forEach(z -> {
            // Worked example of cell centres: with the player at X = 1000, minX is -15384, and
            // cell 64 is centred at -15384 + 64*256 + 128 = 1128. The player therefore stands at
            // the lower-X edge of cell 64.
            int blockZ = origin.minZ() + z * SAMPLE_SIZE_BLOCKS + SAMPLE_SIZE_BLOCKS / 2;
            for (int x = 0; x < PREVIEW_RESOLUTION; x++) {
                int blockX = origin.minX() + x * SAMPLE_SIZE_BLOCKS + SAMPLE_SIZE_BLOCKS / 2;
                int index = z * PREVIEW_RESOLUTION + x;
                int height = interpolateHeight(heightGrid, x, z);
                heights[index] = height;
                // The biome is looked up at the cell centre and at the interpolated height, with
                // each coordinate converted by class_5742.method_33100.
                class_6880<class_1959> biome = biomeSource.method_38109(
                        class_5742.method_33100(blockX), class_5742.method_33100(height),
                        class_5742.method_33100(blockZ), sampler);
                // A cell counts as water if its biome has one of the three water tags or its
                // height does not exceed sea level, so a land biome below sea level still counts
                // as water.
                boolean water = isWaterBiome(biome) || height <= seaLevel;
                land[index] = !water;
                categories[index] = classify(biome, height, seaLevel, water);
            }
        });

        // Smoothing and coastline marking change only categories; the landBits built below still
        // come from the unsmoothed land array.
        int[] smoothed = smoothCategories(categories, land);
        markCoastline(smoothed, land, heights, seaLevel);

        int[] colors = new int[cells];
        // The bitmask uses one bit per cell, least significant bit first. 16,384 cells need 2,048
        // bytes, and cell 13 is bit 5 of byte 1.
        byte[] landBits = new byte[(cells + 7) / 8];
        int landCells = 0;
        for (int i = 0; i < cells; i++) {
            colors[i] = categoryColor(smoothed[i], heights[i], seaLevel);
            if (land[i]) {
                landBits[i >> 3] |= (byte) (1 << (i & 7));
                landCells++;
            }
        }
        // heightQueries is the grid size, 64*64 = 4,096, and is reported in the log.
        return new PreviewSample(colors, landBits, landCells, heightGrid.length);
    }

    /**
     * Queries the generator once per 512-block height cell, at the cell's centre, so gridX 0
     * samples minX + 256. Rows run in parallel, and each row writes only its own 64 entries.
     */
    private static int[] sampleHeightGrid(
            class_3218 level,
            class_2794 generator,
            class_7138 randomState,
            PreviewOrigin origin) {
        int[] heights = new int[HEIGHT_RESOLUTION * HEIGHT_RESOLUTION];
        IntStream.range(0, HEIGHT_RESOLUTION).parallel().forEach(gridZ -> {
            int blockZ = origin.minZ() + gridZ * HEIGHT_CELL_BLOCKS + HEIGHT_CELL_BLOCKS / 2;
            for (int gridX = 0; gridX < HEIGHT_RESOLUTION; gridX++) {
                int blockX = origin.minX() + gridX * HEIGHT_CELL_BLOCKS + HEIGHT_CELL_BLOCKS / 2;
                heights[gridZ * HEIGHT_RESOLUTION + gridX] = generator.method_16397(
                        blockX, blockZ, class_2902.class_2903.field_13194, level, randomState);
            }
        });
        return heights;
    }

    /**
     * Maps preview cell centres into height-grid coordinates, where grid point i sits at i*512 +
     * 256, then blends the four surrounding grid values bilinearly. Cell 1 gives (256 + 128 - 256)
     * / 512 = 0.25, which is 75% of grid 0 and 25% of grid 1. Cells 0 and 127 fall outside the
     * grid points, at -0.25 and 63.25; clamping the indexes and weights makes them copy the
     * nearest edge value instead of reading past the array.
     */
    private static int interpolateHeight(int[] heightGrid, int x, int z) {
        float gridX = (x * SAMPLE_SIZE_BLOCKS + SAMPLE_SIZE_BLOCKS / 2f - HEIGHT_CELL_BLOCKS / 2f)
                / HEIGHT_CELL_BLOCKS;
        float gridZ = (z * SAMPLE_SIZE_BLOCKS + SAMPLE_SIZE_BLOCKS / 2f - HEIGHT_CELL_BLOCKS / 2f)
                / HEIGHT_CELL_BLOCKS;
        int x0 = Math.max(0, Math.min(HEIGHT_RESOLUTION - 1, (int) Math.floor(gridX)));
        int z0 = Math.max(0, Math.min(HEIGHT_RESOLUTION - 1, (int) Math.floor(gridZ)));
        int x1 = Math.min(HEIGHT_RESOLUTION - 1, x0 + 1);
        int z1 = Math.min(HEIGHT_RESOLUTION - 1, z0 + 1);
        float weightX = Math.max(0f, Math.min(1f, gridX - x0));
        float weightZ = Math.max(0f, Math.min(1f, gridZ - z0));

        float top = lerp(heightGrid[z0 * HEIGHT_RESOLUTION + x0], heightGrid[z0 * HEIGHT_RESOLUTION + x1], weightX);
        float bottom = lerp(heightGrid[z1 * HEIGHT_RESOLUTION + x0], heightGrid[z1 * HEIGHT_RESOLUTION + x1], weightX);
        return Math.round(lerp(top, bottom, weightZ));
    }

    private static float lerp(float from, float to, float amount) {
        return from + (to - from) * amount;
    }

    /**
     * Any of the three tags makes a biome water, whatever its height.
     */
    private static boolean isWaterBiome(class_6880<class_1959> biome) {
        return biome.method_40220(class_6908.field_36509)
                || biome.method_40220(class_6908.field_36508)
                || biome.method_40220(class_6908.field_36511);
    }

    /**
     * The first matching test wins, so test order sets precedence; for example, a biome in
     * field_36512 is MOUNTAIN even if it also has a later tag. Water cells with none of the water
     * tags were marked water by height alone; they become deep ocean from 24 blocks below sea
     * level, so with sea level 63 a height of 39 is deep ocean and 40 is ocean.
     */
    private static int classify(class_6880<class_1959> biome, int height, int seaLevel, boolean water) {
        if (water) {
            if (biome.method_40220(class_6908.field_36511)) {
                return CAT_RIVER;
            }
            if (biome.method_40220(class_6908.field_36508)) {
                return CAT_DEEP_OCEAN;
            }
            if (biome.method_40220(class_6908.field_36509)) {
                return CAT_OCEAN;
            }
            return seaLevel - height >= 24 ? CAT_DEEP_OCEAN : CAT_OCEAN;
        }

        // With sea level 63, heights above 158 are PEAK and heights above 118 are MOUNTAIN,
        // whatever the biome.
        if (height > seaLevel + 95) {
            return CAT_PEAK;
        }
        if (height > seaLevel + 55 || biome.method_40220(class_6908.field_36512)) {
            return CAT_MOUNTAIN;
        }
        if (biome.method_40220(class_6908.field_36513)) {
            return CAT_BADLANDS;
        }
        if (biome.method_40220(class_6908.field_36516)) {
            return CAT_JUNGLE;
        }
        if (biome.method_40220(class_6908.field_36515)) {
            return CAT_TAIGA;
        }
        if (biome.method_40220(class_6908.field_37392)) {
            return CAT_SAVANNA;
        }
        if (biome.method_40220(class_6908.field_36517)) {
            return CAT_FOREST;
        }
        if (biome.method_40220(class_6908.field_36510)) {
            return CAT_BEACH;
        }
        // Land without any of the tested tags falls back on two values of the biome itself: a
        // method_8712 value of at most 0.15 gives SNOW, and a value of at least 1.5 with
        // method_48163 false gives DESERT.
        class_1959 value = biome.comp_349();
        if (value.method_8712() <= 0.15f) {
            return CAT_SNOW;
        }
        if (value.method_8712() >= 1.5f && !value.method_48163()) {
            return CAT_DESERT;
        }
        return CAT_PLAINS;
    }

    /**
     * Applies a 3x3 majority filter that counts only neighbours on the same side of the land/water
     * split as the centre; cells outside the grid are not counted. The centre always counts
     * itself, so its own category always has at least one vote.
     */
    private static int[] smoothCategories(int[] categories, boolean[] land) {
        int[] smoothed = new int[categories.length];
        int[] counts = new int[CATEGORY_COUNT];
        for (int z = 0; z < PREVIEW_RESOLUTION; z++) {
            for (int x = 0; x < PREVIEW_RESOLUTION; x++) {
                int index = z * PREVIEW_RESOLUTION + x;
                boolean centreIsLand = land[index];
                Arrays.fill(counts, 0);
                for (int offsetZ = -1; offsetZ <= 1; offsetZ++) {
                    int neighbourZ = z + offsetZ;
                    if (neighbourZ < 0 || neighbourZ >= PREVIEW_RESOLUTION) {
                        continue;
                    }
                    for (int offsetX = -1; offsetX <= 1; offsetX++) {
                        int neighbourX = x + offsetX;
                        if (neighbourX < 0 || neighbourX >= PREVIEW_RESOLUTION) {
                            continue;
                        }
                        int neighbour = neighbourZ * PREVIEW_RESOLUTION + neighbourX;
                        // Do not mix categories across the preview's land/water boundary.
                        if (land[neighbour] == centreIsLand) {
                            counts[categories[neighbour]]++;
                        }
                    }
                }

                // Starting from the centre's category means a tie keeps it. Among the other
                // categories only a strictly higher count wins, so the lowest category number wins
                // ties between them. For example, a forest centre with three forest and four
                // plains neighbours has forest 4 and plains 4, so it stays forest; with five
                // plains neighbours it becomes plains.
                int best = categories[index];
                int bestCount = counts[best];
                for (int category = 0; category < CATEGORY_COUNT; category++) {
                    if (counts[category] > bestCount) {
                        best = category;
                        bestCount = counts[category];
                    }
                }
                smoothed[index] = best;
            }
        }
        return smoothed;
    }

    /**
     * Turns low land next to water into BEACH. This applies to land cells no more than 16 blocks
     * above sea level (79 with sea level 63) that are not MOUNTAIN or PEAK and have a water cell
     * directly to the left, right, above or below. The category checks read a copy taken before
     * any change.
     */
    private static void markCoastline(int[] categories, boolean[] land, int[] heights, int seaLevel) {
        int[] original = categories.clone();
        for (int z = 0; z < PREVIEW_RESOLUTION; z++) {
            for (int x = 0; x < PREVIEW_RESOLUTION; x++) {
                int index = z * PREVIEW_RESOLUTION + x;
                if (!land[index]
                        || heights[index] > seaLevel + 16
                        || original[index] == CAT_MOUNTAIN
                        || original[index] == CAT_PEAK) {
                    continue;
                }
                if (touchesWater(land, x, z)) {
                    categories[index] = CAT_BEACH;
                }
            }
        }
    }

    /**
     * Only the four edge neighbours count, not the diagonals.
     */
    private static boolean touchesWater(boolean[] land, int x, int z) {
        return isWaterCell(land, x - 1, z)
                || isWaterCell(land, x + 1, z)
                || isWaterCell(land, x, z - 1)
                || isWaterCell(land, x, z + 1);
    }

    private static boolean isWaterCell(boolean[] land, int x, int z) {
        // Cells outside the preview count as land, so the preview border alone never creates a
        // beach.
        if (x < 0 || z < 0 || x >= PREVIEW_RESOLUTION || z >= PREVIEW_RESOLUTION) {
            return false;
        }
        return !land[z * PREVIEW_RESOLUTION + x];
    }

    /**
     * Both handlers read the whole packet in the handler itself and pass only the decoded values
     * to client.execute.
     */
    public static void registerClientReceiver() {
        ClientPlayNetworking.registerGlobalReceiver(PREVIEW_RESULT, (client, handler, buffer, responseSender) -> {
            int resolution = buffer.method_10816();
            // A resolution other than 128 gives a layout this code cannot size, so the packet is
            // dropped without reading further.
            if (resolution != PREVIEW_RESOLUTION) {
                return;
            }
            int[] colors = new int[resolution * resolution];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = buffer.readInt();
            }
            int expectedBytes = (colors.length + 7) / 8;
            byte[] landBits = buffer.method_10803(expectedBytes);
            // A bitmask of the wrong length drops the whole preview.
            if (landBits.length != expectedBytes) {
                return;
            }
            boolean[] land = new boolean[colors.length];
            for (int i = 0; i < land.length; i++) {
                land[i] = (landBits[i >> 3] & (1 << (i & 7))) != 0;
            }
            client.execute(() -> {
                // The preview is discarded when the current screen is not a WorldLoadingScreen.
                if (client.field_1755 instanceof WorldLoadingScreen screen) {
                    screen.acceptRealPreview(resolution, colors, land);
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(SPAWN_RESULT, (client, handler, buffer, responseSender) -> {
            boolean success = buffer.readBoolean();
            int x = buffer.readInt();
            int y = buffer.readInt();
            int z = buffer.readInt();
            // The limit of 256 matches the limit sendResult writes with.
            String message = buffer.method_10800(256);
            client.execute(() -> {
                if (success) {
                    LoadingSession.spawnApplied(x, y, z);
                } else {
                    LoadingSession.spawnFailed(message);
                }
            });
        });
    }

    public static void requestTerrainPreview() {
        ClientPlayNetworking.send(REQUEST_PREVIEW, PacketByteBufs.empty());
    }

    /**
     * Values are sent as varints; the server rejects anything outside 0..127, including negative
     * values.
     */
    public static void sendSpawnSelection(int sampleX, int sampleZ) {
        class_2540 buffer = PacketByteBufs.create();
        buffer.method_10804(sampleX);
        buffer.method_10804(sampleZ);
        ClientPlayNetworking.send(SELECT_SPAWN, buffer);
    }

    /**
     * Runs on the server thread. The checks come first: non-owners and out-of-range cells are
     * refused, and a player already in COMPLETED_PLAYERS is refused before any chunk work. The
     * player is added only after the spawn is set and the teleport is done, so a failed search or
     * an exception still allows a later retry.
     */
    private static void applySelection(boolean owner, class_3222 player, int sampleX, int sampleZ) {
        if (!owner || !validSampleCoordinate(sampleX) || !validSampleCoordinate(sampleZ)) {
            sendResult(player, false, 0, 0, 0, "Invalid worldspawn request");
            return;
        }

        if (COMPLETED_PLAYERS.contains(player.method_5667())) {
            sendResult(player, false, 0, 0, 0, "Worldspawn was already selected for this session");
            return;
        }

        long started = System.nanoTime();
        SearchStats stats = new SearchStats();
        // These start as the player's position so the exception log has a target even if the
        // failure happens before the real target is computed.
        int targetX = player.method_31477();
        int targetZ = player.method_31479();
        try {
            class_3218 level = player.method_51469();
            // Without a stored origin (no preview was requested, or it was removed on disconnect),
            // the origin is rebuilt from the player's current position.
            PreviewOrigin origin = PREVIEW_ORIGINS.getOrDefault(player.method_5667(),
                    new PreviewOrigin(player.method_31477() - PREVIEW_HALF_SIZE,
                            player.method_31479() - PREVIEW_HALF_SIZE));
            // For example, cell 64 maps to 64*256 + 128 = 16,512 blocks past minX, which is the
            // preview-time player X + 128.
            targetX = origin.minX() + sampleToBlockCentre(sampleX);
            targetZ = origin.minZ() + sampleToBlockCentre(sampleZ);
            class_2338 spawn = findSafeSpawn(level, targetX, targetZ, stats);
            if (spawn == null) {
                sendResult(player, false, 0, 0, 0,
                        "No safe spawn was found near the selected location; choose another location");
                logSpawnSearch(false, sampleX, sampleZ, targetX, targetZ, null, started, stats);
                return;
            }

            // Runs only when the server implements ReducedStartRegionAccess and the consume call
            // returns true. It then removes a field_14030 ticket with argument 2 at the chunk
            // holding level.method_43126(), which is read before the spawn is changed below.
            if (level.method_8503() instanceof ReducedStartRegionAccess access
                    && access.quabeRiaWorldLoader$consumeReducedStartRegionTicket()) {
                class_1923 originalSpawnChunk = new class_1923(level.method_43126());
                level.method_14178().method_17300(
                        class_3230.field_14030, originalSpawnChunk, 2, class_3902.field_17274);
                QuabeRiaWorldLoader.LOGGER.info(
                        "Removed reduced initial START ticket at {}", originalSpawnChunk);
            }

            // The teleport targets the block centre (x + 0.5, z + 0.5) and passes the player's
            // current method_36454 and method_36455 values through unchanged.
            level.method_8554(spawn, 0.0F);
            player.method_14251(level, spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5,
                    player.method_36454(), player.method_36455());
            COMPLETED_PLAYERS.add(player.method_5667());
            sendResult(player, true, spawn.method_10263(), spawn.method_10264(), spawn.method_10260(), "");
            logSpawnSearch(true, sampleX, sampleZ, targetX, targetZ, spawn, started, stats);
        } catch (RuntimeException exception) {
            logSpawnSearch(false, sampleX, sampleZ, targetX, targetZ, null, started, stats);
            QuabeRiaWorldLoader.LOGGER.error("Failed to apply selected world spawn", exception);
            sendResult(player, false, 0, 0, 0, "Could not prepare the selected spawn");
        }
    }

    private static void logSpawnSearch(
            boolean success, int sampleX, int sampleZ, int targetX, int targetZ,
            class_2338 spawn, long started, SearchStats stats) {
        QuabeRiaWorldLoader.LOGGER.info(
                "Safe spawn {}: previewCell=({}, {}), target=({}, {}), spawn={}, elapsedMs={}, chunksGeneratedOrLoaded={}, chunksSkippedAsWater={}, columnsChecked={}",
                success ? "succeeded" : "failed", sampleX, sampleZ, targetX, targetZ,
                spawn == null ? "none" : spawn.method_23854(),
                (System.nanoTime() - started) / 1_000_000L,
                stats.chunksGeneratedOrLoaded, stats.chunksSkipped, stats.columnsChecked);
    }

    /**
     * Layout is a boolean, three ints, then the message capped at 256; failures send zeros for the
     * coordinates.
     */
    private static void sendResult(class_3222 player, boolean success, int x, int y, int z, String message) {
        class_2540 buffer = PacketByteBufs.create();
        buffer.method_52964(success);
        buffer.method_53002(x);
        buffer.method_53002(y);
        buffer.method_53002(z);
        buffer.method_10788(message, 256);
        ServerPlayNetworking.send(player, SPAWN_RESULT, buffer);
    }

    /**
     * Returns the centre of a preview cell as a block offset from the origin: cell 0 gives 128,
     * and cell 1 gives 384.
     */
    private static int sampleToBlockCentre(int coordinate) {
        return coordinate * SAMPLE_SIZE_BLOCKS + SAMPLE_SIZE_BLOCKS / 2;
    }

    private static boolean validSampleCoordinate(int value) {
        return value >= 0 && value < PREVIEW_RESOLUTION;
    }

    /**
     * Water shade is 1.04 at sea level and falls 0.006 per block of depth, floored at 0.72 from
     * about 54 blocks down; depth 20 gives 0.92. Land shade is 0.94 at sea level plus 0.0035 per
     * block, clamped to 0.82..1.22, so 80 blocks up reaches 1.22. Each channel is scaled
     * separately and capped at 255, and alpha is forced to 0xFF.
     */
    private static int categoryColor(int category, int height, int seaLevel) {
        int rgb = CATEGORY_COLORS[category];
        float shade;
        if (isWaterCategory(category)) {
            // Shallow water is drawn brighter, deep water darker.
            int depth = Math.max(0, seaLevel - height);
            shade = Math.max(0.72f, Math.min(1.04f, 1.04f - depth * 0.006f));
        } else {
            shade = Math.max(0.82f, Math.min(1.22f, 0.94f + (height - seaLevel) * 0.0035f));
        }

        int red = Math.min(255, (int) (((rgb >>> 16) & 0xFF) * shade));
        int green = Math.min(255, (int) (((rgb >>> 8) & 0xFF) * shade));
        int blue = Math.min(255, (int) ((rgb & 0xFF) * shade));
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * Depends on DEEP_OCEAN, OCEAN and RIVER being 0, 1 and 2.
     */
    private static boolean isWaterCategory(int category) {
        return category <= CAT_RIVER;
    }

    /**
     * Scans the target chunk first, then the other 288 chunks of the 17x17 area in order of the
     * distance from the target to each chunk's nearest block, with ties broken by z then x. Chunks
     * whose probes find no land are put off, and the nearest eight of them get a second pass after
     * the first pass ends. Each scan counts against MAX_GENERATED_CHUNKS, so at most 64 chunks are
     * loaded in total, target included. Returns null when nothing is found within that budget.
     */
    private static class_2338 findSafeSpawn(class_3218 level, int targetX, int targetZ, SearchStats stats) {
        class_3215 chunkSource = level.method_14178();
        class_2794 generator = chunkSource.method_12129();
        class_7138 randomState = chunkSource.method_41248();

        // floorDiv keeps negative coordinates in the right chunk: X = -1 is in chunk -1, not chunk
        // 0.
        int targetChunkX = Math.floorDiv(targetX, 16);
        int targetChunkZ = Math.floorDiv(targetZ, 16);
        // Try the target chunk first, then neighbouring chunks ordered by distance.
        class_2338 spawn = scanChunk(level, targetChunkX, targetChunkZ, targetX, targetZ, stats);
        if (spawn != null) {
            return spawn;
        }

        List<ChunkCandidate> candidates = new ArrayList<>();
        for (int chunkOffsetZ = -SEARCH_CHUNK_RADIUS; chunkOffsetZ <= SEARCH_CHUNK_RADIUS; chunkOffsetZ++) {
            for (int chunkOffsetX = -SEARCH_CHUNK_RADIUS; chunkOffsetX <= SEARCH_CHUNK_RADIUS; chunkOffsetX++) {
                if (chunkOffsetX == 0 && chunkOffsetZ == 0) {
                    continue;
                }
                int chunkX = targetChunkX + chunkOffsetX;
                int chunkZ = targetChunkZ + chunkOffsetZ;
                candidates.add(new ChunkCandidate(
                        chunkX, chunkZ, distanceSquaredToChunk(targetX, targetZ, chunkX, chunkZ)));
            }
        }
        candidates.sort(Comparator.comparingLong(ChunkCandidate::distanceSquared)
                .thenComparingInt(ChunkCandidate::chunkZ)
                .thenComparingInt(ChunkCandidate::chunkX));

        List<ChunkCandidate> skipped = new ArrayList<>(8);
        for (ChunkCandidate chunk : candidates) {
            if (stats.chunksGeneratedOrLoaded >= MAX_GENERATED_CHUNKS) {
                break;
            }
            if (!mayContainLand(level, generator, randomState, chunk.chunkX(), chunk.chunkZ())) {
                stats.chunksSkipped++;
                // Candidates are sorted, so the first eight skipped chunks are the nearest ones.
                if (skipped.size() < 8) {
                    skipped.add(chunk);
                }
                continue;
            }
            spawn = scanChunk(level, chunk.chunkX(), chunk.chunkZ(), targetX, targetZ, stats);
            if (spawn != null) {
                return spawn;
            }
        }

        for (ChunkCandidate chunk : skipped) {
            if (stats.chunksGeneratedOrLoaded >= MAX_GENERATED_CHUNKS) {
                break;
            }
            spawn = scanChunk(level, chunk.chunkX(), chunk.chunkZ(), targetX, targetZ, stats);
            if (spawn != null) {
                return spawn;
            }
        }
        return null;
    }

    /**
     * A cheap filter that makes five generator column queries instead of loading the chunk. It
     * returns true as soon as any probe is above sea level, so a chunk can pass on one corner and
     * still hold no standable column.
     */
    private static boolean mayContainLand(
            class_3218 level, class_2794 generator, class_7138 randomState, int chunkX, int chunkZ) {
        int seaLevel = generator.method_16398();
        int minX = chunkX * 16;
        int minZ = chunkZ * 16;
        for (int[] probe : LAND_PROBE_OFFSETS) {
            int height = generator.method_16397(
                    minX + probe[0], minZ + probe[1], class_2902.class_2903.field_13194, level, randomState);
            if (height > seaLevel) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the chunk at status field_12803 first, which is counted even if no column fits. It
     * then tries all 256 columns from nearest to farthest from the target, with ties broken by z
     * then x, and returns the first one that safeLandPosition accepts. When the target is inside
     * the chunk, the target column itself comes first, with distance 0.
     */
    private static class_2338 scanChunk(
            class_3218 level, int chunkX, int chunkZ, int targetX, int targetZ, SearchStats stats) {
        level.method_8402(chunkX, chunkZ, class_2806.field_12803, true);
        stats.chunksGeneratedOrLoaded++;
        int minX = chunkX * 16;
        int minZ = chunkZ * 16;
        List<ColumnCandidate> columns = new ArrayList<>(256);
        for (int z = minZ; z < minZ + 16; z++) {
            for (int x = minX; x < minX + 16; x++) {
                // Long arithmetic keeps the squared distance from overflowing int.
                long deltaX = (long) x - targetX;
                long deltaZ = (long) z - targetZ;
                columns.add(new ColumnCandidate(x, z, deltaX * deltaX + deltaZ * deltaZ));
            }
        }
        columns.sort(Comparator.comparingLong(ColumnCandidate::distanceSquared)
                .thenComparingInt(ColumnCandidate::z)
                .thenComparingInt(ColumnCandidate::x));
        for (ColumnCandidate column : columns) {
            stats.columnsChecked++;
            class_2338 spawn = safeLandPosition(level, column.x(), column.z());
            if (spawn != null) {
                return spawn;
            }
        }
        return null;
    }

    /**
     * Returns the squared distance from the target to the nearest block of the chunk, found by
     * clamping the target into the chunk's 16-block span. For target (100, 40), chunk (5, 2) spans
     * X 80..95, so the nearest X is 95 and the result is 25; chunk (7, 2) spans X 112..127, giving
     * 144.
     */
    private static long distanceSquaredToChunk(int targetX, int targetZ, int chunkX, int chunkZ) {
        int minX = chunkX * 16;
        int minZ = chunkZ * 16;
        int nearestX = Math.max(minX, Math.min(targetX, minX + 15));
        int nearestZ = Math.max(minZ, Math.min(targetZ, minZ + 15));
        long deltaX = (long) nearestX - targetX;
        long deltaZ = (long) nearestZ - targetZ;
        return deltaX * deltaX + deltaZ * deltaZ;
    }

    /**
     * Rejects columns whose probe at height method_8615() fails the method_8621().method_11952
     * check, then takes the top of the field_13203 heightmap as the feet position. The block
     * below, the feet block and the block above must all have empty fluid states. The block below
     * must also pass method_26206 for field_11036, and the shapes of the feet and head blocks must
     * pass method_1110.
     */
    private static class_2338 safeLandPosition(class_3218 level, int x, int z) {
        class_2338 borderProbe = new class_2338(x, level.method_8615(), z);
        if (!level.method_8621().method_11952(borderProbe)) {
            return null;
        }
        int y = level.method_8624(class_2902.class_2903.field_13203, x, z);
        class_2338 feet = new class_2338(x, y, z);
        class_2338 floorPos = feet.method_10074();
        class_2680 floor = level.method_8320(floorPos);
        class_2680 body = level.method_8320(feet);
        class_2680 head = level.method_8320(feet.method_10084());
        if (!floor.method_26227().method_15769()) {
            return null;
        }
        if (!floor.method_26206(level, floorPos, class_2350.field_11036)) {
            return null;
        }
        if (!body.method_26227().method_15769() || !body.method_26220(level, feet).method_1110()) {
            return null;
        }
        if (!head.method_26227().method_15769() || !head.method_26220(level, feet.method_10084()).method_1110()) {
            return null;
        }
        return feet;
    }

    /**
     * A chunk in the search area with its squared distance to the target, used only as a sort key.
     */
    private record ChunkCandidate(int chunkX, int chunkZ, long distanceSquared) {
    }

    /**
     * A block column in a scanned chunk with its squared distance to the target.
     */
    private record ColumnCandidate(int x, int z, long distanceSquared) {
    }

    /**
     * Counters for one spawn search, read only by logSpawnSearch.
     */
    private static final class SearchStats {
        private int chunksGeneratedOrLoaded;
        private int chunksSkipped;
        private int columnsChecked;
    }

    /**
     * The lowest X and Z block of the preview, 16,384 blocks below the player's position at the
     * time the preview was requested.
     */
    private record PreviewOrigin(int minX, int minZ) {
    }

    /**
     * colors and the land bits are indexed z*128+x; landCells counts the set bits.
     */
    private record PreviewSample(
            int[] colors, byte[] landBits, int landCells, int heightQueries) {
    }
}
