// Stand-in for Minecraft 1.20.4's client main: starts the stand-in game on the create-world screen
// and runs the commands typed on standard input, one a line (the README lists them).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;
import net.minecraft.class_525;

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
        try {
            switch (words[0]) {
                case "" -> { }
                case "quit" -> client.disconnect();
                default -> {
                    return "Unknown command: " + words[0];
                }
            }
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
        return "";
    }
}
