/*
 * Stand-in for the JSR-135 (Mobile Media API) VideoControl interface, which no served package
 * holds: only the members that VideoManager and VideoPreloader call. MicroEmulator creates no
 * video players, so nothing here is ever handed a real video.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Unlike JSR-135, it omits getSnapshot and the display getters.
 */
public interface VideoControl extends Control {
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    void setVisible(boolean visible);

    int getSourceWidth();

    int getSourceHeight();
}
