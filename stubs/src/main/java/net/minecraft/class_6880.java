// Stand-in for Minecraft's RegistryEntry: a value and its tags.
package net.minecraft;

import java.util.Set;

public final class class_6880<T> {
    private final T value;
    private final Set<class_6862<T>> tags;

    public class_6880(T value, Set<class_6862<T>> tags) {
        this.value = value;
        this.tags = tags;
    }

    public boolean method_40220(class_6862<T> tag) {
        return tags.contains(tag);
    }

    public T comp_349() {
        return value;
    }
}
