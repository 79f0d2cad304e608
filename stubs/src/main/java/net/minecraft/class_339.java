// Stand-in for Minecraft's ClickableWidget: bounds, message, tooltip, flags, a plain look and the mouse.
package net.minecraft;

public abstract class class_339 {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private class_2561 message;
    private class_7919 tooltip;
    public boolean field_22764 = true;
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /**
     * The tooltip is stored but never drawn, whereas the game shows it while the widget is
     * hovered.
     */
    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF4C4C4C : 0xFF1C1C1C);
        context.method_25300(class_310.getInstance().textRenderer(), message.getString(), x + width / 2,
                y + (height - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** A left click inside a visible, active widget counts as a press. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // No click sound is played here, unlike the game.
        if (!field_22764 || !field_22763 || button != 0
                || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
            return false;
        }
        onClick(mouseX, mouseY);
        return true;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    protected abstract void onClick(double mouseX, double mouseY);
}
