/*
 * Runs a cannon-launch game screen. startGame builds every layer, sprite, meter and HUD counter
 * once, and fills GameConstants from the saved upgrade levels. render is then called each frame;
 * it both advances and draws the game. While GameConstants.playing is false, render only passes
 * input to the main menu and paints it. While playing, it swings the aim angle and then the power
 * until fire is pressed, scrolls the backgrounds by the robot's speed, tests the robot against
 * spawned items, and reacts to the landing, shop, score and restart flags kept in static
 * GameConstants fields.
 */
package CalsaLin;

import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenEvent;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.midlet.MIDlet;

import unnamed.Animations;
import unnamed.Collision;
import unnamed.DigitRenderer;
import unnamed.GameConstants;
import unnamed.ImageCache;
import unnamed.ItemSprite;
import unnamed.KeyInput;
import unnamed.LevelManager;
import unnamed.NumberDisplay;
import unnamed.ObjectSpawner;
import unnamed.SaveData;
import unnamed.ScreenInfo;
import unnamed.ScrollingBackground;
import unnamed.SpriteGroup;
import unnamed.TileIds;
import unnamed.TiledSprite;

/**
 * startGame must run before render or handleInput, because both use the robot, cannon, menu,
 * layers and meters, and only startGame creates them.
 */
public final class GameScreen extends Screen {

  /**
   * Three four-digit counters that share the numbers.png strip, with each digit cell a tenth of
   * the image width; updateHud refills them every playing frame.
   */
  private NumberDisplay distanceDigits, heightDigits, speedDigits;
  /**
   * While powerRising, power moves between minPower (maxPower / 10) and maxPower by powerStep (4%
   * of maxPower); with maxPower 70 that is 7.0 to 70.0 in steps of 2.8.
   */
  private double power, powerStep, minPower;
  /**
   * Builds up speedY / 80 for each frame the robot is above halfHeight, and is reset to one
   * frame's worth otherwise; it becomes the cloud layer's vertical view offset.
   */
  private double cloudOffset;
  /**
   * Added to angle each aiming frame; its sign flips each time the angle passes 0 or 66.
   */
  private int angleStep;
  private LayerManager groundLayer, cloudLayer, starLayer;
  /**
   * worldLayer is always viewed from x 0, so the robot, shadow and aura keep a fixed screen x;
   * debrisLayer and spriteLayer are viewed from worldX and scroll with the ground.
   */
  private SpriteGroup spriteLayer, hudLayer, shopLayer, mainMenuLayer, frontLayer,
      debrisLayer, worldLayer;
  private TiledSprite flagSprite, explosionSprite, shieldSprite, carSprite,
      shadowSprite, auraSprite, tankSprite, powerBarSprite;
  private ScrollingBackground groundScroller, cloudScroller, starScroller;
  /**
   * Digit arrays from Collision.toDigits; updateHud reuses distanceDigitValues for the speed
   * digits.
   */
  private int[] distanceDigitValues, heightDigitValues;
  /**
   * powerMeter is a red vertical bar for launch power, capped at maxPower; shotMeter is a
   * horizontal bar for robot fuel, capped at maxFuel.
   */
  private PowerMeter powerMeter, shotMeter;
  private CannonSprite cannon;
  private MedalTracker medalTracker;
  private ObjectSpawner obstacles;
  private FinishFlag finishFlag;
  private MainMenu mainMenu;
  private Robot robot;
  /**
   * Holds the Vector returned by obstacles.getObjects(); render walks it each flying frame for
   * collisions, and reset empties it.
   */
  private Vector obstacleList;
  private ShotLauncher shotLauncher;
  private ShopScreen shop;
  private MIDlet midlet;

  /**
   * angleRising and powerRising hold the aiming stage: the angle swings first, the first fire
   * press switches to power, and the second press launches. auraActive and explosionActive mark
   * one-shot animations that render steps and removes.
   */
  private boolean powerRising, angleRising, auraActive, explosionActive;
  private boolean inputEnabled, initialized;
  /**
   * inputCooldown counts frames in which handleInput ignores keys; angleHold counts frames in
   * which the angle pauses at an end of its swing.
   */
  private int angle, inputCooldown, angleHold;

  /**
   * Creates the three upgrade levels and twelve medal flags before SaveData.loadMedals runs. As
   * startGame shows, upgrade index 0 sets the cannon power, 1 sets the battery and 2 sets the
   * armor.
   */
  public GameScreen(MIDlet app) {
    midlet = app;
    GameConstants.upgradeLevels = new int[3];
    GameConstants.medalFlags = new int[12];
    SaveData.loadMedals();
    initialized = false;
  }

