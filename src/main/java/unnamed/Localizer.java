package unnamed;

import java.util.Hashtable;

/**
 * The texts of the game's language by key, as config.xml lists them.
 */
public final class Localizer {
    private static final Hashtable texts = new Hashtable();

    private Localizer() {
    }

    /**
     * A later put for the same key replaces the text.
     */
    public static void put(final String key, final String text) {
        texts.put(key, text);
    }

    /**
     * The text of the key, or the key itself when it has none.
     */
    public static String translate(final String key) {
        final String text = (String) texts.get(key);
        // A missing text shows its key rather than null.
        return (text != null) ? text : key;
    }
}
