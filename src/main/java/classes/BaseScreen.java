/*
 * Picks one of two window rectangles from the screen size on construction and keeps it, with a
 * clip rectangle, in static fields that every instance shares and other screens read. drawGraphics
 * clears to black inside the clip, draws borders by borderStyle, then draws the three texts chosen
 * by init at fixed UiState positions.
 */
package classes;

import javax.microedition.lcdui.Graphics;

/**
 * Dialog screen that shows three strings picked by index from the textIds table.
 */
public class BaseScreen implements GameScreen {

    public byte borderStyle;

    public short[][] textIds;

    public GameScreen[] nextScreens;
    public byte[] nextModes;

    public GameScreen[] leftKeyScreens;
    public byte[] leftKeyModes;

    public short titleId;
    public short leftLabelId;
    public short rightLabelId;

    public byte index;

    public static int windowX;
    public static int windowY;
    public static int windowWidth;
    public static int windowHeight;

    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;

    /**
     * Each construction recomputes the shared window fields, so Menu.screenWidth and screenHeight
     * must already hold the real size.
     */
    public BaseScreen() {
        initWindowSize();
    }

    public boolean init(byte index) {
        // Rows 0 to 2 of textIds hold the ids for the three texts, so each row needs an entry at
        // index.
        titleId = textIds[0][index];
        leftLabelId = textIds[1][index];
        rightLabelId = textIds[2][index];
        this.index = index;
        return true;
    }

    public void reset() {
    }

    public void drawGraphics(Graphics g) {
        // The black fill targets the whole screen, but only the part inside the clip rectangle is
        // painted.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.setColor(0);
        g.fillRect(0, 0, Menu.screenWidth, Menu.screenHeight);
        HudImagesAndRMS.drawBorders(g, borderStyle, 0, 0);
        g.setColor(15637809);
        TextRenderer.drawString(0, titleId, UiState.titleX, UiState.titleY, 9);
        TextRenderer.drawString(0, leftLabelId, UiState.leftLabelX, UiState.leftLabelY, 5);
        TextRenderer.drawString(0, rightLabelId, UiState.rightLabelX, UiState.rightLabelY, 5);
    }

    public void keyProcessing(int key) {
    }

    private static void initWindowSize() {
        // Only a screen of exactly 320x240 gets the wide window; every other size, including other
        // landscape sizes, uses the tall one.
        if (Menu.screenWidth == 320 && Menu.screenHeight == 240) {
            windowX = 50;
            windowY = 45;
            windowWidth = 210;
            windowHeight = 125;
        } else {
            windowX = 55;
            windowY = 70;
            windowWidth = 125;
            windowHeight = 180;
        }
    }
}
