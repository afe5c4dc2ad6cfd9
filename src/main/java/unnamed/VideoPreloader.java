package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Creates, realizes and prefetches a player for each video on its own thread and stores it, with
 * its video control, in the VideoManager under the video's name.
 */
final class VideoPreloader implements Runnable {
    private final VideoManager manager;
    private final String[] videos;

    VideoPreloader(final VideoManager manager, final String[] videos) {
        this.manager = manager;
        this.videos = videos;
    }

    public final void run() {
        for (int i = 0; i < this.videos.length; i++) {
            // The lock is taken per video rather than for the whole list, so other holders can get
            // in between videos.
            synchronized (VideoManager.getLock()) {
                try {
                    final Player player = Manager.createPlayer(this.getClass().getResourceAsStream(this.videos[i]),
                            VideoManager.getMimeType(this.manager, VideoManager.getExtension(this.videos[i])));
                    // The manager is added as listener before realize, so it hears the player's
                    // events from the start.
                    player.addPlayerListener(this.manager);
                    player.realize();
                    // Prefetching acquires the player's resources now, so that starting it later
                    // has less to do.
                    player.prefetch();
                    final VideoControl control = (VideoControl) player.getControl("VideoControl");
                    // The control is stored first and then the player, both under the video's
                    // name.
                    VideoManager.getVideoControls(this.manager).put(this.videos[i], control);
                    VideoManager.getPlayers(this.manager).put(this.videos[i], player);
                } catch (final Exception e) {
                    // the video is not counted when it cannot be played here
                    VideoManager.decrementPlayerCount(this.manager);
                }
            }
        }
    }
}
