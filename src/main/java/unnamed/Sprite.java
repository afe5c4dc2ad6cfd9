/*
 * Base for drawable items: holds a position, a size and a visibility flag, and leaves draw to
 * subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something drawn at a position with a size, that a SpriteGroup holds.
 */
public abstract class Sprite {
    /**
     * Package-visible, so subclasses in this package, such as NumberDisplay, read position and
     * visibility directly.
     */
    int x;
    int y;
    int width;
    int height;
    /**
     * Starts visible; NumberDisplay's draw paints nothing while this is false.
     */
    boolean visible = true;

    public Sprite(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setWidth(final int width) {
        this.width = width;
    }

    public final void setHeight(final int height) {
        this.height = height;
    }

    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public final void moveBy(final int dx, final int dy) {
        // A relative move: (10, 5) moved by (-3, 2) ends at (7, 7).
        this.x += dx;
        this.y += dy;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public abstract void draw(Graphics g);
}
