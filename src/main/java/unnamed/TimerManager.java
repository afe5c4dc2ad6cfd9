package unnamed;

import java.util.Timer;
import java.util.Vector;

/**
 * Keeps the timers that the game starts, so that they can all be cancelled at once.
 */
public final class TimerManager {
    private static final TimerManager instance = new TimerManager();
    private final Vector timers = new Vector();

    private TimerManager() {
    }

    public static TimerManager getInstance() {
        return instance;
    }

    /**
     * A timer registered twice is held twice, and cancelling it twice does no harm.
     */
    public final void register(final Timer timer) {
        this.timers.addElement(timer);
    }

    /**
     * Cancels every registered timer and forgets them.
     */
    public final void clear() {
        for (int i = 0; i < this.timers.size(); i++) {
            ((Timer) this.timers.elementAt(i)).cancel();
        }
        // Cancelled timers cannot run again, so new ones must be registered anew.
        this.timers.removeAllElements();
    }
}
