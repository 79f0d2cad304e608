// Stand-in for Minecraft 1.20.4's TextRenderer (intermediary class_327): measures and draws text with a
// plain AWT font in place of the game's glyph atlas.
package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class class_327 {
    final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
    private final FontMetrics metrics;

    public class_327() {
        Graphics2D graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        metrics = graphics.getFontMetrics(font);
        graphics.dispose();
    }

    public int method_1727(String text) {
        return metrics.stringWidth(text);
    }
}
