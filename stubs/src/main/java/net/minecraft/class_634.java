// Stand-in for Minecraft 1.20.4's ClientPlayNetworkHandler (intermediary class_634): the client's end
// of the in-process connection to the integrated server.
package net.minecraft;

public record class_634(class_310 client, class_3244 serverHandler) {
    public class_634 {
        serverHandler.connect(this);
    }
}
