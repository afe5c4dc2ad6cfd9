/*
 * An image-sheet sprite that cuts its cached image into equal cells in row-major order and plays
 * them through a sequence of frame numbers. The rotation value is a MIDP drawRegion transform code
 * from 0 to 7, and a reference pixel inside the cell is tracked through it: rotating, changing
 * cell size or calling setOrigin sets x and y so that point lands where expected. Width and height
 * follow the transform, swapping for codes 4 to 7.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TiledSprite extends Sprite implements Animated {

    private String imageName;
    private int frameCount;
    private int[] frameX;
    private int[] frameY;
    private int cellWidth;
    private int cellHeight;
    private int[] sequence;
    private int frameIndex;
    private boolean customSequence;
    private int originX;
    private int originY;
    private int cursorX;
    private int cursorY;
    private int startWidth;
    private int startHeight;
    private int rotation;

    public TiledSprite(String imageName) {
        // Uses the whole image as one cell, giving a single frame.
        super(ImageCache.getInstance().getImage(imageName).getWidth(),
                ImageCache.getInstance().getImage(imageName).getHeight());
        this.defineFrames(imageName, ImageCache.getInstance().getImage(imageName).getWidth(),
                ImageCache.getInstance().getImage(imageName).getHeight(), false);
        this.resetAnimation();
        this.applyRotation(0);
    }

    public TiledSprite(String imageName, int cellWidth, int cellHeight) {
        super(cellWidth, cellHeight);
        // Cells must be positive and divide the image exactly, so a 64x32 sheet accepts 16x16 but
        // not 24x16.
        if ((cellWidth <= 0)
                || (cellHeight <= 0)
                || ((ImageCache.getInstance().getImage(imageName).getWidth() % cellWidth) != 0)
                || ((ImageCache.getInstance().getImage(imageName).getHeight() % cellHeight) != 0)) {
            throw new IllegalArgumentException();
        } else {
            this.defineFrames(imageName, cellWidth, cellHeight, false);
            this.resetAnimation();
            this.applyRotation(0);
        }
    }

    public final String getImageName() {
        return this.imageName;
    }

    /**
     * Only records the point; the sprite does not move until setOrigin, a rotation or a size
     * change uses it.
     */
    public final void defineReferencePixel(int newOriginX, int newOriginY) {
        this.originX = newOriginX;
        this.originY = newOriginY;
    }

    /**
     * Moves the sprite so that its reference point lies at the given position.
     */
    public final void setOrigin(int originX, int originY) {
        // Example: reference (3,2), rotation 0, setOrigin(100, 50) puts the sprite at 97, 48.
        this.x = originX - transformX(this.originX, this.originY, rotation);
        this.y = originY - transformY(this.originX, this.originY, rotation);
    }

    public final int getCellWidth() {
        return this.cellWidth;
    }

    public final int getCellHeight() {
        return this.cellHeight;
    }

    public final void setFrame(int sequenceIndex) {
        // The bound is the sequence length, not the number of cells.
        if ((sequenceIndex<0) || (sequenceIndex>=this.sequence.length)){
            throw new IndexOutOfBoundsException();
        }
        this.frameIndex = sequenceIndex;
    }

    public final int getFrame() {
        return this.frameIndex;
    }

    public final int getFrameCount() {
        return this.sequence.length;
    }

    public final void nextFrame() {
        // Wraps to the start, so index 3 of a four-entry sequence becomes 0.
        frameIndex = (frameIndex + 1) % sequence.length;
    }

    public final void draw(Graphics g) {
        // A null Graphics throws even when the sprite is hidden.
        if (g == null) {
            throw new NullPointerException();
        }
        if (this.visible) {
            // The sequence entry picks the cell, whose top-left corner comes from frameX and
            // frameY; the cached image is looked up by name on every draw.
            g.drawRegion(ImageCache.getInstance().getImage(imageName),
                    frameX[sequence[frameIndex]],
                    frameY[sequence[frameIndex]], cellWidth,
                    cellHeight, this.rotation, this.x,
                    this.y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void setSequence(int[] sequence) {
        if (sequence == null) {
            // Varsayılan kare sırasına dön
            this.frameIndex = 0;
            // Rebuilds the identity sequence 0, 1, ..., frameCount - 1.
            this.customSequence = false;
            this.sequence = new int[this.frameCount];

            for (int i=0;i<this.frameCount;i++) {
                this.sequence[i] = i;
            }
        } else {
            if (sequence.length <= 0){
                throw new IllegalArgumentException();
            }
            for (int i=0;i<sequence.length;i++) {
                if ((sequence[i]<0) || (sequence[i]>=this.frameCount)) {
                    throw new ArrayIndexOutOfBoundsException();
                }
            }
            // An empty array or any entry outside 0 to frameCount - 1 was rejected above; the
            // entries are copied, so later changes to the caller's array do not reach the sprite.
            this.customSequence = true;
            this.sequence = new int[sequence.length];
            System.arraycopy(sequence, 0, this.sequence, 0, sequence.length);
            this.frameIndex = 0;
        }
    }

    public final void setImage(String imageName, int cellWidth, int cellHeight) {
        if ((cellWidth <= 0)
                || (cellHeight <= 0)
                || ((ImageCache.getInstance().getImage(imageName).getWidth() % cellWidth) != 0)
                || ((ImageCache.getInstance().getImage(imageName).getHeight() % cellHeight) != 0)) {
            throw new IllegalArgumentException();
        }

        boolean maintainFrame =true;
        final int newFrameCount = (ImageCache.getInstance().getImage(imageName).getWidth() / cellWidth)
                * (ImageCache.getInstance().getImage(imageName).getHeight() / cellHeight);

        // A smaller sheet could leave sequence entries or the current index out of range, so the
        // custom sequence is dropped and the index restarts at 0; with equal or more cells both
        // stay valid.
        if (newFrameCount < this.frameCount) {
            maintainFrame = false;
            this.customSequence = false;
        }

        // Same cell size: frames are redefined while position and bounds stay as they were.
        if ((this.cellWidth == cellWidth) && (this.cellHeight == cellHeight)) {
            defineFrames(imageName, cellWidth, cellHeight, maintainFrame);
        } else {
            // The reference pixel's screen position is taken with the old cell size, then the
            // position is rebuilt with the new one so that point stays put.
            final int refX = this.x + transformX(originX, originY, rotation);
            final int refY = this.y + transformY(originX, originY, rotation);

            setWidth(cellWidth);
            setHeight(cellHeight);
            defineFrames(imageName, cellWidth, cellHeight, maintainFrame);
            resetAnimation();

            // Referans noktasının ekrandaki konumunu koru
            this.x = refX - transformX(originX, originY, rotation);
            this.y = refY - transformY(originX, originY, rotation);

            // Sınırlayıcı kutuyu güncelle
            swapDimensions(rotation);
        }
    }

    private void defineFrames(String imageName, int cellWidth, int cellHeight,
                              boolean maintainFrame) {
        final int imageWidth = ImageCache.getInstance().getImage(imageName).getWidth();
        final int imageHeight = ImageCache.getInstance().getImage(imageName).getHeight();
        // Example: a 64x32 sheet with 16x16 cells gives 4 columns, 2 rows and 8 frames, with frame
        // 5 at (16, 16).
        final int columns = imageWidth / cellWidth;
        final int rows = imageHeight / cellHeight;

        this.imageName = imageName;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.frameCount = columns * rows;
        this.frameX = new int[frameCount];
        this.frameY = new int[frameCount];

        if (!maintainFrame) {
            this.frameIndex = 0;
        }

        // A custom sequence is kept as is; otherwise the loop below fills the identity sequence.
        if (!customSequence) {
            this.sequence = new int[frameCount];
        }

        int i = 0;
        for (int y = 0; y < imageHeight; y += cellHeight) {
            for (int x = 0; x < imageWidth; x += cellWidth) {
                this.frameX[i] = x;
                this.frameY[i] = y;
                if (!customSequence) {
                    sequence[i] = i;
                }
                i++;
            }
        }
    }

    private void resetAnimation() {
        this.cursorX = 0;
        this.cursorY = 0;
        this.startWidth = this.width;
        this.startHeight = this.height;
    }

    public final void setRotation(int rotation) {
        this.applyRotation(rotation);
    }

    /**
     * An invalid code throws in transformX before x is assigned, so position and rotation stay
     * unchanged; constructors call this with 0 while rotation and reference are still 0, which
     * only sets width and height.
     */
    private void applyRotation(int newRotation) {
        // Döndürmeye göre referans noktasının konumunu koru
        this.x = this.x + transformX(originX, originY, rotation)
                - transformX(originX, originY, newRotation);
        this.y = this.y + transformY(originX, originY, rotation)
                - transformY(originX, originY, newRotation);
        swapDimensions(newRotation);

        this.rotation = newRotation;
    }

    /**
     * Codes 0 to 3 keep the cell's width and height, 4 to 7 exchange them, and anything else
     * throws.
     */
    private void swapDimensions(int newRotation) {
        // Sınırlayıcı yapı için yazılmıştır
        switch (newRotation) {
        case 0:
            this.width = cellWidth;
            this.height = cellHeight;
            break;
        case 1:
            this.width = cellWidth;
            this.height = cellHeight;
            break;
        case 2:
            this.width = cellWidth;
            this.height = cellHeight;
            break;
        case 3:
            this.width = cellWidth;
            this.height = cellHeight;
            break;
        case 4:
            this.width = cellHeight;
            this.height = cellWidth;
            break;
        case 5:
            this.width = cellHeight;
            this.height = cellWidth;
            break;
        case 6:
            this.width = cellHeight;
            this.height = cellWidth;
            break;
        case 7:
            this.width = cellHeight;
            this.height = cellWidth;
            break;
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Gives where a point of the untransformed cell lies after the transform; for a 16x8 cell and
     * point (3,2), code 2 gives x 16 - 3 - 1 = 12 and code 5 gives x 8 - 2 - 1 = 5.
     */
    private int transformX(int x, int y, int newRotation) {
        switch (newRotation) {
        case 0:
            break;
        case 1:
            break;
        case 2:
            x = cellWidth - x - 1;
            break;
        case 3:
            x = cellWidth - x - 1;
            break;
        case 4:
            x = y;
            break;
        case 5:
            x = cellHeight - y - 1;
            break;
        case 6:
            x = y;
            break;
        case 7:
            x = cellHeight - y - 1;
            break;
        default:
            throw new IllegalArgumentException();
        }

        return x;
    }

    /**
     * Same mapping for y, reusing x as the result: for the 16x8 cell and point (3,2), code 2 keeps
     * y 2 and code 5 gives y 3.
     */
    private int transformY(int x, int y, int newRotation) {
        switch (newRotation) {
        case 0:
            x = y;
            break;
        case 1:
            x = cellHeight - y - 1;
            break;
        case 2:
            x = y;
            break;
        case 3:
            x = cellHeight - y - 1;
            break;
        case 4:
            break;
        case 5:
            break;
        case 6:
            x = cellWidth - x - 1;
            break;
        case 7:
            x = cellWidth - x - 1;
            break;
        default:
            throw new IllegalArgumentException();
        }

        return x;
    }
}
