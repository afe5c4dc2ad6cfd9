package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Writes digits into a NumberDisplay. An instance is one Timeline track: it animates a sprite (or
 * an item) of the given type between its start and end time, with the type's parameters.
 */
public final class DigitRenderer {
    public String name;
    public boolean enabled = true;
    public int startTime;
    public int endTime;
    public int loopMode;
    public int loopDelay;
    public int startFrame;
    public TiledSprite sprite;
    public Sprite item;
    public int[] params;
    public String sourceImageName;
    public Graphics graphics;
    private final int type;

    public DigitRenderer(final String name, final int type) {
        this.name = name;
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * A track that does not loop ends here and is left at its last frame.
     */
    public final void finish() {
        // Only loopMode 1 keeps the track enabled after it finishes.
        if (this.loopMode != 1) {
            this.enabled = false;
        }
    }

    /**
     * Shows the digits, most significant first, right-aligned in the display's first row; tile
     * d + 1 shows digit d and the cells left of the number are emptied.
     */
    public static void render(final NumberDisplay display, final int[] digits) {
        int digit = digits.length - 1;
        // Fills the columns right to left from the last digit: 3 columns and {4, 2} give tiles 0,
        // 5, 3. A number longer than the row loses its leading digits.
        for (int column = display.getColumns() - 1; column >= 0; column--, digit--) {
            // Tile 0 is the empty cell.
            display.setCell(column, 0, (digit >= 0) ? digits[digit] + 1 : 0);
        }
    }
}
