/*
 * Runs WorldLoaderConfig.load against a fresh temporary game directory for each test, first
 * pointing user.dir at it so the config directory resolves inside it. The cases cover writing
 * defaults when no file exists, carrying values over from hiors-world-loader.properties, clamping
 * or replacing bad values, and leaving a file that cannot be parsed unchanged.
 */
package dev.quaberia.worldloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config file handling that the mod start runs, in a fresh game directory each time. */
class WorldLoaderConfigTest {
    @TempDir
    Path gameDir;
    Path configDir;

    @BeforeEach
    void runInFreshGameDirectory() throws IOException {
        // FabricLoader's config directory is config/ under the directory the game runs in.
        System.setProperty("user.dir", gameDir.toString());
        // createDirectories returns the path, so configDir holds gameDir/config whether or not it
        // already existed.
        configDir = Files.createDirectories(gameDir.resolve("config"));
    }

    private String currentFile() throws IOException {
        return Files.readString(configDir.resolve("golden-hogs-world-loader.properties"));
    }

    @Test
    void writesTheDefaultsWhenNoFileExists() throws IOException {
        // Set to a non-default value first, so reading 5 afterwards proves load replaced it
        // instead of keeping what an earlier test left.
        WorldLoaderConfig.setMinimumGenerationSeconds(30);
        WorldLoaderConfig.load();
        assertEquals(5, WorldLoaderConfig.minimumGenerationSeconds());
        // The (?s) flag lets .* span lines, so other lines may vary, but each key must sit on its
        // own line in this order, with applyTimeoutSeconds=30 last.
        assertTrue(currentFile().matches("(?s).*\nminimumGenerationSeconds=5\n.*\npreviewTimeoutSeconds=60\n.*"
                + "\napplyTimeoutSeconds=30\n"));
    }

    @Test
    void carriesTheLegacyFileOverIntoTheNewOne() throws IOException {
        Files.writeString(configDir.resolve("hiors-world-loader.properties"), "applyTimeoutSeconds=45\n");
        WorldLoaderConfig.load();
        assertEquals(45, WorldLoaderConfig.applyTimeoutSeconds());
        // The legacy value is also written into the new file, not only read.
        assertTrue(currentFile().contains("applyTimeoutSeconds=45\n"));
    }

    @Test
    void clampsOutOfRangeValuesAndFallsBackOnNonNumbers() throws IOException {
        Files.writeString(configDir.resolve("golden-hogs-world-loader.properties"),
                "minimumGenerationSeconds=0\npreviewTimeoutSeconds=abc\n");
        WorldLoaderConfig.load();
        // 0 is below the range, so it is raised to 1.
        assertEquals(1, WorldLoaderConfig.minimumGenerationSeconds());
        // abc is not a number, so the default 60 is used.
        assertEquals(60, WorldLoaderConfig.previewTimeoutSeconds());
    }

    @Test
    void leavesAnUnreadableFileUntouchedAndUsesTheDefaults() throws IOException {
        // The backslash-u followed by ZZZZ is a malformed Unicode escape, which Properties.load
        // rejects with IllegalArgumentException, so the whole file fails to load.
        String unreadable = "minimumGenerationSeconds=7\npreviewTimeoutSeconds=\\uZZZZ\n";
        Files.writeString(configDir.resolve("golden-hogs-world-loader.properties"), unreadable);
        WorldLoaderConfig.load();
        // Even the valid 7 is dropped: a file that fails to load yields all defaults.
        assertEquals(5, WorldLoaderConfig.minimumGenerationSeconds());
        // The failed file is not overwritten with the defaults.
        assertEquals(unreadable, currentFile());
    }
}
