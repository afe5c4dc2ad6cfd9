package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

/**
 * Class used to control video playback.
 */
public final class VideoManager implements PlayerListener {
	/**
	 * Single shared manager tracking players and their video controls by name.
	 */
	private static final VideoManager vmInstance;
	private static final Object oLock;
	private Hashtable players,
					  videoControls,
					  mimeTypes;
	private int playerCount;
	private int displayX, displayY,
				marginX, marginY;
	private boolean fullScreen;
	private Canvas canvas;
	private PlaybackListener listener;
	// the video that play started, until it is stopped or ends
	private Player playing;
	
	static {
		vmInstance = new VideoManager();
		oLock = new Object();
	}
	
	/**
	 * Returns video manager instance.
	 * @return Video manager
	 */
	public static VideoManager getInstance() {
		return vmInstance;
	}
	
	/**
	 * Video manager constructor.
	 */
	private VideoManager() {		
		players = new Hashtable();
		videoControls = new Hashtable();
		playerCount = 0;
		displayX = 0;
		displayY = 0;
		marginX = 0;
		marginY = 0;
		fullScreen = false;
		mimeTypes = new Hashtable();
		
		mimeTypes.put("3gp", "video/3gpp");
		mimeTypes.put("mp4", "video/mpeg4");		
	}
	
	/**
	 * Sets playback listener.
	 * @param listener Listener
	 */
	public final void setListener(final PlaybackListener listener) {
		this.listener= listener;
	}
	
	/**
	 * Begins to preload all the videos from given list.
	 * @param videos List of video links
	 */
	public final void preload(final String[] videos) {
		// Counted before the preloader thread adds the players, under the lock its count-downs take.
		synchronized(oLock) {
			playerCount += videos.length;
		}
		
		new Thread(new VideoPreloader(this, videos)).start();
	}
	
	/**
	 * Sets new canvas as a display for videos.
	 * @param canvas Video display
	 */
	public final void setCanvas(final Canvas canvas) {
		this.canvas = canvas;
	}
	
	/**
	 * Closes all currently loaded videos.
	 */
	public final void closeAll() {
		Enumeration e;
		
		e = players.elements();
		while(e.hasMoreElements())
			((Player) e.nextElement()).close();
		players.clear();
		videoControls.clear();
		playerCount = 0;
		canvas = null;
	}
	
	/**
	 * Closes a single player.
	 * @param mediaName Name of player
	 */
	public final void closePlayer(final String mediaName) {
		if(!players.containsKey(mediaName))
			return;
		((Player) players.get(mediaName)).close();
		players.remove(mediaName);
		videoControls.remove(mediaName);
		--playerCount;
		if(players.isEmpty())
			canvas = null;
	}
	
	/**
	 * Sets full screen playback mode.
	 * @param fullScreen Full screen mode
	 */
	public final void setFullScreen(final boolean fullScreen) {
		final Enumeration e;
		String key;
		
		this.fullScreen = fullScreen;
		e = players.keys();
		while(e.hasMoreElements()) {
			key = (String) e.nextElement();
			// Only playing videos change mode now; others take the flag when played.
			if(((Player) players.get(key)).getState() == Player.STARTED)
				try {
					((VideoControl) videoControls.get(key)).setDisplayFullScreen(fullScreen);
				} catch(final MediaException f) {
					f.printStackTrace();
				}
		}
	}
	
	/**
	 * Sets display offset for future video playback.
	 * @param x X point on screen
	 * @param y Y point on screen
	 */
	public final void setDisplayOffset(final int x, final int y) {
		displayX = x;
		displayY = y;
	}
	
	/**
	 * Returns width of video specified by name.
	 * If such video doesn't exist, returns 0.
	 * @param mediaName Name of video to look for
	 * @return Width of video (or 0 in case of no such video)
	 */
	public final int getVideoWidth(final String mediaName) {
		if(!videoControls.containsKey(mediaName))
			return 0;
		return ((VideoControl) videoControls.get(mediaName)).getSourceWidth();
	}
	
	/**
	 * Returns height of video specified by name.
	 * If such video doesn't exist, returns 0.
	 * @param mediaName Name of video to look for
	 * @return Height of video (or 0 in case of no such video)
	 */
	public final int getVideoHeight(final String mediaName) {
		if(!videoControls.containsKey(mediaName))
			return 0;
		return ((VideoControl) videoControls.get(mediaName)).getSourceHeight();
	}
	
