// Stand-in for Fabric API's ServerPlayNetworking: in-process delivery of wire copies to the client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

    /** False when the channel already has a receiver, which is kept. */
    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static void send(class_3222 player, class_2960 channel, class_2540 buffer) {
        ClientPlayNetworking.receive(player.networkHandler().clientHandler(), channel, buffer.copy());
    }

    /** A packet from the client; a channel without a receiver is dropped, as the game does. */
    public static void receive(class_3244 handler, class_2960 channel, class_2540 buffer) {
        PlayChannelHandler receiver = RECEIVERS.get(channel);
        class_3222 player = handler.method_32311();
        if (receiver != null) {
            receiver.receive(player.method_51469().method_8503(), player, handler, buffer,
                    (replyChannel, reply) -> send(player, replyChannel, reply));
        }
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buffer,
                     PacketSender responseSender);
    }
}
