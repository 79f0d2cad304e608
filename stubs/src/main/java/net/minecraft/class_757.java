// Stand-in for Minecraft's GameRenderer: the one shader the mod asks for.
package net.minecraft;

public final class class_757 {
    public static Object method_34543() {
        return "position_tex_color";
    }
}
