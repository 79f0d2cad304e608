// Stand-in for Minecraft's ClientPlayNetworkHandler: the client's end of the in-process connection.
package net.minecraft;

public record class_634(class_310 client, class_3244 serverHandler) {
    public class_634 {
        serverHandler.connect(this);
    }
}