  /**
   * Guarded by initialized, so later calls return at once; a new round after a landing is set up
   * by render's restartRequested branch, not by calling this again.
   */
  public final void startGame() {
    if (initialized) {
      return;
    }

    initialized = true;

    GameConstants.robotRadius = 15;
    GameConstants.meterStep = 40;
    GameConstants.shotDelay = 20;
    GameConstants.cameraHeight = 60;
    GameConstants.fuelMax = 5;
    GameConstants.powerMax = 30;
    GameConstants.powerMin = 30;

    GameConstants.money = 0;
    // Upgrades are saved and then loaded back, so upgradeLevels holds the stored values before
    // they pick maxPower and maxFuel.
    SaveData.saveUpgrades();
    SaveData.loadUpgrades();

    // Level 0 means nothing bought and uses the base value 70; any other level reads powerLevels
    // at level - 1, so level 2 uses powerLevels[1].
    if (GameConstants.upgradeLevels[0] == 0) {
      GameConstants.maxPower = 70.0;
    } else {
      GameConstants.maxPower = Animations.powerLevels[GameConstants.upgradeLevels[0] - 1];
    }

    // With maxPower 70, minPower is 7.0 and powerStep is 2.8, so the meter rises from bottom to
    // top in about 23 frames.
    minPower = GameConstants.maxPower / 10.0;
    angle = 0;
    inputCooldown = 0;
    cloudOffset = 0.0;
    power = minPower;
    inputEnabled = true;
    powerStep = (4.0 * GameConstants.maxPower) / 100.0;
    angleStep = 5;
    GameConstants.playing = false;
    GameConstants.frozen = false;
    GameConstants.restartRequested = false;
    GameConstants.showScores = false;
    GameConstants.shopOpen = false;
    GameConstants.openShop = false;

    // The bottom 15 pixels are kept out of the play area for the bottom HUD bar, which render
    // fills black and covers with bottomMenu.png at y = screenHeight.
    GameConstants.screenHeight = ScreenInfo.getInstance().getHeight() - 15;
    GameConstants.screenWidth = ScreenInfo.getInstance().getWidth();

    GameConstants.halfHeight = GameConstants.screenHeight / 2;

    GameConstants.halfWidth = GameConstants.screenWidth / 2;

    GameConstants.padding = 15;
    GameConstants.cannonX = 45;

    GameConstants.farthestLanding = 0;
    GameConstants.robotHeight = ImageCache.getInstance().getImage("/images/robot.png").getHeight();
    System.out.println("Model.robotW = "+GameConstants.robotHeight);

    // Same rule as the power: level 0 gives a fuel limit of 40, and any higher level reads
    // batteryLevels[level - 1].
    if (GameConstants.upgradeLevels[1] == 0) {
      GameConstants.maxFuel = 40;
    } else {
      GameConstants.maxFuel = Animations.batteryLevels[GameConstants.upgradeLevels[1] - 1];
    }
    // Armor starts at the bought armor level; the restart branch in render sets it back to this
    // level each round.
    GameConstants.armor = GameConstants.upgradeLevels[2];
    angleRising = true;
    powerRising = false;

    worldLayer = new SpriteGroup();
    spriteLayer = new SpriteGroup();
    debrisLayer = new SpriteGroup();
    groundLayer = new LayerManager();
    cloudLayer = new LayerManager();
    starLayer = new LayerManager();
    hudLayer = new SpriteGroup();
    mainMenuLayer = new SpriteGroup();
    frontLayer = new SpriteGroup();
    shopLayer = new SpriteGroup();

    auraActive = false;
    explosionActive = false;

    carSprite = new TiledSprite("/images/carPiece.png",
        ImageCache.getInstance().getImage("/images/carPiece.png").getWidth(),
        ImageCache.getInstance().getImage("/images/carPiece.png").getHeight());

    // The order here matters. groundY needs the robot's height, loadTankSprite needs groundY and
    // the robot, robotY needs the tank, and the power meter below needs powerBarSprite, which
    // loadTankSprite creates.
    robot = new Robot();
    robot.setAngle(0);
    // Ground line: for example, with screenHeight 200, a 20-pixel robot and padding 15, groundY =
    // 200 - 20 - 30 = 150.
    GameConstants.groundY = GameConstants.screenHeight - robot.getHeight() - (GameConstants.padding << 1);
    loadTankSprite();
    // Puts the robot's vertical center on the tank's top edge.
    GameConstants.robotY = tankSprite.getY() - robot.getHeight() / 2;
    robot.setPosition(GameConstants.cannonX - GameConstants.robotHeight / 3, GameConstants.robotY);
    // The reference pixel is the robot's center; render uses getRefPixelX/Y as the robot's
    // position for collisions, aura placement, shadow size and the spawner.
    robot.defineReferencePixel(robot.getWidth() / 2, robot.getHeight() / 2 );
    carSprite.setPosition(robot.getRefPixelX(), robot.getRefPixelY() + robot.getHeight() / 4);
    flagSprite = new TiledSprite("/images/flag.png", ImageCache.getInstance().getImage("/images/flag.png").getWidth(),
        ImageCache.getInstance().getImage("/images/flag.png").getHeight());
    // Starts the flag off screen at x -100.
    flagSprite.setPosition(-100, 0);

    debrisLayer.appendSprite(carSprite);
    cannon = new CannonSprite(spriteLayer);
    cannon.setAngle(0.0);

    // The power meter is placed over the power bar image, 47 pixels below its top and a quarter of
    // its width in; the fuel meter sits at a fixed spot near the top left.
    powerMeter = new PowerMeter(powerBarSprite.getX() + powerBarSprite.getWidth() / 4, powerBarSprite.getY() + 47,
        5, 45.0, GameConstants.maxPower);
    shotMeter = new PowerMeter(14,
        6,
        8, 44.0, GameConstants.maxFuel);
    powerMeter.setColor(0xFF0000);
    powerMeter.setValue(power);
    // batteryColors is indexed by the level itself, not level - 1, so level 0 has its own color.
    shotMeter.setColor(Animations.batteryColors[GameConstants.upgradeLevels[1]]);
    shotMeter.setHorizontal();

    worldLayer.appendSprite(robot);
    // The shadow image holds four frames side by side; render picks one of them from the robot's
    // height above the ground.
    shadowSprite = new TiledSprite("/images/shadow.png",
        ImageCache.getInstance().getImage("/images/shadow.png").getWidth() / 4,
        ImageCache.getInstance().getImage("/images/shadow.png").getHeight());
    shadowSprite.setPosition(GameConstants.cannonX - GameConstants.robotHeight / 3, GameConstants.groundY + robot.getHeight() - shadowSprite.getHeight() / 2);
    worldLayer.appendSprite(shadowSprite);
    distanceDigits = new NumberDisplay(4, 1, "/images/numbers.png",
        ImageCache.getInstance().getImage("/images/numbers.png").getWidth() / 10,
        ImageCache.getInstance().getImage("/images/numbers.png").getHeight());
    heightDigits = new NumberDisplay(4, 1, "/images/numbers.png",
        ImageCache.getInstance().getImage("/images/numbers.png").getWidth() / 10,
        ImageCache.getInstance().getImage("/images/numbers.png").getHeight());
    speedDigits = new NumberDisplay(4, 1, "/images/numbers.png",
        ImageCache.getInstance().getImage("/images/numbers.png").getWidth() / 10,
        ImageCache.getInstance().getImage("/images/numbers.png").getHeight());
    // Distance and speed are right-aligned to x 148 and x 201 inside the bottom bar; height sits
    // in the top bar just left of center.
    distanceDigits.setPosition(148 - distanceDigits.getWidth(),
        GameConstants.screenHeight + 5);
    heightDigits.setPosition(GameConstants.screenWidth / 2 - 5,
        9);

    speedDigits.setPosition(201 - speedDigits.getWidth(),
        GameConstants.screenHeight + 5);

    hudLayer.appendSprite(distanceDigits);
    hudLayer.appendSprite(heightDigits);
    hudLayer.appendSprite(speedDigits);

    // render scrolls the clouds by speedX / 80 and the ground by speedX / 2.5; the stars only step
    // their frame and never scroll.
    cloudScroller = new ScrollingBackground("/images/bg1.png", cloudLayer,
        TileIds.clouds,
        32, 2);
    starScroller = new ScrollingBackground("/images/stars.png", starLayer,
        TileIds.stars,
        GameConstants.padding, 1);

    starScroller.placeTiles();
    finishFlag = new FinishFlag(debrisLayer);
    obstacles = new ObjectSpawner(debrisLayer);
    medalTracker = new MedalTracker(hudLayer);
    // initShieldSprite creates the shield only when armor was bought, and updateShieldSprite then
    // sets its frame.
    initShieldSprite();
    updateShieldSprite();
    obstacleList = obstacles.getObjects();

    groundScroller = new ScrollingBackground("/images/ground.png", groundLayer,
        TileIds.ground,
        GameConstants.padding, 2);
    mainMenu = new MainMenu(mainMenuLayer);
  }

