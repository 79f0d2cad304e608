// Stand-in for Minecraft 1.20.4's GameRenderer (intermediary class_757): the one shader the mod asks for.
package net.minecraft;

public final class class_757 {
    private static final class_5944 POSITION_TEX_COLOR = new class_5944();

    private class_757() {
    }

    public static class_5944 method_34543() {
        return POSITION_TEX_COLOR;
    }
}
