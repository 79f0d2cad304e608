// Stand-in for Minecraft 1.20.4's TextureManager (intermediary class_1060): keeps registered dynamic
// textures by identifier.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1060 {
    private final Map<class_2960, class_1043> textures = new HashMap<>();
    private int nextId;

    public class_2960 method_4617(String prefix, class_1043 texture) {
        class_2960 id = new class_2960("minecraft", "dynamic/" + prefix + "_" + ++nextId);
        textures.put(id, texture);
        return id;
    }

    public void method_4615(class_2960 id) {
        textures.remove(id);
    }
}
