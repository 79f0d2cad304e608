// Stand-in for Minecraft's ServerPlayerEntity: position, yaw, pitch and its connection.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public final class class_3222 {
    private final GameProfile profile;
    private final class_3244 networkHandler = new class_3244(this);
    private volatile class_3218 world;
    private volatile double x;
    private volatile double y;
    private volatile double z;
    private volatile float yaw;
    private volatile float pitch;
    private volatile boolean disconnected;

    public class_3222(class_3218 world, GameProfile profile, class_2338 pos) {
        this.profile = profile;
        method_14251(world, pos.x() + 0.5, pos.y(), pos.z() + 0.5, 0.0F, 0.0F);
    }

    public class_3218 method_51469() {
        return world;
    }

    public GameProfile method_7334() {
        return profile;
    }

    public UUID method_5667() {
        return profile.id();
    }

    public int method_31477() {
        return (int) Math.floor(x);
    }

    public int method_31479() {
        return (int) Math.floor(z);
    }

    public double y() {
        return y;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public boolean method_14239() {
        return disconnected;
    }

    /**
     * Only sets the fields, unlike the game's teleport, which also moves the player between worlds
     * and sends the new position to the client.
     */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public class_3244 networkHandler() {
        return networkHandler;
    }

    void markDisconnected() {
        disconnected = true;
    }
}
