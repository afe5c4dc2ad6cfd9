/*
 * Plays one emulated round through to the result panel, then checks the panel's numbers and
 * buttons, buys upgrades in the shop and restarts. The tests run in name order on one shared
 * static screen, so each test starts from the state the one before it left.
 */
package CalsaLin;

import static harness.Emulator.field;
import static harness.Emulator.number;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.rennolix.efw.ui.EMidlet;

import harness.Emulator;
import unnamed.Animations;
import unnamed.Collision;
import unnamed.GameConstants;
import unnamed.ImageCache;
import unnamed.TiledSprite;

/**
 * The result panel after a landing, the shop and the restart with what was bought.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AfterLandingTest {
    private static GameScreen screen;

    @BeforeClass
    public static void land() {
        screen = (GameScreen) Emulator.launch(false);
        // Waits until the landing has created the result panel and its endY has reached 0.
        Emulator.waitFor("the result panel", () -> field(screen, "shotLauncher") != null
                && number(field(screen, "shotLauncher"), "endY") == 0);
    }

    private static Object panel() {
        return field(screen, "shotLauncher");
    }

    private static int[] shown(final String display) {
        // Takes the first row of the display's cells and lowers each by one: an empty cell (0)
        // becomes -1, and a digit d, stored as tile d+1, becomes d.
        final int[] cells = ((int[][]) field(field(panel(), display), "cells"))[0];
        final int[] digits = new int[cells.length];
        for (int i = 0; i < cells.length; i++) {
            digits[i] = cells[i] - 1;
        }
        return digits;
    }

    private static int[] right(final int[] digits, final int cells) {
        final int[] shown = new int[cells];
        for (int i = 0; i < cells; i++) {
            // Right-aligns the digits in the given number of cells and pads on the left with -1.
            // Digits {4, 2} in 5 cells give {-1, -1, -1, 4, 2}, since i = 3 reads digits[3 - 5 +
            // 2] = digits[0].
            shown[i] = (i < cells - digits.length) ? -1 : digits[i - cells + digits.length];
        }
        return shown;
    }

    @Test
    public void a_theResultPanelShowsTheRoundAndCyclesItsButtons() {
        assertArrayEquals(Collision.toDigitsPadded(GameConstants.money / 100), shown("moneyDisplay"));
        assertArrayEquals(right(Collision.toDigitsPadded(GameConstants.worldX), 5), shown("distanceDisplay"));
        assertArrayEquals(right(Collision.toDigits(GameConstants.distanceScore), 4), shown("distanceScoreDisplay"));
        assertArrayEquals(right(Collision.toDigits(GameConstants.distanceScore + GameConstants.bonusScore
                + GameConstants.itemScore), 4), shown("totalDisplay"));
        Emulator.tap(Canvas.LEFT);
        Emulator.tap(Canvas.LEFT);
        Emulator.tap(Canvas.LEFT);
        // With three buttons, three lefts come back round, and the test expects index 0
        // afterwards.
        assertEquals("left cycles the three buttons", 0, number(panel(), "selectedButton"));
        Emulator.tap(Canvas.RIGHT);
        // Right from 0 wraps to 2 and the next right gives 1, so right steps the index down.
        assertEquals(2, number(panel(), "selectedButton"));
        assertEquals("the third is highlighted", 1, ((TiledSprite) field(panel(), "thirdButton")).getFrame());
        Emulator.tap(Canvas.RIGHT);
        assertEquals(1, number(panel(), "selectedButton"));
    }

    @Test
    public void b_theSecondButtonOpensTheShopOnceThePanelIsOut() {
        // Sets a known balance for the purchases in the next test.
        GameConstants.money = 2000;
        // The previous test left button 1 selected.
        Emulator.tap(Canvas.FIRE);
        Emulator.waitFor("the shop", () -> field(screen, "shop") != null);
        assertNull(field(screen, "shotLauncher"));
        assertTrue(GameConstants.shopOpen);
        Emulator.waitFor("the shop slid in", () -> number(field(screen, "shop"), "dy") == 0);
    }

    private static Object shop() {
        return field(screen, "shop");
    }

    @Test
    public void c_theShopSellsOnlyTheNextLevelForMoneyEnough() {
        Emulator.tap(Canvas.DOWN);
        Emulator.tap(Canvas.DOWN);
        Emulator.tap(Canvas.DOWN);
        assertEquals("the cannon row", 2, number(shop(), "selectedButton"));
        Emulator.tap(Canvas.FIRE);
        assertEquals("Good, you bought the upgrade", field(shop(), "message"));
        assertEquals(1, GameConstants.upgradeLevels[0]);
        // The first cannon level costs 2000 - 1400 = 600.
        assertEquals(1400, GameConstants.money);
        assertEquals("saved", "1400", EMidlet.getInstance().getSettings().get("money"));
        assertEquals("1", EMidlet.getInstance().getSettings().get("cannon"));
        // 1400 is right-aligned in five cells with each digit stored as tile digit+1: the first
        // cell is left empty at 0, then 1, 4, 0, 0 become 2, 5, 1, 1.
        assertArrayEquals("shown", new int[] {0, 2, 5, 1, 1}, ((int[][]) field(field(shop(), "shopMoneySprite"), "cells"))[0]);
        Emulator.tap(Canvas.RIGHT);
        Emulator.tap(Canvas.FIRE);
        // The item to the right costs more than the 1400 that is left.
        assertEquals("Sorry, you do not have enough money", field(shop(), "message"));
        Emulator.tap(Canvas.LEFT);
        Emulator.tap(Canvas.FIRE);
        // Left goes back to the level already bought.
        assertEquals("You already have this is upgrade", field(shop(), "message"));
        Emulator.tap(Canvas.RIGHT);
        Emulator.tap(Canvas.RIGHT);
        Emulator.tap(Canvas.FIRE);
        assertEquals("This upgrade is not available", field(shop(), "message"));
        Emulator.tap(Canvas.DOWN);
        Emulator.tap(Canvas.FIRE);
        Emulator.tap(Canvas.DOWN);
        Emulator.tap(Canvas.FIRE);
        // The two purchases together cost 1400 - 800 = 600.
        assertEquals("a battery and a shield", 800, GameConstants.money);
    }

    @Test
    public void d_readyRestartsWithWhatWasBought() {
        Emulator.tap(Canvas.DOWN);
        Emulator.tap(Canvas.FIRE);
        // a key while the shop scrolls out leaves the ready button selected
        Emulator.tap(Canvas.UP);
        Emulator.waitFor("the restart", () -> field(screen, "shop") == null);
        Emulator.frames(3);
        // The restart applies what was bought: maxPower and maxFuel come from the first entries of
        // their level tables, armor is 1, and the tank and cannon use the images numbered 1.
        assertEquals(Animations.powerLevels[0], GameConstants.maxPower, 0.0);
        assertEquals(Animations.batteryLevels[0], GameConstants.maxFuel);
        assertEquals(1, GameConstants.armor);
        assertEquals(1, ((TiledSprite) field(screen, "shieldSprite")).getFrame());
        assertEquals(Animations.batteryColors[1], number(field(screen, "shotMeter"), "color"));
        assertEquals("/images/Tank1.png", ((TiledSprite) field(screen, "tankSprite")).getImageName());
        assertEquals("/images/cannon1.png",
                ((TiledSprite) field(field(screen, "cannon"), "sprite")).getImageName());
        assertNotNull(ImageCache.getInstance().getImage("/images/Tank1.png"));
        assertTrue(((Robot) field(screen, "robot")).getFuel() == Animations.batteryLevels[0]);
        assertTrue("aiming again", ((Boolean) field(screen, "angleRising")).booleanValue());
    }
}
