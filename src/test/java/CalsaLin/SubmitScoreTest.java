/*
 * Stores a best score of 99999, plays a round and opens the score menu from the third button of
 * the result panel. It checks that the lower score leaves the best one in place, and that FIRE
 * then leads to a new screen showing its main menu. Screens are recognised by pixel colours: black
 * at 5,5 for the score menu and the menu highlight at 20,125 for the main menu.
 */
package CalsaLin;

import static harness.Emulator.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.rennolix.efw.ui.EMidlet;

import harness.Emulator;
import unnamed.GameConstants;
import unnamed.RecordStore;
import unnamed.SettingsEntry;

/**
 * The third button of the result panel: the best score is kept and the score menu leads back to
 * the main menu.
 */
public class SubmitScoreTest {
    /**
     * Opens the game's record store, reads the BestScore entry and closes the store again before
     * returning the value.
     */
    private static String bestScore() {
        RecordStore.getInstance().open(EMidlet.getInstance().getGameRecName());
        final SettingsEntry entry = RecordStore.getInstance().getEntry("BestScore");
        RecordStore.getInstance().close();
        return entry.getValue();
    }

    @Test
    public void theScoreMenuOpensKeepsTheBestScoreAndLeadsBackToTheMainMenu() {
        Emulator.start();
        RecordStore.getInstance().open(EMidlet.getInstance().getGameRecName());
        RecordStore.getInstance().putEntry(new SettingsEntry("BestScore", "99999"));
        RecordStore.getInstance().close();
        final GameScreen screen = (GameScreen) Emulator.launch(false);
        // Waits until the panel exists and its endY has reached 0 before any tap is sent.
        Emulator.waitFor("the result panel", () -> field(screen, "shotLauncher") != null
                && Emulator.number(field(screen, "shotLauncher"), "endY") == 0);
        // Two LEFT taps followed by FIRE choose the third button.
        Emulator.tap(Canvas.LEFT);
        Emulator.tap(Canvas.LEFT);
        Emulator.tap(Canvas.FIRE);
        Emulator.waitFor("the score menu", () -> Emulator.pixel(5, 5) == 0);
        assertEquals("a lower score leaves the best one", "99999", bestScore());
        assertEquals("the focused panel's frame", 0xFFFFFF, Emulator.pixel(60, 210));
        Emulator.tap(Canvas.FIRE);
        Emulator.waitFor("the main menu", () -> Emulator.pixel(20, 125) == 0x3060a0);
        assertNotSame("a fresh screen", screen, EMidlet.getInstance().getUserCanvas());
        assertFalse(GameConstants.showScores);
        assertFalse("its main menu shows", GameConstants.playing);
    }
}
