// Stand-in for Minecraft 1.20.4's CreateWorldScreen (intermediary class_525): the stand-in game starts
// on it, and its Create is the game's `create` command.
package net.minecraft;

public class class_525 extends class_437 {
    public class_525() {
        super(class_2561.method_43470("Create New World"));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 20, 0xFFFFFF);
    }
}
