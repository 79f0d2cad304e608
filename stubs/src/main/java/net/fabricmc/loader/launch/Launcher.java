// Stand-in for Fabric Loader's launcher: applies every fabric.mod.json's mixin configs through sponge-mixin,
// calls the `main` then the `client` entrypoints, then starts the stand-in game.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private static GameClassLoader gameLoader;

    private Launcher() {
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        launch().loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** Starts the mods, once per JVM, and returns the game's class loader, now the context class loader. */
    public static synchronized ClassLoader launch(URL... extraClassPath) {
        gameLoader = new GameClassLoader(extraClassPath);
        Thread.currentThread().setContextClassLoader(gameLoader);
        MixinBootstrap.init();
        for (JsonObject mod : FabricLoader.getInstance().getAllMods()) {
            if (!mod.has("mixins")) continue;
            for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        }
        // Without the DEFAULT phase no mixin is applied; without the side the client mixins are skipped.
        StandInMixinService.enterDefaultPhase();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        gameLoader.transformer = StandInMixinService.createTransformer();
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        return gameLoader;
    }

    static GameClassLoader gameLoader() {
        return gameLoader;
    }
}
