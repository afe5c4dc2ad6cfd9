package unnamed;

/**
 * Shared game state: layout, the robot's launch figures, the round's scores, the saved progress
 * and the flags that the screen, the timer tasks and the overlays pass between them.
 */
public final class GameConstants {

    // Collision radii of the item types that have no image-based radius
    public static final int ITEM_RADIUS_1 = 10;
    public static final int ITEM_RADIUS_2 = 15;
    public static final int ITEM_RADIUS_5 = 10;
    public static final int ITEM_RADIUS_6 = 10;
    public static final int ITEM_RADIUS_7 = 10;
    public static final int ITEM_RADIUS_13 = 20;

    // Layout
    public static int screenWidth;
    /**
     * These are plain statics: they start at 0 and keep the last value assigned for as long as the
     * class stays loaded.
     */
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;
    public static int padding;
    public static int groundY;
    public static int cannonX;
    public static int robotY;
    public static int robotHeight;
    public static int cameraHeight;

    // Launch and battery
    public static double maxPower;
    /**
     * Whole numbers, while maxPower above is a double.
     */
    public static int maxFuel;
    public static int robotRadius;
    public static int meterStep;
    public static int shotDelay;
    public static int fuelMax;
    public static int powerMax;
    public static int powerMin;
    public static int armor;
    public static String cannonName;
    public static String batteryName;

    // The round: scrolled distance, farthest landing and the three figures of the result
    public static int worldX;
    public static int farthestLanding;
    public static int distanceScore;
    public static int bonusScore;
    public static int itemScore;

    // Saved progress
    public static int money;
    /**
     * Null until assigned. Every reader shares the same array, so a change to an element shows
     * everywhere.
     */
    public static int[] upgradeLevels;
    public static int[] medalFlags;

    /**
     * playing is true while a round is played and false while the main menu shows; frozen stops
     * the timer tasks while the application is paused.
     */
    public static boolean playing;
    public static boolean frozen;
    public static boolean gameOver;

    // Requests from the main menu, the result panel and the shop
    public static boolean restartRequested;
    public static boolean openShop;
    public static boolean shopOpen;
    public static boolean showScores;

    private GameConstants() {
    }
}
