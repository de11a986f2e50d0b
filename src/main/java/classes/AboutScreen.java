package classes;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AboutScreen extends BaseScreen
{

    public AboutScreen()
    {
        values = new short[][] {
            new short[] {
                0, 24, 25, 17
            }, new short[] {
                0, 0, 0, 0
            }, new short[] {
                0, 1, 1, 1
            }, new short[] {
                0, 30, 31, 35
            }
        };
        scrollY = BaseScreen.windowY;
        lineCount = 0;
        lines = new Vector();
    }

    public final void reset()
    {
        children = (new GameScreen[] {
            UiState.choiceScreen, UiState.mainMenu, UiState.mainMenu, UiState.mainMenu
        });
    }

    public final boolean init(byte byte0)
    {
        super.init(byte0);
        // Row 3 of values holds the text id for each entry index; id 31 selects the fixed
        // two-column credits instead of scrolling text.
        textId = values[3][byte0];
        borderStyle = 44;
        lineCount = 0;
        scrollY = BaseScreen.windowY;
        return true;
    }

    private static void drawAbout()
    {
        // Only a 320x240 screen splits the credits into two columns at one third and two thirds of
        // the width: entries 0 to 7 on the left, the rest on the right.
        if (Menu.screenWidth == 320)
        {
            if (Menu.screenHeight == 240)
            {
                for (byte byte0 = 0; byte0 < 8; byte0++)
                {
                    int i = Menu.screenWidth / 3 - TextRenderer.getTextWidth(1, aboutText[byte0]) / 2;
                    TextRenderer.drawString1(1, aboutText[byte0], i, 40 + UiState.rowHeight * byte0 + 20, 0);
                }

                for (byte byte1 = 8; byte1 < aboutText.length; byte1++)
                {
                    int j = (Menu.screenWidth * 2) / 3 - TextRenderer.getTextWidth(1, aboutText[byte1]) / 2;
                    TextRenderer.drawString1(1, aboutText[byte1], j, 40 + UiState.rowHeight * (byte1 - 8) + 20, 0);
                }

                return;
            }
        }
        for (byte byte2 = 0; byte2 < aboutText.length; byte2++)
        {
            int k = Menu.screenWidth / 2 - TextRenderer.getTextWidth(1, aboutText[byte2]) / 2;
            TextRenderer.drawString1(1, aboutText[byte2], k, 40 + UiState.rowHeight * byte2 + 20, 0);
        }

    }

    public final void drawGraphics(Graphics g)
    {
        BaseScreen.clipX = 0;
        BaseScreen.clipY = 0;
        BaseScreen.clipWidth = Menu.screenWidth;
        BaseScreen.clipHeight = Menu.screenHeight;
        super.drawGraphics(g);
        if (textId == 31)
        {
            drawAbout();
        } else
        {
            // Lines are rewrapped on every draw, so lineCount always matches the current text.
            lines = TextRenderer.splitLines(textId, BaseScreen.windowWidth + 15, 1);
            lineCount = 0;
            g.setClip(BaseScreen.windowX, BaseScreen.windowY, BaseScreen.windowWidth + 15, BaseScreen.windowHeight);
            g.setColor(0x808080);
            lineCount = lines.size();
            TextRenderer.drawText(textId, BaseScreen.windowX + 5, scrollY, 0, 1, MainCanvas.graphics, 0, -1, lines);
            g.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
            drawScrollBar();
        }
    }

    private void drawScrollBar()
    {
        // i is the scrollable overflow in pixels; when the text fits in the window it is 0 or
        // negative, and only the track is drawn.
        int i = (lineCount + 1) * TextRenderer.getFontHeight(1) - BaseScreen.windowHeight;
        int j = Utils.abs(scrollY - BaseScreen.windowY);
        int k = BaseScreen.windowX + BaseScreen.windowWidth + 20;
        int l = HudImagesAndRMS.getLayoutRect(44, 4, 0)[1] + 5;
        int i1 = BaseScreen.windowHeight + 25;
        MainCanvas.graphics.setColor(0x808080);
        MainCanvas.graphics.drawRect(k, l, 5, i1);
        if (i <= 0)
            return;
        // The thumb height is one line's share of the track; for a track of 100, a line height of
        // 10 and an overflow of 50, the thumb is 20 pixels.
        int j1 = (i1 * TextRenderer.getFontHeight(1)) / i;
        int k1 = l + (i1 * j) / i;
        MainCanvas.graphics.fillRect(k, k1, 5, j1);
    }

    public final void keyProcessing(int pressedKey)
    {
        switch (pressedKey)
        {
        case 1: // '\001'
        	// scrollY never rises above windowY, so the first line cannot move below the top of
        	// the window.
        	if (scrollY < BaseScreen.windowY)
				scrollY += TextRenderer.getFontHeight(1);
            Main.midlet.callRepaint();
            return;

        case 3: // '\003'
            Main.midlet.setCurrentScreen(children[index], (byte)1);
            break;

        // Key 6 only falls through to the scroll-down check below, moving the text up one line
        // while the text still extends past the bottom of the window.
        case 6: // '\006'
            break;

        default:
            return;
        }
        if (scrollY + lineCount * TextRenderer.getFontHeight(1) > BaseScreen.windowY + BaseScreen.windowHeight)
			{scrollY -= TextRenderer.getFontHeight(1);}
        Main.midlet.callRepaint();
    }

    private static final short aboutText[] = {
        392, 393, 379, 380, 381, 382, 383, 384, -5, -6, 
        -7, -8, -9
    };
    public int scrollY;
    public int lineCount;
    public Vector lines;
    public short textId;

}
