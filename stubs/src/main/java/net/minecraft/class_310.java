// Stand-in for Minecraft's MinecraftClient: the game's client, 854x480, 20 ticks a second; it creates
// worlds with an integrated server as vanilla's Create does.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.LockSupport;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.server.MinecraftServer;

/**
 * Screens are opened at a fixed 854 by 480 with no GUI scale, and the loop runs one tick and one
 * frame every 50 ms, unlike the game, which sizes screens by the scaled window and draws frames
 * between ticks.
 */
public class class_310 implements Executor {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
    private static final long TICK_NANOS = 50_000_000L;
    private static volatile class_310 instance;

    public volatile class_437 field_1755;
    public volatile class_638 field_1687;
    private final class_327 textRenderer = new class_327();
    private final class_1060 textureManager = new class_1060();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final BufferedImage frame = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
    private final GameProfile profile = new GameProfile(UUID.randomUUID(), "Player");
    private List<String> frameStrings = List.of();
    private MinecraftServer server;
    private volatile class_634 networkHandler;
    public int mouseX;
    public int mouseY;

    public class_310() {
        instance = this;
    }

    public static class_310 getInstance() {
        return instance;
    }

    /** The game loop; runs on the thread that calls it. */
    public void run() {
        long next = System.nanoTime();
        while (true) {
            method_1523(true);
            next += TICK_NANOS;
            LockSupport.parkNanos(next - System.nanoTime());
        }
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        // A null screen stays null here, whereas the game opens its title screen instead when no
        // world is loaded.
        field_1755 = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    public void method_29970(class_437 screen) {
        method_1507(screen);
        method_1523(false);
    }

    /** One frame; with tick, first the handed tasks and the screen's tick, as each loop does. */
    public void method_1523(boolean tick) {
        if (tick) {
            for (Runnable task; (task = tasks.poll()) != null; ) task.run();
            if (field_1755 != null) field_1755.method_25393();
        }
        List<String> strings = new ArrayList<>();
        class_332 context = new class_332(frame, strings);
        context.method_25294(0, 0, WIDTH, HEIGHT, 0xFF000000);
        if (field_1755 != null) field_1755.method_25394(context, mouseX, mouseY, 0.0F);
        frameStrings = strings;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_327 textRenderer() {
        return textRenderer;
    }

    public BufferedImage frame() {
        return frame;
    }

    public List<String> frameStrings() {
        return frameStrings;
    }

    public MinecraftServer server() {
        return server;
    }

    public class_634 getNetworkHandler() {
        return networkHandler;
    }

    /** What vanilla does when Create is pressed on the create-world screen. */
    public void createWorld(class_7138 noiseConfig) {
        method_29970(new class_424(class_2561.method_43470("Preparing for world creation...")));
        server = new MinecraftServer(noiseConfig, profile);
        server.start(player -> execute(() -> join(player)));
        method_1507(new class_3928());
    }

    private void join(class_3222 player) {
        networkHandler = new class_634(this, player.networkHandler());
        ClientPlayConnectionEvents.JOIN.handlers()
                .forEach(handler -> handler.onPlayReady(networkHandler, ClientPlayNetworking::send, this));
        method_1507(new class_434());
        field_1687 = new class_638();
        method_1507(null);
    }

    /** Leaves the world: both sides' disconnect events, then the integrated server stops. */
    public void disconnect() throws InterruptedException {
        if (networkHandler != null) {
            ClientPlayConnectionEvents.DISCONNECT.handlers()
                    .forEach(handler -> handler.onPlayDisconnect(networkHandler, this));
            networkHandler.serverHandler().disconnect();
            networkHandler = null;
        }
        if (server != null) server.stop();
        field_1687 = null;
    }
}
