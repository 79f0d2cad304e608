package dev.quaberia.worldloader;

import java.net.URL;
import java.nio.file.Path;

import net.fabricmc.loader.launch.Launcher;

/** Starts the mod once per test JVM through the launcher and runs test code in the game's class loader. */
public final class LaunchedGame {
    private static ClassLoader gameLoader;

    private LaunchedGame() {
    }

    public static synchronized void run(Path gameDir, Class<? extends Runnable> job, URL... extraClassPath)
            throws ReflectiveOperationException {
        if (gameLoader == null) {
            System.setProperty("user.dir", gameDir.toString());
            gameLoader = Launcher.launch(extraClassPath);
        }
        ((Runnable) gameLoader.loadClass(job.getName()).getConstructor().newInstance()).run();
    }
}
