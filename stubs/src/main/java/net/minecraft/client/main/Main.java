// Stand-in for Minecraft's client main: runs the game and the commands typed on standard input.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_525;
import net.minecraft.class_6544;
import net.minecraft.class_7138;

/**
 * Unlike the game's main, which parses launch options and runs the loop on its own thread from the
 * title screen, this starts on the create-world screen with the loop on a daemon thread, while the
 * calling thread reads commands from standard input until quit or the end of input.
 */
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
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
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

    /** Runs one command and returns what it prints; all but wait run on the client thread. */
    public String command(String line) {
        String[] words = line.trim().split("\\s+");
        if (!words[0].equals("wait")) return CompletableFuture.supplyAsync(() -> onClientThread(words), client).join();
        try {
            Thread.sleep(Math.round(Double.parseDouble(words[1]) * 1000.0));
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
        return "";
    }

    private String onClientThread(String[] words) {
        class_437 screen = client.field_1755;
        if (screen == null && Set.of("click", "drag", "scroll", "key").contains(words[0])) return "No screen is open";
        try {
            switch (words[0]) {
                case "" -> { }
                case "create" -> {
                    if (client.server() != null) return "The world is already created";
                    long seed = words.length > 1 ? Long.parseLong(words[1]) : new Random().nextLong();
                    client.createWorld(new class_7138(new class_6544.class_6552(seed)));
                }
                case "click", "drag" -> mouse(screen, words);
                case "scroll" -> screen.method_25401(number(words, 1), number(words, 2), 0.0, number(words, 3));
                case "key" -> screen.method_25404(number(words, 1), 0, 0);
                case "modmenu" -> {
                    for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                        client.method_1507(api.getModConfigScreenFactory().create(client.field_1755));
                    }
                }
                case "text" -> {
                    // A fresh frame, so the text shows the input typed just before it.
                    client.method_1523(false);
                    return "screen: " + (screen == null ? "none" : screen.getClass().getName())
                            + client.frameStrings().stream().map(text -> "\n" + text).collect(Collectors.joining());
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

    private static int number(String[] words, int index) {
        return Integer.parseInt(words[index]);
    }

    /** A press, for a drag ten moves with their deltas, and a release, as a user's mouse gives them. */
    private void mouse(class_437 screen, String[] words) {
        int x = number(words, 1);
        int y = number(words, 2);
        screen.method_25402(x, y, 0);
        for (int step = 1; step <= 10 && words.length == 5; step++) {
            int nextX = number(words, 1) + (number(words, 3) - number(words, 1)) * step / 10;
            int nextY = number(words, 2) + (number(words, 4) - number(words, 2)) * step / 10;
            screen.method_25403(nextX, nextY, 0, nextX - x, nextY - y);
            x = nextX;
            y = nextY;
        }
        screen.method_25406(x, y, 0);
        client.mouseX = x;
        client.mouseY = y;
    }
}
