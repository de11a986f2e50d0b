package classes;

import javax.microedition.lcdui.Graphics;

/**
 * Debug trace tags. As a screen it would get raw key codes (Class_13a.keyPressed); the game
 * creates none.
 */
public class Debugger implements Class_4a2 {

    // Runs before Main.midlet is set, so it only prints.
    public static void sub_70(String tag) {
        System.out.println("debug: " + tag);
    }

    public void sub_62() {
    }

    public void drawGraphics(Graphics g) {
    }

    public void keyProcessing(int keyCode) {
    }

    public boolean init(byte mode) {
        return true;
    }
}
