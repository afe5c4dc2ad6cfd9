/*
 * Plays one round with emulated keys from the main menu: a new game, the angle and power settings
 * and the launch, boosting in flight, and the landing with its score. The tests run in name order
 * on one shared static screen, each continuing from the state the previous one left, and they read
 * the game's fields through the Emulator helpers.
 */
package CalsaLin;

import static harness.Emulator.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.rennolix.efw.ui.EMidlet;

import harness.Emulator;
import unnamed.Collision;
import unnamed.GameConstants;
import unnamed.ObjectSpawner;
import unnamed.SaveData;
import unnamed.TiledSprite;

/**
 * One round played with the keys, from the main menu to the landing.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlightTest {
    private static GameScreen screen;

    @BeforeClass
    public static void start() {
        screen = (GameScreen) Emulator.start().getUserCanvas();
    }

    private static Robot robot() {
        return (Robot) field(screen, "robot");
    }

    private static int intField(final String name) {
        return Emulator.number(screen, name);
    }

    @Test
    public void a_newGameResetsTheSavedProgressAndStartsTheRound() {
        // Progress is set and saved first, so the test can check that a new game zeroes it both in
        // memory and in the settings.
        GameConstants.upgradeLevels[0] = 2;
        GameConstants.money = 900;
        SaveData.saveUpgrades();
        GameConstants.medalFlags[3] = 1;
        SaveData.saveMedals();
        Emulator.tap(Canvas.FIRE);
        assertTrue("the round is played", GameConstants.playing);
        assertEquals(0, GameConstants.money);
        assertEquals(0, GameConstants.upgradeLevels[0]);
        assertEquals(0, GameConstants.medalFlags[3]);
        assertEquals("0", EMidlet.getInstance().getSettings().get("money"));
        // 70 is maxPower with no cannon level bought.
        assertEquals(70.0, GameConstants.maxPower, 0.0);
    }

    @Test
    public void b_theAngleSwingsUntilFireThenThePowerSwingsUntilFireLaunches() {
        int lowest = 99;
        int highest = -1;
        // Forty frames must reach both ends of the swing, and the range must be exactly 0 to 66.
        for (int i = 0; i < 40; i++) {
            Emulator.frames(1);
            lowest = Math.min(lowest, intField("angle"));
            highest = Math.max(highest, intField("angle"));
        }
        assertEquals(0, lowest);
        assertEquals(66, highest);
        Emulator.waitFor("a steep angle", () -> intField("angle") >= 45);
        Emulator.tap(Canvas.FIRE);
        final int angle = intField("angle");
        Emulator.frames(10);
        assertEquals("fire fixed the angle", angle, intField("angle"));
        assertEquals("the cannon shows the angle", PowerMeter.frameFor(angle, 6),
                Emulator.number(field(screen, "cannon"), "frame"));
        assertEquals("and so does the robot", PowerMeter.frameFor(angle, 7), Robot.getTileCode(robot()));
        double weakest = 999;
        double strongest = 0;
        final Object meter = field(screen, "powerMeter");
        for (int i = 0; i < 60; i++) {
            Emulator.frames(1);
            // the power the meter beside the tank shows
            final double power = ((Double) field(meter, "height")).doubleValue() * 70.0 / 45.0;
            weakest = Math.min(weakest, power);
            strongest = Math.max(strongest, power);
        }
        // The meter height is scaled by 70 / 45, so a height of 4.5 reads as 7 and 45 reads as 70.
        // Both bounds allow 2.8 of slack inward from each end.
        assertTrue("down to a tenth of maxPower", weakest >= 7.0 - 1e-9 && weakest < 7.0 + 2.8);
        assertTrue("up to maxPower", strongest > 70.0 - 2.8 && strongest <= 70.0 + 1e-9);
        // A height above 35 is a power above 35 × 70 / 45 ≈ 54.4.
        Emulator.waitFor("a strong launch", () -> ((Double) field(meter, "height")).doubleValue() > 35.0);
        // FIRE is held down rather than tapped until the muzzle flash appears, and only then
        // released.
        Emulator.key(Canvas.FIRE, true);
        Emulator.waitFor("the muzzle flash", () -> field(screen, "explosionSprite") != null);
        Emulator.key(Canvas.FIRE, false);
        assertTrue(robot().isFlying() || robot().isLaunching());
        assertTrue("never launched below 25", ((Double) field(robot(), "maxPower")).doubleValue() >= 25.0);
    }

    @Test
    public void c_fireBoostsWhileTheBatteryLastsAndTheWorldScrolls() {
        Emulator.waitFor("the flight", () -> robot().isFlying());
        final double fuel = robot().getFuel();
        Emulator.hold(Canvas.FIRE, 8);
        assertTrue("boosting spends battery", robot().getFuel() < fuel);
        final PowerMeter battery = (PowerMeter) field(screen, "shotMeter");
        Emulator.frames(2);
        // The bar is 44 high at full fuel, so half of maxFuel gives 22. Two frames pass first so
        // the bar shows the latest fuel.
        assertEquals("the battery bar shows it", robot().getFuel() * 44.0 / GameConstants.maxFuel,
                ((Double) field(battery, "height")).doubleValue(), 0.001);
        assertTrue(GameConstants.worldX > 0);
        assertTrue("items are placed ahead", ((ObjectSpawner) field(screen, "obstacles")).getObjects().size() > 20);
    }

    @Test
    public void d_theRobotLandsAndTheRoundsPointsGoToTheMoney() {
        final int[] shadow = new int[1];
        Emulator.waitFor("the landing", () -> {
            // Keeps the largest shadow frame seen during the flight, since by the landing the
            // frame is back to 0.
            shadow[0] = Math.max(shadow[0], ((TiledSprite) field(screen, "shadowSprite")).getFrame());
            return field(screen, "shotLauncher") != null;
        });
        assertTrue("the shadow shrank with the height", shadow[0] >= 2);
        assertEquals("and is full on the ground", 0, ((TiledSprite) field(screen, "shadowSprite")).getFrame());
        final int[][] distance = (int[][]) field(field(screen, "distanceDigits"), "cells");
        final int[] shown = Collision.toDigits(GameConstants.worldX / 100);
        for (int i = 0; i < shown.length; i++) {
            // The digits of worldX / 100 are right-aligned in four cells, each stored as tile
            // digit+1. For example, worldX 12345 gives 123, stored as 2, 3, 4 in cells 1 to 3.
            assertEquals("the HUD's distance", shown[i] + 1, distance[0][4 - shown.length + i]);
        }
        assertTrue(robot().hasLanded());
        assertFalse(robot().isFlying());
        assertEquals(0.0, robot().getSpeedX(), 0.0);
        // The landing score is worldX / 200, so worldX 12345 gives 61.
        assertEquals(GameConstants.worldX / 200, GameConstants.distanceScore);
        // The new game zeroed the money, so it now holds exactly this round's three scores.
        assertEquals(GameConstants.itemScore + GameConstants.bonusScore + GameConstants.distanceScore,
                GameConstants.money);
        assertEquals(GameConstants.worldX, GameConstants.farthestLanding);
        assertEquals("the flag marks the landing", GameConstants.worldX,
                ((FinishFlag) field(screen, "finishFlag")).flagSprite.getX());
        Emulator.frames(20);
        assertEquals("the result panel has slid in", 0x304070, Emulator.pixel(230, 60));
    }
}
