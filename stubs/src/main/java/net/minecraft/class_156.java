// Stand-in for Minecraft's Util: the worker executor.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class class_156 {
    private static final ExecutorService WORKER = Executors.newFixedThreadPool(
            Math.max(1, Runtime.getRuntime().availableProcessors() - 1), task -> {
                // All share one name; the game numbers its workers.
                Thread thread = new Thread(task, "Worker-Main");
                thread.setDaemon(true);
                return thread;
            });

    public static ExecutorService method_18349() {
        return WORKER;
    }
}
