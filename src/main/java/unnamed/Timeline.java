/*
 * Runs timed animations: each update evaluates every registered track against one shared clock and
 * turns its elapsed time into a sprite frame, position, rotated or resized image, colour, clip
 * rectangle or visibility. The track's type selects the effect, and its params hold the start and
 * end values. Pausing moves all tracks to a second table until resume moves them back.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Simple animation timeline engine.<br>
 * Used to mux and control all animations.
 */
public final class Timeline {
	private static final Timeline instance;
	/**
	 * While paused every track sits in pausedTracks and tracks is empty, so getTrack returns null
	 * for them.
	 */
	private Hashtable tracks, pausedTracks;
	/**
	 * iCurrentTime holds the time of the previous update and is used to detect when a track's end
	 * time is crossed.
	 */
	private int iDuration, iCurrentTime;
	private boolean bIsRunning;
	
	static {
		instance = new Timeline();
	}
	
	/**
	 * Returns main timeline instance
	 * @return timeline instance
	 */
	public static Timeline getInstance() {
		return instance;
	}
	
	/**
	 * Timeline constructor
	 */
	private Timeline() {
		this.tracks = new Hashtable();
		this.pausedTracks = new Hashtable();
		// update takes the remainder by this value, so it must stay positive; 1 maps every later
		// time to 0 until setDuration is called.
		iDuration = 1;
		iCurrentTime = 0;
		bIsRunning = true;
	}
	
	/**
	 * Returns current timeline time
	 * @return current time
	 */
	public final int getTime() {
		return iCurrentTime;
	}
	
	/**
	 * Sets timeline duration
	 * @param iDuration duration
	 */
	public final void setDuration(final int iDuration) {
		this.iDuration = iDuration;
	}

	/**
	 * Adds track to animation list
	 * @param dtTrack A track to be animated
	 */
	public final void addTrack(final DigitRenderer dtTrack) {
		tracks.put(dtTrack.name, dtTrack);
	}
	
	/**
	 * Gets single track by name
	 * @param sTrackName A name of track
	 * @return track, or null if there is none
	 */
	public final DigitRenderer getTrack(final String sTrackName) {
		return (DigitRenderer) tracks.get(sTrackName);
	}
	
	/**
	 * Pauses all tracks in timeline
	 */
	public final void pause() {
		final Enumeration eKeys;
		String sNextKey;
		
		bIsRunning = false;
		eKeys = tracks.keys();
		while(eKeys.hasMoreElements()) {
			pausedTracks.put((sNextKey = (String) eKeys.nextElement()),
							 tracks.get(sNextKey));
		}
		tracks.clear();
	}
	
	/**
	 * Resumes all tracks in timeline
	 */
	public final void resume() {
		final Enumeration eKeys;
		String sNextKey;
		
		eKeys = pausedTracks.keys();
		while(eKeys.hasMoreElements()) {
			// A track added while paused is overwritten here by a paused track of the same name.
			tracks.put((sNextKey = (String) eKeys.nextElement()),
					   pausedTracks.get(sNextKey));
		}
		pausedTracks.clear();
		bIsRunning = true;
	}
	
	/**
	 * Clears animation tracks
	 */
	public final void clear() {
		// Only active tracks are dropped; tracks held by pause come back on resume.
		tracks.clear();
	}
	
