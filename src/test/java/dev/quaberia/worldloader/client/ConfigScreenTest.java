/*
 * Drives the settings screen opened by the modmenu command with screen-coordinate drags and
 * clicks. It checks that Done writes the dragged value to the config file and returns to a
 * class_525 screen. It also checks that Cancel restores the in-memory value without touching the
 * file.
 */
package dev.quaberia.worldloader.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaberia.worldloader.StandInWorld;
import dev.quaberia.worldloader.WorldLoaderConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_525;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mod Menu opens the settings screen: a slider drag changes the value, Done saves, Cancel restores. */
class ConfigScreenTest {
    @TempDir
    Path gameDir;

    @Test
    void doneSavesTheDraggedValueAndCancelRestoresIt() throws IOException {
        System.setProperty("user.dir", gameDir.toString());
        // Loading into the fresh directory writes the file and starts the preview timeout at 60.
        WorldLoaderConfig.load();
        Path file = gameDir.resolve("config/golden-hogs-world-loader.properties");

        StandInWorld.GAME.command("modmenu");
        // Dragging along y 205 from 296 to 400 sets the overlay minimum to 25 s, as the text check
        // confirms.
        StandInWorld.GAME.command("drag 296 205 400 205");
        assertTrue(StandInWorld.GAME.command("text").contains("\nOverlay minimum: 25 s\n"));
        // The click at 530, 458 is Done, which writes the value to the file.
        StandInWorld.GAME.command("click 530 458");
        assertTrue(Files.readString(file).contains("minimumGenerationSeconds=25\n"));
        assertInstanceOf(class_525.class, StandInWorld.CLIENT.field_1755);

        StandInWorld.GAME.command("modmenu");
        StandInWorld.GAME.command("drag 300 235 500 235");
        // The dragged value reaches the config at once, before Done or Cancel is pressed.
        assertEquals(446, WorldLoaderConfig.previewTimeoutSeconds());
        // Captured before Cancel so the comparison after it shows Cancel wrote nothing.
        String saved = Files.readString(file);
        // The click at 427, 458 is Cancel.
        StandInWorld.GAME.command("click 427 458");
        assertEquals(60, WorldLoaderConfig.previewTimeoutSeconds());
        assertEquals(saved, Files.readString(file));
        assertInstanceOf(class_525.class, StandInWorld.CLIENT.field_1755);
    }
}
