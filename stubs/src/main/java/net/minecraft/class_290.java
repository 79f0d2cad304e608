// Stand-in for Minecraft 1.20.4's VertexFormats (intermediary class_290): the one format the mod uses.
package net.minecraft;

public final class class_290 {
    public static final class_293 field_1575 = new class_293();

    private class_290() {
    }
}
