/*
 * Full-screen canvas that passes platform events to the current GameScreen. Key presses go first
 * to Parser and then either to Keyboard for the play screen or to the screen as raw or translated
 * codes. paint shares its Graphics through static fields before the screen draws, and hide and
 * show events pause and resume timing and sound.
 */
package classes;

import normeNix.Parser;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

public final class MainCanvas extends Canvas {
    public static MainCanvas instance;
    public GameScreen currentScreen;
    public static Graphics graphics;
    public static boolean suspended = false, hidden = false;

    public MainCanvas() {
        setFullScreenMode(true);
        // The size goes into Menu's static fields, which BaseScreen reads to choose its window
        // layout.
        Menu.screenWidth = getWidth();
        Menu.screenHeight = getHeight();
        Parser.initSizes();
        instance = this;
        GraphicsClass.g3d = Graphics3D.getInstance();
        Audio.loadSounds();
    }

    public final void keyPressed(int key) {

        Parser.keyPressed(key);

        if(currentScreen instanceof PlayScreen) {
            Keyboard.keyReaction(key, true); return;
        }
        // Menu, NameEntryScreen and Debugger get raw key codes, and all other screens get
        // translated ones; e.g. the soft key -7 arrives as 3.
        if(!(currentScreen instanceof Menu) && !(currentScreen instanceof NameEntryScreen) && !(currentScreen instanceof Debugger))
            currentScreen.keyProcessing(translateKey(key));
        else
            currentScreen.keyProcessing(key);
    }

    public final void keyReleased(int key) {
        if(currentScreen instanceof PlayScreen) translateKey(key);
        Keyboard.keyReaction(key, false);
    }

    public final void paint(Graphics g) {
        GameHud.graphics = g;
        // Other code draws through these static references outside paint; TextPanel and PlayScreen
        // use MainCanvas.graphics.
        graphics = g;
        currentScreen.drawGraphics(g);
        Thread.yield();
    }

    /**
     * Soft keys map to fixed actions: -5 gives FIRE, -6 gives 4 and -7 gives 3; all other keys go to
     * the platform's game action.
     */
    public final int translateKey(int key) {
        switch(key) {
            case -5: return Canvas.FIRE;
            case -6: return 4;
            case -7: return 3;
        }
        return super.getGameAction(key);
    }

    public final int getGameAction(int key) {
        // Unlike translateKey, this leaves -5 to the platform.
        return key==-7||key==-6?key==-7?3:4:super.getGameAction(key);
    }

    public final void hideNotify() {
        // Further hide events do nothing until showNotify clears hidden.
        if (!hidden) {
            suspended = true;
            GraphicsClass.timePaused = true;
            if (Audio.audioEnabled) Audio.stopSound();
            hidden = true;
            Keyboard.reset();
            System.gc();
            super.hideNotify();
        }
    }

    public final void showNotify() {
        hidden = false;
        GraphicsClass.timePaused = false;
        suspended = false;
        System.gc();
        super.showNotify();
        Main.midlet.callRepaint();
    }

}
