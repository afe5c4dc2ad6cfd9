package unnamed;

import javax.microedition.lcdui.game.TiledLayer;

/**
 * A tiled layer built from a cell map over a strip image of cellCount tiles side by side; a
 * ScrollingBackground leapfrogs two of them and marks the one the view is in as active.
 */
public final class TileLayer extends TiledLayer {
    private boolean active;

    public TileLayer(final String imageName, final int[][] cells, final int cellCount) {
        // Tiles are the image width divided by cellCount, by the full image height: a 96-wide
        // strip of 4 gives 24-wide tiles. The image must be loaded, and the map needs one row at
        // least, each row as long as the first.
        super(cells[0].length, cells.length, ImageCache.getInstance().getImage(imageName),
                ImageCache.getInstance().getImage(imageName).getWidth() / cellCount,
                ImageCache.getInstance().getImage(imageName).getHeight());
        for (int row = 0; row < cells.length; row++) {
            for (int column = 0; column < cells[row].length; column++) {
                // Values follow TiledLayer: 0 leaves the cell empty, and static tiles count from
                // 1.
                this.setCell(column, row, cells[row][column]);
            }
        }
    }

    public final void setActive(final boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final int getRightEdge() {
        // x plus the full layer width, in the same coordinates as getX.
        return this.getX() + this.getWidth();
    }
}
