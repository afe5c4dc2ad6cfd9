/*
 * Models the launched robot as a tiled sprite whose speeds, fuel and state flags are stepped by
 * the package-level static methods, each taking the robot as argument. launch arms a ramp that
 * updateLaunch doubles on each call until it reaches the chosen power. From then on updateFlight
 * adds gravity, moves the sprite and bounces it off groundY until it is too slow, when crash lays
 * it flat. hit and boost change the speeds in between, and updateHit and updateBonus count down
 * the short windows that follow a hit or a bonus. The frame is picked through PowerMeter from the
 * aim angle or the flight direction, with tile code 16 forced near the ground and during a hit.
 */
package CalsaLin;

import java.util.Timer;

import unnamed.Collision;
import unnamed.GameConstants;
import unnamed.ImageCache;
import unnamed.TimerManager;
import unnamed.TiledSprite;

public final class Robot extends TiledSprite {
   private Timer timer;
   private boolean launched;
   private boolean launching;
   private boolean boosting;
   private boolean crashed;
   private boolean hit;
   private boolean bonusUsed;
   private boolean landed;
   /**
    * Fraction of both speeds kept on each ground bounce; 0.8 turns a downward speed of 50 into 40
    * upward.
    */
   private double bounceDamping;
   private double speedX;
   private double speedY;
   /**
    * Vertical speed saved at launch and at each bounce; updateFlight uses it, with speedX, to
    * decide when the robot has come to rest.
    */
   private double lastSpeedY;
   /**
    * Current power of the launch ramp: it starts at 2 and doubles on each updateLaunch call until
    * capped at maxPower.
    */
   private double launchPower;
   private double maxPower;
   private int halfWidth;
   private int halfHeight;
   private int angle;
   private int fuel;
   /**
    * Index into frameIds and rotations for the frame now shown; 16 is the frame forced near the
    * ground and while a hit lasts.
    */
   private int tileCode;
   private int bonusTimer;
   private int hitTimer;
   /**
    * The rotation of the frame, indexed by tile code: codes 8 to 15 are turned a quarter (5) and
    * 16 half (3), as drawRegion numbers its transforms.
    */
   private final int[] rotations = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 5, 5, 5, 5, 5, 5, 5, 5, 3, 0};
   /**
    * One frame index per tile code, handed with rotations and frameTable to PowerMeter.applyFrame;
    * codes 15 and 16 share the value 8.
    */
   private final int[] frameIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 1, 2, 3, 4, 5, 6, 7, 8, 8};
   /**
    * Nine rows passed to applyFrame; the last row has six entries and the others five.
    */
   private final int[][] frameTable = new int[][]{{0, 10, 10, 18, 18}, {1, 11, 11, 19, 19}, {2, 12, 12, 20, 20}, 
      {3, 13, 13, 21, 21}, {4, 14, 14, 22, 22}, {5, 15, 15, 23, 23}, {6, 16, 16, 24, 24}, {7, 17, 17, 25, 25}, 
      {8, 8, 8, 9, 9, 9}};

   public Robot() {
      // Both cell sides are taken from the image height, so the cells are square.
      super("/images/robot.png", ImageCache.getInstance().getImage("/images/robot.png").getHeight(), ImageCache.getInstance().getImage("/images/robot.png").getHeight());
      this.halfWidth = this.getCellWidth() / 2;
      this.halfHeight = this.getCellHeight() / 2;
      this.launched = false;
      this.launching = false;
      this.boosting = false;
      this.crashed = false;
      this.hit = false;
      this.bonusUsed = false;
      this.landed = false;
      this.bounceDamping = 0.8D;
      this.fuel = GameConstants.maxFuel;
      this.tileCode = 0;
      this.launchPower = 2.0D;
      // The robot gets its own timer, registered with TimerManager, that runs TickTask every 30 ms
      // from the start until stopTimer cancels it.
      this.timer = new Timer();
      TimerManager.getInstance().register(this.timer);
      this.timer.schedule(new TickTask(this), 0L, 30L);
   }

   /**
    * Ignored while a ramp is already running. Otherwise it refills fuel and restarts the ramp at
    * 2. A power of 4 or less is reached on the first updateLaunch call; a power of 20 goes 4, 8,
    * 16, then is capped at 20 on the fourth call.
    */
   public final void launch(double power, int angle) {
      if(!this.launching) {
         this.maxPower = power;
         this.angle = angle;
         this.fuel = GameConstants.maxFuel;
         this.launchPower = 2.0D;
         this.launching = true;
      }
   }

   public final void setAngle(int angle) {
      // The angle can be set freely before launch and after landing, but not while the ramp or
      // the flight runs after a launch.
      if(!this.launched && !this.launching) {
         this.angle = angle;
         // The frame is replaced only when PowerMeter says the angle calls for a tile code other
         // than the current one.
         if(PowerMeter.frameChanged(angle, 7, this.tileCode)) {
            this.tileCode = PowerMeter.frameFor(angle, 7);
            PowerMeter.applyFrame(this, this.frameIds, this.rotations, this.frameTable, this.tileCode);
         }
      }
   }

   /**
    * Stops the robot on the ground and marks it both landed and crashed. launched is cleared
    * before setAngle so that setAngle's guard lets the flat frame through.
    */
   private void crash() {
      this.speedX = 0.0D;
      this.speedY = 0.0D;
      this.launched = false;
      this.landed = true;
      this.crashed = true;
      this.setPosition(this.getX(), GameConstants.groundY);
      // Angle 0 lays the sprite flat on the ground.
      this.setAngle(0);
   }

   public final void resetState() {
      this.fuel = GameConstants.maxFuel;
   }

   /**
    * Works only in free flight with fuel left. Each call burns one unit, adds 4 to speedX until
    * speedX reaches 60, and lifts by 8 while speedY is above -speedX/4.5, so the climb rate is
    * limited by the forward speed. At speedX 45 it stops lifting once speedY reaches -10.
    */
   public final void boost() {
      if(this.launched && !this.launching && this.fuel > 0 && !this.landed) {
         this.boosting = true;
         --this.fuel;
         if(this.speedX < 60.0D) {
            this.speedX += 4.0D;
         }

         if(this.speedY > -this.speedX / 4.5D) {
            this.speedY -= 8.0D;
         }
      }

   }

   public final void stopTimer() {
      this.timer.cancel();
   }

   public final double getSpeedX() {
      return this.speedX;
   }

   public final double getSpeedY() {
      return this.speedY;
   }

   /**
    * Centre of the sprite's cell, from the half sizes computed once in the constructor.
    */
   public final int getRefPixelX() {
      return this.getX() + this.halfWidth;
   }

   public final int getRefPixelY() {
      return this.getY() + this.halfHeight;
   }

   public final double getFuel() {
      return this.fuel;
   }

   public final boolean isCrashed() {
      return this.crashed;
   }

   public final boolean isFlying() {
      return this.launched;
   }

   public final boolean isLaunching() {
      return this.launching;
   }

   public final boolean hasLanded() {
      return this.landed;
   }

   public final void setLanded(boolean unused) {
      this.landed = false;
   }

   public final void clearCrashed(boolean unused) {
      this.crashed = false;
   }

   // reacts to touching an object of the given type
   public final void hit(int objectType) {
      // Unlisted types have no effect. Types 0 and 11 do nothing while bonusUsed is set, and
      // updateBonus clears that flag after its countdown.
      switch(objectType) {
      // Refills a quarter of maxFuel, capped at maxFuel: with maxFuel 100 and 90 left the result
      // is 100, not 115.
      case 0:
         if(!this.bonusUsed) {
            this.bonusUsed = true;
            this.fuel += GameConstants.maxFuel / 4;
            if(this.fuel > GameConstants.maxFuel) {
               this.fuel = GameConstants.maxFuel;
            }
            return;
         }
         break;
      // A 70-unit push at 70 degrees: about 23.9 is added forward, and about 65.8 is added to the
      // vertical speed in the direction it already has, upward when it is zero.
      case 1:
         this.speedX += Math.cos(Math.toRadians(70.0D)) * 70.0D;
         if(this.speedY > 0.0D) {
            this.speedY += Math.sin(Math.toRadians(70.0D)) * 70.0D;
         } else {
            this.speedY -= Math.sin(Math.toRadians(70.0D)) * 70.0D;
         }
         return;
      // Costs one shared armour point and throws the robot up. A falling robot has its vertical
      // speed reversed and 20 more added upward; otherwise 40 is added upward. Without armour the
      // robot is hidden and crashed.
      case 2:
         if(GameConstants.armor > 0) {
            --GameConstants.armor;
            this.hit = true;
            if(this.speedY > 0.0D) {
               this.speedY = -this.speedY;
               this.speedY -= 20.0D;
            } else {
               this.speedY -= 40.0D;
            }

            this.speedX += 5.0D;
            return;
         } else {
            this.setVisible(false);
            this.crash();
            return;
         }
      // Sets speedY to about -32.1 (upward) whatever it was and adds about 38.3 forward, a 50-unit
      // push at 40 degrees.
      case 5:
         this.speedX += Math.cos(Math.toRadians(40.0D)) * 50.0D;
         if(this.speedY > 0.0D) {
            this.speedY = -Math.sin(Math.toRadians(40.0D)) * 50.0D;
         } else {
            this.speedY = -Math.sin(Math.toRadians(40.0D)) * 50.0D;
         }
         return;
      // Follows the armoured type 2 pattern with no armour cost, a 50 upward kick when not
      // falling, and 15 forward.
      case 6:
         this.hit = true;
         if(this.speedY > 0.0D) {
            this.speedY = -this.speedY;
            this.speedY -= 20.0D;
         } else {
            this.speedY -= 50.0D;
         }

         this.speedX += 15.0D;
         return;
      case 7:
         this.hit = true;
         if(this.speedY > 0.0D) {
            this.speedY = -this.speedY;
         }

         this.speedY -= 10.0D;
         this.speedX += 25.0D;
         return;
      case 8:
         this.fuel = GameConstants.maxFuel;
         return;
      // Pushes the robot down by 20.
      case 9:
         this.hit = true;
         this.speedY += 20.0D;
         break;
      // At most once per bonus window, and stronger than type 2: a reversal plus 40 upward, or 60
      // upward.
      case 11:
         if(!this.bonusUsed) {
            this.bonusUsed = true;
            this.hit = true;
            if(this.speedY > 0.0D) {
               this.speedY = -this.speedY;
               this.speedY -= 40.0D;
            } else {
               this.speedY -= 60.0D;
            }

            this.speedX += 5.0D;
            return;
         }
         break;
      // Without armour, the position saved before crash is restored, so the robot stops where it
      // was hit rather than on groundY.
      case 13:
         if(GameConstants.armor > 0) {
            --GameConstants.armor;
            this.hit = true;
            return;
         } else {
            int x = this.getX();
            int y = this.getY();
            this.crash();
            this.setPosition(x, y);
            this.setVisible(false);
            return;
         }
      }

   }

   /**
    * Turns the frame to follow the flight direction, from Collision.angle of the speeds. This
    * happens only while ramping or flying, not during a hit, and only above 100 pixels over the
    * ground or while boosting; lower down, updateFlight sets the frame.
    */
   static void updateTile(Robot robot) {
      if((robot.launched || robot.launching) && !robot.hit && (robot.getY() < GameConstants.groundY - 100 || robot.boosting) && PowerMeter.frameChanged(Collision.angle(robot.speedX, robot.speedY), 7, robot.tileCode)) {
         robot.tileCode = PowerMeter.frameFor(Collision.angle(robot.speedX, robot.speedY), 7);
         PowerMeter.applyFrame(robot, robot.frameIds, robot.rotations, robot.frameTable, robot.tileCode);
      }

   }

   static boolean wasLaunched(Robot robot) {
      return robot.launched;
   }

   /**
    * Keeps moving while the last launch or bounce speed exceeds 7.5 or the forward speed exceeds
    * 1.1; otherwise the robot crashes in place. Each call adds 4 of gravity and moves by
    * speedY/2.5, truncated: speedY 10 moves 4 pixels down.
    */
   static void updateFlight(Robot robot) {
      if(Math.abs(robot.lastSpeedY) > 7.5D || Math.abs(robot.speedX) > 1.1D) {
         robot.speedY += 4.0D;
         robot.moveBy(0, (int)(robot.speedY / 2.5D));
         // bounce off the ground, losing speed
         if(robot.getY() > GameConstants.groundY) {
            robot.speedY = -robot.speedY;
            robot.speedX *= robot.bounceDamping;
            robot.speedY *= robot.bounceDamping;
            robot.setPosition(robot.getX(), GameConstants.groundY);
            robot.lastSpeedY = robot.speedY;
            MedalTracker.touchedGround = true;
         }

         // Within 100 pixels of the ground, unless boosting, code 16 is applied; the != 16 test
         // applies it only once.
         if(robot.getY() > GameConstants.groundY - 100 && !robot.boosting && robot.tileCode != 16) {
            robot.tileCode = 16;
            PowerMeter.applyFrame(robot, robot.frameIds, robot.rotations, robot.frameTable, robot.tileCode);
         }

      } else {
         robot.crash();
      }
   }

   /**
    * While hit is set, code 16 is shown and hitTimer counts down from 10, so the effect lasts ten
    * calls. When no hit is active, the counter is reloaded for the next one.
    */
   static void updateHit(Robot robot) {
      if(robot.hit) {
         if(robot.tileCode != 16) {
            robot.tileCode = 16;
            PowerMeter.applyFrame(robot, robot.frameIds, robot.rotations, robot.frameTable, robot.tileCode);
         }

         --robot.hitTimer;
         if(robot.hitTimer <= 0) {
            robot.hit = false;
         }
      } else {
         robot.hitTimer = 10;
      }

   }

   /**
    * Same pattern over 5 calls: after a fuel bonus or a type 11 bounce, bonusUsed blocks a repeat
    * until the count runs out.
    */
   static void updateBonus(Robot robot) {
      if(robot.bonusUsed) {
         --robot.bonusTimer;
         if(robot.bonusTimer <= 0) {
            robot.bonusUsed = false;
         }
      } else {
         robot.bonusTimer = 5;
      }

   }

   static boolean isBoosting(Robot robot) {
      return robot.boosting;
   }

   static int getTileCode(Robot robot) {
      return robot.tileCode;
   }

   /**
    * Each call doubles the ramp power and sets both speeds from angle and power, replacing any
    * earlier speed. Only the vertical position moves here. Reaching the cap sets launched and
    * clears launching, which hands over to updateFlight. Angle 0 at power 8 gives speedX 8 and
    * speedY 0.
    */
   static void updateLaunch(Robot robot) {
      if(robot.launching) {
         robot.launchPower *= 2.0D;
         if(robot.launchPower >= robot.maxPower) {
            robot.launchPower = robot.maxPower;
            robot.launched = true;
            robot.launching = false;
         }

         robot.speedX = Math.cos(Math.toRadians(robot.angle)) * robot.launchPower;
         robot.speedY = Math.sin(Math.toRadians(robot.angle)) * robot.launchPower;
         robot.lastSpeedY = robot.speedY;
         robot.moveBy(0, (int)(robot.speedY / 2.5D));
      }

   }

   /**
    * Clears the boosting flag; the return value is always false.
    */
   static boolean clearBoosting(Robot robot, boolean unused) {
      robot.boosting = false;
      return false;
   }
}
