package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Loads a text or an image from a URL on a thread of its own and hands the result to the
 * subclass; a listener hears when the connection is not allowed.
 */
public abstract class ResourceLoader {
    public interface Listener {
        void onAccessDenied();
    }

    private Listener listener;

    public final void setListener(final Listener listener) {
        this.listener = listener;
    }

    /**
     * Lets other classes in the package reach the listener. Returns null when none was set.
     */
    static Listener getListener(final ResourceLoader loader) {
        return loader.listener;
    }

    public final void loadText(final String url) {
        // Returns at once, and each call starts its own thread.
        new Thread(new HttpTextLoader(this, url)).start();
    }

    public final void loadImage(final String url) {
        new Thread(new ImageLoader(this, url)).start();
    }

    public abstract void textLoaded(String text);

    public abstract void imageLoaded(Image image);
}
