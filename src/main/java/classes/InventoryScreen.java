/*
 * Container screen that owns eight subscreens and forwards drawing and keys to whichever one init
 * last selected, clearing the screen to black before each draw. The constructor also builds two
 * InventoryControls areas from HUD layout points and a TextPanel whose segment texts and suffixes
 * come from the string table.
 */
package classes;

import javax.microedition.lcdui.Graphics;

public final class InventoryScreen implements GameScreen {
    public GameScreen current;
    public InventoryControls upperControls;
    public InventoryControls lowerControls;
    public GameScreen[] screens;
    public TextPanel textView;

    private void initLayout() {
        // Each area spans from one layout point to another: the upper one from point 14 to 15 and
        // the lower one from 0 to 1, with width and height taken as the differences; the upper
        // area starts 2 pixels lower.
        int x = HudImagesAndRMS.getPointX(49, 14);
        int y = HudImagesAndRMS.getPointY(49, 14);
        int x2 = HudImagesAndRMS.getPointX(49, 15);
        int y2 = HudImagesAndRMS.getPointY(49, 15);
        upperControls = new InventoryControls(x, y + 2, x2 - x, y2 - y);
        x = HudImagesAndRMS.getPointX(49, 0);
        y = HudImagesAndRMS.getPointY(49, 0);
        x2 = HudImagesAndRMS.getPointX(49, 1);
        y2 = HudImagesAndRMS.getPointY(49, 1);
        lowerControls = new InventoryControls(x, y, x2 - x, y2 - y);
        textView = new TextPanel();
        textView.segments = new byte[][]{
            TextRenderer.getStringBytes(68),
            TextRenderer.getStringBytes(69),
            TextRenderer.getStringBytes(70),
            TextRenderer.getStringBytes(71),
            TextRenderer.getStringBytes(72),
            TextRenderer.getStringBytes(73),
            TextRenderer.getStringBytes(74),
            TextRenderer.getStringBytes(75)
        };
        // Suffix 2 is a single byte taken at offset 18 inside string 60 rather than a whole
        // string; the eight suffixes pair by index with the eight segments.
        byte[] suffix = {TextRenderer.stringData[TextRenderer.stringOffsets[60] + 18]};
        textView.segmentSuffixes = new byte[][]{
            TextRenderer.getStringBytes(76),
            TextRenderer.getStringBytes(76),
            suffix,
            TextRenderer.getStringBytes(76),
            TextRenderer.getStringBytes(76),
            TextRenderer.getStringBytes(76),
            TextRenderer.getStringBytes(63),
            TextRenderer.getStringBytes(63)
        };
    }

    public InventoryScreen() {
        screens = new GameScreen[8];
        screens[0] = new EmptyScene(this);
        screens[1] = new EmptyScene(this);
        screens[2] = new EmptyScene(this);
        screens[3] = new ItemDetailScreen(this);
        screens[4] = new EmptyScene(this);
        screens[5] = new StatsScreen(this);
        screens[6] = new InventoryScene(this);
        screens[7] = new TradeScreen(this);
        initLayout();
    }

    /**
     * Every one of the eight subscreens is reset, not only the current one.
     */
    public final void reset() {
        for (int i = 0; i < screens.length; i++)
            screens[i].reset();
    }

    public final void drawGraphics(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Menu.screenWidth, Menu.screenHeight);
        current.drawGraphics(g);
    }

    public final void keyProcessing(int key) {
        current.keyProcessing(key);
    }

    /**
     * The id both selects the subscreen and is passed on to its init; drawGraphics and
     * keyProcessing need this call first, since current starts out null.
     */
    public final boolean init(byte id) {
        current = screens[id];
        current.init(id);
        return true;
    }
}
