// Stand-in for Minecraft 1.20.4's BlockState (intermediary class_2680): the world's three blocks.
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

    public class_3610 method_26227() {
        return fluid ? class_3610.WATER : class_3610.EMPTY;
    }

    public boolean method_26206(class_3218 world, class_2338 pos, class_2350 direction) {
        return solid;
    }

    public class_265 method_26220(class_3218 world, class_2338 pos) {
        return solid ? class_265.FULL_CUBE : class_265.EMPTY;
    }
}
