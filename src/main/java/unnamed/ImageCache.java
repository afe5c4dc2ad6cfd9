package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Images loaded from the application's resources, kept by resource name, and the scene of the
 * stage they were loaded for.
 */
public final class ImageCache {
    /**
     * One shared cache for the whole game; images stay until release or clear removes them.
     */
    private static final ImageCache instance = new ImageCache();
    private final Hashtable images = new Hashtable();
    private final Scene scene = new Scene();

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        return instance;
    }

    /**
     * Returns the cached image, or null when it has not been loaded.
     */
    public final Image getImage(final String name) {
        return (Image) this.images.get(name);
    }

    /**
     * Reads the image from the resources unless it is cached already.
     */
    public final void loadImage(final String name) {
        // An image already cached is never read again, even if the resource changes.
        if (!this.images.containsKey(name)) {
            try {
                this.images.put(name, Image.createImage(name));
            } catch (final IOException e) {
                // A failed load caches nothing, so getImage keeps returning null for this name and
                // a later call tries the resource again.
                System.out.println("Image not found: " + name);
            }
        }
    }

    public final void loadImages(final String[] names) {
        for (int i = 0; i < names.length; i++) {
            this.loadImage(names[i]);
        }
    }

    /**
     * Replaces whatever is cached under the name, including an image loaded from the resources.
     */
    public final void putImage(final String name, final Image image) {
        this.images.put(name, image);
    }

    public final void release(final String name) {
        this.images.remove(name);
    }

    public final void clear() {
        this.images.clear();
    }

    public final Scene getScene() {
        return this.scene;
    }

    /**
     * Makes the loaded stage the scene's current one.
     */
    public final void load(final StageLoad stageLoad) {
        // Sets the stage on the scene the request names, which need not be this cache's own scene.
        stageLoad.scene.stage = stageLoad.stage;
    }
}
