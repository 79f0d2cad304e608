// Stand-in for Minecraft's ClientWorld: set once the player has joined.
package net.minecraft;

public final class class_638 {
}
