package classes;

import javax.microedition.lcdui.Graphics;

/**
 * Inventory screen holder with eight sub-screens chosen by id; init(id) picks which one gets draw
 * and key events.
 */
public final class Class_39a implements Class_4a2 {
    public Class_4a2 current;
    public InventoryControls upperControls;
    public InventoryControls lowerControls;
    public Class_4a2[] screens;
    public Class_244 textView;

    private void initLayout() {
        int x = HudImagesAndRMS.sub_44c(49, 14);
        int y = HudImagesAndRMS.sub_48f(49, 14);
        int x2 = HudImagesAndRMS.sub_44c(49, 15);
        int y2 = HudImagesAndRMS.sub_48f(49, 15);
        // Each control box spans between two HUD anchor points of image 49, with upper using
        // points 14 and 15 and lower using points 0 and 1.
        upperControls = new InventoryControls(x, y + 2, x2 - x, y2 - y);
        x = HudImagesAndRMS.sub_44c(49, 0);
        y = HudImagesAndRMS.sub_48f(49, 0);
        x2 = HudImagesAndRMS.sub_44c(49, 1);
        y2 = HudImagesAndRMS.sub_48f(49, 1);
        lowerControls = new InventoryControls(x, y, x2 - x, y2 - y);
        textView = new Class_244();
        // Text 68 to 75 give eight segments that pair by index with the eight suffixes below.
        textView.segments = new byte[][]{
            Class_417.sub_4b3(68),
            Class_417.sub_4b3(69),
            Class_417.sub_4b3(70),
            Class_417.sub_4b3(71),
            Class_417.sub_4b3(72),
            Class_417.sub_4b3(73),
            Class_417.sub_4b3(74),
            Class_417.sub_4b3(75)
        };
        short index = Class_417.var_1f[60];
        // The third suffix is a single byte taken from the string table at offset 18 after the
        // start of entry 60, not a whole string.
        byte[] suffix = {Class_417.var_7f[index + 18]};
        textView.segmentSuffixes = new byte[][]{
            Class_417.sub_4b3(76),
            Class_417.sub_4b3(76),
            suffix,
            Class_417.sub_4b3(76),
            Class_417.sub_4b3(76),
            Class_417.sub_4b3(76),
            Class_417.sub_4b3(63),
            Class_417.sub_4b3(63)
        };
    }

    public Class_39a() {
        // Indexes 0 to 7 must match the ids passed to init, since init indexes this array with no
        // bounds check.
        screens = new Class_4a2[8];
        screens[0] = new Class_97(this);
        screens[1] = new Class_97(this);
        screens[2] = new Class_97(this);
        screens[3] = new Class_4ea(this);
        screens[4] = new Class_97(this);
        screens[5] = new Class_511(this);
        screens[6] = new Class_7ba(this);
        screens[7] = new Class_665(this);
        initLayout();
    }

    public final void sub_62() {
        for (int i = 0; i < screens.length; i++)
            screens[i].sub_62();
    }

    public final void drawGraphics(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Menu.screenWidth, Menu.screenHeight);
        // current is null until init has run, so drawing or key handling before that throws.
        current.drawGraphics(g);
    }

    public final void keyProcessing(int key) {
        current.keyProcessing(key);
    }

    public final boolean init(byte id) {
        current = screens[id];
        current.init(id);
        return true;
    }
}
