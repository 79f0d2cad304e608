// Stand-in for Minecraft's MinecraftServer as the integrated server: prepares the start region, lets the
// host join, then runs the tasks handed to execute on its own thread.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1923;
import net.minecraft.class_3215;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
import net.minecraft.class_3902;
import net.minecraft.class_7138;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final class_3218 overworld;
    private final GameProfile host;
    private volatile boolean running = true;
    private Thread thread;

    public MinecraftServer(class_7138 noiseConfig, GameProfile host) {
        this.overworld = new class_3218(this, noiseConfig);
        this.host = host;
    }

    /** Starts the server thread; the host player, once joined, is handed to onJoin. */
    public void start(Consumer<class_3222> onJoin) {
        thread = new Thread(() -> {
            LOGGER.info("Starting integrated minecraft server");
            method_3774();
            class_3222 player = new class_3222(overworld, host, overworld.method_43126());
            LOGGER.info("{} joined the game at {}", host.name(), overworld.method_43126().method_23854());
            onJoin.accept(player);
            // Unlike Minecraft's server, which ticks its worlds about twenty times a second
            // between tasks, this loop only runs the queued tasks and never ticks the overworld.
            while (running) {
                try {
                    tasks.take().run();
                } catch (InterruptedException exception) {
                    return;
                }
            }
            ServerLifecycleEvents.SERVER_STOPPED.handlers().forEach(handler -> handler.onServerStopped(this));
        }, "Server thread");
        thread.setDaemon(true);
        thread.start();
    }

    private void method_3774() {
        class_3215 chunkManager = overworld.method_14178();
        class_1923 spawnChunk = new class_1923(overworld.method_43126());
        int level = 11;
        int chunks = 441;
        LOGGER.info("Preparing start region around {}: START ticket level {}, waiting for {} chunks", spawnChunk, level, chunks);
        chunkManager.addTicket(class_3230.field_14030, spawnChunk, level, class_3902.field_17274);
        while (chunkManager.loadedChunkCount() < chunks) LockSupport.parkNanos(1_000_000L);
        LOGGER.info("Prepared start region: {} chunks loaded", chunkManager.loadedChunkCount());
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public boolean method_19466(GameProfile profile) {
        return host.equals(profile);
    }

    public class_3218 overworld() {
        return overworld;
    }

    /** Stops after the tasks already handed over and waits for SERVER_STOPPED on the server thread. */
    public void stop() throws InterruptedException {
        execute(() -> running = false);
        thread.join();
    }
}
