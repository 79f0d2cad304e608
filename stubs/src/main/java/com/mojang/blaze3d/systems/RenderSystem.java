// Stand-in for Minecraft 1.20.4's RenderSystem: takes the GL state calls and keeps no GL state.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.minecraft.class_5944;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void setShader(Supplier<class_5944> shader) {
    }

    public static void setShaderTexture(int unit, class_2960 texture) {
    }

    public static void disableCull() {
    }

    public static void enableCull() {
    }
}
