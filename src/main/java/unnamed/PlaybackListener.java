package unnamed;

/**
 * Hears when a video played by the VideoManager reaches its end.
 */
public interface PlaybackListener {
    /**
     * Runs once a played video has reached its end.
     */
    void onEndOfMedia();
}
