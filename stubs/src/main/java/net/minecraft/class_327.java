// Stand-in for Minecraft's TextRenderer: text is drawn in a monospaced font six pixels a character.
package net.minecraft;

import java.awt.Font;

public final class class_327 {
    static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 10);

    public int method_1727(String text) {
        return text.length() * 6;
    }
}
