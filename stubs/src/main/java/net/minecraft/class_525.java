// Stand-in for Minecraft's CreateWorldScreen: the game starts on it; `create` is its Create.
package net.minecraft;

public class class_525 extends class_437 {
    public class_525() {
        super(class_2561.method_43470("Create New World"));
    }
}
