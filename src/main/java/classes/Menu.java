/*
 * Each entry pairs a screen with a mode byte, which is passed to setCurrentScreen when the entry
 * is chosen. init selects the full table, which includes the player list, when players exist, and
 * the limited table otherwise. Left and right keys start a slide; drawGraphics then moves both
 * labels 20 pixels per frame and asks for another repaint until the new label reaches the centre
 * and drawState returns to 4. reset must build the tables before init or a key press reads them.
 * init also handles the modes that exit, open the site or return to play without showing the menu.
 */
package classes;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Main menu showing one entry at a time, sliding between entries. currentEntry is the shown entry,
 * previousEntry the one sliding out.
 */
public final class Menu implements GameScreen {
    private int previousEntry;
    private int itemCount;
    /**
     * Navigation never goes below firstIndex, so left and right never reach entry 0. firstIndex is
     * declared before currentEntry, whose initializer therefore reads 1.
     */
    public int firstIndex = 1;
    public int currentEntry = this.firstIndex;
    /**
     * 2 slides left, 3 slides right and 4 shows the entry still; 5 creates a LoadingScreen and
     * goes to 4; any other value draws nothing.
     */
    private int drawState = -1;
    private GameScreen[] screens;
    private byte[] actions;
    /**
     * x of the label sliding in; previousX belongs to the label sliding out and rests at
     * halfWidth.
     */
    private int currentX;
    private int previousX = UiState.halfWidth;
    /**
     * Screen size defaults, also read by InventoryControls.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Modes that match fullScreens by index; limitedActions matches the 7 limitedScreens, which
     * lack the player list.
     */
    private static final byte[] fullActions = new byte[]{4, 1, 4, 1, 1, 2, 15, 3};
    private static GameScreen[] fullScreens;
    private static final byte[] limitedActions = new byte[] {4, 1, 1, 1, 2, 15, 3};
    private static GameScreen[] limitedScreens;

    public Menu() {
        busyWait(50L);
        // screens stays null until reset builds the tables.
        this.actions = fullActions;
        this.drawState = 4;
    }

    /**
     * Built here instead of in the constructor because the UiState screen fields are only all
     * set once initScreens has built every screen.
     */
    public final void reset() {
        limitedScreens = new GameScreen[]{UiState.loadingScreen, UiState.choiceScreen, UiState.settings, UiState.aboutScreen, UiState.aboutScreen, this, UiState.choiceScreen};
        fullScreens = new GameScreen[]{UiState.loadingScreen, UiState.choiceScreen, UiState.playerList, UiState.settings, UiState.aboutScreen, UiState.aboutScreen, this, UiState.choiceScreen};
        this.screens = fullScreens;
    }

    public final void drawGraphics(Graphics g) {
        switch(this.drawState) {
            case 2:
                drawMenuAnimLeft(g);
                break;
            case 3:
                drawMenuAnimRight(g);
                break;
            case 4:
                drawMenuNoAnim(g);
                break;
            case 5:
                new LoadingScreen();
                this.drawState = 4;
                break;
            default:
                return;
        }
    }