  /**
   * Removes the current tank sprite, releases the cached tank image for the previous level or else
   * the current one, loads Tank<level>.png, and places the tank at cannonX. It then rebuilds
   * powerBarSprite beside the tank. It is called from startGame and from the restart branch.
   */
  private void loadTankSprite() {
    if (tankSprite != null) {
      spriteLayer.removeSprite(tankSprite);
    }

    // drop the previously loaded tank image before loading the current one
    if (ImageCache.getInstance().getImage("/images/Tank" + (GameConstants.upgradeLevels[0] - 1) + ".png") != null) {
      ImageCache.getInstance().release("/images/Tank" + (GameConstants.upgradeLevels[0] - 1) + ".png");
    } else if (ImageCache.getInstance().getImage("/images/Tank" + GameConstants.upgradeLevels[0] + ".png") != null) {
      ImageCache.getInstance().release("/images/Tank" + GameConstants.upgradeLevels[0] + ".png");
    }
    ImageCache.getInstance().loadImage("/images/Tank" + GameConstants.upgradeLevels[0] + ".png");
    tankSprite = new TiledSprite(
        "/images/Tank" + GameConstants.upgradeLevels[0] + ".png",
        ImageCache.getInstance().getImage("/images/Tank" + GameConstants.upgradeLevels[0] + ".png").getWidth(),
        ImageCache.getInstance().getImage("/images/Tank" + GameConstants.upgradeLevels[0] + ".png").getHeight());
    // Shifts the tank left by a quarter of its width from cannonX; its bottom sits a quarter of
    // its height below groundY plus the robot height.
    tankSprite.setPosition(GameConstants.cannonX - tankSprite.getWidth() / 4,
        GameConstants.groundY + robot.getHeight() - tankSprite.getHeight() + tankSprite.getHeight() / 4);
    spriteLayer.appendSprite(tankSprite);
    spriteLayer.insertSprite(tankSprite, 0);

    if (powerBarSprite != null) {
      powerBarSprite = null;
    }

    // The power bar image is released and loaded again on every call, including the first.
    if (ImageCache.getInstance().getImage("/images/powerBar.png") != null) {
      ImageCache.getInstance().release("/images/powerBar.png");
    }
    ImageCache.getInstance().loadImage("/images/powerBar.png");
    powerBarSprite = new TiledSprite("/images/powerBar.png");
    // Puts the power bar just left of the tank with their bottom edges lined up.
    powerBarSprite.setPosition(tankSprite.getX() - powerBarSprite.getWidth(),
        tankSprite.getY() + tankSprite.getHeight() - powerBarSprite.getHeight());

  }

