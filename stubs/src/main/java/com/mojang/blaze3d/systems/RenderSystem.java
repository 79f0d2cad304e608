// Stand-in for Minecraft's RenderSystem: takes the GL state calls and keeps no GL state.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_2960;

public final class RenderSystem {
    public static void setShader(Supplier<?> shader) {
    }

    public static void setShaderTexture(int unit, class_2960 texture) {
    }

    public static void disableCull() {
    }

    public static void enableCull() {
    }
}
