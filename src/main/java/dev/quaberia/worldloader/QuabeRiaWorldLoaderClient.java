/*
 * Client entry point that registers the client spawn selection receiver and ties the loading
 * session to the connection. A join during an active session marks the world ready, and any
 * disconnect ends the session.
 */
package dev.quaberia.worldloader;

import dev.quaberia.worldloader.client.LoadingSession;
import dev.quaberia.worldloader.network.SpawnSelectionNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

public final class QuabeRiaWorldLoaderClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        SpawnSelectionNetworking.registerClientReceiver();
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Joins outside a loading session leave the session state untouched.
            if (LoadingSession.isActive()) LoadingSession.signalWorldReady();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> LoadingSession.abort());
    }
}
