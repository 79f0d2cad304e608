// Stand-in for Minecraft 1.20.4's ClientWorld (intermediary class_638): set once the player has joined.
package net.minecraft;

public final class class_638 {
}
