package com.rennolix.efw.ui;

/**
 * Lets a test hold the canvas loop between two frames.
 */
public final class LoopAccess {
    private LoopAccess() {
    }

    /**
     * EMidlet's gameLoop and its paused flag are not public; this class sits in their package to
     * reach them.
     */
    public static void setPaused(final boolean paused) {
        EMidlet.getInstance().gameLoop.paused = paused;
    }
}
