package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

/**
 * Writes text with a tiled font: every character takes one tile, as wide and as tall as the
 * largest rectangle of the FrameTable, and is drawn from the sheet at the tile's left edge.
 */
public final class TileTextWriter {
    private TileTextWriter() {
    }

    public static void drawText(final Graphics g, final String text, final int x, final int y, final FrameTable table) {
        // Every character advances by the widest rectangle, so 5 characters with a widest of 7
        // span 35 pixels.
        final int tileWidth = largest(table, 2);
        for (int i = 0; i < text.length(); i++) {
            final int[] frame = BitmapTextWriter.frame(table, text, i);
            // With no frame the tile stays blank but keeps its place.
            if (frame != null) {
                BitmapTextWriter.drawFrame(g, frame, x + i * tileWidth, y, table);
            }
        }
    }

    public static int stringWidth(final String text, final FrameTable table) {
        return text.length() * largest(table, 2);
    }

    public static int stringHeight(final String text, final FrameTable table) {
        // The height depends only on the tallest rectangle, not on the text.
        return largest(table, 3);
    }

    // the largest width (2) or height (3) of the table's rectangles
    private static int largest(final FrameTable table, final int side) {
        // An empty table gives 0, so text then takes no width or height.
        int largest = 0;
        final Enumeration frames = table.getFrames().elements();
        while (frames.hasMoreElements()) {
            largest = Math.max(largest, ((int[]) frames.nextElement())[side]);
        }
        return largest;
    }
}