  /**
   * Reads the key state once per frame. Left/right and up/down/fire are two separate if-chains, so
   * one frame can act on a horizontal and a vertical key together. An accepted press usually sets
   * a 10-frame cooldown. Selection codes passed to moveSelection: 0 down, 1 up, 2 left, 3 right.
   */
  private void handleInput() {

    int keys = KeyInput.getInstance().getCanvas().getKeyStates();

    if (!inputEnabled)
      return;

    // The cooldown only counts down while input is enabled, and a frame that counts down reads no
    // keys; this limits held keys to one action every 10 frames.
    if (inputCooldown > 0) {
      inputCooldown--;
      return;
    }
    if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
      inputCooldown = 10;
      // An open shop takes left/right first; otherwise they go to the shot launcher, but only
      // after the robot has landed, which is when render creates the launcher.
      if (GameConstants.shopOpen) {
        shop.moveSelection(2);
      } else {
        if (robot.hasLanded()) {
          shotLauncher.moveSelection(2);
        }
      }
    } else if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
      inputCooldown = 10;
      if (GameConstants.shopOpen) {
        shop.moveSelection(3);
      } else {
        if (robot.hasLanded()) {
          shotLauncher.moveSelection(3);
        }
      }
    }

    if ((keys & GameCanvas.UP_PRESSED) != 0) {
      inputCooldown = 10;
      // Up moves the main menu when not playing; while playing with the shop open, it moves the
      // shop and ends input handling for the frame.
      if (!GameConstants.playing) {
        mainMenu.moveSelection(1);
      }
      if (GameConstants.shopOpen) {
        shop.moveSelection(1);
        return;
      }
    } else if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
      inputCooldown = 10;
      if (!GameConstants.playing) {
        mainMenu.moveSelection(0);
      }
      if (GameConstants.shopOpen) {
        shop.moveSelection(0);
        return;
      }
    } else if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
      // Fire first activates the main menu when not playing, then still falls through to the robot
      // checks below.
      if (!GameConstants.playing) {
        mainMenu.activateOption();
      }
      // Boosting in flight sets no cooldown, so holding fire boosts on every frame.
      if (robot.isFlying()) {
        robot.boost();
      } else {
        inputCooldown = 10;
        // first press fixes the angle, second press fixes the power and fires
        if (angleRising) {
          angleRising = false;
          powerRising = true;
          return;
        }
        if (powerRising) {
          powerRising = false;
        }
        // Before landing, fire launches; after landing, it goes to the shop if one is open, or
        // else to the shot launcher.
        if (!GameConstants.restartRequested) {
          if (!robot.hasLanded()) {
            // Launch power has a floor of 25, so a shot fired at minPower 7 still leaves at 25.
            if (power < 25.0)
              power = 25.0;
            // The angle is passed negated, as -angle.
            robot.launch(power, -angle);
            if (explosionSprite != null) {
              spriteLayer.removeSprite(explosionSprite);
            }
            // The explosion image is loaded only when needed and split into four frames; render
            // removes the sprite and releases the image once the animation reaches its last frame.
            if (ImageCache.getInstance().getImage("/images/explo.png") == null) {
              ImageCache.getInstance().loadImage("/images/explo.png");
            }
            explosionSprite = new TiledSprite("/images/explo.png",
                ImageCache.getInstance().getImage("/images/explo.png").getWidth() / 4,
                ImageCache.getInstance().getImage("/images/explo.png").getHeight());
            int sequence[] = { 0, 1, 2, 3, 3 };
            explosionSprite.setSequence(sequence);
            System.out.println("angCannon = " + angle);
            // Places the muzzle flash by angle band: 61 to 89 is above the robot's center, 41 to
            // 60, 21 to 40 and 0 to 20 step down along its right edge. Every angle from 0 to 89
            // falls in exactly one band, and aiming stays within 0 to 66.
            if (angle < 90 && angle > 60) {
              explosionSprite.setPosition(robot.getRefPixelX() - explosionSprite.getWidth() / 2,
                  robot.getY() - explosionSprite.getHeight() / 2);
            } else if (angle < 61 && angle > 40) {
              explosionSprite.setPosition(robot.getX() + robot.getWidth() - explosionSprite.getWidth() / 2 -
                  explosionSprite.getWidth() / 3,
                  robot.getY() - explosionSprite.getHeight() / 2);
            } else if (angle < 41 && angle > 20) {
              explosionSprite.setPosition(robot.getX() + robot.getWidth() - explosionSprite.getWidth() / 2,
                  robot.getRefPixelY() -
                      explosionSprite.getHeight() / 2 - explosionSprite.getHeight() / 4);
            } else if (angle < 21 && angle >= 0) {
              explosionSprite.setPosition(robot.getX() + robot.getWidth() - explosionSprite.getWidth() / 2,
                  robot.getRefPixelY() -
                      explosionSprite.getHeight() / 2);
            }
            spriteLayer.appendSprite(explosionSprite);
            spriteLayer.insertSprite(explosionSprite, 0);
            // Makes render step the explosion each frame until it ends.
            explosionActive = true;
          } else {
            if (GameConstants.shopOpen && shop != null) {
              shop.activate();
            } else {
              if (shotLauncher != null) {
                shotLauncher.activate();
              }
            }
          }
        }
      }
    }
  }

  /**
   * Does nothing without armor. Otherwise it creates the five-frame shield icon once, at x 54 in
   * the bottom bar, and shows the frame that matches the armor count.
   */
  private void initShieldSprite() {
    if (GameConstants.armor > 0) {
      if (shieldSprite == null) {
        shieldSprite = new TiledSprite("/images/shield.png",
            ImageCache.getInstance().getImage("/images/shield.png").getWidth() / 5,
            ImageCache.getInstance().getImage("/images/shield.png").getHeight());
        shieldSprite.setPosition(54, GameConstants.screenHeight +
            5);
      }
      shieldSprite.setFrame(GameConstants.armor);
    }
  }

  /**
   * Runs after hits that may use up armor. When armor reaches 0 it drops the sprite, so render
   * stops drawing it until initShieldSprite runs again on restart.
   */
  private void updateShieldSprite() {
    if (shieldSprite != null) {
      System.out.println("sprArmor = " + shieldSprite);
      if (GameConstants.armor > 0) {
        shieldSprite.setFrame(GameConstants.armor);
      } else {
        shieldSprite = null;
      }
    }
  }

  /**
   * Replaces any earlier aura with a fresh three-frame sprite. The sequence holds frame 0 for 7
   * steps, frame 1 for 6 and frame 2 for 8; render ends it once the sequence index reaches 15.
   * While auraActive is set, the type 13 item cannot hit again.
   */
  private void showAura() {
    if (auraSprite != null) {
      worldLayer.removeSprite(auraSprite);
    }
    if (ImageCache.getInstance().getImage("/images/aura.png") == null) {
      ImageCache.getInstance().loadImage("/images/aura.png");
    }
    auraSprite = new TiledSprite("/images/aura.png",
        ImageCache.getInstance().getImage("/images/aura.png").getWidth() / 3,
        ImageCache.getInstance().getImage("/images/aura.png").getHeight());
    int sequence[] = { 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 };
    auraSprite.setSequence(sequence);
    auraSprite.setFrame(0);
    worldLayer.appendSprite(auraSprite);
    worldLayer.insertSprite(auraSprite, 0);
    auraActive = true;
  }

  /**
   * Distance shows worldX / 100 and height shows the robot's pixel distance from groundY / 100.
   * Speed is the length of the velocity vector, truncated: speedX 3 and speedY 4 show 5.
   */
  private void updateHud() {
    distanceDigitValues = Collision.toDigits(GameConstants.worldX / 100);
    DigitRenderer.render(distanceDigits, distanceDigitValues);
    if (robot != null) {
      heightDigitValues = Collision
          .toDigits(Math.abs(robot.getY() - GameConstants.groundY) / 100);
      DigitRenderer.render(heightDigits, heightDigitValues);
    }

    distanceDigitValues = Collision
        .toDigits((int) Math.sqrt(robot.getSpeedX() * robot.getSpeedX() + robot.getSpeedY() *
            robot.getSpeedY()));
    DigitRenderer.render(speedDigits, distanceDigitValues);
  }

  /**
   * Sets the menu fonts again and unfreezes. The 10-frame cooldown makes a key still held on
   * return have no effect at once.
   */
  public final void resumeGame() {
    ShopScreen.selectFont();
    MainMenu.selectFont();

    inputCooldown = 10;
    GameConstants.frozen = false;
  }

  /**
   * Disposes the launcher and drops the reference so it can be collected; the next landing creates
   * a new one.
   */
  private void releaseShotLauncher() {
    if (shotLauncher != null) {
      shotLauncher.dispose();
      shotLauncher = null;
      System.gc();
    }
  }

  private void releaseShop() {
    if (shop != null) {
      shop.dispose();
      shop = null;
      System.gc();
    }
  }

  /**
   * Empties the spawned-item list, stops the robot's timer, and drops the launcher and shop.
   */
  public final void reset() {
    obstacleList.removeAllElements();
    robot.stopTimer();
    releaseShotLauncher();
    releaseShop();
  }

  /**
   * The translate centers the game area in the canvas; for example, a 240-wide canvas with a
   * 176-wide screen shifts drawing right by 32.
   */
  public final void render(Graphics g) {

    g.translate((ScreenInfo.getInstance().getCanvasWidth() - ScreenInfo.getInstance().getWidth()) / 2,
        (ScreenInfo.getInstance().getCanvasHeight() - ScreenInfo.getInstance().getHeight()) / 2);
    // While frozen, render neither updates, reads input nor draws.
    if (!GameConstants.frozen) {
      // The world is updated and drawn only while GameConstants.playing is true. When it is false,
      // only the menu layer is painted and input still goes to the menu.
      if (GameConstants.playing) {
        // swing the cannon angle, then the power, until fire is pressed
        aim:
        if (!robot.isFlying()) {
          // Aiming runs only while the robot is not flying.
          if (angleRising) {
            if (angleHold <= 0) {
              // The angle moves by angleStep each frame between 0 and 66. For example, 65 + 5 = 70
              // is clamped to 66, the step flips to -5, and angleHold holds the angle at the
              // end for 4 frames.
              angle += angleStep;
              if (angle > 66 || angle < 0) {
                angleStep = -angleStep;
                angleHold = 4;
                if (angle > 66) {
                  angle = 66;
                } else {
                  angle = 0;
                }
                robot.setAngle(angle);
                cannon.setAngle(angle);
                // Leaves the aim block after applying the clamped angle, so the power step is
                // skipped for that frame.
                break aim;
              }
              robot.setAngle(angle);
              cannon.setAngle(angle);
            } else {
              angleHold--;
            }
          }

          // Clamp and reverse: with maxPower 70, a power of 71.4 becomes 70 and the step becomes
          // -2.8. At the bottom the step is recomputed as +4% of maxPower instead of negated. The
          // meter shows the value before the step is added, so it never shows a value outside the
          // range.
          if (powerRising) {
            if (power > GameConstants.maxPower) {
              power = GameConstants.maxPower;
              powerStep = -powerStep;
            }
            if (power < minPower) {
              power = minPower;
              powerStep = (4.0 * GameConstants.maxPower) / 100.0;
            }
            powerMeter.setValue(power);
            power += powerStep;
          }
        }

        // worldX follows the ground offset, so distance, collisions and the flag all use ground
        // pixels.
        groundScroller.scroll(robot.getSpeedX() / 2.5);
        cloudScroller.scroll(robot.getSpeedX() / 80.0);
        starScroller.advanceFrame();
        GameConstants.worldX = groundScroller.getOffset();
        shotMeter.setValue(robot.getFuel());

        // The spawner gets worldX as its time, the robot's center Y as its distance, and the same
        // speed / 2.5 ratio as the ground for its camera.
        if (robot.isFlying()) {
          obstacles.setTime(GameConstants.worldX);
          obstacles.setDistance(robot.getRefPixelY());
          obstacles.update();
          obstacles.setCameraX(robot.getSpeedX() / 2.5);
          obstacles.setCameraY(robot.getSpeedY() / 2.5);
          for (int i = obstacleList.size() - 1; i >= 0; i--) {
            ItemSprite item = (ItemSprite) obstacleList.elementAt(i);
            // An item can hit when it is inactive or persistent. The robot's world x is worldX +
            // cannonX, because the robot stays at a fixed screen x. Setting an item active after a
            // hit stops a non-persistent item from hitting again.
            if ((!item.isActive() || item.isPersistent())
                && Collision.intersects(GameConstants.worldX + GameConstants.cannonX, robot.getRefPixelY(),
                    GameConstants.robotRadius, item.getCenterX(), item.getCenterY(), item.getRadius())) {
              // Types 1, 2 and 5 count only when the robot's bottom edge is below the item's top
              // edge. Type codes not listed here have no effect.
              switch (item.getType()) {
                case 0:
                  robot.hit(0);
                  item.setSequence(Animations.hitFrames);
                  item.setActive(true);
                  break;
                case 1:
                  if (robot.getY() + robot.getHeight() > item.getY()) {
                    robot.hit(1);
                    item.setSequence(Animations.bounceFrames);
                    item.setActive(true);
                    medalTracker.groundHits++;
                  }
                  break;
                case 2:
                  if (robot.getY() + robot.getHeight() > item.getY()) {
                    // With armor left, the hit shows the aura instead of leaving a crash. Armor is
                    // read before robot.hit(2), and updateShieldSprite runs after it so it sees
                    // the new value.
                    if (GameConstants.armor > 0) {
                      medalTracker.groundHits++;
                      showAura();
                    } else {
                      // Without armor, a magnet is spawned a third of the item's width above it,
                      // and the robot's shadow is hidden until restart.
                      obstacles.spawnMagnet(item.getX(), item.getY() - item.getWidth() / 3, 1);
                      shadowSprite.setVisible(false);
                    }
                    robot.hit(2);
                    updateShieldSprite();
                  }
                  break;
                case 3:
                  // bonusScore, like itemScore in case 12, is added to money when the robot lands.
                  GameConstants.bonusScore += 20;
                  item.setActive(true);
                  break;
                case 5:
                  if (robot.getY() + robot.getHeight() > item.getY()) {
                    medalTracker.groundHits++;
                    robot.hit(5);
                  }
                  break;
                case 6:
                  Display.getDisplay(midlet).vibrate(300);
                  robot.hit(6);
                  item.setActive(true);
                  break;
                case 7:
                  medalTracker.airHits++;
                  Display.getDisplay(midlet).vibrate(300);
                  robot.hit(7);
                  item.setActive(true);
                  break;
                case 8:
                  robot.hit(8);
                  item.setSequence(Animations.hitFrames);
                  item.setActive(true);
                  break;
                case 9:
                  Display.getDisplay(midlet).vibrate(200);
                  item.setSequence(Animations.hitFrames);
                  robot.hit(9);
                  item.setActive(true);
                  break;
                case 11:
                  medalTracker.airHits++;
                  Display.getDisplay(midlet).vibrate(300);
                  robot.hit(11);
                  item.setActive(true);
                  break;
                case 12:
                  GameConstants.itemScore += 5;
                  item.setActive(true);
                  break;
                case 13:
                  // Ignored while an aura is showing, so one contact counts as one hit. With
                  // armor, the aura appears; without it, a black hole is spawned at the item.
                  if (!auraActive) {
                    if (GameConstants.armor > 0) {
                      showAura();
                    } else {
                      obstacles.spawnBlackHole(item.getX(), item.getY(), 1);
                    }
                    robot.hit(13);
                    updateShieldSprite();
                  }
                  break;
                default:
                  break;
              }
            }
          }
        }

        // the launch site scrolled off screen: free the tank and power bar images
        if (GameConstants.worldX > GameConstants.screenWidth) {
          if (tankSprite != null) {
            spriteLayer.removeSprite(tankSprite);
            tankSprite = null;
            // Same release rule as loadTankSprite. Once tankSprite is null, this block does
            // nothing in later frames.
            if (ImageCache.getInstance().getImage("/images/Tank" + (GameConstants.upgradeLevels[0] - 1) + ".png") != null) {
              ImageCache.getInstance().release("/images/Tank" + (GameConstants.upgradeLevels[0] - 1) + ".png");
            } else if (ImageCache.getInstance().getImage("/images/Tank" + GameConstants.upgradeLevels[0] + ".png") != null) {
              ImageCache.getInstance().release("/images/Tank" + GameConstants.upgradeLevels[0] + ".png");
            }
          }
          if (powerBarSprite != null) {
            powerBarSprite = null;
            if (ImageCache.getInstance().getImage("/images/powerBar.png") != null) {
              ImageCache.getInstance().release("/images/powerBar.png");
            }
          }
        }

        // The aura follows the robot's center each frame until its sequence index reaches 15, then
        // its image is released.
        if (auraActive) {
          auraSprite.nextFrame();
          auraSprite.setPosition(robot.getRefPixelX() - auraSprite.getWidth() / 2,
              robot.getRefPixelY() - auraSprite.getHeight() / 2);
          if (auraSprite.getFrame() >= 15) {
            auraActive = false;
            worldLayer.removeSprite(auraSprite);
            if (ImageCache.getInstance().getImage("/images/aura.png") != null) {
              ImageCache.getInstance().release("/images/aura.png");
            }
          }
        }

        if (explosionActive) {
          explosionSprite.nextFrame();
          if (explosionSprite.getFrame() >= explosionSprite.getFrameCount() - 1) {
            explosionActive = false;
            spriteLayer.removeSprite(explosionSprite);
            explosionSprite = null;
            if (ImageCache.getInstance().getImage("/images/explo.png") != null) {
              ImageCache.getInstance().release("/images/explo.png");
            }
          }
        }

        // The medal tracker receives the robot's Y before it updates and checks medals.
        medalTracker.robotY = robot.getY();
        medalTracker.update();
        medalTracker.checkMedals();

        // the shadow shrinks as the robot rises above the ground
        if (robot != null) {
          // With halfHeight 100, a robot center within 25 pixels of groundY shows frame 0, within
          // 33 frame 1, within 50 frame 2, and within 105 frame 3. Higher than that, the last
          // frame stays.
          if (robot.getRefPixelY() > GameConstants.groundY - GameConstants.halfHeight / 4) {
            shadowSprite.setFrame(0);
          } else if (robot.getRefPixelY() > GameConstants.groundY - GameConstants.halfHeight / 3) {
            shadowSprite.setFrame(1);
          } else if (robot.getRefPixelY() > GameConstants.groundY - GameConstants.halfHeight / 2) {
            shadowSprite.setFrame(2);
          } else if (robot.getRefPixelY() > GameConstants.groundY - GameConstants.halfHeight - 5) {
            shadowSprite.setFrame(3);
          }
        }

        // Input is read after the world update and before the views are set and the frame is
        // drawn.
        handleInput();

        // When the robot's top is above mid screen, every view moves up by robot.getY() -
        // halfHeight so the robot stays at halfHeight. worldLayer moves only vertically, because
        // its x is fixed.
        if (robot.getY() < GameConstants.halfHeight) {
          cloudOffset += robot.getSpeedY() / 80.0;
          cloudLayer.setViewWindow(cloudScroller.getOffset(), (int) cloudOffset, GameConstants.screenWidth,
              GameConstants.screenHeight);
          worldLayer.setViewport(0, robot.getY() - GameConstants.halfHeight, GameConstants.screenWidth,
              GameConstants.screenHeight);
          debrisLayer.setViewport(GameConstants.worldX, robot.getY() - GameConstants.halfHeight,
              GameConstants.screenWidth, GameConstants.screenHeight);
          groundLayer.setViewWindow(GameConstants.worldX, robot.getY() - GameConstants.halfHeight,
              GameConstants.screenWidth, GameConstants.screenHeight);
          spriteLayer.setViewport(GameConstants.worldX, robot.getY() - GameConstants.halfHeight,
              GameConstants.screenWidth, GameConstants.screenHeight);
        } else {
          cloudOffset = robot.getSpeedY() / 80.0;
          cloudLayer.setViewWindow(cloudScroller.getOffset(), 0, GameConstants.screenWidth, GameConstants.screenHeight);
          worldLayer.setViewport(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
          debrisLayer.setViewport(GameConstants.worldX, 0, GameConstants.screenWidth, GameConstants.screenHeight);
          groundLayer.setViewWindow(GameConstants.worldX, 0, GameConstants.screenWidth, GameConstants.screenHeight);
          spriteLayer.setViewport(GameConstants.worldX, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        }

        // Drawn back to front: sky, stars, clouds, ground, debris, the black bottom bar, the robot
        // layer and the cannon and tank layer; the HUD is drawn over these below.
        g.drawImage(ImageCache.getInstance().getImage("/images/bg.png"), 0, 0, 0);
        starLayer.paint(g, 0, 0);
        cloudLayer.paint(g, 0, 0);
        groundLayer.paint(g, 0, 0);
        debrisLayer.paint(g, 0, 0);
        g.setColor(0);
        g.fillRect(0, GameConstants.screenHeight, GameConstants.screenWidth, 15);
        worldLayer.paint(g, 0, 0);
        spriteLayer.paint(g, 0, 0);

        // This part runs only while the robot is neither flying nor launching, that is, while
        // aiming or after landing. Spawned items keep animating here.
        if (!robot.isFlying() && !robot.isLaunching()) {
          for (int i = 0; i < obstacleList.size(); i++) {
            ItemSprite item = (ItemSprite) obstacleList.elementAt(i);
            item.nextFrame();
          }
          if (robot.hasLanded()) {
            // remember the farthest landing and move the flag there
            int distance = GameConstants.worldX;
            if (distance > GameConstants.farthestLanding) {
              GameConstants.farthestLanding = distance;
              // The flag is moved to the new record distance, in world x, standing on the line
              // screenHeight - padding.
              finishFlag.flagSprite.setPosition(distance,
                  GameConstants.screenHeight - GameConstants.padding - finishFlag.flagSprite.getHeight());
            }
            robot.setAngle(90);
            // isCrashed() makes the score for a landing count once. distanceScore is worldX /
            // 200, so a worldX of 5000 adds 25.
            if (robot.isCrashed()) {
              GameConstants.distanceScore = GameConstants.worldX / 200;
              GameConstants.money += GameConstants.itemScore + GameConstants.bonusScore + GameConstants.distanceScore;
              SaveData.saveUpgrades();
              // After the score is counted, a new launcher on frontLayer takes left/right and fire
              // through handleInput.
              shotLauncher = new ShotLauncher(frontLayer);
              shotLauncher.activate();
              robot.clearCrashed(false);
            }
          } else {
            // Before launch, the power meter and its bar are drawn each frame.
            powerMeter.paint(g);
            powerBarSprite.draw(g);
          }
          // openShop is a one-shot request: the launcher is dropped, the shop is built, and the
          // flag is cleared so the shop is built only once.
          if (GameConstants.openShop) {
            releaseShotLauncher();
            shop = new ShopScreen(shopLayer);
            shop.activate();
            GameConstants.openShop = false;
          }
          // Entry 0 receives this round's total of item, distance and bonus scores before the
          // score-submit menu is opened.
          if (GameConstants.showScores) {
            LevelManager.getInstance().getEntry(0).setScore(GameConstants.itemScore + GameConstants.distanceScore
                + GameConstants.bonusScore);
            // The best score is read from the store first, so that saving never lowers it.
            LevelManager.getInstance().getEntry(0).loadBestScore();
            LevelManager.getInstance().getEntry(0).saveBestScore();
            new ScreenEvent(this, "OPENMENU", "submitscorescreen").dispatch();
          }
          // Sets up a new round without rebuilding the layers: counters, flags and scores are
          // cleared, and the upgrade-derived limits, meters, tank, cannon, robot position and
          // scrollers are restored as in startGame.
          if (GameConstants.restartRequested) {
            medalTracker.airHits = 0;
            medalTracker.groundHits = 0;
            medalTracker.robotY = 0.0;
            MedalTracker.touchedGround = false;
            shadowSprite.setVisible(true);
            robot.setVisible(true);
            releaseShotLauncher();
            releaseShop();
            GameConstants.armor = GameConstants.upgradeLevels[2];
            // The launch power and the battery size come from the levels bought, as in startGame.
            GameConstants.maxPower = (GameConstants.upgradeLevels[0] == 0) ? 70.0
                : Animations.powerLevels[GameConstants.upgradeLevels[0] - 1];
            GameConstants.maxFuel = (GameConstants.upgradeLevels[1] == 0) ? 40
                : Animations.batteryLevels[GameConstants.upgradeLevels[1] - 1];
            GameConstants.restartRequested = false;
            GameConstants.showScores = false;
            GameConstants.shopOpen = false;
            GameConstants.openShop = false;
            GameConstants.itemScore = 0;
            GameConstants.bonusScore = 0;
            initShieldSprite();
            minPower = GameConstants.maxPower / 10.0;
            powerStep = (4.0 * GameConstants.maxPower) / 100.0;
            powerMeter.setMax(GameConstants.maxPower);
            power = minPower;
            powerMeter.setValue(power);
            shotMeter.setMax(GameConstants.maxFuel);
            shotMeter.setValue(GameConstants.maxFuel);
            shotMeter.setColor(Animations.batteryColors[GameConstants.upgradeLevels[1]]);
            robot.resetState();
            // The tank is reloaded after robot.resetState, so its position uses the current
            // groundY and robot height, and the power bar is rebuilt with it.
            loadTankSprite();
            cannon.reloadCannon();
            cannon.setAngle(0.0);
            robot.setLanded(false);
            obstacles.reset();
            // Keys are ignored for 30 frames after a restart.
            inputCooldown = 30;
            robot.setPosition(GameConstants.cannonX - GameConstants.robotHeight / 3,
                GameConstants.robotY);
            robot.setAngle(angle);
            groundScroller.reset();
            cloudScroller.reset();
            angleRising = true;
            powerRising = false;
          }
        }

        // The HUD is drawn over the world: fuel bar, digits, top and bottom bar images, the HUD
        // layer, the shield, then the launcher and shop layers on top.
        shotMeter.paint(g);
        updateHud();
        g.drawImage(ImageCache.getInstance().getImage("/images/topMenu.png"), 0, 0, 0);
        g.drawImage(ImageCache.getInstance().getImage("/images/bottomMenu.png"), 0, GameConstants.screenHeight, 0);
        hudLayer.paint(g, 0, 0);
        if (shieldSprite != null) {
          shieldSprite.draw(g);
        }
        frontLayer.paint(g, 0, 0);
        shopLayer.paint(g, 0, 0);
        if (shop != null) {
          shop.paint(g);
        }
      } else {
        // The menu path: input goes to the main menu, and only its layer is painted.
        handleInput();
        mainMenuLayer.paint(g, 0, 0);
        mainMenu.paint(g);
      }
    }
  }
}
