// Stand-in for Minecraft 1.20.4's FluidState (intermediary class_3610): water or none.
package net.minecraft;

public enum class_3610 {
    EMPTY,
    WATER;

    public boolean method_15769() {
        return this == EMPTY;
    }
}
