/*
 * Checks the reduced start region in two runs inside the launched game. When a session is armed by
 * creating a world, the overworld's chunk source holds a single level 2 ticket at chunk 0, 0 with
 * 9 chunks loaded, and applying a chosen spawn removes that ticket. A server started while
 * disarmed keeps the level 11 ticket and 441 chunks, and neither run leaves a flag to consume.
 */
package dev.quaberia.worldloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mojang.authlib.GameProfile;

import dev.quaberia.worldloader.client.LoadingSession;
import dev.quaberia.worldloader.network.SpawnSelectionNetworking;

import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1923;
import net.minecraft.class_3215;
import net.minecraft.class_3230;
import net.minecraft.class_3902;
import net.minecraft.class_6544;
import net.minecraft.class_7138;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** While a session is armed the integrated server prepares 9 chunks, and the spawn choice frees them. */
class ReducedStartRegionTest {
    @TempDir
    Path gameDir;

    /**
     * Builds the expected start ticket for a Set comparison; only the level differs between the
     * armed and unarmed cases.
     */
    private static class_3215.Ticket startTicket(int level) {
        return new class_3215.Ticket(class_3230.field_14030, new class_1923(0, 0), level, class_3902.field_17274);
    }

    @Test
    void createPreparesTheReducedRegionAndTheAppliedSpawnRemovesItsTicketOnce() throws ReflectiveOperationException {
        LaunchedGame.run(gameDir, CreateAndChoose.class);
    }

    @Test
    void aServerWithoutAnArmedSessionKeepsTheVanillaRegion() throws ReflectiveOperationException {
        LaunchedGame.run(gameDir, Unarmed.class);
    }

    public static final class CreateAndChoose implements Runnable {
        @Override
        public void run() {
            // One second is the lowest minimum, so the overlay reaches SELECTING soon after the
            // world is ready.
            WorldLoaderConfig.setMinimumGenerationSeconds(1);
            StandInWorld.GAME.command("create 42");
            StandInWorld.await(() -> LoadingSession.stage() == LoadingSession.Stage.SELECTING);
            MinecraftServer server = StandInWorld.CLIENT.server();
            class_3215 chunks = server.overworld().method_14178();
            // Exactly one ticket, at level 2: the armed session replaced the start constant 11
            // with 2.
            assertEquals(Set.of(startTicket(2)), chunks.tickets());
            // Level 2 covers 3x3 chunks, so the count the server waits for was also cut from 441
            // to 9.
            assertEquals(9, chunks.loadedChunkCount());

            // Seed 42 has land at preview cell 52, 69.
            LoadingSession.beginApply();
            SpawnSelectionNetworking.sendSpawnSelection(52, 69);
            StandInWorld.await(() -> LoadingSession.stage() == LoadingSession.Stage.APPLIED);
            // Applying the spawn removes the reduced ticket, leaving the chunk source with no
            // tickets.
            assertEquals(Set.of(), chunks.tickets());
            // The apply already consumed the flag, so asking again returns false, which keeps the
            // ticket from being removed a second time.
            assertFalse(((ReducedStartRegionAccess) server).quabeRiaWorldLoader$consumeReducedStartRegionTicket());
        }
    }

    public static final class Unarmed implements Runnable {
        @Override
        public void run() {
            // Disarmed explicitly because the flag is static and the launched game is shared by
            // both runs in this JVM.
            InitialStartRegionExperiment.disarm();
            MinecraftServer server = new MinecraftServer(new class_7138(new class_6544.class_6552(1L)),
                    new GameProfile(UUID.randomUUID(), "Host"));
            CompletableFuture<Object> joined = new CompletableFuture<>();
            // joined.join() below blocks until the server passes a value to the callback given to
            // start.
            server.start(joined::complete);
            joined.join();
            assertEquals(Set.of(startTicket(11)), server.overworld().method_14178().tickets());
            assertEquals(441, server.overworld().method_14178().loadedChunkCount());
            // No reduced ticket was placed, so there is nothing to consume.
            assertFalse(((ReducedStartRegionAccess) server).quabeRiaWorldLoader$consumeReducedStartRegionTicket());
        }
    }
}
