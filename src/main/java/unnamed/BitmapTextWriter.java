package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Writes text with a bitmap font: each character is its own rectangle of the FrameTable's sheet,
 * drawn at its own width. Characters that the table lacks are left out.
 */
public final class BitmapTextWriter {
    private static final BitmapTextWriter instance = new BitmapTextWriter();

    private BitmapTextWriter() {
    }

    public static BitmapTextWriter getInstance() {
        return instance;
    }

    /**
     * x advances by each drawn character's width; y is the top of the line.
     */
    public static void drawText(final Graphics g, final String text, int x, final int y, final FrameTable table) {
        for (int i = 0; i < text.length(); i++) {
            final int[] frame = frame(table, text, i);
            if (frame != null) {
                drawFrame(g, frame, x, y, table);
                x += frame[2];
            }
        }
    }

    // the rectangle of the text's i-th character, or null
    static int[] frame(final FrameTable table, final String text, final int i) {
        // The table is keyed by one-character strings.
        return (int[]) table.getFrames().get(text.substring(i, i + 1));
    }

    static void drawFrame(final Graphics g, final int[] frame, final int x, final int y, final FrameTable table) {
        // A frame is {x, y, width, height} in the sheet, drawn untransformed with its top-left
        // corner at (x, y).
        g.drawRegion(ImageCache.getInstance().getImage(table.getSheetName()), frame[0], frame[1], frame[2],
                frame[3], 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Adds the same widths that drawText advances by, so centring with this width matches what is
     * drawn.
     */
    public final int stringWidth(final String text, final FrameTable table) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            final int[] frame = frame(table, text, i);
            if (frame != null) {
                width += frame[2];
            }
        }
        return width;
    }

    /**
     * The height of the tallest character of the text.
     */
    public final int stringHeight(final String text, final FrameTable table) {
        // Empty text, or text with none of its characters in the table, gives 0.
        int height = 0;
        for (int i = 0; i < text.length(); i++) {
            final int[] frame = frame(table, text, i);
            if (frame != null && frame[3] > height) {
                height = frame[3];
            }
        }
        return height;
    }
}
