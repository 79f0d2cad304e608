// Stand-in for Minecraft 1.20.4's client main: starts the stand-in game on the create-world screen
// and runs the commands typed on standard input, one a line (the README lists them).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_525;
import net.minecraft.class_6544;
import net.minecraft.class_7138;

public final class Main {
    private final class_310 client = new class_310();

    private Main() {
    }

    public static Main start() {
        Main game = new Main();
        game.client.method_1507(new class_525());
        Thread thread = new Thread(game.client::run, "Render thread");
        thread.setDaemon(true);
        thread.start();
        return game;
    }

    public static void main(String[] args) throws IOException {
        Main game = start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("quit"); line = input.readLine()) {
            try {
                String output = game.command(line);
                if (!output.isEmpty()) System.out.println(output);
            } catch (RuntimeException exception) {
                System.out.println("Error: " + exception.getMessage());
            }
        }
        game.command("quit");
    }

    /** Runs one command as typed and returns what it prints; all but wait run on the client thread. */
    public String command(String line) {
        String[] words = line.trim().split("\\s+");
        if (!words[0].equals("wait")) {
            return CompletableFuture.supplyAsync(() -> onClientThread(words), client).join();
        }
        try {
            Thread.sleep(Math.round(Double.parseDouble(words[1]) * 1000.0));
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
        return "";
    }

    private String onClientThread(String[] words) {
        class_437 screen = client.field_1755;
        try {
            switch (words[0]) {
                case "" -> { }
                case "create" -> {
                    if (client.server() != null) return "The world is already created";
                    client.createWorld(new class_7138(new class_6544.class_6552(
                            words.length > 1 ? seed(words[1]) : new Random().nextLong())));
                }
                case "click", "drag" -> mouse(screen, words);
                case "scroll" -> {
                    if (screen != null) {
                        screen.method_25401(Integer.parseInt(words[1]), Integer.parseInt(words[2]), 0.0,
                                Double.parseDouble(words[3]));
                    }
                }
                case "key" -> {
                    if (screen != null) screen.method_25404(Integer.parseInt(words[1]), 0, 0);
                }
                case "modmenu" -> {
                    // Mod Menu's part: each mod's config screen opens over the current screen.
                    for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                        client.method_1507(api.getModConfigScreenFactory().create(client.field_1755));
                    }
                }
                case "text" -> {
                    // A fresh frame, so the text shows the input typed just before it.
                    client.method_1523(false);
                    String name = screen == null ? "none" : screen.getClass().getName();
                    return "screen: " + name + client.frameStrings().stream().map(text -> "\n" + text).collect(Collectors.joining());
                }
                case "shot" -> {
                    client.method_1523(false);
                    ImageIO.write(client.frame(), "png", new File(words[1]));
                }
                case "quit" -> client.disconnect();
                default -> {
                    return "Unknown command: " + words[0];
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
        return "";
    }

    /** A press, for a drag ten moves with their deltas, and a release, as a user's mouse gives them. */
    private void mouse(class_437 screen, String[] words) {
        int[] at = new int[words.length - 1];
        for (int i = 0; i < at.length; i++) at[i] = Integer.parseInt(words[i + 1]);
        int x = at[0];
        int y = at[1];
        if (screen != null) screen.method_25402(x, y, 0);
        for (int step = 1; step <= 10 && at.length == 4 && screen != null; step++) {
            int nextX = at[0] + (at[2] - at[0]) * step / 10;
            int nextY = at[1] + (at[3] - at[1]) * step / 10;
            screen.method_25403(nextX, nextY, 0, nextX - x, nextY - y);
            x = nextX;
            y = nextY;
        }
        if (screen != null) screen.method_25406(x, y, 0);
        client.mouseX = x;
        client.mouseY = y;
    }

    /** As vanilla reads the seed field: a number, or else the text's hash. */
    private static long seed(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException exception) {
            return text.hashCode();
        }
    }
}
