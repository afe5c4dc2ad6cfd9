/*
 * Creates one realized player per sound resource and keeps it by name until clear closes them all.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The sounds of the current stage: a realized player per sound resource, kept by name.
 */
public final class SoundCache {
    private static final SoundCache instance = new SoundCache();
    private final Hashtable players = new Hashtable();

    private SoundCache() {
    }

    public static SoundCache getInstance() {
        return instance;
    }

    public final void loadSounds(final String[] names) {
        for (int i = 0; i < names.length; i++) {
            try {
                final Player player = Manager.createPlayer(this.getClass().getResourceAsStream(names[i]),
                        names[i].endsWith(".mid") ? "audio/midi" : "audio/x-wav");
                // Realized before it is stored, so a player that fails here is left out; its
                // failure is printed and the remaining names still load.
                player.realize();
                this.players.put(names[i], player);
            } catch (final Exception e) {
                System.out.println("Sound not loaded: " + names[i]);
            }
        }
    }

    /**
     * Closes every player and forgets them.
     */
    public final void clear() {
        final Enumeration e = this.players.elements();
        while (e.hasMoreElements()) {
            ((Player) e.nextElement()).close();
        }
        this.players.clear();
    }
}
