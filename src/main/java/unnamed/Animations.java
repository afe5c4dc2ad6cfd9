package unnamed;

/**
 * Frame sequences of the sprites and the tables of the upgrades and missions. Every sequence
 * names only frames that exist in each image it is put on.
 */
public final class Animations {
    /**
     * The values are frame numbers of the image the sequence is put on, played in order.
     */
    public static final int[] MONEY = {0, 1, 2, 3};
    public static final int[] BRIDGE_LIGHT = {0, 1, 2, 3, 4, 5};
    public static final int[] BIG_BATTERY = {0, 1, 2};
    public static final int[] UFO = {0, 1};
    public static final int[] TADPOLE = {0, 1, 2, 3};
    /**
     * TADPOLE in reverse.
     */
    public static final int[] TADPOLE_ALT = {3, 2, 1, 0};
    public static final int[] MAGNET = {0, 1};
    public static final int[] MAGNET_CATCH = {0, 1, 2};
    public static final int[] BLACK_HOLE = {0, 1, 2, 3, 4, 5};
    /**
     * The same frames as BLACK_HOLE.
     */
    public static final int[] BLACK_HOLE_CATCH = {0, 1, 2, 3, 4, 5};
    public static final int[] SNAIL = {0, 1, 2};
    /**
     * Frames 3 to 5, so a snail image needs at least six frames; bounceFrames uses frames 4 and 5
     * as well.
     */
    public static final int[] SNAIL_ALT = {3, 4, 5};
    public static final int[] BATTERY = {0, 1};
    public static final int[] ROCKET = {0, 1};
    /**
     * A single frame, so the star never changes.
     */
    public static final int[] STAR = {0};

    // Played once by a hit item before it hides; it goes on items of one, two and three frames
    public static final int[] hitFrames = {0, 0, 0, 0};
    // The snail squashed by the robot
    public static final int[] bounceFrames = {4, 5, 4, 5};

    // Static tiles that the three animated star tiles cycle through
    public static final int[] tileOneFrames = {1, 2, 3, 2};
    /**
     * Each table shifts the one before it: at every step the three tiles show 1, 2 and 3 in some
     * order, never two alike.
     */
    public static final int[] tileTwoFrames = {2, 3, 1, 3};
    public static final int[] tileThreeFrames = {3, 1, 2, 1};

    // maxPower of cannon levels 1 to 4 (level 0 launches with 70)
    public static final int[] powerLevels = {80, 90, 100, 110};
    // Battery size of battery levels 1 to 4 (level 0 holds 40)
    public static final int[] batteryLevels = {50, 60, 70, 80};
    // Colour of the battery bar for battery levels 0 to 4
    public static final int[] batteryColors = {0xFFFFFF, 0x00FF00, 0xFFFF00, 0xFF8000, 0x00FFFF};
    // The distances of the six distance medals, as their mission texts give them
    public static final int[] distanceLevels = {500, 1000, 2000, 4000, 7000, 10000};

    public static final String[] cannonNames = {"Small cannon", "Middle cannon", "Big cannon", "Super cannon"};
    public static final String[] batteryNames = {"Small battery", "Middle battery", "Big battery", "Super battery"};

    /**
     * No instances are made; only the constants are used.
     */
    private Animations() {
    }
}
