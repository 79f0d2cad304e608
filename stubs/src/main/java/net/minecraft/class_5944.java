// Stand-in for Minecraft 1.20.4's ShaderProgram (intermediary class_5944): an opaque handle.
package net.minecraft;

public final class class_5944 {
}
