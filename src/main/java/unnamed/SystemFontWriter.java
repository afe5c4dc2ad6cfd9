/*
 * Draws and measures text with a device Font that is passed on each call.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Writes text with a font of the device.
 */
public final class SystemFontWriter {
    private SystemFontWriter() {
    }

    public static void drawText(final Graphics g, final String text, final int x, final int y, final Font font) {
        // The font stays set on the Graphics after the call, and the text is anchored by its
        // top-left corner at (x, y).
        g.setFont(font);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static int stringWidth(final String text, final Font font) {
        return font.stringWidth(text);
    }

    public static int fontHeight(final Font font) {
        return font.getHeight();
    }
}
