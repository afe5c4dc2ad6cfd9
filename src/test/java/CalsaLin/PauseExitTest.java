/*
 * Takes one flight through a pause and a resume as the emulator's MIDlet access delivers them,
 * then through an exit. Test a checks that a pause freezes the world position and the robot's
 * height, and that the resume goes on with the same screen and settings, a new key canvas and, in
 * the end, a single canvas loop thread. Test b plays the same game on to its result panel, saves
 * money, upgrades and medals, writes a best score into the record store and destroys the app.
 * Relaunch, run in a new JVM, must then report the saved values back.
 */
package CalsaLin;

import static harness.Emulator.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.rennolix.efw.ui.EMidlet;
import com.rennolix.efw.ui.Settings;

import harness.Emulator;
import unnamed.GameConstants;
import unnamed.KeyInput;
import unnamed.RecordStore;
import unnamed.SaveData;
import unnamed.SettingsEntry;

/**
 * Pause and resume in flight as MicroEmulator does them for an iconified window, then the exit
 * and a new start in a new JVM.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseExitTest {
    private static GameScreen screen;

    @BeforeClass
    public static void fly() {
        screen = (GameScreen) Emulator.launch(true);
        Emulator.waitFor("the flight", () -> robot().isFlying());
    }

    private static Robot robot() {
        return (Robot) field(screen, "robot");
    }

    /**
     * Counts stack frames of a run method in classes whose name ends in AnimationTable, across all
     * live threads; this is how the test sees how many canvas loops are still running.
     */
    private static int canvasLoops() {
        int loops = 0;
        for (final StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (final StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith("AnimationTable") && frame.getMethodName().equals("run")) {
                    loops++;
                }
            }
        }
        return loops;
    }

    @Test
    public void a_aPauseHoldsTheFlightAndResumeGoesOnWhereItStopped() throws Exception {
        final Settings settings = EMidlet.getInstance().getSettings();
        final Object canvas = KeyInput.getInstance().getCanvas();
        MIDletBridge.getMIDletAccess().pauseApp();
        // Three frames let the pause take hold before the position is sampled; the next ten must
        // leave it unchanged.
        Emulator.frames(3);
        final int worldX = GameConstants.worldX;
        final int y = robot().getY();
        Emulator.frames(10);
        assertTrue(GameConstants.frozen);
        assertEquals(worldX, GameConstants.worldX);
        assertEquals(y, robot().getY());
        MIDletBridge.getMIDletAccess().startApp();
        Emulator.waitFor("the flight going on", () -> GameConstants.worldX > worldX);
        assertSame("the same game", screen, EMidlet.getInstance().getUserCanvas());
        assertSame("with its live settings", settings, EMidlet.getInstance().getSettings());
        // The resume builds a new key canvas while the user canvas stays the same object.
        assertNotSame(canvas, KeyInput.getInstance().getCanvas());
        assertFalse(GameConstants.frozen);
        // the paused loop of the old canvas ends at its next look
        Emulator.waitFor("one canvas loop", () -> canvasLoops() == 1);
    }

    @Test
    public void b_theExitSavesTheSettingsAndTheNextStartLoadsThem() throws Exception {
        // The flight goes on until the result panel's launcher exists.
        Emulator.waitFor("the result panel", () -> field(screen, "shotLauncher") != null);
        GameConstants.money = 1234;
        GameConstants.upgradeLevels[1] = 2;
        // Each value is saved through SaveData right after it is set.
        SaveData.saveUpgrades();
        GameConstants.medalFlags[4] = 1;
        SaveData.saveMedals();
        // The best score goes straight into the game's record store as an entry, not through the
        // settings object.
        RecordStore.getInstance().open(EMidlet.getInstance().getGameRecName());
        RecordStore.getInstance().putEntry(new SettingsEntry("BestScore", "77"));
        RecordStore.getInstance().close();
        // The record store named JB1 must still hold the score after destroyApp(true).
        MIDletBridge.getMIDletAccess().destroyApp(true);
        RecordStore.getInstance().open("JB1");
        assertEquals("the best score stays", "77", RecordStore.getInstance().getEntry("BestScore").getValue());
        RecordStore.getInstance().close();
        // The expected line says Continue is offered, that two DOWN taps go from item 0 to 1 and
        // back to 0, and that money, levels and medals came back, while the settings hold no
        // BestScore.
        final String out = Emulator.runInNewJvm(Relaunch.class, null);
        assertTrue(out, out.contains("relaunched: continue=true selected=0,1,0 money=1234 levels=[0, 2, 0]"
                + " medals=[0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0] best score setting=null"));
    }
}
