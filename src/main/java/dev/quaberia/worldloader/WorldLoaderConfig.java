/*
 * Holds three timing settings in seconds as static volatile fields: the minimum generation time,
 * the preview timeout and the apply timeout. The setters keep each one within its MIN..MAX range.
 * load reads a properties file from the Fabric config directory and falls back to the older file
 * name when the current file is missing. When the current file was absent, it then writes one.
 * save rewrites all three values with explanatory comments, and the nanosecond getters convert
 * seconds for comparison against System.nanoTime differences.
 */
package dev.quaberia.worldloader;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class WorldLoaderConfig {
    private static final String FILE_NAME = "golden-hogs-world-loader.properties";
    private static final String LEGACY_FILE_NAME = "hiors-world-loader.properties";

    public static final int DEFAULT_MINIMUM_GENERATION_SECONDS = 5;
    public static final int MIN_MINIMUM_GENERATION_SECONDS = 1;
    public static final int MAX_MINIMUM_GENERATION_SECONDS = 60;

    public static final int DEFAULT_PREVIEW_TIMEOUT_SECONDS = 60;
    public static final int MIN_PREVIEW_TIMEOUT_SECONDS = 5;
    public static final int MAX_PREVIEW_TIMEOUT_SECONDS = 600;

    public static final int DEFAULT_APPLY_TIMEOUT_SECONDS = 30;
    public static final int MIN_APPLY_TIMEOUT_SECONDS = 5;
    public static final int MAX_APPLY_TIMEOUT_SECONDS = 300;

    private static final String KEY_MINIMUM_GENERATION = "minimumGenerationSeconds";
    private static final String KEY_PREVIEW_TIMEOUT = "previewTimeoutSeconds";
    private static final String KEY_APPLY_TIMEOUT = "applyTimeoutSeconds";

    /**
     * Volatile so a value set on one thread is seen by readers on others. Writes go through the
     * clamping setters or use in-range defaults, so readers only see allowed values.
     */
    private static volatile int minimumGenerationSeconds = DEFAULT_MINIMUM_GENERATION_SECONDS;
    private static volatile int previewTimeoutSeconds = DEFAULT_PREVIEW_TIMEOUT_SECONDS;
    private static volatile int applyTimeoutSeconds = DEFAULT_APPLY_TIMEOUT_SECONDS;

    private WorldLoaderConfig() {
    }

    public static int minimumGenerationSeconds() {
        return minimumGenerationSeconds;
    }

    public static int previewTimeoutSeconds() {
        return previewTimeoutSeconds;
    }

    public static int applyTimeoutSeconds() {
        return applyTimeoutSeconds;
    }

    /**
     * Out-of-range input is clamped rather than rejected: 0 becomes 1 and 90 becomes 60.
     */
    public static void setMinimumGenerationSeconds(int seconds) {
        minimumGenerationSeconds = clamp(seconds, MIN_MINIMUM_GENERATION_SECONDS, MAX_MINIMUM_GENERATION_SECONDS);
    }

    public static void setPreviewTimeoutSeconds(int seconds) {
        previewTimeoutSeconds = clamp(seconds, MIN_PREVIEW_TIMEOUT_SECONDS, MAX_PREVIEW_TIMEOUT_SECONDS);
    }

    public static void setApplyTimeoutSeconds(int seconds) {
        applyTimeoutSeconds = clamp(seconds, MIN_APPLY_TIMEOUT_SECONDS, MAX_APPLY_TIMEOUT_SECONDS);
    }

    /**
     * Changes memory only; call save to persist the defaults.
     */
    public static void resetToDefaults() {
        minimumGenerationSeconds = DEFAULT_MINIMUM_GENERATION_SECONDS;
        previewTimeoutSeconds = DEFAULT_PREVIEW_TIMEOUT_SECONDS;
        applyTimeoutSeconds = DEFAULT_APPLY_TIMEOUT_SECONDS;
    }

    /**
     * The long literal forces long multiplication, so 60 seconds gives 60_000_000_000 without int
     * overflow.
     */
    public static long minimumGenerationNanos() {
        return minimumGenerationSeconds * 1_000_000_000L;
    }

    public static long previewTimeoutNanos() {
        return previewTimeoutSeconds * 1_000_000_000L;
    }

    public static long applyTimeoutNanos() {
        return applyTimeoutSeconds * 1_000_000_000L;
    }

    /**
     * Synchronized together with save, so a load and a save on the class never interleave.
     */
    public static synchronized void load() {
        Path file = configFile();
        // Fall back to the legacy config file and re-save it under the current name,
        // so existing settings survive the rename.
        boolean existed = Files.isRegularFile(file);
        // The legacy file is consulted only when the current file does not exist. If both exist,
        // the legacy one is ignored.
        Path source = existed ? file : FabricLoader.getInstance().getConfigDir().resolve(LEGACY_FILE_NAME);
        Properties properties = new Properties();
        // If neither file exists, properties stays empty and every key falls back to its default.
        if (Files.isRegularFile(source)) {
            try (Reader reader = Files.newBufferedReader(source, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException | IllegalArgumentException exception) {
                QuabeRiaWorldLoader.LOGGER.warn("Could not read {}, using defaults", source, exception);
                properties.clear();
            }
            if (!existed) {
                QuabeRiaWorldLoader.LOGGER.info("Carried settings over from {}; that file is no longer read and can be deleted", source);
            }
        }

        // read returns the parsed value unclamped and only logs when it is out of range. The
        // setter does the actual clamping.
        setMinimumGenerationSeconds(read(properties, KEY_MINIMUM_GENERATION, DEFAULT_MINIMUM_GENERATION_SECONDS, MIN_MINIMUM_GENERATION_SECONDS, MAX_MINIMUM_GENERATION_SECONDS));
        setPreviewTimeoutSeconds(read(properties, KEY_PREVIEW_TIMEOUT, DEFAULT_PREVIEW_TIMEOUT_SECONDS, MIN_PREVIEW_TIMEOUT_SECONDS, MAX_PREVIEW_TIMEOUT_SECONDS));
        setApplyTimeoutSeconds(read(properties, KEY_APPLY_TIMEOUT, DEFAULT_APPLY_TIMEOUT_SECONDS, MIN_APPLY_TIMEOUT_SECONDS, MAX_APPLY_TIMEOUT_SECONDS));
        // Writing only when the current file was absent does two jobs: it creates a first file
        // with defaults, and it moves legacy values to the new name.
        if (!existed) save();
        QuabeRiaWorldLoader.LOGGER.info("Config: {}={}s, {}={}s, {}={}s",
                KEY_MINIMUM_GENERATION, minimumGenerationSeconds,
                KEY_PREVIEW_TIMEOUT, previewTimeoutSeconds,
                KEY_APPLY_TIMEOUT, applyTimeoutSeconds);
    }

    /**
     * The file is rebuilt from scratch each time, so hand edits such as extra keys or custom
     * comments are replaced.
     */
    public static synchronized void save() {
        Path file = configFile();
        String contents = "# Golden Hog's World Loader\n"
                + "# Also editable in game: Mods -> Golden Hog's World Loader -> the settings button.\n"
                + "\n"
                + "# Seconds the worldspawn overlay stays up before it asks for the terrain preview.\n"
                + "# Allowed " + MIN_MINIMUM_GENERATION_SECONDS + "-" + MAX_MINIMUM_GENERATION_SECONDS + ".\n"
                + KEY_MINIMUM_GENERATION + "=" + minimumGenerationSeconds + "\n"
                + "\n"
                + "# Seconds to wait for the server to sample the terrain preview. Raise this if the\n"
                + "# overlay reports a timed-out preview on a slow machine. Allowed "
                + MIN_PREVIEW_TIMEOUT_SECONDS + "-" + MAX_PREVIEW_TIMEOUT_SECONDS + ".\n"
                + KEY_PREVIEW_TIMEOUT + "=" + previewTimeoutSeconds + "\n"
                + "\n"
                + "# Seconds to wait for the server to confirm the new worldspawn. Allowed "
                + MIN_APPLY_TIMEOUT_SECONDS + "-" + MAX_APPLY_TIMEOUT_SECONDS + ".\n"
                + KEY_APPLY_TIMEOUT + "=" + applyTimeoutSeconds + "\n";
        try {
            // Creates the config directory if it is missing. Write failures are logged rather than
            // thrown, and the in-memory values stay as they are.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                writer.write(contents);
            }
            QuabeRiaWorldLoader.LOGGER.info("Saved config to {}", file);
        } catch (IOException exception) {
            QuabeRiaWorldLoader.LOGGER.warn("Could not write {}", file, exception);
        }
    }

    private static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /**
     * A missing or blank key returns fallback silently. Text such as "abc" logs a warning and
     * returns fallback. The value is trimmed first, so " 10 " parses as 10.
     */
    private static int read(Properties properties, String key, int fallback, int min, int max) {
        String raw = properties.getProperty(key);
        if (raw == null || raw.isBlank()) return fallback;
        int parsed;
        try {
            parsed = Integer.parseInt(raw.trim());
        } catch (NumberFormatException exception) {
            QuabeRiaWorldLoader.LOGGER.warn("Config key {} is not a whole number ({}), using {}", key, raw, fallback);
            return fallback;
        }
        // Example: minimumGenerationSeconds=90 with range 1..60 logs "clamped to 60" but still
        // returns 90, and the caller's setter stores 60.
        if (parsed != clamp(parsed, min, max)) {
            QuabeRiaWorldLoader.LOGGER.warn("Config key {} was {}, clamped to {} (allowed {}..{})",
                    key, parsed, clamp(parsed, min, max), min, max);
        }
        return parsed;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
