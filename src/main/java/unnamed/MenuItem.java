package unnamed;

import com.rennolix.efw.ui.ScreenEvent;

/**
 * What a menu panel does when it is selected: it sends its event to the engine.
 */
public final class MenuItem {
    private final String type;
    private final String target;

    public MenuItem(final String type, final String target) {
        this.type = type;
        this.target = target;
    }

    public final void run() {
        // Builds a new event on each run, with no source, so running twice dispatches twice.
        new ScreenEvent(null, this.type, this.target).dispatch();
    }
}
