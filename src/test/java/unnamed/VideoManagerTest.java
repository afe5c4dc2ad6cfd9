package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import harness.Emulator;

public class VideoManagerTest {
    private final VideoManager videos = VideoManager.getInstance();

    @Before
    public void start() {
        Emulator.start();
    }

    @Test
    public void aVideoTheDeviceCannotPlayIsCountedDownAndNotStored() throws Exception {
        final Field count = VideoManager.class.getDeclaredField("playerCount");
        count.setAccessible(true);
        videos.preload(new String[] {"/intro.3gp"});
        Emulator.waitFor("the preloader", new Emulator.Condition() {
            public boolean holds() {
                try {
                    return count.getInt(videos) == 0;
                } catch (final IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        });
        assertEquals(0, VideoManager.getPlayers(videos).size());
        assertEquals(0, videos.getVideoWidth("/intro.3gp"));
    }

    @Test
    public void playNeedsACanvasAndThenIgnoresUnknownNames() {
        try {
            videos.play("/intro.3gp");
            fail("played without a canvas");
        } catch (final IllegalStateException e) {
            // expected
        }
        videos.setCanvas(KeyInput.getInstance().getCanvas());
        videos.play("/none.mp4");
    }
}
