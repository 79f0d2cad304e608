/*
 * Calls TipsCompatibility.registerIfPresent in two class loaders. In the plain test loader, which
 * lacks the Tips classes, it stays inactive. Inside a game launched with the tips.classes
 * directory added to the class path, two calls leave WorldLoadingScreen registered exactly once in
 * TipsAPI.tipScreens.
 */
package dev.quaberia.worldloader.client.compat;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaberia.worldloader.LaunchedGame;
import dev.quaberia.worldloader.client.WorldLoadingScreen;

import java.net.MalformedURLException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The loading screen is registered with Tips once when Tips is loaded, and nothing happens without it. */
class TipsCompatibilityTest {
    @TempDir
    Path gameDir;

    @Test
    void registersTheLoadingScreenOnceOnlyWhenTipsIsLoaded() throws ReflectiveOperationException, MalformedURLException {
        // The test class path has no Tips.
        TipsCompatibility.registerIfPresent();
        assertFalse(TipsCompatibility.isActive());

        // LaunchedGame launches only once per JVM, so the extra class path entry takes effect only
        // if this is the first launch.
        LaunchedGame.run(gameDir, WithTips.class, Path.of(System.getProperty("tips.classes")).toUri().toURL());
    }

    public static final class WithTips implements Runnable {
        @Override
        public void run() {
            TipsCompatibility.registerIfPresent();
            // Called twice to check that the second call does not register the screen again; the
            // list below must hold one entry.
            TipsCompatibility.registerIfPresent();
            assertTrue(TipsCompatibility.isActive());
            // TipsAPI is reached by reflection through this class's loader, the game's, which
            // holds the Tips classes.
            Object screens = assertDoesNotThrow(() -> Class.forName("net.darkhax.tipsmod.api.TipsAPI", true,
                    getClass().getClassLoader()).getMethod("tipScreens").invoke(null));
            assertEquals(List.of(WorldLoadingScreen.class), screens);
        }
    }
}
