/*
 * Declares what an animated image-sheet object offers: placing it by a reference point,
 * visibility, picking frames within a sequence, and swapping its sheet and cell size.
 */
package unnamed;

public interface Animated {

    public abstract void setOrigin(int originX, int originY);

    public abstract int getX();
    
    public abstract int getY();

    public abstract void setVisible(boolean visible);

    public abstract String getImageName();

    public abstract void setFrame(int sequenceIndex);

    public abstract int getFrameCount();

    public abstract void setSequence(int[] sequence);

    public abstract void setImage(String imageName, int cellWidth,
                                  int cellHeight);
}
