package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Hands the canvas that receives the keys to the screens that read its key states.
 */
public final class KeyInput {
    private static final KeyInput instance = new KeyInput();
    private GameCanvas canvas;

    private KeyInput() {
    }

    public static KeyInput getInstance() {
        return instance;
    }

    /**
     * Until this is set, getCanvas returns null and ScreenInfo's canvas size calls throw.
     */
    public final void setCanvas(final GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final GameCanvas getCanvas() {
        return this.canvas;
    }
}
