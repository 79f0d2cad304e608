// Stand-in for Minecraft's TextureManager: names dynamic textures; none is drawn or kept.
package net.minecraft;

public final class class_1060 {
    private int nextId;

    public class_2960 method_4617(String prefix, class_1043 texture) {
        return new class_2960("minecraft", "dynamic/" + prefix + "_" + ++nextId);
    }

    public void method_4615(class_2960 id) {
    }
}
