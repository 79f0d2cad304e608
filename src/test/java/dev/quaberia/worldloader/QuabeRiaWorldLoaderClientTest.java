/*
 * Registers the client start's connection handlers, then fires them directly with null arguments.
 * It checks that a join marks the world ready only while a session is active and that a disconnect
 * ends the session.
 */
package dev.quaberia.worldloader;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaberia.worldloader.client.LoadingSession;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import org.junit.jupiter.api.Test;

/** The client start's connection hooks. */
class QuabeRiaWorldLoaderClientTest {
    private static void join() {
        // Every JOIN handler receives nulls, so this passes only while the registered handler
        // ignores its arguments.
        ClientPlayConnectionEvents.JOIN.handlers().forEach(handler -> handler.onPlayReady(null, null, null));
    }

    @Test
    void joinMarksTheWorldReadyOnlyDuringASessionAndDisconnectEndsIt() {
        new QuabeRiaWorldLoaderClient().onInitializeClient();
        join();
        // No session has started yet, so the join changes nothing.
        assertFalse(LoadingSession.isWorldReady());

        LoadingSession.start();
        join();
        assertTrue(LoadingSession.isWorldReady());

        ClientPlayConnectionEvents.DISCONNECT.handlers().forEach(handler -> handler.onPlayDisconnect(null, null));
        assertFalse(LoadingSession.isActive());
    }
}
