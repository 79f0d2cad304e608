// Stand-in for Minecraft's DrawContext: fills and text into the frame image, keeping the strings drawn.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

public final class class_332 {
    private final BufferedImage image;
    private final List<String> strings;
    private final class_4587 matrices = new class_4587();

    public class_332(BufferedImage image, List<String> strings) {
        this.image = image;
        this.strings = strings;
    }

    /**
     * Ignores the matrix stack, whereas the game transforms fills by the stack's top matrix.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        int alpha = color >>> 24;
        int right = Math.min(image.getWidth(), Math.max(x1, x2));
        int bottom = Math.min(image.getHeight(), Math.max(y1, y2));
        for (int y = Math.max(0, Math.min(y1, y2)); y < bottom; y++) {
            for (int x = Math.max(0, Math.min(x1, x2)); x < right; x++) {
                image.setRGB(x, y, blend(image.getRGB(x, y), color, alpha));
            }
        }
    }

    private static int blend(int under, int over, int alpha) {
        int result = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            int channel = ((over >> shift & 255) * alpha + (under >> shift & 255) * (255 - alpha)) / 255;
            result |= channel << shift;
        }
        return result;
    }

    /**
     * Draws no shadow, unlike the game's centred text with shadow.
     */
    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        drawText(text, centerX - renderer.method_1727(text) / 2, y, color);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_25300(renderer, text.getString(), centerX, y, color);
    }

    /** Colours without alpha bits are opaque, as in the game. */
    private void drawText(String text, int x, int y, int color) {
        strings.add(text);
        Graphics2D graphics = image.createGraphics();
        graphics.setFont(class_327.FONT);
        graphics.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        graphics.drawString(text, x, y + 8);
        graphics.dispose();
    }

    /** Flushes batched geometry in the game; nothing is batched here. */
    public void method_51452() {
    }

    public class_4587 method_51448() {
        return matrices;
    }
}
