/*
 * Each draw lays out three parts from top to bottom: heading lines from headingId in font 0
 * between minX and maxX starting at startY, then inside the text area one row group per entry of
 * segmentValues that is not -1, then the body string wrapped in font 1. The heading height moves
 * the area's top down on every frame, so only areaX, areaWidth and areaBottom from setTextArea
 * persist. The body scrolls when taller than the area.
 */
package classes;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Scrolling text panel with a heading measured from headingId, followed by segment lines and a
 * wrapped body text.
 */
public final class TextPanel implements GameScreen {
    public int minX;
    public int maxX;
    public int startY;
    public int lineOffset;
    public int areaX;//TOP XPOS OF CLIP
    public int areaWidth;//TOP WIDTH OF CLIP
    public int areaY;//TOP YPOS OF CLIP
    public int areaHeight;//TOP HEIGHT OF CLIP
    public int lineHeight;
    public int areaBottom;
    public int totalHeight;
    public int lineCount;
    public int headingId;
    public byte[] segmentValues;
    public int textId;

    /**
     * The scroll state is static, so all panels share one offset and one timer; resetScroll is the
     * only code here that sets scrollStartTime, and lastScrollTime counts ms since it rather than
     * absolute time.
     */
    private static int scrollOffset;
    private static int scrollStartTime;
    public static int lastScrollTime;

    public byte[][] segments;
    public byte[][] segmentSuffixes;

    public static Vector wrapped = new Vector();

    public final void reset() {
        // With -1 ids and null values, measureLines, wrapText and layoutSegments return 0 without
        // drawing.
        headingId = -1;
        segmentValues = null;
        textId = -1;
    }

    public final boolean init(byte mode) {
        return true;
    }

    public final void setHeadingArea(int minX, int maxX, int startY) {
        this.minX = minX;
        this.maxX = maxX;
        this.startY = startY;
    }

    public final void setTextArea(int x, int y, int width, int height) {
        this.areaX = x;
        this.areaY = y;
        this.areaWidth = width;
        this.areaHeight = height;
        this.areaBottom = height + y;
    }

    public final void drawGraphics(Graphics g) {
        areaY = startY + measureLines(0, headingId);
        areaHeight = areaBottom - areaY;
        int height = layoutSegments(segmentValues);
        // totalHeight is the body height alone; the segment height only serves as the body's start
        // offset.
        totalHeight = wrapText(1, textId, height, true)[0];

        // auto-scroll the text after a 3 s pause, one step every 200 ms
        if (totalHeight >= areaHeight) {
            int elapsed = (int) (System.currentTimeMillis() - scrollStartTime);
            if (elapsed >= 3000 && elapsed - lastScrollTime >= 200) {
                lastScrollTime = elapsed;
                scrollOffset += lineHeight/4;

                // The scroll resets once scrollOffset exceeds totalHeight - areaHeight/2; e.g.
                // with totalHeight 200 and areaHeight 100 it restarts after the offset passes 150,
                // followed by another 3 s pause.
                if (height - scrollOffset + totalHeight < height + areaHeight/2)
                    resetScroll();
            }
        }

        Main.midlet.callRepaint();
    }

    public final void keyProcessing(int key) {
    }

    private int layoutSegments(byte[] values) {
        if (values == null) return 0;

        // Each segment takes its own lines plus one row of this height after its suffix, and one
        // more row ends the list; e.g. a single one-line segment whose suffix fits gives three
        // font heights.
        int space = TextRenderer.getFontHeight(1);
        int h = 0;
        byte[] segment, segmentSuffix, suffixBytes;
        int[] result;
        int suffixWidth;

        for (int i=0; i<values.length; ++i) {
            // A byte of -1 skips that segment; otherwise byte i picks segments[i] and its suffix,
            // so both arrays must be at least values.length long.
            if (values[i] != -1) {
                segment = segments[i];
                segmentSuffix = segmentSuffixes[i];
                result = drawWrapped(1, segment, h, true);

                h += result[0];
                // The suffix text is intToBytes of the value followed by the suffix bytes for that
                // index.
                suffixBytes = TextRenderer.intToBytes(values[i]);
                suffixBytes = TextRenderer.concat(suffixBytes, segmentSuffix);
                
                suffixWidth = TextRenderer.textWidth(1, suffixBytes, 0, suffixBytes.length);

                // When the last segment line leaves no more room than the suffix needs, one extra
                // row is added before the suffix.
                if (areaWidth - result[1] <= suffixWidth)
                    h += space;

                drawWrapped(1, suffixBytes, h, false);
                h += space;
            }
        }

        h += space;
        return h;
    }

