package dev.quaberia.worldloader.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;
import net.minecraft.class_3928;
import net.minecraft.class_434;
import net.minecraft.class_525;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Creating a world from the create-world screen shows the loading screen until it is skipped. */
class WorldCreationOverlayTest {
    @TempDir
    Path gameDir;

    @Test
    void createShowsTheOverlaySwallowsVanillaScreensAndEscSkips() throws ReflectiveOperationException {
        dev.quaberia.worldloader.LaunchedGame.run(gameDir, InGame.class);
    }

    public static final class InGame implements Runnable {
        private final Main game = Main.start();
        private final class_310 client = class_310.getInstance();

        private void onClient(Runnable action) {
            CompletableFuture.runAsync(action, client).join();
        }

        @Override
        public void run() {
            game.command("create 42");
            assertTrue(LoadingSession.isActive());
            assertTrue(game.command("text").matches("(?s)screen: .*WorldLoadingScreen\n.*\\.\\.\\.\n\\d+%\n.*"));

            onClient(() -> client.method_1507(new class_3928()));
            onClient(() -> client.method_1507(null));
            assertInstanceOf(WorldLoadingScreen.class, client.field_1755);

            game.command("key 256");
            game.command("wait 1");
            assertNull(client.field_1755);
            assertNotNull(client.field_1687);
            assertFalse(LoadingSession.isActive());

            onClient(() -> {
                LoadingSession.start();
                client.method_1507(new WorldLoadingScreen());
                client.method_1507(new class_434());
                assertInstanceOf(WorldLoadingScreen.class, client.field_1755);
                client.method_1507(new class_525());
            });
            assertInstanceOf(class_525.class, client.field_1755);
            assertFalse(LoadingSession.isActive());
        }
    }
}
