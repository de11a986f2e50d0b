/*
 * Stands in as a screen with no content: it draws border set 50 and a centred label. Key 3
 * switches to the name entry screen in mode 2. Every key, handled or not, requests a repaint. The
 * constructor ignores its argument.
 */
package classes;

import javax.microedition.lcdui.Graphics;

public final class EmptyScene implements GameScreen
{
    public EmptyScene(InventoryScreen owner)
    {
    }
    
    public final void reset()
    {
    }
    
    public final void drawGraphics(Graphics g)
    {
        HudImagesAndRMS.drawBorders(g, 50, 0, 0);
        g.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
        g.drawString("Empty scene", Menu.screenWidth/2, Menu.screenHeight/2, Graphics.TOP|Graphics.HCENTER);
    }
    
    public final void keyProcessing(int pressedKey)
    {
        switch(pressedKey)
        {
            case 3:
                Main.midlet.setCurrentScreen(UiState.nameEntryScreen, (byte)2);
                break;
        }
        Main.midlet.callRepaint();
    }
    
    public final boolean init(byte mode)
    {
        return true;
    }
}
