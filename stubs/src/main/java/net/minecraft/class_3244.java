// Stand-in for Minecraft's ServerPlayNetworkHandler: the server's end of a player's in-process connection.
package net.minecraft;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

public final class class_3244 {
    private final class_3222 player;
    private volatile class_634 clientHandler;

    public class_3244(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_32311() {
        return player;
    }

    public class_634 clientHandler() {
        return clientHandler;
    }

    void connect(class_634 clientHandler) {
        this.clientHandler = clientHandler;
    }

    /**
     * Takes no reason and sends nothing to the client, unlike the game's disconnect, which sends
     * the reason first.
     */
    public void disconnect() {
        player.markDisconnected();
        ServerPlayConnectionEvents.DISCONNECT.handlers()
                .forEach(handler -> handler.onPlayDisconnect(this, player.method_51469().method_8503()));
    }
}
