// Stand-in for Minecraft 1.20.4's VoxelShape (intermediary class_265): a full cube or nothing.
package net.minecraft;

public enum class_265 {
    EMPTY,
    FULL_CUBE;

    public boolean method_1110() {
        return this == EMPTY;
    }
}
