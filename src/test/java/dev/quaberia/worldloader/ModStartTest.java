/*
 * Starts the game through LaunchedGame and checks, from inside the game's class loader, that the
 * mod's start ran. The config file exists in the game directory, a method ending in
 * quabeRiaWorldLoader$replaceWorldCreationScreen was merged into class_310, and both networking
 * channels already have receivers.
 */
package dev.quaberia.worldloader;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The launcher starts the mod: both entrypoints run and the client mixin is applied. */
class ModStartTest {
    @TempDir
    Path gameDir;

    @Test
    void launcherCallsTheEntrypointsAndAppliesTheClientMixin() throws ReflectiveOperationException {
        // LaunchedGame sets user.dir to gameDir only on the first launch in this JVM, then loads
        // InGame again in the game's loader and runs it there.
        LaunchedGame.run(gameDir, InGame.class);
        // The file is written during the mod start, so finding it under config/ shows the main
        // entrypoint ran.
        assertTrue(Files.isRegularFile(gameDir.resolve("config/golden-hogs-world-loader.properties")));
    }

    /**
     * Public with a no-argument constructor because LaunchedGame creates it by reflection in
     * another class loader.
     */
    public static final class InGame implements Runnable {
        @Override
        public void run() {
            // InGame must share the game's loader, or the checks below would look at a different
            // class_310 from the one the game uses.
            assertSame(getClass().getClassLoader(), class_310.class.getClassLoader());
            // Matched by suffix rather than by the full name, so any prefix on the merged method's
            // name still matches.
            assertTrue(Arrays.stream(class_310.class.getDeclaredMethods())
                    .anyMatch(method -> method.getName().endsWith("quabeRiaWorldLoader$replaceWorldCreationScreen")));
            // The channels are taken: the main entrypoint registered the server's, the client's the client's.
            assertFalse(ServerPlayNetworking.registerGlobalReceiver(QuabeRiaWorldLoader.id("select_spawn"),
                    (server, player, handler, buffer, sender) -> { }));
            assertFalse(ClientPlayNetworking.registerGlobalReceiver(QuabeRiaWorldLoader.id("spawn_result"),
                    (client, handler, buffer, sender) -> { }));
        }
    }
}