    public final void keyProcessing(int key) {
        MainCanvas.instance.translateKey(key);
        switch(key) {
            // Fire and keypad 5 open the entry's screen in its mode; entries 0 to 2 also free
            // image 2, which drawMenuBackground draws.
            case -5:
            case Canvas.KEY_NUM5:
                Main.midlet.setCurrentScreen(this.screens[this.currentEntry], this.actions[this.currentEntry]);
                if(this.currentEntry <= 2) {
                    HudImagesAndRMS.unloadImage(2);
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                pressRight();
                break;
            case -3:
            case Canvas.KEY_NUM4:
                pressLeft();
        }

        Main.midlet.callRepaint();
    }

    public final boolean init(byte mode) {
        switch(mode) {
            // Mode 0 returns false, so the menu is not put on the canvas.
            case 0:
                return false;
            case 1:
                Audio.playSound(0);
                break;
            case 10:
                try {
                    Main.midlet.destroyApp(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Main.midlet.notifyDestroyed();
                return false;
            case 14:
                // Puts the play screen on the canvas and returns false, so setCurrentScreen leaves
                // it there.
                Main.midlet.showDefaultScreen();
                return false;
            case 15:
                // Mode 15 opens UiState.siteUrl and destroys the application, then carries on
                // below and returns true; any failure is printed.
                try {
                    Main.midlet.platformRequest(UiState.siteUrl);
                    Main.midlet.destroyApp(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        this.setPlayerScreens(Main.midlet.playersCount > 0);
        // Mode 16 turns sound off, saves that setting and reloads the settings flags from the
        // saved data.
        if(mode == 16) {
            Audio.audioEnabled = false;
            HudImagesAndRMS.saveSettings();
            UiState.settings.parseSavedSettingsToBooleans();
        }

        return true;
    }

    private void pressRight() {
        // Ignored while a left slide is already running; the last entry wraps to firstIndex, e.g.
        // with 8 entries, 7 goes to 1.
        if(this.drawState != 2) {
            this.previousEntry = this.currentEntry;
            if(this.currentEntry == this.itemCount - 1) {
                this.currentEntry = this.firstIndex;
            } else {
                ++this.currentEntry;
            }

            // Reversing mid-slide swaps the two positions without a temporary, e.g. currentX 100 and
            // previousX 300 become 300 and 100.
            if(this.drawState == 3) {
                this.previousX += this.currentX;
                this.currentX = this.previousX - this.currentX;
                this.previousX -= this.currentX;
            } else {
                // The new entry starts one screen width right, e.g. screenWidth 240 and previousX 120
                // give 360.
                this.currentX = screenWidth + this.previousX;
            }

            this.drawState = 2;
        }
    }

    private void pressLeft() {
        // Ignored while a right slide is already running; firstIndex wraps to the last entry.
        if(this.drawState != 3) {
            this.previousEntry = this.currentEntry;
            if(this.currentEntry == this.firstIndex) {
                this.currentEntry = this.itemCount - 1;
            } else {
                --this.currentEntry;
            }

            if(this.drawState == 2) {
                this.previousX += this.currentX;
                this.currentX = this.previousX - this.currentX;
                this.previousX -= this.currentX;
            } else {
                // A new slide starts one screen width to the left; e.g. previousX 120 and
                // screenWidth 240 give -120.
                this.currentX = -screenWidth + this.previousX;
            }

            this.drawState = 3;
        }
    }

    private static void drawMenuBackground(Graphics g) {
        // Clears the screen with color 0 and centres image 2 on it.
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        int x = screenWidth / 2 - HudImagesAndRMS.getImage(2).getWidth() / 2;
        int y = screenHeight / 2 - HudImagesAndRMS.getImage(2).getHeight() / 2;
        g.drawImage(HudImagesAndRMS.getImage(2), x, y, 0);
    }

    private void drawMenuNoAnim(Graphics g) {
        drawMenuBackground(g);
        g.setColor(15637809);
        TextRenderer.drawString(0, UiState.menuLabelIds[this.currentEntry], UiState.halfWidth, UiState.textY, 9);
    }

    private void drawMenuAnimLeft(Graphics g) {
        // Both labels move 20 pixels per frame after a 1 ms busy wait. The slide ends once
        // currentX is no longer right of halfWidth; e.g. with halfWidth 120, going from 360 to 120
        // takes 12 frames.
        this.currentX -= 20;
        this.previousX -= 20;
        busyWait(1L);
        drawMenuBackground(g);
        // Labels are drawn only inside the footer band.
        g.setClip(0, UiState.footerY, screenWidth, UiState.footerHeight);
        g.setColor(15637809);
        TextRenderer.drawString(0, UiState.menuLabelIds[this.currentEntry], this.currentX, UiState.textY, 9);
        TextRenderer.drawString(0, UiState.menuLabelIds[this.previousEntry], this.previousX, UiState.textY, 9);
        g.setClip(0, 0, screenWidth, screenHeight);
        if(this.currentX > UiState.halfWidth) {
            Main.midlet.callRepaint();
        } else {
            // previousX returns to the centre, where the next slide starts.
            this.previousX = UiState.halfWidth;
            this.drawState = 4;
            Main.midlet.callRepaint();
        }
    }

    private void drawMenuAnimRight(Graphics g) {
        // Mirror of drawMenuAnimLeft: it moves right until currentX reaches halfWidth.
        this.currentX += 20;
        this.previousX += 20;
        busyWait(1L);
        drawMenuBackground(g);
        g.setClip(0, UiState.footerY, screenWidth, UiState.footerHeight);
        g.setColor(15637809);
        TextRenderer.drawString(0, UiState.menuLabelIds[this.currentEntry], this.currentX, UiState.textY, 9);
        TextRenderer.drawString(0, UiState.menuLabelIds[this.previousEntry], this.previousX, UiState.textY, 9);
        g.setClip(0, 0, screenWidth, screenHeight);
        if(this.currentX < UiState.halfWidth) {
            Main.midlet.callRepaint();
        } else {
            this.previousX = UiState.halfWidth;
            this.drawState = 4;
            Main.midlet.callRepaint();
        }
    }

    // Busy-waits for the given number of milliseconds.
    private static void busyWait(long millis) {
        long sleepEnd = System.currentTimeMillis() + millis;

        // Spins on the clock, holding the calling thread for the whole wait.
        while(System.currentTimeMillis() < sleepEnd) {
            ;
        }

    }

    private void setPlayerScreens(boolean hasPlayers) {
        // itemCount follows the chosen table: 8 entries with players, 7 without.
        if(hasPlayers) {
            this.screens = fullScreens;
            this.actions = fullActions;
            UiState.menuLabelIds = UiState.fullMenuLabelIds;
            this.itemCount = this.screens.length;
        } else {
            this.screens = limitedScreens;
            this.actions = limitedActions;
            UiState.menuLabelIds = UiState.limitedMenuLabelIds;
            this.itemCount = this.screens.length;
        }

    }
}
