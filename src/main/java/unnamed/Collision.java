package unnamed;

import java.util.Random;

/**
 * Number helpers of the game: random values, digits of a number, circle overlap and the angle of
 * a velocity.
 */
public final class Collision {
    private static final Random random = new Random();

    private Collision() {
    }

    /**
     * A random number from min to max, both included.
     */
    public static int random(final int min, final int max) {
        // max must not be below min, or nextInt throws; random(3, 3) is always 3.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * The digits of the number's size, most significant first: 305 gives {3, 0, 5}, 0 gives {0}.
     */
    public static int[] toDigits(int value) {
        // The sign is dropped: -42 gives {4, 2}.
        value = Math.abs(value);
        int count = 1;
        for (int rest = value / 10; rest > 0; rest /= 10) {
            count++;
        }
        return toDigits(value, count);
    }

    /**
     * Like toDigits, with leading zeros up to the five cells of the result displays.
     */
    public static int[] toDigitsPadded(final int value) {
        final int[] digits = toDigits(value);
        // 42 gives {0, 0, 0, 4, 2}; 123456 keeps all six digits.
        return (digits.length >= 5) ? digits : toDigits(Math.abs(value), 5);
    }

    private static int[] toDigits(int value, final int count) {
        final int[] digits = new int[count];
        for (int i = count - 1; i >= 0; i--) {
            digits[i] = value % 10;
            value /= 10;
        }
        return digits;
    }

    /**
     * Whether two circles, each given by its centre and radius, overlap.
     */
    public static boolean intersects(final int x1, final int y1, final int r1,
                                     final int x2, final int y2, final int r2) {
        // Squared as longs, so large distances do not overflow an int.
        final long dx = x1 - x2;
        final long dy = y1 - y2;
        final long reach = r1 + r2;
        // The comparison is strict, so circles that just touch do not count: centres 10 apart with
        // radii 5 and 5 give false.
        return dx * dx + dy * dy < reach * reach;
    }

    /**
     * The direction of a velocity in whole degrees, upward positive: (1, 0) gives 0, (1, -1) gives
     * 45 and (0, 1) gives -90. Screen y grows downward.
     */
    public static int angle(final double dx, final double dy) {
        if (dx == 0.0) {
            return (dy < 0.0) ? 90 : (dy > 0.0) ? -90 : 0;
        }
        // Only the slope counts, so a leftward velocity is read as if mirrored: (-1, -1) gives -45
        // and (-1, 0) gives 0. The cast truncates toward zero.
        return (int) Math.toDegrees(atan(-dy / dx));
    }

    // CLDC has no arc tangent: a polynomial for |v| <= 1, folded for larger values
    private static double atan(final double v) {
        if (Math.abs(v) > 1.0) {
            // For |v| > 1, atan(v) = ±pi/2 - atan(1/v); for example, atan(2) is pi/2 - atan(0.5).
            return ((v > 0.0) ? Math.PI / 2 : -Math.PI / 2) - atan(1.0 / v);
        }
        final double a = Math.abs(v);
        // Exact at 0 and ±1: at |v| = 1 the second term vanishes and pi/4 remains.
        return Math.PI / 4 * v - v * (a - 1.0) * (0.2447 + 0.0663 * a);
    }
}
