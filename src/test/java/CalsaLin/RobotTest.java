/*
 * Tests Robot's launch, flight, boost and hit rules by calling its static update methods directly,
 * one tick per call. Setup starts the game once and sets frozen so that the game's own timers
 * leave the test's robot alone. Each test gets a new robot 100 pixels above the ground with its
 * reference pixel at 15,15.
 */
package CalsaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emulator;
import unnamed.GameConstants;

/**
 * The robot's rules, ticked by the test while the timer tasks are held by the frozen flag.
 */
public class RobotTest {
    private Robot robot;

    @BeforeClass
    public static void holdTheTimers() {
        Emulator.start();
        GameConstants.frozen = true;
        Emulator.frames(3);
    }

    @Before
    public void newRobot() {
        this.robot = new Robot();
        this.robot.setPosition(35, GameConstants.groundY - 100);
        this.robot.defineReferencePixel(15, 15);
    }

    /**
     * Ticks updateLaunch until the launch ramp is over, leaving the robot in free flight.
     */
    private void launch(final double power, final int angle) {
        this.robot.launch(power, angle);
        while (this.robot.isLaunching()) {
            Robot.updateLaunch(this.robot);
        }
    }

    @Test
    public void theLaunchDoublesThePowerUpToTheShotAndFliesAtTheAngle() {
        // The ramp power is 4 after the first tick and doubles on each later tick: 8, 16, 32, then
        // 64 on the fifth, which passes the shot power of 50. Flight therefore starts then, at the
        // full 50.
        this.robot.launch(50.0, -30);
        Robot.updateLaunch(this.robot);
        assertEquals(4.0 * Math.cos(Math.toRadians(-30)), this.robot.getSpeedX(), 1e-9);
        // This launch comes during the ramp and is ignored, so the angle stays -30 and the power
        // 50.
        this.robot.launch(90.0, 0);
        for (int tick = 2; tick <= 5; tick++) {
            assertFalse(this.robot.isFlying());
            Robot.updateLaunch(this.robot);
        }
        assertTrue("32 doubles past 50 on the fifth tick", this.robot.isFlying());
        assertEquals("a second launch during the ramp is ignored", 50.0 * Math.sin(Math.toRadians(-30)),
                this.robot.getSpeedY(), 1e-9);
    }

    @Test
    public void gravityPullsTheGroundBouncesAtEightyPercentAndASlowRobotLands() {
        // updateFlight is ticked until the robot reaches groundY.
        this.launch(50.0, 60);
        final double speedX = this.robot.getSpeedX();
        final double speedY = this.robot.getSpeedY();
        while (this.robot.getY() < GameConstants.groundY) {
            Robot.updateFlight(this.robot);
        }
        // on the ground, give or take the pixel that turning the frame about its centre moves
        assertEquals(GameConstants.groundY, this.robot.getY(), 1.0);
        // The bounce keeps 80% of speedX, and speedY must come out below -0.8 times the launch
        // speedY plus 4.
        assertEquals(speedX * 0.8, this.robot.getSpeedX(), 1e-9);
        assertTrue(this.robot.getSpeedY() < -0.8 * (speedY + 4.0) + 1e-9);
        // Bounces repeat until the robot lands, capped at 2000 ticks; the landing leaves it at
        // groundY with speedX 0 and crashed set.
        for (int tick = 0; tick < 2000 && !this.robot.hasLanded(); tick++) {
            Robot.updateFlight(this.robot);
        }
        assertTrue(this.robot.hasLanded());
        assertTrue("the landing's result is pending", this.robot.isCrashed());
        assertEquals(0.0, this.robot.getSpeedX(), 0.0);
        assertEquals(GameConstants.groundY, this.robot.getY(), 1.0);
    }

    @Test
    public void fireBoostsOnlyInFreeFlightWhileTheBatteryLasts() {
        // Before a launch a boost changes nothing, and the fuel stays full.
        this.robot.boost();
        assertEquals("not before the launch", GameConstants.maxFuel, this.robot.getFuel(), 0.0);
        this.launch(30.0, 0);
        // At power 30 and angle 0, one boost takes speedX from 30 to 34, sets speedY to -8 and
        // spends one unit of fuel.
        this.robot.boost();
        assertEquals(34.0, this.robot.getSpeedX(), 1e-9);
        assertEquals(-8.0, this.robot.getSpeedY(), 1e-9);
        assertEquals(GameConstants.maxFuel - 1, this.robot.getFuel(), 0.0);
        // After two more boosts speedY is -16, not -24, because the upward push is limited.
        this.robot.boost();
        this.robot.boost();
        assertEquals("no push up past speedX / 4.5", -16.0, this.robot.getSpeedY(), 1e-9);
        // Once the fuel is 0, a further boost leaves speedX unchanged, and speedX stays under 64
        // over the whole run.
        while (this.robot.getFuel() > 0) {
            this.robot.boost();
        }
        final double speedX = this.robot.getSpeedX();
        this.robot.boost();
        assertEquals("an empty battery", speedX, this.robot.getSpeedX(), 0.0);
        assertTrue(speedX < 64.0);
    }

    @Test
    public void hitsFollowTheirKind() {
        // The fuel is spent down to 2 so that a quarter of maxFuel fits under the cap; of two type
        // 0 hits in a row, only one adds fuel.
        this.launch(30.0, 0);
        while (this.robot.getFuel() > 2) {
            this.robot.boost();
        }
        this.robot.hit(0);
        this.robot.hit(0);
        assertEquals("a battery once per bonus pause", 2 + GameConstants.maxFuel / 4, this.robot.getFuel(), 0.0);
        // Without armor, type 13 catches the robot where it is: it counts as landed, keeps its y
        // and is hidden.
        GameConstants.armor = 0;
        final int y = this.robot.getY();
        this.robot.hit(13);
        assertTrue("a black hole catches a robot without shield", this.robot.hasLanded());
        assertEquals("where it was", y, this.robot.getY());
        assertFalse(((Boolean) Emulator.field(this.robot, "visible")).booleanValue());
    }
}