	/**
	 * Makes step in animation
	 * @param iMSecs Current timeline time
	 */
	public final void update(int iMSecs) {
		final Enumeration eTracks;
		DigitRenderer dtNextTrack;
		int iNextFrame,
			iCurrentFrame,
			iNextX, iNextY,
			X, Y,
			D, B,
			R, P0,
			P1,
			S, T,
			L, M,
			iTempValue, iTempValue2,
			aX, aY,
			bX, bY,
			cX, cY,
			dX, dY;
		
		if(!bIsRunning)
			return;
		
		// Later times wrap, e.g. 2500 with duration 1000 gives 500; a time equal to the duration
		// is kept.
		if(iMSecs > iDuration)
			iMSecs = iMSecs % iDuration;
		eTracks = tracks.elements();
		while(eTracks.hasMoreElements()) {
			if((dtNextTrack = (DigitRenderer) eTracks.nextElement()).enabled) {
				iCurrentFrame = iMSecs - dtNextTrack.startTime;
				iNextFrame = dtNextTrack.endTime - dtNextTrack.startTime;
				// Looping tracks repeat every length plus loopDelay, e.g. length 300 and delay 100
				// at elapsed 450 gives 50; they are skipped until elapsed exceeds 0.
				if(dtNextTrack.loopMode == 1) {
					if(iCurrentFrame > 0)
						iCurrentFrame = iCurrentFrame % (iNextFrame + dtNextTrack.loopDelay);
					else
						continue;
				}
				
				// finish runs only on the update that passes endTime from below, which draws frame
				// length minus 1; afterwards a non-looping track keeps being evaluated with
				// elapsed beyond its length, which type 9 relies on.
				if(iCurrentTime < dtNextTrack.endTime &&
				   iMSecs >= dtNextTrack.endTime) {
					dtNextTrack.finish();
					iCurrentFrame = iNextFrame - 1;
				} else if(iCurrentFrame < 0)
					continue;
				switch(dtNextTrack.getType()) {
				case 0: // Image sheet display (1 line per time)
					dtNextTrack.sprite.setFrame(dtNextTrack.startFrame);
					// Spreads the track length over all sprite frames, e.g. time 50 of 100 with 8
					// frames shows frame 4; a loop's delay holds the last frame. A zero length
					// divides by zero.
					dtNextTrack.sprite.setFrame(Math.min(iCurrentFrame, iNextFrame - 1) * dtNextTrack.sprite.getFrameCount() / iNextFrame);
					
					break;
				case 1: // Simple move
					iNextX = dtNextTrack.params[0]; // (X1)
					iNextY = dtNextTrack.params[1]; // (Y1)
					iTempValue = dtNextTrack.params[2]; // (X2)
					iTempValue2 = dtNextTrack.params[3]; // (Y2)
					// Linear interpolation from (X1,Y1) to (X2,Y2), e.g. elapsed 25 of 100 from X
					// 0 to 40 gives 10.
					X = iCurrentFrame * (iTempValue - iNextX) / iNextFrame + iNextX;
					Y = iCurrentFrame * (iTempValue2 - iNextY) / iNextFrame + iNextY;
					
					if(dtNextTrack.sprite != null)
						dtNextTrack.sprite.setOrigin(X, Y);
					else
						dtNextTrack.item.setPosition(X, Y);
					
					break;
				case 2: // Advanced move
					iNextX = dtNextTrack.params[0];
					iNextY = dtNextTrack.params[1];
					D = FixedMath.toFixed(dtNextTrack.params[2]);
					B = FixedMath.toFixed(dtNextTrack.params[3]);
					R = FixedMath.toRadians(FixedMath.toFixed(dtNextTrack.params[4]));
					P0 = FixedMath.toFixed(dtNextTrack.params[5]);
					P1 = FixedMath.toFixed(dtNextTrack.params[6]);
					// L goes linearly from params[0] to params[1]; S and T place a point on an
					// ellipse with radii P0 and P1 around (D,B), turned by R, with T subtracted so
					// that a positive sine moves up the screen; with R 0 and cosine 1 the point is
					// (D+P0, B).
					L = FixedMath.div(FixedMath.toFixed(iCurrentFrame * (iNextY - iNextX)), FixedMath.toFixed(iNextFrame)) + FixedMath.toFixed(iNextX);
					M = FixedMath.toRadians(L);
					
					S = FixedMath.toInt(D + 
									(FixedMath.mul(FixedMath.mul(P0, FixedMath.cos(M)), FixedMath.cos(R)) -
									 FixedMath.mul(FixedMath.mul(P1, FixedMath.sin(M)), FixedMath.sin(R))));
					T = FixedMath.toInt(B - 
									(FixedMath.mul(FixedMath.mul(P0, FixedMath.cos(M)), FixedMath.sin(R)) +
									 FixedMath.mul(FixedMath.mul(P1, FixedMath.sin(M)), FixedMath.cos(R))));
					
					if(dtNextTrack.sprite != null)
						dtNextTrack.sprite.setOrigin(S, T);
					else
						dtNextTrack.item.setPosition(S, T);
					
					break;
				case 3: // Image rotation
					iNextX = dtNextTrack.params[0];
					iNextY = dtNextTrack.params[1];
					// The angle goes from params[0] to params[1], and the rotated copy of the
					// source resource is cached under the sprite's image name.
					iTempValue = iCurrentFrame * (iNextY - iNextX) / iNextFrame + iNextX;
					
					ImageCache.getInstance().putImage(dtNextTrack.sprite.getImageName(),
										   ImageUtils.rotateImageResource(dtNextTrack.sourceImageName, iTempValue));
					break;
				case 4: // Image rotation based on old image
					iNextX = dtNextTrack.params[0];
					iNextY = dtNextTrack.params[1];
					// Same as type 3, but rotates the cached image named sourceImageName.
					iTempValue = iCurrentFrame * (iNextY - iNextX) / iNextFrame + iNextX;
					
					ImageCache.getInstance().putImage(dtNextTrack.sprite.getImageName(),
										   ImageUtils.rotateImage(ImageCache.getInstance().getImage(dtNextTrack.sourceImageName), iTempValue));
					break;
				case 5: // Fade in (color change)
					iNextX = dtNextTrack.params[0];
					iNextY = dtNextTrack.params[1];
					
					// The weight falls from length to 0 over the track, e.g. length 11 gives 11 at
					// elapsed 0, 5 at elapsed 5 and 0 at elapsed 10; length must exceed 1.
					dtNextTrack.graphics.setColor(CalsaLin.ShotLauncher
							.blendColor(iNextX,
							   iNextY,
							   iNextFrame * (iNextFrame - iCurrentFrame - 1) / (iNextFrame - 1),
							   iNextFrame));
					break;
				case 6: // Center size change
					iNextX = dtNextTrack.params[0];
					iNextY = dtNextTrack.params[1];
					
					if(dtNextTrack.sprite != null) {
						// The offset runs from size minus param to size plus param, e.g. param 10,
						// cell width 32 and elapsed 50 of 100 give 20*50/100 + 32 - 10 = 32.
						X = ((iNextX * iCurrentFrame) << 1) / iNextFrame + dtNextTrack.sprite.getCellWidth() - iNextX;
						Y = ((iNextY * iCurrentFrame) << 1) / iNextFrame + dtNextTrack.sprite.getCellHeight() - iNextY;
						
						dtNextTrack.sprite.setOrigin(X, Y);
					} else {
						X = ((iNextX * iCurrentFrame) << 1) / iNextFrame + dtNextTrack.item.getWidth() - iNextX;
						Y = ((iNextY * iCurrentFrame) << 1) / iNextFrame + dtNextTrack.item.getHeight() - iNextY;
						
						dtNextTrack.item.setPosition(X, Y);
					}

					break;
				case 7: // Size change
					iNextX = dtNextTrack.params[0]; // WS
					iNextY = dtNextTrack.params[1]; // HS
					iTempValue = dtNextTrack.params[2]; // WD
					iTempValue2 = dtNextTrack.params[3]; // HD
					
					// The size goes from (WS,HS) to (WD,HD); the resized source is cached under
					// the sprite's name, and the sprite takes the new image's dimensions.
					X = iCurrentFrame * (iTempValue - iNextX) / iNextFrame + iNextX;
					Y = iCurrentFrame * (iTempValue2 - iNextY) / iNextFrame + iNextY;
					
					ImageCache.getInstance().putImage(dtNextTrack.sprite.getImageName(),
										   ImageUtils.resizeImage(ImageCache.getInstance().getImage(dtNextTrack.sourceImageName),
						   										  	 X, Y, true));
					dtNextTrack.sprite.setImage(
							dtNextTrack.sprite.getImageName(),
							ImageCache.getInstance().getImage(dtNextTrack.sprite.getImageName()).getWidth(),
							ImageCache.getInstance().getImage(dtNextTrack.sprite.getImageName()).getHeight());
					
					break;
				case 8: // Clip rectangle change
					aX = dtNextTrack.params[0];
					aY = dtNextTrack.params[1];
					
					bX = dtNextTrack.params[2];
					bY = dtNextTrack.params[3];
					
					cX = dtNextTrack.params[4];
					cY = dtNextTrack.params[5];
					
					dX = dtNextTrack.params[6];
					dY = dtNextTrack.params[7];
					
					// Clip x and y go from (aX,aY) to (cX,cY), and width and height from (bX,bY)
					// to (dX,dY); iNextFrame is reused for the height only after its last use as a
					// divisor.
					iTempValue = iCurrentFrame * (cX - aX) / iNextFrame + aX;
					iNextY = iCurrentFrame * (cY - aY) / iNextFrame + aY;
					iNextX = iCurrentFrame * (dX - bX) / iNextFrame + bX;
					iNextFrame = iCurrentFrame * (dY - bY) / iNextFrame + bY;
					
					dtNextTrack.graphics.setClip(iTempValue, iNextY, iNextX, iNextFrame);
					break;
				case 9: // Visibility
					// A nonzero params[0] means visible; once elapsed exceeds the length, the
					// state flips.
					boolean bVisibility = (dtNextTrack.params[0] == 0) ? false : true;
					
					if(iCurrentFrame > iNextFrame)
						bVisibility = !bVisibility;
					if(dtNextTrack.sprite != null)
						dtNextTrack.sprite.setVisible(bVisibility);
					else
						dtNextTrack.item.setVisible(bVisibility);
					
					break;
				}			
			}
		}
		// Stored after all tracks so the next end-time check compares against this call's time;
		// after a wrap the old, higher value keeps finish from firing.
		iCurrentTime = iMSecs;
	}
}
