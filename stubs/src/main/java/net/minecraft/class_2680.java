// Stand-in for Minecraft's BlockState: the world's three blocks.
package net.minecraft;

public final class class_2680 {
    public static final class_2680 AIR = new class_2680(false, false);
    public static final class_2680 WATER = new class_2680(false, true);
    public static final class_2680 STONE = new class_2680(true, false);

    private final boolean solid;
    private final boolean fluid;

    private class_2680(boolean solid, boolean fluid) {
        this.solid = solid;
        this.fluid = fluid;
    }

    public Presence method_26227() {
        return fluid ? Presence.SOME : Presence.NONE;
    }

    public boolean method_26206(class_3218 world, class_2338 pos, class_2350 direction) {
        return solid;
    }

    public Presence method_26220(class_3218 world, class_2338 pos) {
        return solid ? Presence.SOME : Presence.NONE;
    }

    /** Stands in for both the fluid state and the collision shape: there is some, or none. */
    public enum Presence {
        NONE,
        SOME;

        public boolean method_15769() {
            return this == NONE;
        }

        public boolean method_1110() {
            return this == NONE;
        }
    }
}
