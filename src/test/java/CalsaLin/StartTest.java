package CalsaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;
import unnamed.GameConstants;

public class StartTest {
    @Test
    public void theGameScreenBecomesTheUserCanvasAndRendersItsMainMenu() {
        assertTrue(Emulator.start().getUserCanvas() instanceof GameScreen);
        // The main menu shows, not a flight.
        assertEquals(false, GameConstants.playing);
        // a first run offers "New game" only, and the highlight stands on it, not on "Continue"
        assertEquals(0x3060a0, Emulator.pixel(20, 155));
        // The Continue row above lacks the highlight.
        assertTrue(Emulator.pixel(20, 125) != 0x3060a0);
    }
}
