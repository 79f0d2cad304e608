/*
 * Common entry point of the mod: at startup it loads the timing settings from disk, then registers
 * the server-side spawn selection receiver and logs once. The id method builds a class_2960 from
 * MOD_ID and the given path.
 */
package dev.quaberia.worldloader;

import dev.quaberia.worldloader.network.SpawnSelectionNetworking;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class QuabeRiaWorldLoader implements ModInitializer {
    public static final String MOD_ID = "golden-hogs-world-loader";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static class_2960 id(String path) {
        return new class_2960(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        WorldLoaderConfig.load();
        SpawnSelectionNetworking.registerServerReceiver();
        LOGGER.info("Golden Hog's World Loader initialized");
    }
}
