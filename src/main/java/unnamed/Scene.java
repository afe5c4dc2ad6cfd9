package unnamed;

/**
 * The game scene that the image cache loads for: which stage it shows.
 */
public final class Scene {
    /**
     * Package-visible so that ImageCache.load can set it from a StageLoad.
     */
    int stage;
}
