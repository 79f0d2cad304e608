package dev.quaberia.worldloader;

import java.net.URL;
import java.nio.file.Path;

import net.fabricmc.loader.launch.Launcher;

/**
 * Starts the mod once per test JVM through the stand-in launcher, in a fresh game directory, and
 * runs test code inside the game's class loader, where the mixins are applied.
 */
public final class LaunchedGame {
    private static ClassLoader gameLoader;

    private LaunchedGame() {
    }

    public static synchronized ClassLoader launch(Path gameDir, URL... extraClassPath) {
        if (gameLoader == null) {
            System.setProperty("user.dir", gameDir.toString());
            gameLoader = Launcher.launch(extraClassPath);
        }
        return gameLoader;
    }

    /** The job is a public Runnable with a public constructor; it is defined by the game's loader. */
    public static void run(Path gameDir, Class<? extends Runnable> job, URL... extraClassPath)
            throws ReflectiveOperationException {
        ((Runnable) launch(gameDir, extraClassPath).loadClass(job.getName()).getConstructor().newInstance()).run();
    }
}
