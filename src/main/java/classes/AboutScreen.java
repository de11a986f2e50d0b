/*
 * Shows either fixed two-column credits or a block of wrapped text that scrolls one line per key
 * press. init picks the text id for the entry index from row 3 of textIds and resets the scroll
 * position to the window top. Each drawGraphics call splits the text again and stores the line
 * count. keyProcessing uses that count to limit scrolling down, so DOWN has no effect before the
 * first draw. reset fills nextScreens, which key 3 indexes to leave the screen.
 */
package classes;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen extends BaseScreen
{

    public AboutScreen()
    {
        textIds = new short[][] {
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
        nextScreens = (new GameScreen[] {
            UiState.choiceScreen, UiState.mainMenu, UiState.mainMenu, UiState.mainMenu
        });
    }

    public final boolean init(byte mode)
    {
        super.init(mode);
        // Row 3 of textIds holds the text id for each entry index; id 31 selects the fixed
        // two-column credits instead of scrolling text.
        textId = textIds[3][mode];
        borderStyle = 44;
        lineCount = 0;
        scrollY = BaseScreen.windowY;
        return true;
    }

    /**
     * On a 320x240 screen, entries 0 to 7 are centred on one third of the width and the rest on
     * two thirds, with row numbering restarting at 8; for example, entry 9 lands in row 1 of the
     * right column. Other sizes draw every entry in one column centred on half the width. Row y is
     * 60 plus rowHeight times the row.
     */
    private static void drawAbout()
    {
        if (Menu.screenWidth == 320)
        {
            if (Menu.screenHeight == 240)
            {
                for (byte line = 0; line < 8; line++)
                {
                    int x = Menu.screenWidth / 3 - TextRenderer.getTextWidth(1, aboutText[line]) / 2;
                    TextRenderer.drawString(1, aboutText[line], x, 40 + UiState.rowHeight * line + 20, 0);
                }

                for (byte line = 8; line < aboutText.length; line++)
                {
                    int x = (Menu.screenWidth * 2) / 3 - TextRenderer.getTextWidth(1, aboutText[line]) / 2;
                    TextRenderer.drawString(1, aboutText[line], x, 40 + UiState.rowHeight * (line - 8) + 20, 0);
                }

                return;
            }
        }
        for (byte line = 0; line < aboutText.length; line++)
        {
            int x = Menu.screenWidth / 2 - TextRenderer.getTextWidth(1, aboutText[line]) / 2;
            TextRenderer.drawString(1, aboutText[line], x, 40 + UiState.rowHeight * line + 20, 0);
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
            // The text is split again on every draw, and the width passed matches the clip width
            // set below.
            lines = TextRenderer.splitLines(textId, BaseScreen.windowWidth + 15, 1);
            lineCount = 0;
            g.setClip(BaseScreen.windowX, BaseScreen.windowY, BaseScreen.windowWidth + 15, BaseScreen.windowHeight);
            g.setColor(0x808080);
            // lineCount is refreshed here so that keyProcessing and drawScrollBar use the current
            // line total.
            lineCount = lines.size();
            TextRenderer.drawText(textId, BaseScreen.windowX + 5, scrollY, 0, 1, MainCanvas.graphics, 0, -1, lines);
            g.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
            drawScrollBar();
        }
    }

    private void drawScrollBar()
    {
        // overflow is the scrollable overflow in pixels; when the text fits in the window it is 0 or
        // negative, and only the track is drawn.
        int overflow = (lineCount + 1) * TextRenderer.getFontHeight(1) - BaseScreen.windowHeight;
        // scrollY only moves down from windowY, so this distance is how far the text has scrolled.
        int scrolled = Utils.abs(scrollY - BaseScreen.windowY);
        int barX = BaseScreen.windowX + BaseScreen.windowWidth + 20;
        int barY = HudImagesAndRMS.getLayoutRect(44, 4, 0)[1] + 5;
        int trackHeight = BaseScreen.windowHeight + 25;
        MainCanvas.graphics.setColor(0x808080);
        MainCanvas.graphics.drawRect(barX, barY, 5, trackHeight);
        if (overflow <= 0)
            return;
        // Worked example: windowHeight 100, font height 10 and 19 lines give overflow 100 and
        // trackHeight 125, so the thumb is 12 pixels tall; after scrolling 50 pixels it starts 62
        // pixels below barY.
        int thumbHeight = (trackHeight * TextRenderer.getFontHeight(1)) / overflow;
        int thumbY = barY + (trackHeight * scrolled) / overflow;
        MainCanvas.graphics.fillRect(barX, thumbY, 5, thumbHeight);
    }

    public final void keyProcessing(int pressedKey)
    {
        switch (pressedKey)
        {
        case Canvas.UP:
        	// UP stops once the first line is back at the window top, so scrollY never rises above
        	// windowY.
        	if (scrollY < BaseScreen.windowY)
				scrollY += TextRenderer.getFontHeight(1);
            Main.midlet.callRepaint();
            return;

        case 3:
            Main.midlet.setCurrentScreen(nextScreens[index], (byte)1);
            break;

        // DOWN only falls through to the scroll-down check below, moving the text up one line
        // while the text still extends past the bottom of the window.
        case Canvas.DOWN:
            break;

        default:
            return;
        }
        // Scrolls down only while the bottom of the text lies below the window bottom; for
        // example, with windowY 20, height 100, font 10 and 15 lines, scrollY 20 gives 170, which
        // is greater than 120, so it moves to 10.
        if (scrollY + lineCount * TextRenderer.getFontHeight(1) > BaseScreen.windowY + BaseScreen.windowHeight)
			{scrollY -= TextRenderer.getFontHeight(1);}
        Main.midlet.callRepaint();
    }

    /**
     * String ids for the credits; on 320x240, entries from index 8 on form the second column.
     */
    private static final short aboutText[] = {
        392, 393, 379, 380, 381, 382, 383, 384, -5, -6, 
        -7, -8, -9
    };
    /**
     * Y position of the first text line; it starts at windowY and decreases by one font height per
     * scroll step.
     */
    public int scrollY;
    public int lineCount;
    public Vector lines;
    public short textId;

}
