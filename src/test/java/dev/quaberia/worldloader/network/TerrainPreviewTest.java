package dev.quaberia.worldloader.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.quaberia.worldloader.QuabeRiaWorldLoader;
import dev.quaberia.worldloader.StandInWorld;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntPredicate;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_634;
import net.minecraft.class_6544;

import org.junit.jupiter.api.Test;

/** What the server samples and sends: land bits and category colours of a known terrain. */
class TerrainPreviewTest {
    /**
     * Bands of 32 preview columns: deep ocean; water whose biome at the cell centres is dry; plains with
     * one jungle cell; mountains. Heights count water, so water cells are sampled at the sea level.
     */
    private static final class_6544.class_6552 BANDS = new class_6544.class_6552(0L) {
        @Override
        public int terrainHeight(int x, int z) {
            int band = Math.floorDiv(x + 16_384, 256) / 32;
            boolean cellCentre = Math.floorMod(x, 256) == 128 && Math.floorMod(z, 256) == 128;
            return new int[] {20, cellCentre ? 70 : 50, 70, 140}[Math.max(0, Math.min(3, band))];
        }

        @Override
        public float temperature(int x, int z) {
            return x == 4_224 && z == 128 ? 1.0F : 0.8F;
        }
    };

    @Test
    void previewCarriesTheLandBitsAndCategoryColours() {
        CompletableFuture<class_2540> answer = new CompletableFuture<>();
        List<class_634> answered = new CopyOnWriteArrayList<>();
        ClientPlayNetworking.registerGlobalReceiver(QuabeRiaWorldLoader.id("terrain_preview"),
                (client, handler, buffer, sender) -> {
                    answered.add(handler);
                    if (handler == StandInWorld.CLIENT.getNetworkHandler()) answer.complete(buffer);
                });
        SpawnSelectionNetworking.registerServerReceiver();
        // A guest asks first; only the host is answered.
        class_3222 guest = StandInWorld.guest(StandInWorld.join(BANDS));
        ServerPlayNetworking.receive(guest.networkHandler(), QuabeRiaWorldLoader.id("request_terrain_preview"),
                PacketByteBufs.empty());

        SpawnSelectionNetworking.requestTerrainPreview();
        class_2540 buffer = answer.join();
        assertEquals(128, buffer.method_10816());
        int[] colors = new int[128 * 128];
        for (int i = 0; i < colors.length; i++) colors[i] = buffer.readInt();
        byte[] land = buffer.method_10803(2048);
        int landCells = 0;
        for (byte bits : land) landCells += Integer.bitCount(bits & 0xFF);
        assertEquals(65 * 128, landCells);
        // Row 64's land bits; the height grid is twice as coarse, so column 63 lies between a water and
        // a land sample.
        IntPredicate landAt = column -> (land[(64 * 128 + column) >> 3] & 1 << (column & 7)) != 0;
        assertArrayEquals(new boolean[] {false, false, false, true, true}, new boolean[] {
            landAt.test(16), landAt.test(48), landAt.test(62), landAt.test(63), landAt.test(112)});
        int[] row = Arrays.copyOfRange(colors, 64 * 128, 65 * 128);
        // Deep ocean by its tags; ocean by depth alone, its biome being dry; the first land column is
        // beach; the lone jungle cell is voted plains; height makes mountains.
        assertEquals(0xFF0E2B5D, row[16]);
        assertEquals(0xFF1D5294, row[48]);
        assertEquals(0xFFD6C792, row[63]);
        assertEquals(0xFF6BA247, row[80]);
        assertEquals(0xFFA6A9A2, row[112]);
        assertEquals(List.of(StandInWorld.CLIENT.getNetworkHandler()), answered);
    }
}