    /**
     * Draws textBytes line by line from offsetY inside the area clip and returns its height, as
     * lines times lineHeight, together with the width of its final line; lineCount and lineHeight
     * stay in fields, and wrapText adds lineCount * lineHeight to its own y.
     */
    private int[] drawWrapped(int fontId, byte[] textBytes, int offsetY, boolean alignLeft) {
        if (textBytes == null) return new int[] {0, 0};

        int lineStart;
        boolean done;
        int lineEnd;
        int[] result = new int[2];
        byte separator = 63;

        lineHeight = TextRenderer.getFontHeight(fontId);
        MainCanvas.graphics.setClip(this.areaX, this.areaY, this.areaWidth, this.areaHeight);

        lineStart = 0;
        done = false;
        lineCount = 0;

        separator = TextRenderer.charAt(separator, 0);
        do {
            lineEnd = TextRenderer.fitCharCount(fontId, textBytes, lineStart, this.areaWidth);
            // If the fitted end is not a separator and the text goes on, the break moves back to
            // the previous separator, unless there is none after the line start.
            if (textBytes[lineEnd] != separator && lineEnd < textBytes.length - 1) {
                int breakPos = TextRenderer.lastIndexOf(textBytes, separator, lineEnd);
                lineEnd = breakPos <= lineStart ? lineEnd : breakPos;
            }

            TextRenderer.drawString(fontId, textBytes, lineStart, lineEnd+1,
                    alignLeft ? this.areaX : this.areaX+this.areaWidth,
                    this.areaY + offsetY + (this.lineCount * lineHeight) + this.lineOffset,
                    alignLeft ? 0 : 10);
            if (lineEnd == textBytes.length - 1)
                result[1] = TextRenderer.textWidth(fontId, textBytes, lineStart, lineEnd);

            ++this.lineCount;
            // The next line starts at the break index itself; the loop ends once a line reaches
            // the last byte.
            lineStart = lineEnd;
        } while (lineEnd < textBytes.length - 1);

        result[0] = lineHeight * lineCount;
        return result;
    }

    /**
     * The body is split by TextRenderer.splitLines into the shared static wrapped vector, drawn
     * with scrollOffset subtracted from its y, and measured as font height times the line count;
     * result[1] is always 0.
     */
    private int[] wrapText(int fontId, int stringId, int offsetY, boolean alignLeft) {
        if (stringId == -1) return new int[] {0, 0};
        wrapped = TextRenderer.splitLines(stringId, areaWidth, fontId);
        lineHeight = TextRenderer.getFontHeight(fontId);
        MainCanvas.graphics.setClip(this.areaX, this.areaY, this.areaWidth, this.areaHeight);

        int[] result = new int[2];
        TextRenderer.drawText(stringId, alignLeft ? this.areaX : this.areaX+this.areaWidth,
                           this.areaY + offsetY + (this.lineCount * lineHeight) + this.lineOffset - scrollOffset,
                           0,
                           fontId,
                           MainCanvas.graphics,
                           0, -1, wrapped);

        result[0] = TextRenderer.getFontHeight(fontId) * wrapped.size();
        return result;
    }

    /**
     * Draws the heading from startY in steps of font 0's height and returns its height, which
     * drawGraphics adds to startY to get the text area's top.
     */
    private int measureLines(int fontId, int stringId) {
        if (stringId == -1) return 0;

        byte[] stringBytes = TextRenderer.getStringBytes(stringId);
        int lineStart;
        int lineEnd;
        int lines = 0;
        byte separator = 63;
        separator = TextRenderer.charAt(separator, 0);
        lineStart = 0;
        do {
            lineEnd = TextRenderer.fitCharCount(fontId, stringBytes, lineStart, this.maxX - this.minX);
            // This matches drawWrapped except that the separator is found by string id.
            if (stringBytes[lineEnd] != separator && lineEnd < stringBytes.length - 1) {
                int breakPos = TextRenderer.indexOfChar(stringId, separator, lineEnd);
                lineEnd = breakPos <= lineStart ? lineEnd : breakPos;
            }

            TextRenderer.drawString(fontId, stringBytes, lineStart, lineEnd + 1, this.minX,
                    this.startY + lines * TextRenderer.getFontHeight(fontId),
                    0);
            lines++;
            lineStart = lineEnd;
            
        } while (lineEnd < stringBytes.length - 1);
        return lines * TextRenderer.getFontHeight(fontId);
    }

    /**
     * Restarts the 3 s pause and the scroll from the top for every panel at once.
     */
    public static void resetScroll() {
        scrollOffset = 0;
        scrollStartTime = (int) System.currentTimeMillis();
        lastScrollTime = 0;
    }

}
