package CalsaLin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.FixedMath;

public class ColorsTest {
    /**
     * Hue, saturation and lightness are fixed point, with ONE standing for 1.
     */
    private static final int ONE = FixedMath.ONE;

    @Test
    public void colorsAreBlendedAndComputedFromHueSaturationAndLightness() {
        // One part of the first color to three of the second: red 255 * 1 / 4 = 63 (0x3F) and blue
        // 255 * 3 / 4 = 191 (0xBF).
        assertEquals(0x3F00BF, ShotLauncher.blendColor(0xFF0000, 0x0000FF, 1, 4));
        // Hue 0 at full saturation and half lightness gives pure red.
        assertEquals(0xFF0000, ShotLauncher.computeColor(0, ONE, ONE / 2));
        // violet: the hue of red, shifted by a third, wraps past 1
        assertEquals(0x7F00FF, ShotLauncher.computeColor(ONE * 3 / 4, ONE, ONE / 2));
        // Saturation 0 gives grey whatever the hue: half lightness is 0x7F on every channel.
        assertEquals(0x7F7F7F, ShotLauncher.computeColor(ONE / 3, 0, ONE / 2));
        // lighter than half: toward white, not a wrapped darker shade
        assertEquals(0xFF7F7F, ShotLauncher.computeColor(0, ONE, ONE * 3 / 4));
        // a saturation past 1 counts as 1
        assertEquals(0xFF0000, ShotLauncher.computeColor(0, 2 * ONE, ONE / 2));
    }
}
