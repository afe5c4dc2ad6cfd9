/*
 * Checks the game framework's drawing pieces directly rather than through play: bitmap text
 * writers and their saved settings, frame tables, image tint, resize and rotate, Timeline tracks,
 * sprite groups and content boxes. The class setup starts the emulated MIDlet once and pauses it,
 * so the tests own the Timeline and move it by hand with update calls. Several tests draw into
 * fresh mutable images, which start opaque white, and read single pixels back through rgb. The
 * helpers halves, cached and track build the small known images and tracks that the expected
 * values are worked out from.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.efw.ui.ContentBox;

import harness.Emulator;

public class FrameworkTest {
    /**
     * Colours as getRGB returns them, alpha in the top byte; a fresh mutable image is opaque
     * white, so WHITE is -1, that is 0xFFFFFFFF.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, WHITE = -1;

    @BeforeClass
    public static void pauseTheLoop() {
        // the paused canvas loop leaves the Timeline to the tests, which step it by hand
        Emulator.start().pauseApp();
        Emulator.frames(3);
        Timeline.getInstance().resume();
    }

    static int rgb(final Image image, final int x, final int y) {
        final int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0];
    }

    // 4x4, the upper half red and the lower half blue
    static Image halves() {
        // Pixels run left to right, then top to bottom, so indexes 0 to 7 are the first two rows
        // of four.
        final int[] pixels = new int[16];
        for (int i = 0; i < 16; i++) {
            pixels[i] = i < 8 ? RED : BLUE;
        }
        // true keeps the alpha bytes, so the pixels read back exactly as RED and BLUE.
        return Image.createRGBImage(pixels, 4, 4, true);
    }

    @Test
    public void eachWriterDrawsAndMeasuresAndSavedSettingsComeBack() {
        final TextWriterManager writers = TextWriterManager.getInstance();
        final FrameTable space = writers.getWriter("space");
        // The "!" entry holds x, y, width and height in the sheet, which makes the glyph 3 px wide
        // and 8 px high.
        assertArrayEquals(new int[] {0, 0, 3, 8}, (int[]) space.getFrames().get("!"));
        assertNotNull(space.getFrames().get("|")); // written \u007c in the table
        // The sheet's top left pixel is taken as the ink colour that the drawn glyphs are compared
        // with.
        final int ink = rgb(ImageCache.getInstance().getImage(space.getSheetName()), 0, 0);
        writers.setCurrentWriter(space);
        writers.setWriterType(0); // bitmap: "!" is 3 px wide, '"' 5 px
        Image image = Image.createImage(20, 10);
        writers.drawText(image.getGraphics(), "!\"", 0, 0);
        // The width is 3 + 5 = 8 px, and x 3 to 7 is the second glyph, so (7, 7) is ink while (8,
        // 0) lies past the text.
        assertEquals(8, writers.stringWidth("!\""));
        assertEquals(8, writers.stringHeight("!\""));
        assertEquals(ink, rgb(image, 7, 7));
        assertEquals(WHITE, rgb(image, 8, 0));
        // Saves type 0 with space as the current writer; the type and writer changed below must
        // both be undone by loadSettings.
        writers.saveSettings();
        writers.setWriterType(1); // tiles as wide as the widest character, 7 px
        image = Image.createImage(20, 10);
        writers.drawText(image.getGraphics(), "!\"", 0, 0);
        // Two 7 px tiles make 14 px; the 3 px "!" leaves x 3 blank in its tile, and the second
        // glyph starts at x 7, which puts (11, 7) on ink.
        assertEquals(14, writers.stringWidth("!\""));
        assertEquals(WHITE, rgb(image, 3, 0));
        assertEquals(ink, rgb(image, 11, 7));
        // Another writer is made current only so that loadSettings has something to switch away
        // from.
        writers.setCurrentWriter(writers.getWriter("space11"));
        writers.loadSettings();
        assertEquals(0, writers.getWriterType());
        assertSame(space, writers.getCurrentWriter());
    }

    @Test
    public void aFrameTableLongerThanOneReadKeepsEveryLine() throws Exception {
        // Each line is one frame entry with a distinct name, n0 to n4999, and the table is long
        // enough to take more than one read.
        final StringBuffer table = new StringBuffer();
        for (int i = 0; i < 5000; i++) {
            table.append("n").append(i).append("|1|2|3|4|\n");
        }
        // Written into the root of the test classes, so the loader finds it on the class path as
        // /long.txt.
        final FileOutputStream out = new FileOutputStream(
                new File(new File(FrameworkTest.class.getResource("/").toURI()), "long.txt"));
        out.write(table.toString().getBytes());
        out.close();
        assertEquals(5000, new FrameTable("long", "/fonts/space.png", "/long.txt").getFrames().size());
    }

    @Test
    public void imagesAreTintedResizedAndRotated() {
        final int star = rgb(ImageCache.getInstance().getImage("/images/star.png"), 0, 0);
        // Expects the star's colour with its alpha set to 0x80; the colour is taken at (0, 0) and
        // checked at (1, 1), so those two star pixels must match.
        assertEquals(0x80000000 | star & 0xFFFFFF, rgb(ImageUtils.createTintedImage("/images/star.png", 0x80), 1, 1));
        final Image resized = ImageUtils.resizeImage(halves(), 6, 8, true);
        assertEquals(6, resized.getWidth());
        assertEquals(8, resized.getHeight());
        // Scaling 4 rows to 8 doubles each row, so rows 0 to 3 stay red and row 4 is the first
        // blue one.
        assertEquals(RED, rgb(resized, 5, 3));
        assertEquals(BLUE, rgb(resized, 0, 4));
        final Image turned = ImageUtils.rotateImage(halves(), 180);
        // Half a turn puts the blue lower half on top.
        assertEquals(BLUE, rgb(turned, 0, 0));
        assertEquals(RED, rgb(turned, 3, 3));
    }

    /**
     * Every track built here runs from 100 to 200, so update(150) is its midpoint; a TiledSprite
     * goes into the sprite field, any other sprite into item.
     */
    static DigitRenderer track(final String name, final int type, final int[] params, final Sprite item) {
        final DigitRenderer track = new DigitRenderer(name, type);
        track.startTime = 100;
        track.endTime = 200;
        track.params = params;
        if (item instanceof TiledSprite) {
            track.sprite = (TiledSprite) item;
        } else {
            track.item = item;
        }
        Timeline.getInstance().addTrack(track);
        return track;
    }

    /**
     * Caches a halves image under the name first, so the TiledSprite made from that name is the
     * known 4 x 4 red and blue image.
     */
    static TiledSprite cached(final String name) {
        ImageCache.getInstance().putImage(name, halves());
        return new TiledSprite(name);
    }

    @Test
    public void tracksActBetweenTheirStartAndEndAndLoopWhereSet() {
        final Timeline timeline = Timeline.getInstance();
        timeline.setDuration(100000);
        timeline.update(0);
        final NumberDisplay moved = new NumberDisplay(1, 1, "/images/star.png", 16, 16);
        final NumberDisplay looped = new NumberDisplay(1, 1, "/images/star.png", 16, 16);
        final NumberDisplay circled = new NumberDisplay(1, 1, "/images/star.png", 16, 16);
        final NumberDisplay shown = new NumberDisplay(1, 1, "/images/star.png", 16, 16);
        final TiledSprite sheet = new TiledSprite("/images/shadow.png", 30, 8);
        final TiledSprite sized = cached("sized");
        final Graphics g = Image.createImage(50, 50).getGraphics();
        // The move goes from (0, 0) to (40, 80), so halfway through, at 150, the test expects (20,
        // 40).
        track("move", 1, new int[] {0, 0, 40, 80}, moved);
        final DigitRenderer loop = track("loop", 1, new int[] {0, 0, 100, 0}, looped);
        // With a 20 ms delay one loop period is 100 + 20: the second run starts at 220, so at 250
        // it is 30 in (x 30) and at 290 it is 70 in (x 70).
        loop.loopMode = 1;
        loop.loopDelay = 20;
        // an arc from 90 to 180 degrees, radius 10 about (100, 100)
        track("arc", 2, new int[] {90, 180, 100, 100, 0, 10, 10}, circled);
        track("animate", 0, null, sheet);
        final TiledSprite sheetLooped = new TiledSprite("/images/shadow.png", 30, 8);
        final DigitRenderer sheetLoop = track("sheet loop", 0, null, sheetLooped);
        sheetLoop.loopMode = 1;
        sheetLoop.loopDelay = 20;
        track("show", 9, new int[] {0}, shown);
        track("fade", 5, new int[] {0xFF0000, 0x0000FF}, null).graphics = g;
        // The clip goes from 0, 0, 10, 10 to 20, 20, 30, 30, so halfway the test expects clip x 10
        // and clip height 20.
        track("clip", 8, new int[] {0, 0, 10, 10, 20, 20, 30, 30}, null).graphics = g;
        track("turn", 4, new int[] {0, 360}, cached("turned")).sourceImageName = "halves";
        track("fresh", 3, new int[] {0, 360}, cached("fresh")).sourceImageName = "/images/gEnd3.png";
        // The size goes from 4 x 4 to 8 x 12, so at 150 the test expects 6 x 8.
        track("size", 7, new int[] {4, 4, 8, 12}, sized).sourceImageName = "halves";
        ImageCache.getInstance().putImage("halves", halves());
        // Set after the track was added, so x still reads -1 at time 50 only if a track leaves its
        // sprite alone before its start.
        moved.setPosition(-1, -1);
        timeline.update(50);
        assertEquals(-1, moved.getX());
        // The shown sprite is still visible before its track starts and must be hidden by 150.
        assertEquals(true, shown.visible);
        timeline.update(150);
        assertEquals(20, moved.getX());
        assertEquals(40, moved.getY());
        assertEquals(50, looped.getX());
        assertEquals(93, circled.getX());
        assertEquals(93, circled.getY());
        assertEquals(2, sheet.getFrame());
        assertFalse(shown.visible);
        assertEquals(0x7C0082, g.getColor());
        assertEquals(10, g.getClipX());
        assertEquals(20, g.getClipHeight());
        // Halfway through 0 to 360 degrees is 180, which turns halves so that blue is at the top
        // left.
        assertEquals(BLUE, rgb(ImageCache.getInstance().getImage("turned"), 0, 0));
        assertEquals(240, ImageCache.getInstance().getImage("fresh").getWidth());
        assertEquals(6, sized.getWidth());
        assertEquals(8, sized.getHeight());
        timeline.update(200); // on the end: the last frame, then a track stops unless it loops
        assertEquals(39, moved.getX());
        timeline.update(250);
        assertEquals("a loop ends once", 30, looped.getX());
        timeline.update(290);
        assertEquals(39, moved.getX());
        // Past its end a track that does not loop keeps its last frame and is switched off.
        assertFalse(timeline.getTrack("move").enabled);
        assertEquals(70, looped.getX());
        timeline.update(330); // in a loop's delay
        assertEquals(3, sheetLooped.getFrame());
    }

    @Test
    public void aSpriteGroupPaintsItsViewportAtTheGivenPlace() {
        final SpriteGroup group = new SpriteGroup();
        group.appendSprite(cached("grouped"));
        // The viewport takes columns 1 and 2 and all four rows and draws them at (5, 4): x 5 and
        // 6, y 4 to 7 are painted, row 3 (blue) lands on y 7, and x 4 and x 7 stay white.
        group.setViewport(1, 0, 2, 4);
        final Image image = Image.createImage(10, 10);
        group.paint(image.getGraphics(), 5, 4);
        assertEquals(RED, rgb(image, 5, 4));
        assertEquals(BLUE, rgb(image, 6, 7));
        assertEquals(WHITE, rgb(image, 7, 4));
        assertEquals(WHITE, rgb(image, 4, 4));
    }

    @Test
    public void aContentBoxPaintsItsActorClippedToTheBox() {
        // The actor paints a square far past its 4 x 3 size, so each red pixel left in the image
        // comes from the box's clip.
        final ContentBox box = new ContentBox("box", new Actor(4, 3) {
            void init() {
            }

            void reset() {
            }

            public void update() {
            }

            public void paint(final Graphics g, final int x, final int y, final boolean silhouette) {
                g.setColor(RED);
                g.fillRect(x - 10, y - 10, 100, 100);
            }
        });
        // At (2, 1) the expected pixels fit a box covering x 2 to 5 and y 1 to 3: its corners are
        // red and one step past any edge is white.
        box.setPosition(2, 1);
        final Image image = Image.createImage(10, 10);
        box.paint(image.getGraphics());
        assertEquals(RED, rgb(image, 2, 1));
        assertEquals(RED, rgb(image, 5, 3));
        assertEquals(WHITE, rgb(image, 6, 3));
        assertEquals(WHITE, rgb(image, 5, 4));
        assertEquals(WHITE, rgb(image, 1, 1));
    }
}
