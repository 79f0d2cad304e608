package dev.quaberia.worldloader;

import static org.junit.jupiter.api.Assertions.fail;

import com.mojang.authlib.GameProfile;

import dev.quaberia.worldloader.client.LoadingSession;
import dev.quaberia.worldloader.client.WorldLoadingScreen;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_634;
import net.minecraft.class_6544;
import net.minecraft.class_7138;
import net.minecraft.client.main.Main;

/** The stand-in game, started once per test JVM, joined to a fresh integrated server on demand. */
public final class StandInWorld {
    public static final Main GAME = Main.start();
    public static final class_310 CLIENT = class_310.getInstance();

    private StandInWorld() {
    }

    /** Leaves any world, creates one over the given terrain and returns the joined player. */
    public static class_3222 join(class_6544.class_6552 terrain) {
        onClient(() -> {
            try {
                CLIENT.disconnect();
            } catch (InterruptedException exception) {
                throw new IllegalStateException(exception);
            }
            CLIENT.createWorld(new class_7138(terrain));
        });
        await(() -> CLIENT.getNetworkHandler() != null);
        return CLIENT.getNetworkHandler().serverHandler().method_32311();
    }

    /** A second player, not the host, in the host's world and connected to a client of its own. */
    public static class_3222 guest(class_3222 host) {
        class_3222 guest = new class_3222(host.method_51469(), new GameProfile(UUID.randomUUID(), "Guest"),
                new class_2338(0, 70, 0));
        new class_634(CLIENT, guest.networkHandler());
        return guest;
    }

    /** What the client mixin does on Create, for a world that was joined without it. */
    public static void openOverlay() {
        onClient(() -> {
            LoadingSession.start();
            LoadingSession.signalWorldReady();
            CLIENT.method_1507(new WorldLoadingScreen());
        });
    }

    public static void onClient(Runnable action) {
        CompletableFuture.runAsync(action, CLIENT).join();
    }

    public static void await(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) fail("Timed out waiting");
            try {
                Thread.sleep(5);
            } catch (InterruptedException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }
}
