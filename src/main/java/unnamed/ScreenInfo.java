package unnamed;

/**
 * The screen size that the game is laid out for, from config.xml, and the size of the canvas it
 * is drawn on.
 */
public final class ScreenInfo {
    private static final ScreenInfo instance = new ScreenInfo();
    private int width;
    private int height;

    private ScreenInfo() {
    }

    public static ScreenInfo getInstance() {
        return instance;
    }

    /**
     * This is the layout size only, and both values stay 0 until set.
     */
    public final void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * Read from the canvas on every call, so it follows size changes. It needs the KeyInput canvas
     * to be set first.
     */
    public final int getCanvasWidth() {
        return KeyInput.getInstance().getCanvas().getWidth();
    }

    public final int getCanvasHeight() {
        return KeyInput.getInstance().getCanvas().getHeight();
    }
}
