package unnamed;

/**
 * 16.16 fixed point arithmetic: the upper 16 bits hold the integer part and the lower 16 the
 * fraction, so 65536 is 1.0 and 205887 is pi.
 */
public final class FixedMath {
    public static final int ZERO = 0;
    public static final int ONE = 1 << 16;
    /**
     * The constants of the colour conversion in ShotLauncher; ONE / JUST_BELOW_MINUS_ONE lies just
     * above -1.0, so only a zero saturation draws grey.
     */
    public static final int SIX = 6 << 16;
    public static final int JUST_BELOW_MINUS_ONE = -(ONE + 1);
    public static final int TWO = 2 << 16;
    public static final int MAX_CHANNEL = 255 << 16;
    public static final int THREE = 3 << 16;

    private FixedMath() {
    }

    public static int toFixed(final int value) {
        // Works for whole numbers from -32768 to 32767 only; larger ones overflow the int.
        return value << 16;
    }

    /**
     * Rounds to the nearest whole number.
     */
    public static int toInt(final int value) {
        // Adds one half before rounding down, so halves round up: 1.5 gives 2 and -1.5 gives -1.
        return (value + (ONE >> 1)) >> 16;
    }

    /**
     * The whole part, rounded down: -0.5 gives -1.
     */
    public static int integerPart(final int value) {
        return value >> 16;
    }

    public static int mul(final int a, final int b) {
        // The product is taken as a long so it cannot overflow before the shift: 2.0 * 3.0 is
        // 131072 * 196608 >> 16 = 393216, which is 6.0.
        return (int) (((long) a * b) >> 16);
    }

    public static int div(final int a, final int b) {
        // A b of zero throws ArithmeticException.
        return (int) (((long) a << 16) / b);
    }

    /**
     * Sine of an angle in fixed point radians.
     */
    public static int sin(final int radians) {
        // The cast truncates toward zero.
        return (int) (Math.sin(radians / (double) ONE) * ONE);
    }

    public static int cos(final int radians) {
        return (int) (Math.cos(radians / (double) ONE) * ONE);
    }

    public static int toRadians(final int degrees) {
        // degrees must be 16.16 as well: toRadians(toFixed(180)) gives 205887, which is pi, while
        // a plain 180 gives 3.
        return div(mul(degrees, 205887), toFixed(180));
    }
}
