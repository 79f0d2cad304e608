// Stand-in for Fabric API's ClientPlayNetworking: in-process delivery of wire copies to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

    /** False when the channel already has a receiver, which is kept. */
    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static void send(class_2960 channel, class_2540 buffer) {
        class_634 handler = class_310.getInstance().getNetworkHandler();
        if (handler == null) throw new IllegalStateException("Cannot send packets when not in game!");
        ServerPlayNetworking.receive(handler.serverHandler(), channel, buffer.copy());
    }

    /** A packet from the server; a channel without a receiver is dropped, as the game does. */
    public static void receive(class_634 handler, class_2960 channel, class_2540 buffer) {
        PlayChannelHandler receiver = RECEIVERS.get(channel);
        if (receiver != null && handler != null) {
            receiver.receive(handler.client(), handler, buffer, ClientPlayNetworking::send);
        }
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buffer, PacketSender responseSender);
    }
}
