/*
 * Walks the level manager through two added stages and checks what each stage switch does to the
 * shared image and sound caches and to registered timers. The game is paused first and stays
 * paused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;

import harness.Emulator;

public class LevelManagerTest {
    private final LevelManager levels = LevelManager.getInstance();

    @Test
    public void eachStageLoadsItsImagesAndSoundsAndClearsThoseOfTheStageBefore() throws Exception {
        // paused, so that the game's frames do not run on the caches the stages clear
        Emulator.start().pauseApp();
        // config.xml adds stage 0; the project has no sound art, but MicroEmulator still makes a player
        levels.addStage(new ScoreRecord("A", new String[] {"/images/flag.png"}, new String[] {"/sounds/a.wav"}));
        levels.addStage(new ScoreRecord("B", new String[] {"/images/star.png"}, null));
        // The sound cache's players table is private, so it is read by reflection; the same
        // Hashtable is then checked after each switch.
        final Field field = SoundCache.class.getDeclaredField("players");
        field.setAccessible(true);
        final Hashtable sounds = (Hashtable) field.get(SoundCache.getInstance());

        levels.enterStage(1);
        assertNotNull(ImageCache.getInstance().getImage("/images/flag.png"));
        assertNull(ImageCache.getInstance().getImage("/images/robot.png"));
        assertNotNull(sounds.get("/sounds/a.wav"));
        // A timer registered while stage 1 runs must be cancelled by the next stage switch.
        final Timer timer = new Timer();
        TimerManager.getInstance().register(timer);

        // Moving on loads star.png and drops both flag.png and every sound player.
        assertEquals(3, levels.nextStage());
        assertNotNull(ImageCache.getInstance().getImage("/images/star.png"));
        assertNull(ImageCache.getInstance().getImage("/images/flag.png"));
        assertEquals(0, sounds.size());
        assertEquals("the last stage stays", 3, levels.nextStage());
        assertEquals(2, levels.getCurrentIndex());
        assertNotNull(ImageCache.getInstance().getImage("/images/star.png"));
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, which
        // is how the test sees the cancel.
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 1000);
            fail("the stage's timer still runs");
        } catch (final IllegalStateException e) {
            // cancelled
        }
    }
}
