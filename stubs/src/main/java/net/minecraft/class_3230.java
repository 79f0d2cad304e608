// Stand-in for Minecraft's ChunkTicketType: the START type.
package net.minecraft;

public final class class_3230<T> {
    public static final class_3230<class_3902> field_14030 = new class_3230<>("start");

    private final String name;

    private class_3230(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