	/**
	 * Starts to play video.
	 * Stops and rewinds all other playing videos.
	 * @param mediaName Name of media to look for
	 */
	public final void play(final String mediaName) {
		final Enumeration e;
		String key;
		Player pNextPlayer;
		VideoControl vcNextControl;		
		
		// Stops and rewinds every playing video so only one shows at a time.
		e = players.keys();
		while(e.hasMoreElements()) {
			key = (String) e.nextElement();
			pNextPlayer = (Player) players.get(key);
			vcNextControl = (VideoControl) videoControls.get(key);
			if(pNextPlayer.getState() == Player.STARTED) {
				try {
					pNextPlayer.stop();
					pNextPlayer.setMediaTime(0);
				} catch(final MediaException f) {
					f.printStackTrace();
				}
				vcNextControl.setVisible(false);
			}
		}
		
		// Checked after the others are stopped, so a missing canvas still stops them first.
		if(canvas == null) // Ensure valid display
			throw new IllegalStateException("Videos are not initialized yet.");		
		if(!players.containsKey(mediaName))
			return;
		
		vcNextControl = (VideoControl) videoControls.get(mediaName);
		// Setting display coordinates and showing display
		try {
			// Errors are ignored, which includes a control that already has a display mode set.
			vcNextControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas);
		} catch(final Exception e2) {
			
		}
		try {
			vcNextControl.setDisplayFullScreen(fullScreen);
		} catch(final MediaException f) {
			f.printStackTrace();
		}
		vcNextControl.setDisplayLocation(displayX, displayY);
		try {
			// Shown at the source size, at the offset from setDisplayOffset.
			vcNextControl.setDisplaySize(vcNextControl.getSourceWidth(),
										 vcNextControl.getSourceHeight());
		} catch(final MediaException f) {
			f.printStackTrace();
		}
		vcNextControl.setVisible(true);
		
		// Trying to start playback
		pNextPlayer = (Player) players.get(mediaName);
		playing = pNextPlayer;
		try {
			pNextPlayer.start();
		} catch(final MediaException f) {
			f.printStackTrace();
		}
	}
	
	/**
	 * Stops and rewinds a video specified by name, and hides it.
	 * @param mediaName Name of video to stop
	 */
	public final void stop(final String mediaName) {
		Player pNextPlayer;
		
		if(!players.containsKey(mediaName))
			return;
		
		pNextPlayer = (Player) players.get(mediaName);
		if(pNextPlayer == playing)
			playing = null;
		try {
			pNextPlayer.stop();
			pNextPlayer.setMediaTime(0);
		} catch(final MediaException f) {
			f.printStackTrace();
		}
		((VideoControl) videoControls.get(mediaName)).setVisible(false);
	}
	
	public final void playerUpdate(final Player player, final String event, final Object eventData) {
		try {
			if(event.equals(PlayerListener.END_OF_MEDIA)) {
				if(player == playing)
					playing = null;
				if(listener != null)
					listener.onEndOfMedia();
			} else if(event.equals(PlayerListener.DEVICE_UNAVAILABLE)) {
				// Pauses when the device is taken; when it is given back, only the video that was
				// playing starts again.
				player.stop();
			} else if(event.equals(PlayerListener.DEVICE_AVAILABLE)) {
				if(player == playing)
					player.start();
			}	
		} catch(final MediaException e) {
			e.printStackTrace();
		}
	}
	
	static Object getLock() {
		return oLock;
	}
	
	static String getExtension(final String path) {
		return path.substring(path.lastIndexOf('.') + 1, path.length());
	}
	
	static String getMimeType(final VideoManager manager, final String ext) {
		return (String) manager.mimeTypes.get(ext);
	}
	
	static VideoManager getManager() {
		return vmInstance;
	}
	
	static Hashtable getPlayers(final VideoManager manager) {
		return manager.players;
	}
	
	static Hashtable getVideoControls(final VideoManager manager) {
		return manager.videoControls;
	}
	
	static int decrementPlayerCount(final VideoManager manager) {
		// Returns the count before decrementing.
		return manager.playerCount--;
	}
}
