/*
 * Checks three parts of the UI framework on a started emulator. A text label must centre, wrap and
 * border its text, an option selector must call its listener on each change, and the canvas loop
 * must move a timeline track only while the engine is not paused. Widgets are painted into a new
 * image and read back one pixel at a time through rgb.
 */
package com.rennolix.efw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emulator;
import unnamed.DigitRenderer;
import unnamed.ImageCache;
import unnamed.NumberDisplay;
import unnamed.TextWriterManager;
import unnamed.Timeline;

public class UiTest {
    /**
     * Pixel values as getRGB returns them, with alpha included: -1 is opaque white.
     */
    private static final int WHITE = -1, GREEN = 0xFF00FF00;

    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    /**
     * Reads one ARGB pixel by asking getRGB for a 1 by 1 area.
     */
    static int rgb(final Image image, final int x, final int y) {
        final int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0];
    }

    /**
     * A new mutable MIDP image starts white, so any pixel the widget leaves unpainted reads as
     * WHITE.
     */
    static Image paint(final Widget widget, final int width, final int height) {
        final Image image = Image.createImage(width, height);
        widget.paint(image.getGraphics());
        return image;
    }

    @Test
    public void aLabelCentresShortTextWrapsLongTextAndDrawsItsBorder() {
        final TextWriterManager writers = TextWriterManager.getInstance();
        writers.setCurrentWriter(writers.getWriter("space"));
        writers.setWriterType(0); // "!" is a block 3 px wide, 8 px high
        // The ink colour is taken from the font image's top-left pixel.
        final int ink = rgb(ImageCache.getInstance().getImage("/fonts/space.png"), 0, 0);
        final TextLabel label = new TextLabel("label");
        label.width = 20;
        label.height = 20;
        label.setText("!!");
        label.borderColor = GREEN;
        label.borderWidth = 1;
        Image image = paint(label, 20, 20);
        // Two 3 px glyphs make 6 px, centred in 20 at x 7 to 12; the 8 px height is centred at y 6
        // to 13, and the 1 px border takes the corner at 19,19.
        assertEquals(ink, rgb(image, 7, 6));
        assertEquals(ink, rgb(image, 12, 13));
        assertEquals(WHITE, rgb(image, 6, 6));
        assertEquals(WHITE, rgb(image, 13, 14));
        assertEquals(GREEN, rgb(image, 19, 19));
        label.borderWidth = 0;
        label.setText("!!! !!!"); // 21 px: two lines of 8 px from y 2
        image = paint(label, 20, 20);
        // Each line of three glyphs spans x 0 to 8, and the two lines cover y 2 to 9 and 10 to 17,
        // so y 18 is blank.
        assertEquals(ink, rgb(image, 0, 2));
        assertEquals(WHITE, rgb(image, 9, 2));
        assertEquals(ink, rgb(image, 8, 17));
        assertEquals(WHITE, rgb(image, 0, 18));
    }

    @Test
    public void anOptionSelectorTellsItsListenerOfEachChange() {
        final OptionSelector selector = new OptionSelector("size");
        selector.setOptions(new String[] {"o.s", "o.l"}, false);
        selector.setKey("o.size", false);
        final int[] changes = new int[1];
        selector.setListener(new Panel.Listener() {
            public void onChange() {
                changes[0]++;
            }
        });
        // Two selects give two listener calls, one per change.
        selector.onSelect(true);
        selector.onSelect(true);
        assertEquals(2, changes[0]);
    }

    @Test
    public void theCanvasLoopAdvancesTheTimelineUntilTheEnginePausesIt() {
        final Timeline timeline = Timeline.getInstance();
        // The long duration keeps the timeline from ending during the test.
        timeline.setDuration(1000000);
        final NumberDisplay item = new NumberDisplay(1, 1, "/images/star.png", 16, 16);
        final DigitRenderer move = new DigitRenderer("move", 1);
        move.item = item;
        move.startTime = timeline.getTime();
        move.endTime = move.startTime + 100000;
        move.params = new int[] {0, 0, 100000, 0};
        timeline.addTrack(move);
        Emulator.frames(10);
        assertTrue(item.getX() > 0);
        // Two frames let the pause take hold before x is sampled; the next ten must leave it
        // unchanged.
        EMidlet.getInstance().pauseGame(true);
        Emulator.frames(2);
        final int paused = item.getX();
        Emulator.frames(10);
        assertEquals(paused, item.getX());
        EMidlet.getInstance().pauseGame(false);
        Emulator.frames(10);
        assertTrue(item.getX() > paused);
    }
}
