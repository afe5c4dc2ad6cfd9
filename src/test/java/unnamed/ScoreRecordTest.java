/*
 * Checks that a stage's best score is stored only when it rises, and that the level manager sums
 * current and best scores: 32 is 7 + 25 and 47 is 7 + 40.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;

public class ScoreRecordTest {
    @Test
    public void bestScoresAreSavedOnlyUpwardsAndTheTotalsAddUpEveryStage() {
        Emulator.start();
        final LevelManager levels = LevelManager.getInstance();
        final ScoreRecord first = levels.getEntry(0);
        final ScoreRecord other = new ScoreRecord("C", null, null);
        levels.addStage(other);
        // A new stage with nothing stored loads 0.
        assertEquals(0, other.loadBestScore());
        other.setScore(40);
        other.saveBestScore();
        other.setScore(25);
        other.saveBestScore();
        assertEquals(40, other.loadBestScore());
        first.setScore(7);
        first.saveBestScore();
        assertEquals(32, levels.getTotalScore());
        assertEquals(47, levels.getTotalBestScore());
    }
}
