package dev.quaberia.worldloader.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.quaberia.worldloader.QuabeRiaWorldLoader;
import dev.quaberia.worldloader.StandInWorld;
import dev.quaberia.worldloader.WorldLoaderConfig;
import dev.quaberia.worldloader.client.LoadingSession;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3215;
import net.minecraft.class_3222;
import net.minecraft.class_6544;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The server's checks and its search for a safe block, seen through the spawn result. */
class SpawnSearchTest {
    /**
     * Water but for: the origin; a land chunk and a lone column near x 100,000; the column alone near
     * x 200,000; land at the world border and beyond.
     */
    private static final class_6544.class_6552 TERRAIN = new class_6544.class_6552(0L) {
        @Override
        public int terrainHeight(int x, int z) {
            boolean land = Math.abs(x) < 64 && Math.abs(z) < 64
                    || x >= 100_000 && x < 100_016 && z >= -32 && z < -16
                    || (x == 100_021 || x == 200_021) && z == 5
                    || x > 29_000_000;
            return land ? 70 : 40;
        }
    };

    private class_3222 player;

    @BeforeAll
    static void registerReceivers() {
        WorldLoaderConfig.setMinimumGenerationSeconds(1);
        SpawnSelectionNetworking.registerServerReceiver();
        SpawnSelectionNetworking.registerClientReceiver();
    }

    @BeforeEach
    void joinAFreshWorld() {
        player = StandInWorld.join(TERRAIN);
    }

    /** Sample 64, 64 targets 128 blocks east and south of the player, who has no preview origin. */
    private String selectFrom(int playerX, int playerZ) {
        player.method_14251(player.method_51469(), playerX, 70, playerZ, 0.0F, 0.0F);
        return select(() -> SpawnSelectionNetworking.sendSpawnSelection(64, 64));
    }

    /** The session is brought to APPLYING first, as the overlay does before it sends. */
    private static String select(Runnable send) {
        LoadingSession.start();
        LoadingSession.signalWorldReady();
        StandInWorld.await(LoadingSession::beginPreviewRequest);
        LoadingSession.previewReceived();
        LoadingSession.finishPreviewTransition();
        LoadingSession.beginApply();
        send.run();
        StandInWorld.await(() -> LoadingSession.stage() != LoadingSession.Stage.APPLYING);
        return LoadingSession.message();
    }

    @Test
    void refusesCellsOutOfRangeAndPlayersWhoDoNotHost() {
        assertEquals("Invalid worldspawn request", select(() -> SpawnSelectionNetworking.sendSpawnSelection(128, 0)));

        class_3222 guest = StandInWorld.guest(player);
        class_2540 cell = PacketByteBufs.create().method_10804(64).method_10804(64);
        assertEquals("Invalid worldspawn request", select(() -> ServerPlayNetworking.receive(guest.networkHandler(),
                QuabeRiaWorldLoader.id("select_spawn"), cell.copy())));
    }

    @Test
    void landChunksComeFirstNearestColumnWinsAndASecondChoiceIsRefused() {
        // The target chunk (6250, 0) is water; the lone column in (6251, 0) is nearer than the land
        // chunk, but the probes miss it, so the chunk is only retried after the land candidates.
        assertEquals("World spawn set to 100008, 70, -17", selectFrom(99_880, -120));
        assertEquals(new class_2338(100_008, 70, -17), player.method_51469().method_43126());

        assertEquals("Worldspawn was already selected for this session", selectFrom(99_880, -120));
    }

    @Test
    void aChunkTheLandProbesMissIsRetried() {
        assertEquals("World spawn set to 200021, 70, 5", selectFrom(199_880, -120));
    }

    @Test
    void searchStopsAfter64ChunksWhenEveryColumnIsOutsideTheBorder() {
        class_3215 chunks = player.method_51469().method_14178();
        int loadedBefore = chunks.loadedChunkCount();
        assertEquals("No safe spawn was found near the selected location; choose another location",
                selectFrom(30_000_200, 0));
        assertEquals(loadedBefore + 64, chunks.loadedChunkCount());
    }
}
