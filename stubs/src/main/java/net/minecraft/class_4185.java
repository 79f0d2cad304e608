// Stand-in for Minecraft's ButtonWidget, which here is its own builder: a click runs the press action.
package net.minecraft;

public final class class_4185 extends class_339 {
    private final PressAction onPress;

    private class_4185(class_2561 message, PressAction onPress) {
        super(0, 0, 150, 20, message);
        this.onPress = onPress;
    }

    public static class_4185 method_46430(class_2561 message, PressAction onPress) {
        return new class_4185(message, onPress);
    }

    public class_4185 method_46434(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Returns the same object, whereas the game's builder makes a new button here.
     */
    public class_4185 method_46431() {
        return this;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    @FunctionalInterface
    public interface PressAction {
        void onPress(class_4185 button);
    }
}
