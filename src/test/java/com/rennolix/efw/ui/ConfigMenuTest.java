/*
 * Builds a temporary home folder whose res/config.xml is the game's config with a menu named
 * widgets appended, then runs this class's main in a new JVM on that folder. main opens the menu
 * through a screen event, samples pixels and the option's text after each key press, and prints
 * one line, which the test matches. In that line the upper tooltip shows first, DOWN moves the
 * focus to the option selector, FIRE switches its value from Small to Large and back, and a second
 * DOWN moves on to the lower tooltip.
 */
package com.rennolix.efw.ui;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Emulator;

/**
 * A menu of config.xml with two tooltips and an option selector, worked with the keys. It runs in
 * a JVM of its own, on the game's config with this menu added.
 */
public class ConfigMenuTest {
    /**
     * Takes the place of the closing config tag: it defines the texts, then the widgets menu of
     * two tooltips with the option selector between them, and closes the config again.
     */
    private static final String MENU = "<text key=\"tip.up\" value=\"Up\"/><text key=\"tip.down\" value=\"Down\"/>"
            + "<text key=\"size\" value=\"Size\"/><text key=\"size.s\" value=\"Small\"/>"
            + "<text key=\"size.l\" value=\"Large\"/><menu name=\"widgets\">"
            + "<tooltip name=\"upper\" text=\"tip.up\" x=\"20\" y=\"40\" width=\"80\" height=\"20\" color=\"FFFFFF\"/>"
            + "<option name=\"size\" key=\"size\" options=\"size.s,size.l\" x=\"60\" y=\"150\" width=\"120\""
            + " height=\"24\" color=\"FFFFFF\" border=\"808080\"/>"
            + "<tooltip name=\"lower\" text=\"tip.down\" x=\"140\" y=\"260\" width=\"80\" height=\"20\" color=\"FFFFFF\"/>"
            + "</menu></config>";

    @Test
    public void upDownAndFireReachTheTooltipsAndTheOptionSelectorOfAConfigMenu() throws Exception {
        final File folder = Files.createTempDirectory("configmenu").toFile();
        new File(folder, "res").mkdir();
        final String config = new String(Files.readAllBytes(Paths.get(getClass().getResource("/res/config.xml").toURI())),
                "UTF-8");
        Files.write(new File(folder, "res/config.xml").toPath(), config.replace("</config>", MENU).getBytes("UTF-8"));
        // The folder path is set as harness.home here and also passed as the argument of the new
        // JVM.
        System.setProperty("harness.home", folder.getPath());
        final String out = Emulator.runInNewJvm(ConfigMenuTest.class, folder.getPath());
        // Before any key, the upper bubble is white with a red frame and the option's frame is
        // grey. After DOWN, the upper bubble's pixel reads 0 and the option's frame turns white.
        assertTrue(out, out.contains("upper bubble ffffff frame ff0000 option frame 808080 text Size Small;"
                + " down: upper bubble 0 option frame ffffff; fire: Size Large; fire: Size Small;"
                + " down: lower bubble ffffff option frame 808080"));
    }

    /**
     * Holds the key for three frames and lets three more pass so the menu can redraw, then starts
     * the next labelled part of the output.
     */
    private static void press(final int gameAction, final StringBuffer out, final String what) {
        Emulator.hold(gameAction, 3);
        Emulator.frames(3);
        out.append("; ").append(what).append(": ");
    }

    /** In the new JVM: opens the menu as a screen does, works it with the keys and prints what shows. */
    public static void main(final String[] args) {
        try {
            final Screen screen = Emulator.start().getUserCanvas();
            // Dispatching OPENMENU with the menu's name opens it as a screen would.
            new ScreenEvent(screen, "OPENMENU", "widgets").dispatch();
            Emulator.frames(3);
            // The open widgets are read from the engine's menus table; element 1 is the option
            // selector, the second widget in the XML.
            final Vector menu = (Vector) ((Hashtable) Emulator.field(Emulator.field(EMidlet.getInstance(), "engine"),
                    "menus")).get("widgets");
            final Panel option = (Panel) menu.elementAt(1);
            // Pixel 20,40 is the upper tooltip's top-left corner and 60,150 the option's; 26,68 is
            // sampled for the upper bubble.
            final StringBuffer out = new StringBuffer("upper bubble ").append(Integer.toHexString(Emulator.pixel(26, 68)))
                    .append(" frame ").append(Integer.toHexString(Emulator.pixel(20, 40)))
                    .append(" option frame ").append(Integer.toHexString(Emulator.pixel(60, 150)))
                    .append(" text ").append(Emulator.field(option, "text"));
            press(Canvas.DOWN, out, "down");
            out.append("upper bubble ").append(Integer.toHexString(Emulator.pixel(26, 68)))
                    .append(" option frame ").append(Integer.toHexString(Emulator.pixel(60, 150)));
            press(Canvas.FIRE, out, "fire");
            out.append(Emulator.field(option, "text"));
            press(Canvas.FIRE, out, "fire");
            out.append(Emulator.field(option, "text"));
            press(Canvas.DOWN, out, "down");
            out.append("lower bubble ").append(Integer.toHexString(Emulator.pixel(214, 252)))
                    .append(" option frame ").append(Integer.toHexString(Emulator.pixel(60, 150)));
            System.out.println(out);
        } catch (final Throwable e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }
}
