/*
 * Tests the video manager singleton inside the running MIDlet: preloading a video the emulated
 * device cannot play, the canvas that play requires, and how playing and stopped videos react when
 * the device goes away and comes back. Because no real video players exist here, the last test
 * puts proxy Players and VideoControls straight into the manager's tables through its static
 * getPlayers and getVideoControls accessors and counts their start calls.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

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
        // playerCount is private; when it reaches 0 the preloader is taken to be done with every
        // name.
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
        // The failed video leaves no player behind, and its width then reads as 0.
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
        // With a canvas set, a name that has no player is passed over without an exception.
        videos.setCanvas(KeyInput.getInstance().getCanvas());
        videos.play("/none.mp4");
    }

    // MicroEmulator makes no video players: a device's player or control that counts its starts
    private static Object device(final Class type, final int[] starts, final int index) {
        // Counts calls named start in starts[index] and answers every call with the default of its
        // return type; a proxy that returned null from an int, long or boolean method would throw
        // NullPointerException, so those get 0, 0L and false.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("start")) {
                starts[index]++;
            }
            final Class result = method.getReturnType();
            return result == int.class ? (Object) 0 : result == long.class ? (Object) 0L
                    : result == boolean.class ? (Object) false : null;
        });
    }

    private void store(final String name, final Player player) {
        VideoManager.getPlayers(videos).put(name, player);
        // The control gets no counter array; only a call named start would touch it.
        VideoManager.getVideoControls(videos).put(name, device(VideoControl.class, null, 0));
    }

    @Test
    public void onlyThePlayingVideoStartsAgainWhenTheDeviceComesBack() {
        final int[] starts = new int[2];
        final Player shown = (Player) device(Player.class, starts, 0);
        final Player preloaded = (Player) device(Player.class, starts, 1);
        store("/shown.3gp", shown);
        store("/preloaded.3gp", preloaded);
        videos.setCanvas(KeyInput.getInstance().getCanvas());
        // Playing gives shown its first start.
        videos.play("/shown.3gp");
        final Player[] both = {shown, preloaded};
        for (int i = 0; i < 2; i++) {
            // Each player gets one loss and one return of the device; only the playing one is
            // started again, making two starts for shown and none for preloaded.
            videos.playerUpdate(both[i], PlayerListener.DEVICE_UNAVAILABLE, null);
            videos.playerUpdate(both[i], PlayerListener.DEVICE_AVAILABLE, null);
        }
        assertArrayEquals(new int[] {2, 0}, starts);
        videos.stop("/shown.3gp");
        // After stop, a returning device must not restart the video, so its count stays at 2.
        videos.playerUpdate(shown, PlayerListener.DEVICE_AVAILABLE, null);
        assertEquals("a stopped video stays stopped", 2, starts[0]);
        videos.closeAll();
    }
}
