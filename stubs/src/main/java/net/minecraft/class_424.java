// Stand-in for Minecraft 1.20.4's MessageScreen (intermediary class_424): a screen showing one message.
package net.minecraft;

public class class_424 extends class_437 {
    public class_424(class_2561 message) {
        super(message);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 70, 0xFFFFFF);
    }
}
