/*
 * Draws a fixed grid of numbered tiles cut from one cached image. Callers set cell values with
 * setCell, and draw paints each non-empty cell at the sprite's position. The sprite's size is set
 * once as columns times cell width by rows times cell height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A grid of cells drawn from the tiles of one image: tile n (from 1) is the n-th cell of the image,
 * counted row by row, and tile 0 leaves the cell empty, as in a TiledLayer.
 */
public final class NumberDisplay extends Sprite {
    private final String imageName;
    private final int cellWidth;
    private final int cellHeight;
    /**
     * Indexed [row][column], each value a tile number; all start at 0, so a new display draws
     * nothing.
     */
    private final int[][] cells;

    public NumberDisplay(final int columns, final int rows, final String imageName,
                         final int cellWidth, final int cellHeight) {
        super(columns * cellWidth, rows * cellHeight);
        this.imageName = imageName;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.cells = new int[rows][columns];
    }

    public final int getColumns() {
        // Reads the length of the first row, so the grid needs at least one row.
        return this.cells[0].length;
    }

    public final void setCell(final int column, final int row, final int tile) {
        this.cells[row][column] = tile;
    }

    public final void draw(final Graphics g) {
        if (this.visible) {
            final Image image = ImageCache.getInstance().getImage(this.imageName);
            // The image must already be in the ImageCache under imageName. Tiles run across it row
            // by row: a 40-wide image with 10-wide cells gives 4 per row, so a cell value of 6
            // (tile 5) is cut from column 5 % 4 = 1 and row 5 / 4 = 1, at (10, cellHeight).
            final int tilesPerRow = image.getWidth() / this.cellWidth;
            for (int row = 0; row < this.cells.length; row++) {
                for (int column = 0; column < this.cells[row].length; column++) {
                    final int tile = this.cells[row][column] - 1;
                    if (tile >= 0) {
                        g.drawRegion(image, (tile % tilesPerRow) * this.cellWidth,
                                (tile / tilesPerRow) * this.cellHeight, this.cellWidth, this.cellHeight, 0,
                                this.x + column * this.cellWidth, this.y + row * this.cellHeight,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }
}
