package harness;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.rennolix.efw.ui.EMidlet;
import com.rennolix.efw.ui.LoopAccess;

import unnamed.KeyInput;

/**
 * Runs RoboFlyMidlet in MicroEmulator's headless host inside the test JVM (one MIDlet per JVM),
 * with a 240x320 device and record stores in files under a home folder of the JVM's own, and
 * presses keys through the display as the emulator's keypad does.
 */
public final class Emulator {
    /**
     * Set before Headless.main runs, so a second call never starts a second MIDlet, even when the
     * first start threw.
     */
    private static boolean started;

    private Emulator() {
    }

    /** Starts the MIDlet once and waits until its screen has rendered frames. */
    public static synchronized EMidlet start() {
        if (!started) {
            started = true;
            // A JVM started by runInNewJvm gets harness.home on its command line and keeps it, so
            // both JVMs share one set of record stores.
            if (System.getProperty("harness.home") == null) {
                try {
                    System.setProperty("harness.home", Files.createTempDirectory("roboflight").toString());
                } catch (final java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }
            // Must come before Headless.main, so that the file record stores land under the
            // harness home.
            System.setProperty("user.home", System.getProperty("harness.home"));
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--resizableDevice", "240",
                    "320", "CalsaLin.RoboFlyMidlet"});
        }
        // This runs on every call, not just the first, so a caller never gets an instance without
        // a canvas.
        waitFor("the game screen", new Condition() {
            public boolean holds() {
                return EMidlet.getInstance() != null && EMidlet.getInstance().getUserCanvas() != null;
            }
        });
        frames(5);
        return EMidlet.getInstance();
    }

    /**
     * Starts a new game from the main menu and launches the robot with the keys; a strong launch
     * waits for the upper half of the power meter. Returns the game screen.
     */
    public static Object launch(final boolean strong) {
        final Object screen = start().getUserCanvas();
        tap(javax.microedition.lcdui.Canvas.FIRE);
        // the restart's longer input cooldown
        frames(30);
        tap(javax.microedition.lcdui.Canvas.FIRE);
        if (strong) {
            // The strong launch waits only for the meter; a weak launch presses FIRE again at
            // once.
            waitFor("a strong launch", () -> ((Double) field(field(screen, "powerMeter"), "height")) > 35.0);
        }
        tap(javax.microedition.lcdui.Canvas.FIRE);
        return screen;
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(final String what, final Condition condition) {
        // Gives up after 20 s, checking about every 30 ms frame.
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            frames(1);
        }
    }

    /** Runs the change while the canvas loop waits between two frames. */
    public static void betweenFrames(final Runnable change) {
        LoopAccess.setPaused(true);
        // Three frames let the loop reach its wait before the change runs.
        frames(3);
        change.run();
        LoopAccess.setPaused(false);
    }

    /** Waits about n frames of the 30 ms loop. */
    public static void frames(final int n) {
        try {
            // Long arithmetic: n = 5 sleeps 150 ms.
            Thread.sleep(30L * n);
        } catch (final InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Holds the key of a game action (Canvas.UP, FIRE, ...) down for about n frames. */
    public static void hold(final int gameAction, final int n) {
        key(gameAction, true);
        frames(n);
        key(gameAction, false);
        // Two frames after the release, so the game sees the key up before the next press.
        frames(2);
    }

    /** Puts the key of a game action down or lets it up. */
    public static void key(final int gameAction, final boolean down) {
        // The code comes from the game canvas's own key map, so the press lands on the action the
        // device maps.
        final int keyCode = KeyInput.getInstance().getCanvas().getKeyCode(gameAction);
        if (down) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        } else {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        }
    }

    /** Presses a key and waits until the game screen takes keys again after its input cooldown. */
    public static void tap(final int gameAction) {
        hold(gameAction, 3);
        frames(2);
        waitFor("the input cooldown", () -> number(EMidlet.getInstance().getUserCanvas(), "inputCooldown") == 0);
    }

    /**
     * Runs a main class of the tests in a new JVM on the same home folder, so that it finds the
     * record stores this JVM saved; a folder given first on its class path (or null) replaces the
     * game's resources of the same names. Returns what it printed.
     */
    public static String runInNewJvm(final Class mainClass, final String firstOnClassPath) throws Exception {
        final String classPath = System.getProperty("java.class.path");
        // The override folder goes before the class path so its resources shadow the game's.
        final Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", firstOnClassPath == null ? classPath : firstOnClassPath + File.pathSeparator + classPath,
                "-Dharness.home=" + System.getProperty("harness.home"),
                mainClass.getName()).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a full pipe cannot stall the child;
        // stderr is merged into it.
        final String output = new String(readAll(process.getInputStream()), "UTF-8");
        process.waitFor();
        return output;
    }

    private static byte[] readAll(final java.io.InputStream in) throws java.io.IOException {
        final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads a field of an object (private ones too), looking through its superclasses. */
    public static Object field(final Object object, final String name) {
        // The first class with the name wins, so a subclass field hides a superclass field of the
        // same name.
        for (Class type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                final Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (final NoSuchFieldException e) {
                // look in the superclass
            } catch (final IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** A number field of an object as an int (doubles are cut). */
    public static int number(final Object object, final String name) {
        // For example, 35.9 gives 35.
        return ((Number) field(object, name)).intValue();
    }

    /** The colour of a pixel of the canvas' last drawn frame. */
    public static int pixel(final int x, final int y) {
        try {
            final Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
            buffer.setAccessible(true);
            final int[] rgb = new int[1];
            ((Image) buffer.get(KeyInput.getInstance().getCanvas())).getRGB(rgb, 0, 1, x, y, 1, 1);
            // The alpha is dropped: 0xFF00FF00 gives 0x00FF00.
            return rgb[0] & 0xFFFFFF;
        } catch (final Exception e) {
            throw new AssertionError(e);
        }
    }
}
