package classes;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Class_33
        implements Class_4a2 {
    public byte mode;
    private static final String TXT2D = "timers";

    static {
        // A throwaway exception object is created when the class loads; no reference to it is
        // kept.
        new ArithmeticException();
    }

    public void sub_62() {
    }

    public final boolean init(byte mode) {
        return true;
    }

    public Class_33() {
        Random random = new Random();

        // These timers are created and then dropped, so they have no effect beyond allocation.
        new AnimatedHUDImage(true, 10);
        new AnimatedHUDImage(true, false, 100);
        new AnimatedHUDImage(false, 100);
        mode = 8;

        Debugger.sub_70(TXT2D);
    }

    public final void drawGraphics(Graphics g) {
        drawScene();
        Main.midlet.callRepaint();
    }

    public final void keyProcessing(int key) {
    }

    private static void drawScene() {
        // While the canvas is suspended nothing is drawn, not even the HUD.
        if(!Class_13a.suspended)
        try{
            PlayerData.updateHud();
            // Only these HUD states render the 3D scene; in any other state only the HUD is drawn.
            if (GraphicsClass.currentHUDState == 2 || GraphicsClass.currentHUDState == 1 || GraphicsClass.currentHUDState == 0 || GraphicsClass.currentHUDState == -2
                 || GraphicsClass.currentHUDState == 13
               || GraphicsClass.currentHUDState == 11 || GraphicsClass.currentHUDState == 4) {
                GraphicsClass.update();
                GraphicsClass.render3D(Class_13a.graphics);
            }
            GameHud.drawGameHUD();
        } catch (Exception e2) {e2.printStackTrace();}
    }

    public static void startGame() {
        GraphicsClass.unloadAll();
        Main.midlet.setGameScreen2(UiState.resultScreen, (byte) 1);
        Main.midlet.callRepaint();
    }

}
