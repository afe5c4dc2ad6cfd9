/*
 * Scrolls an endless strip made of two copies of one tile layer, bottom-aligned on screen. A
 * fractional scroll position accumulates, and each call compares the view window from scrollX to
 * scrollX + screenWidth with layer positions: the active layer pulls the other copy to its left or
 * right edge as the view nears it, and the other copy takes over once the view lies inside it. In
 * animation mode 1, placeTiles must run first, and each scroll advances the tile animation.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;

public final class ScrollingBackground {

    // Sonsuz kaydırma için yan yana dizilen iki katman
    private Vector layers;
    private TileLayer firstLayer;
    private TileLayer secondLayer;
    /**
     * Kept as a double so sub-pixel increments add up; scrollX holds its truncation, so 2.7 gives
     * 2 and -2.7 gives -2.
     */
    private double scrollOffset;
    private int scrollX;
    private int animMode;
    private int frameCount;
    private int frameIndex;
    private int tileOne;
    private int secondTile;
    private int tileTwo;
    private int tileThree;

    public ScrollingBackground(String imageName, LayerManager layerManager,
                               int[][] cells, int cellCount, int animMode) {
        this.animMode = animMode;
        this.scrollX = 0;
        this.layers = new Vector();

        // Katmanı oluştur, yerleştir ve ekle
        this.firstLayer = new TileLayer(imageName, cells, cellCount);
        this.firstLayer.setPosition(0, GameConstants.screenHeight
                - firstLayer.getHeight());
        this.firstLayer.setActive(true);
        this.layers.addElement(firstLayer);

        this.secondLayer = new TileLayer(imageName, cells, cellCount);
        this.secondLayer.setPosition(this.firstLayer.getRightEdge(),
                GameConstants.screenHeight - this.firstLayer.getHeight());

        this.layers.addElement(this.secondLayer);

        // Katman yöneticisine katmanları ekle
        layerManager.append(this.firstLayer);
        layerManager.append(this.secondLayer);
    }

    public final void placeTiles() {
        if (this.animMode == 1) {

            // Animasyon karelerinin sayısını al
            this.frameCount = Animations.tileOneFrames.length;

            // İlk katmanda animasyonlu karoları oluştur
            this.tileOne = this.firstLayer.createAnimatedTile(1);
            this.tileTwo = this.firstLayer.createAnimatedTile(2);
            this.tileThree = this.firstLayer.createAnimatedTile(3);

            // İkinci katmanda animasyonlu karoları oluştur
            this.secondTile = this.secondLayer.createAnimatedTile(1);
            this.secondLayer.createAnimatedTile(2);
            this.secondLayer.createAnimatedTile(3);

            // Animasyonlu karoları her iki katmana yerleştir
            for (int y = 0; y < TileIds.layout.length; y++) {
                for (int x = 0; x < TileIds.layout[y].length; x++) {
                    if (TileIds.layout[y][x] == 1) {
                        this.firstLayer.setCell(x, y, this.tileOne);
                        this.secondLayer.setCell(x, y, this.tileOne);
                    }
                    if (TileIds.layout[y][x] == 2) {
                        this.firstLayer.setCell(x, y, this.tileTwo);
                        this.secondLayer.setCell(x, y, this.tileTwo);
                    }
                    if (TileIds.layout[y][x] == 3) {
                        this.firstLayer.setCell(x, y, this.tileThree);
                        this.secondLayer.setCell(x, y, this.tileThree);
                    }
                }
            }

            // İkinci katmanda 1 numaralı karolar kendi animasyonlu karosunu kullanır
            for (int y = 0; y < TileIds.layout.length; y++) {
                for (int x = 0; x < TileIds.layout[y].length; x++) {
                    if (TileIds.layout[y][x] == 1) {
                        this.secondLayer.setCell(x, y, this.secondTile);
                    }
                }
            }
        }
    }

    public final int getOffset() {
        return scrollX;
    }

    public final void reset() {
        this.scrollX = 0;
        this.scrollOffset = 0;
        this.firstLayer.setPosition(0, GameConstants.screenHeight
                - this.firstLayer.getHeight());
        this.firstLayer.setActive(true);
        this.secondLayer.setPosition(this.firstLayer.getRightEdge(),
                GameConstants.screenHeight - this.firstLayer.getHeight());
        this.secondLayer.setActive(false);
    }

    public final void scroll(double increment) {
        if (this.animMode == 1) {
            this.advanceFrame();
        }

        // Artırımı ekle
        this.scrollOffset += increment;

        // Int olarak çevir
        this.scrollX = (int) scrollOffset;

        // Tüm katmanları sarmalla
        final int layersSize = this.layers.size();
        for (int i = 0; i < layersSize; i++) {
            final TileLayer layer = (TileLayer) this.layers.elementAt(i);
            if (layer.isActive()) {
                // Within 10 pixels of the active layer's left edge the other copy moves to its
                // left; otherwise, when the view's right end passes the layer's right edge, it
                // moves to its right. Example with 480-wide layers at 0 and 480 and screen width
                // 240: scrollX 250 puts 490 past 480, so layer 1 is placed at 480.
                if (this.scrollX < (layer.getX() + 10)) {
                    this.wrapLayer(2, i);
                } else {
                    if ((this.scrollX + GameConstants.screenWidth) > layer.getRightEdge()) {
                        this.wrapLayer(3, i);
                    }
                }
            } else {
                // An inactive copy takes over only when the view is wholly inside it and over 10
                // pixels past its left edge; in the example, scrollX 500 ends at 740, below 960,
                // so layer 1 becomes active and layer 0 inactive.
                if ((this.scrollX > (layer.getX() + 10))
                        && ((this.scrollX + GameConstants.screenWidth) < layer.getRightEdge())) {
                    layer.setActive(true);
                    if (i == 0) {
                        ((TileLayer) this.layers.elementAt(1)).setActive(false);
                    } else {
                        ((TileLayer) this.layers.elementAt(0)).setActive(false);
                    }
                }
            }
        }
    }

    /**
     * frameIndex grows before use, so the first call shows entry 1; with 4 entries the indices run
     * 1, 2, 3, 0, 1.
     */
    public final void advanceFrame() {
        // Kare artırımı
        this.frameIndex++;

        // Çevrimi oluşturma
        if (this.frameIndex > this.frameCount - 1) {
            this.frameIndex = 0;
        }

        this.firstLayer.setAnimatedTile(tileTwo, Animations.tileTwoFrames[this.frameIndex]);
        this.firstLayer.setAnimatedTile(tileThree,
                Animations.tileThreeFrames[this.frameIndex]);
        this.firstLayer.setAnimatedTile(tileOne, Animations.tileOneFrames[this.frameIndex]);

        // İkinci katmanda tüm karolar ilk animasyonu kullanır
        this.secondLayer.setAnimatedTile(tileOne, Animations.tileOneFrames[this.frameIndex]);
        this.secondLayer.setAnimatedTile(tileTwo, Animations.tileOneFrames[this.frameIndex]);
        this.secondLayer.setAnimatedTile(tileThree,
                Animations.tileOneFrames[this.frameIndex]);
    }

    // direction: 2 = sola sarmalla, 3 = sağa sarmalla
    private void wrapLayer(int direction, int offsetLayerIndex) {
        final TileLayer active = (TileLayer) this.layers
                .elementAt(offsetLayerIndex);

        // Only directions 2 and 3 move anything; the y uses the first layer's height so both
        // copies keep the same bottom alignment.
        switch (direction) {
        case 2:

            if (offsetLayerIndex == 0) {
                ((TileLayer) this.layers.elementAt(1)).setPosition(active.getX()
                        - active.getWidth(), GameConstants.screenHeight
                        - this.firstLayer.getHeight());
            } else {
                ((TileLayer) this.layers.elementAt(0)).setPosition(active.getX()
                        - active.getWidth(), GameConstants.screenHeight
                        - this.firstLayer.getHeight());
            }
            break;
        case 3:
            if (offsetLayerIndex == 0) {
                ((TileLayer) this.layers.elementAt(1)).setPosition(active.getRightEdge(),
                        GameConstants.screenHeight - this.firstLayer.getHeight());

            } else {
                ((TileLayer) this.layers.elementAt(0)).setPosition(active.getRightEdge(),
                        GameConstants.screenHeight - this.firstLayer.getHeight());

            }
            break;
        }
    }
}
