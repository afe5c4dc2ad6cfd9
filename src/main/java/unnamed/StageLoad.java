package unnamed;

/**
 * A request to load one stage into a scene.
 */
public final class StageLoad {
    /**
     * Read by ImageCache.load, which copies the stage into this scene.
     */
    final Scene scene;
    final int stage;

    public StageLoad(final Scene scene, final int stage) {
        this.scene = scene;
        this.stage = stage;
    }
}
