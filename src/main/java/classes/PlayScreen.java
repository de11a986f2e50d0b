/*
 * Game play screen where each draw runs one frame (HUD update, 3D update and render in some
 * states, then HUD drawing) and then requests another repaint, so frames keep coming while it is
 * current.
 */
package classes;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class PlayScreen
        implements GameScreen {
    public byte mode;
    private static final String TRACE_TAG = "timers";

    static {
        new ArithmeticException();
    }

    public void reset() {
    }

    public final boolean init(byte mode) {
        return true;
    }

    public PlayScreen() {
        Random random = new Random();

        new AnimatedHUDImage(true, 10);
        new AnimatedHUDImage(true, false, 100);
        new AnimatedHUDImage(false, 100);
        mode = 8;

        Debugger.trace(TRACE_TAG);
    }

    public final void drawGraphics(Graphics g) {
        drawScene();
        Main.midlet.callRepaint();
    }

    public final void keyProcessing(int key) {
    }

    private static void drawScene() {
        // While the canvas is suspended the whole frame is skipped; exceptions are printed and
        // caught, so drawGraphics still requests the next repaint.
        if(!MainCanvas.suspended)
        try{
            PlayerData.updateHud();
            // Only these HUD states update and render the 3D scene; in all others only the HUD is
            // drawn.
            if (GraphicsClass.currentHUDState == 2 || GraphicsClass.currentHUDState == 1 || GraphicsClass.currentHUDState == 0 || GraphicsClass.currentHUDState == -2
                 || GraphicsClass.currentHUDState == 13
               || GraphicsClass.currentHUDState == 11 || GraphicsClass.currentHUDState == 4) {
                GraphicsClass.update();
                GraphicsClass.render3D(MainCanvas.graphics);
            }
            GameHud.drawGameHUD();
        } catch (Exception e) {e.printStackTrace();}
    }

    public static void exitToMenu() {
        // Graphics are unloaded before the main menu is shown in mode 1.
        GraphicsClass.unloadAll();
        Main.midlet.setCurrentScreen(UiState.mainMenu, (byte) 1);
        Main.midlet.callRepaint();
    }

}
