package dev.quaberia.worldloader;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaberia.worldloader.client.LoadingSession;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import org.junit.jupiter.api.Test;

/** The client start's connection hooks. */
class QuabeRiaWorldLoaderClientTest {
    @Test
    void joinMarksTheWorldReadyOnlyDuringASessionAndDisconnectEndsIt() {
        new QuabeRiaWorldLoaderClient().onInitializeClient();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, null);
        assertFalse(LoadingSession.isWorldReady());

        LoadingSession.start();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, null);
        assertTrue(LoadingSession.isWorldReady());

        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, null);
        assertFalse(LoadingSession.isActive());
    }
}
