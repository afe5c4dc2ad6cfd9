/*
 * Drives one running game through the emulator and checks, in name order, what meeting each item
 * type does to the robot. Types 0 and 8 raise the fuel, 3 adds to bonusScore, 12 adds to
 * itemScore, 2 takes shields and turns the aura on, and 13 takes the last shields so that a later
 * type 2 ends the flight. All tests share the flight started once in setup, so each one begins
 * with the fuel, armor and aura the previous one left, which is why the methods run in name order.
 */
package CalsaLin;

import static harness.Emulator.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;
import unnamed.GameConstants;
import unnamed.ItemSprite;
import unnamed.ObjectSpawner;
import unnamed.TiledSprite;

/**
 * Items met in flight, each held on the robot until the game sees the collision.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest {
    /**
     * The one screen of the shared run; the robot is read from it again on every use through
     * robot().
     */
    private static GameScreen screen;

    @BeforeClass
    public static void flyWithShields() {
        screen = (GameScreen) Emulator.start().getUserCanvas();
        Emulator.tap(Canvas.FIRE);
        // a restart with the shield level 3 bought
        GameConstants.upgradeLevels[2] = 3;
        // The upgrade is set before the restart is requested so that the new round starts with it;
        // 35 frames pass before the two taps that start that round.
        GameConstants.restartRequested = true;
        Emulator.frames(35);
        Emulator.tap(Canvas.FIRE);
        Emulator.tap(Canvas.FIRE);
        Emulator.waitFor("the flight", () -> robot().isFlying());
        // Holding FIRE for 20 frames in flight spends fuel, which leaves room for the pickups to
        // raise it.
        Emulator.hold(Canvas.FIRE, 20);
    }

    /**
     * Reads the screen's private robot field by reflection.
     */
    private static Robot robot() {
        return (Robot) field(screen, "robot");
    }

    // keeps the first item of the type on the robot until the check holds
    private static ItemSprite meet(final int type, final Emulator.Condition effect) {
        // Walks the spawner's objects from index 0 with no upper bound, so if no object has the
        // type, elementAt throws and the test fails there.
        final Vector items = ((ObjectSpawner) field(screen, "obstacles")).getObjects();
        ItemSprite item = null;
        for (int i = 0; item == null; i++) {
            if (((ItemSprite) items.elementAt(i)).getType() == type) {
                item = (ItemSprite) items.elementAt(i);
            }
        }
        // On each frame the item is moved so that its centre sits at the cannon's world column and
        // the robot's reference height. With a width of 16, x is worldX + cannonX - 8. One frame
        // then runs, and the loop ends once the effect holds or fails at frame 100.
        for (int frame = 0; !effect.holds(); frame++) {
            assertTrue("the robot met item type " + type, frame < 100);
            // The item is cleared to inactive before every frame; test a relies on it being active
            // again once the effect holds.
            item.setActive(false);
            item.setPosition(GameConstants.worldX + GameConstants.cannonX - item.getWidth() / 2,
                    robot().getRefPixelY() - item.getHeight() / 2);
            Emulator.frames(1);
        }
        return item;
    }

    @Test
    public void a_pickupsFillTheBatteryAndAddToTheRound() {
        final double fuel = robot().getFuel();
        assertTrue(meet(0, () -> robot().getFuel() > fuel).isActive());
        // A pickup adds a quarter of maxFuel, capped at maxFuel: with maxFuel 100, fuel 90 becomes
        // 100 and fuel 50 becomes 75.
        assertEquals(Math.min(fuel + GameConstants.maxFuel / 4, GameConstants.maxFuel), robot().getFuel(), 0.0);
        final int bonus = GameConstants.bonusScore;
        // Each score item is waited for through any change, and then the exact step is checked: 20
        // for type 3 and 5 for type 12.
        meet(3, () -> GameConstants.bonusScore != bonus);
        assertEquals("money", bonus + 20, GameConstants.bonusScore);
        final int items = GameConstants.itemScore;
        meet(12, () -> GameConstants.itemScore != items);
        assertEquals("a star", items + 5, GameConstants.itemScore);
        // Five more frames of FIRE spend fuel again before type 8 is expected to fill the battery
        // to exactly maxFuel.
        Emulator.hold(Canvas.FIRE, 5);
        meet(8, () -> robot().getFuel() == GameConstants.maxFuel);
    }

    @Test
    public void b_aMagnetTakesAShieldAndShowsTheAura() {
        final MedalTracker medals = (MedalTracker) field(screen, "medalTracker");
        // The hit count before the magnet, for the check that each lost shield adds one ground
        // hit.
        final int hits = medals.groundHits;
        // three shields, unless something on the way took one
        final int armor = GameConstants.armor;
        // The shield sprite's frame equals the armor count both before and after the magnet.
        assertEquals(armor, ((TiledSprite) field(screen, "shieldSprite")).getFrame());
        meet(2, () -> GameConstants.armor < armor);
        assertTrue(((Boolean) field(screen, "auraActive")).booleanValue());
        // a magnet keeps colliding while the robot is in its reach, so it may take more than one
        assertEquals(GameConstants.armor, ((TiledSprite) field(screen, "shieldSprite")).getFrame());
        // Each shield lost counts one ground hit: going from armor 3 to 1 raises groundHits by 2.
        assertEquals("ground hits", hits + armor - GameConstants.armor, medals.groundHits);
        assertTrue(robot().isFlying());
    }

    @Test
    public void c_blackHolesTakeTheLastShieldsAndAMagnetThenCatchesTheRobot() {
        // The aura turned on in test b must end before the black hole is placed.
        Emulator.waitFor("the aura's end", () -> !((Boolean) field(screen, "auraActive")).booleanValue());
        final ObjectSpawner spawner = (ObjectSpawner) field(screen, "obstacles");
        // The black hole is spawned between two frames, at the cannon's world column and the
        // robot's y.
        Emulator.betweenFrames(() -> spawner.spawnBlackHole(GameConstants.worldX + GameConstants.cannonX,
                robot().getY(), 0));
        // Meeting type 13 until no armor is left also removes the shield sprite.
        meet(13, () -> GameConstants.armor == 0);
        assertNull("the shield is gone", field(screen, "shieldSprite"));
        assertTrue(robot().isFlying());
        // Without a shield, a magnet now ends the flight: the robot counts as landed and is
        // hidden, and the spawner keeps the catching magnet with the catch image.
        meet(2, () -> !robot().isFlying());
        assertTrue(robot().hasLanded());
        assertFalse("the robot is caught", ((Boolean) field(robot(), "visible")).booleanValue());
        assertNotNull("the catching magnet", field(field(screen, "obstacles"), "magnet"));
        assertEquals("/images/magnetCatch.png",
                ((TiledSprite) field(field(screen, "obstacles"), "magnet")).getImageName());
    }
}
