/*
 * These tests check the text and HUD data loaded at emulator start. They cover the width tables of
 * both fonts, the string table and character access, the layout points and rectangles the screens
 * read, drawing of borders and HUD images, line wrapping, and re-reading the font stream through a
 * stream that returns one byte per read. The emulator starts once for the class. Tests that
 * replace static TextRenderer data restore it in finally blocks, so later tests see the shipped
 * tables.
 */
package classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped font stream, read by the start-up load, and the HUD drawn from it. */
public class TextDataTest {

    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    @Test
    public void streamHoldsFontsStringsAndTheTablesInventoryScreenNeeds() {
        assertTrue(TextRenderer.fontCharWidth[0].length >= 64 && TextRenderer.fontCharWidth[1].length >= 64);
        // The offsets table holds one entry more than the number of strings, so its length minus
        // one is the string count. It must cover ids up to 395, which includes 378 and 385 used
        // elsewhere.
        assertTrue(TextRenderer.stringOffsets.length - 1 >= 395);
        assertTrue(TextRenderer.stringLength(60) >= 19);
        assertEquals(-1, TextRenderer.charAt(63, 0));
        // Constructing the inventory screen must succeed with the loaded tables.
        new InventoryScreen();
        // Point 15 of layout 49 lies right of point 14, and point 1 lies below point 0.
        assertTrue(HudImagesAndRMS.getPointX(49, 15) > HudImagesAndRMS.getPointX(49, 14));
        assertTrue(HudImagesAndRMS.getPointY(49, 1) > HudImagesAndRMS.getPointY(49, 0));
    }

    private static void assertOnScreen(int x, int y) {
        // Both bounds are inclusive, because a rectangle's far corner x + w may sit exactly on the
        // 240x320 edge.
        assertTrue(x + "," + y, x >= 0 && x <= 240 && y >= 0 && y <= 320);
    }

    @Test
    public void everyPointAndRectangleTheScreensReadIsOnTheScreen() {
        // Each row starts with a layout id, followed by the point indices of that layout to check.
        int[][] points = {
            {39, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 16, 17, 18, 19, 20, 21},
            {43, 0, 2, 3, 4, 5, 6, 7, 12, 13, 14, 15, 16, 17, 18},
            {47, 2, 3, 4, 5, 6, 7, 10}, {49, 0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13, 14, 15}, {45, 0}};
        for (int i = 0; i < points.length; i++) {
            for (int p = 1; p < points[i].length; p++) {
                assertOnScreen(HudImagesAndRMS.getPointX(points[i][0], points[i][p]), HudImagesAndRMS.getPointY(points[i][0], points[i][p]));
            }
        }
        // Each triple holds the arguments of getLayoutRect. The result is read as {x, y, w, h},
        // and both its top-left and bottom-right corners are checked.
        int[][] rects = {{41, 4, 0}, {41, 19, 0}, {42, 5, 8}, {42, 5, 10}, {42, 5, 14}, {44, 4, 0}, {38, 7, 0},
            {2, 10, 0}, {20, 0, 0}, {20, 1, 0}, {19, 1, 0}};
        for (int i = 0; i < rects.length; i++) {
            int[] r = HudImagesAndRMS.getLayoutRect(rects[i][0], rects[i][1], rects[i][2]);
            assertOnScreen(r[0], r[1]);
            assertOnScreen(r[0] + r[2], r[1] + r[3]);
        }
        assertTrue(HudImagesAndRMS.getLayoutHeight(17) > 0 && HudImagesAndRMS.getLayoutHeight(8) > 0 && HudImagesAndRMS.getLayoutWidth(51) > 0);
    }

