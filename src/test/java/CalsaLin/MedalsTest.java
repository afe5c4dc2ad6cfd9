/*
 * Checks MedalTracker on its own while the main menu shows. Reaching a distance sets a medal flag
 * and saves it as one digit per flag, and the new medal's icon is hidden within 10 updates and
 * removed after 80. A medal already set is not awarded again. Hits, height and a flight that never
 * touched the ground set further flags, and the shop's medal grid then gives earned and unearned
 * cells different values.
 */
package CalsaLin;

import static harness.Emulator.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.rennolix.efw.ui.EMidlet;

import harness.Emulator;
import unnamed.GameConstants;
import unnamed.SpriteGroup;
import unnamed.TiledSprite;

/**
 * Medals as the mission texts set them, while the game shows its main menu.
 */
public class MedalsTest {
    @Test
    public void eachMedalIsAwardedOnceSavedShownBlinkingAndEarnedInTheShop() {
        Emulator.start();
        final MedalTracker medals = new MedalTracker(new SpriteGroup());
        GameConstants.worldX = 100000;
        medals.checkMedals();
        assertEquals("1000 meters: the highest distance reached", 1, GameConstants.medalFlags[1]);
        assertEquals(0, GameConstants.medalFlags[0]);
        // The saved string follows medalFlags in index order, so flag 1 puts a 1 in second place.
        assertEquals("010000000000", EMidlet.getInstance().getSettings().get("medals"));
        final TiledSprite icon = (TiledSprite) field(medals, "medals2Sprite");
        assertEquals(1, icon.getFrame());
        // After exactly 10 updates the icon must be hidden; the check is made at that tick only.
        for (int tick = 0; tick < 10; tick++) {
            medals.update();
        }
        assertTrue("it blinks", !((Boolean) field(icon, "visible")).booleanValue());
        for (int tick = 10; tick <= 80; tick++) {
            medals.update();
        }
        assertNull("and goes after 80 ticks", field(medals, "medals2Sprite"));
        // A second check at the same distance must not bring the icon back.
        medals.checkMedals();
        assertNull("once", field(medals, "medals2Sprite"));
        medals.groundHits = 20;
        medals.airHits = 20;
        medals.robotY = -4500;
        GameConstants.worldX = 150000;
        // Clearing touchedGround together with 20 hits of each kind and robotY -4500 earns several
        // medals at once, setting flags 6 to 10 in the saved string.
        MedalTracker.touchedGround = false;
        medals.checkMedals();
        assertEquals("1500 meters over no land, the hits and the height", "010000111110", EMidlet.getInstance().getSettings().get("medals"));
        final ShopScreen shop = new ShopScreen(new SpriteGroup());
        final int[][] cells = (int[][]) field(field(shop, "medalsSprite"), "cells");
        // The grid is copied out and the shop disposed before the asserts; cell 0,0 is an unearned
        // medal and the other two are earned ones.
        shop.dispose();
        assertEquals("not earned", 7, cells[0][0]);
        assertEquals("earned", 2, cells[0][1]);
        assertEquals("earned", 17, cells[1][4]);
    }
}
