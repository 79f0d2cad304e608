/*
 * Runs inside the launched game. Creating a world with seed 42 starts a session and shows
 * WorldLoadingScreen, which stays when a class_3928 or null is set over it. Pressing key 256 then
 * ends the session and clears the screen while field_1687 stays set. Finally a fresh session shows
 * that a class_434 is swallowed, but a class_525 replaces the overlay and ends the session.
 */
package dev.quaberia.worldloader.client;

import static dev.quaberia.worldloader.StandInWorld.CLIENT;
import static dev.quaberia.worldloader.StandInWorld.GAME;
import static dev.quaberia.worldloader.StandInWorld.onClient;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaberia.worldloader.LaunchedGame;

import java.nio.file.Path;

import net.minecraft.class_3928;
import net.minecraft.class_434;
import net.minecraft.class_525;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Creating a world from the create-world screen shows the loading screen until it is skipped. */
class WorldCreationOverlayTest {
    @TempDir
    Path gameDir;

    @Test
    void createShowsTheOverlaySwallowsVanillaScreensAndEscSkips() throws ReflectiveOperationException {
        LaunchedGame.run(gameDir, InGame.class);
    }

    public static final class InGame implements Runnable {
        @Override
        public void run() {
            GAME.command("create 42");
            assertTrue(LoadingSession.isActive());
            // The screen text must name the overlay class, followed by a line ending in an
            // ellipsis and a whole percentage.
            assertTrue(GAME.command("text").matches("(?s)screen: .*WorldLoadingScreen\n.*\\.\\.\\.\n\\d+%\n.*"));

            // onClient runs each request on the client thread and waits for it, so the check after
            // them sees both.
            onClient(() -> CLIENT.method_1507(new class_3928()));
            onClient(() -> CLIENT.method_1507(null));
            assertInstanceOf(WorldLoadingScreen.class, CLIENT.field_1755);

            GAME.command("key 256");
            // The wait lets the skip finish before the screen and the session are checked.
            GAME.command("wait 1");
            assertNull(CLIENT.field_1755);
            // Skipping removes the overlay without clearing field_1687.
            assertNotNull(CLIENT.field_1687);
            assertFalse(LoadingSession.isActive());

            onClient(() -> {
                LoadingSession.start();
                CLIENT.method_1507(new WorldLoadingScreen());
                CLIENT.method_1507(new class_434());
                // All in one onClient call, so no other client work runs between setting the
                // screens.
                assertInstanceOf(WorldLoadingScreen.class, CLIENT.field_1755);
                CLIENT.method_1507(new class_525());
            });
            // A class_525 is not swallowed: it replaces the overlay and ends the session.
            assertInstanceOf(class_525.class, CLIENT.field_1755);
            assertFalse(LoadingSession.isActive());
        }
    }
}