    @Test
    public void layoutsAndFramesDrawFromTheSheetsAndMinusTwoDrawsNothing() {
        // A new mutable MIDP image is filled with white, so any pixel that is not white was drawn.
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        HudImagesAndRMS.drawBorders(g, -2, 0, 0);
        HudImagesAndRMS.drawHUDImage(g, -2, 0, 0, 0);
        // Id -2 leaves the bottom-left pixel white for both borders and images.
        assertEquals(0xFFFFFF, pixel(image, 0, 319));
        assertEquals(0, HudImagesAndRMS.getLayoutWidth(-2) + HudImagesAndRMS.getFrameWidth(-2));
        HudImagesAndRMS.drawBorders(g, 8, 0, 0);
        // Border set 8 drawn at 0,0 reaches the bottom-left corner of the screen.
        assertTrue(pixel(image, 0, 319) != 0xFFFFFF);
        // anchor TOP|HCENTER: the 8 px selector frame (a triangle) starts left of x
        HudImagesAndRMS.drawHUDImage(g, 132, 100, 100, Graphics.TOP | Graphics.HCENTER);
        // The pixel at x = 98 lies left of the anchor x of 100, so the frame extends past the
        // horizontal centre point.
        assertTrue(pixel(image, 98, 103) != 0xFFFFFF);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte so results compare with plain RGB values.
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * The timeout stops a wrapping loop that never ends.
     */
    @Test(timeout = 10000)
    public void helpTextWrapsAndBreaksParagraphs() {
        // Text 30 is split for a width of 140 pixels in font 1; each line is an {start, length}
        // pair.
        Vector lines = TextRenderer.splitLines(30, 140, 1);
        assertTrue(lines.size() > 5);
        boolean forced = false;
        for (int i = 0; i < lines.size(); i++) {
            int[] line = (int[]) lines.elementAt(i);
            // A line whose last character is -2 ended at a forced break, not at a width limit.
            forced |= TextRenderer.charAt(30, line[0] + line[1] - 1) == -2;
        }
        assertTrue(forced);
        // A break with no word separator after it still ends its line.
        byte[] data = TextRenderer.stringData;
        short[] offsets = TextRenderer.stringOffsets;
        // One string spans offsets 0 to 7, with a -2 at index 4 followed directly by 23.
        TextRenderer.stringData = new byte[] {20, 21, -1, 22, -2, 23, 24};
        TextRenderer.stringOffsets = new short[] {0, 7};
        try {
            lines = TextRenderer.splitLines(0, 140, 1);
        } finally {
            TextRenderer.stringData = data;
            TextRenderer.stringOffsets = offsets;
        }
        assertEquals(2, lines.size());
        // The second line starts at index 5 and holds 2 characters, the two after the break.
        assertArrayEquals(new int[] {5, 2}, (int[]) lines.elementAt(1));
    }

    @Test(timeout = 10000)
    public void aHeadingWrapsAWordWiderThanItsArea() {
        // The shared graphics is pointed at an offscreen 240x320 image before the panel draws.
        MainCanvas.graphics = Image.createImage(240, 320).getGraphics();
        TextPanel heading = new TextPanel();
        heading.reset();
        // Finds the widest glyph of font 0 over codes 0 to 62.
        int glyph = 0;
        for (int c = 0; c < 63; c++) {
            glyph = Math.max(glyph, TextRenderer.charWidth(0, c));
        }
        // The heading area is 2 * glyph + 1 pixels wide, so at most two glyphs fit on a line and
        // any longer word must be split.
        heading.setHeadingArea(0, 2 * glyph + 1, 0);
        heading.setTextArea(0, 0, 240, 320);
        heading.headingId = 378;
        heading.drawGraphics(MainCanvas.graphics);
        // A heading that starts more than ten line heights down the area shows that text 378 was
        // broken into many short lines.
        assertTrue(heading.areaY > 10 * TextRenderer.getFontHeight(0));
    }

    @Test
    public void fontsAndStringsReadWholeFromAStreamThatGivesOneByteAtATime() throws IOException {
        // Each read returns at most one byte. Loading passes only if the readers rely on
        // DataInputStream's full reads and not on single read calls.
        InputStream trickle = new FilterInputStream(TextDataTest.class.getResourceAsStream("/text.bin")) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        // The arrays from the start-up load are kept to compare with what the trickled stream
        // gives.
        byte[] widths = TextRenderer.fontCharWidth[1];
        byte[] strings = TextRenderer.stringData;
        try {
            readFontsAndStrings(new DataInputStream(trickle));
            assertArrayEquals(widths, TextRenderer.fontCharWidth[1]);
            assertArrayEquals(strings, TextRenderer.stringData);
        } finally {
            // Reading from a fresh stream restores the shared tables even if an assertion fails.
            readFontsAndStrings(new DataInputStream(TextDataTest.class.getResourceAsStream("/text.bin")));
        }
    }

    private static void readFontsAndStrings(DataInputStream in) throws IOException {
        TextRenderer.fontImages[0] = TextRenderer.fontImages[1] = null;
        // Font 0, then font 1, then the string table: the order in which they follow each other in
        // text.bin.
        TextRenderer.readFont(in, 0);
        TextRenderer.readFont(in, 1);
        TextRenderer.readStringTable(in);
    }
}
