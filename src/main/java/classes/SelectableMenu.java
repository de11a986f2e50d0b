package classes;

import normeNix.Parser;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A scrolling, selectable list screen whose rows come from per-menu-type tables, indexed by
 * index: 1 settings, 2 pause, 3 the player's items with wrapped text.
 */
public class SelectableMenu extends BaseScreen
{
    public int listLength;
    public int selectedItem;
    public int moveY;
    public byte scrollLines;
    public byte visibleCount;
    public byte drawState;
    private AnimatedHUDImage hudAnimation;
    public Graphics graphics;
    public GameScreen itemScreens[];
    public byte[] itemReactions;
    public static int settingsTexts[] = { 42, 43, -1, -2, -4, -3 };
    public static byte settingsReaction[] = { 0, 0, 0, 0, 0, 0 };
    public static int pauseTexts[] = { 57, 58, 0, 50, 51, 56, 367 };
    public static byte pauseReaction[] = { 14, 1, 0, 3, 5, 14, 3 };
    /**
     * Indexed by index; entries 0 and 3 are null, so those types must supply their own list
     * (type 3 reads PlayerData) or be a ListMenu.
     */
    public static int itemsTypes[][] = { null, settingsTexts, pauseTexts, null };
    public static byte reactionTypes[][] = { null, settingsReaction, pauseReaction, null };
    public int[] currentItemsList;
    public static GameScreen settingsScreens[];
    public static GameScreen pauseScreens[];
    /**
     * Filled by initScreens, so init for types 1 and 2 must not run before initScreens has been
     * called.
     */
    public static GameScreen screensByType[][];
    private Vector[] itemTexts;
    private int[] lineOffsets;
    private int[] itemExtraHeight;
    private int totalLineOffset;
    private int totalTextCount;
    
    public SelectableMenu() {
        values = new short[][] { { 0, 23, 37, 367, 41 }, { 0, 6, 0, 0, 7 }, { 0, 10, 10, 6, 11 } };
        flags1 = new byte[] { 0, 1, 0, 2, 0 };
        scrollLines = 0;
        // listLength is still 0 here, so this gives 0; init recomputes it once the list is known.
        visibleCount = (byte)Math.min(SelectableMenu.windowHeight / UiState.selectableY - 1, listLength);
        hudAnimation = new AnimatedHUDImage(true, 100L);
        Main.midlet.callRepaint();
    }
    
    public final void reset() {
        settingsScreens = new GameScreen[] { UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, UiState.mainMenu };
        pauseScreens = new GameScreen[] { UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, UiState.inventoryScreen, UiState.inventoryScreen, UiState.mainMenu, UiState.selectableMenu };
        SelectableMenu.screensByType = new GameScreen[][] { null, SelectableMenu.settingsScreens, SelectableMenu.pauseScreens, null };
        children = new GameScreen[] { UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, UiState.selectableMenu, UiState.mainMenu };
    }
    
    /**
     * Resets selection, scroll and offsets, and forces a full redraw with drawState 4 on every
     * open.
     */
    public boolean init(final byte menuType) {
        super.init(menuType);
        if (menuType == 3) {
            listLength = PlayerData.mapLevelCount;
            currentItemsList = PlayerData.mapLevelIds;
            this.initItemTexts();
        }
        else if (!(this instanceof ListMenu)) {
            currentItemsList = SelectableMenu.itemsTypes[menuType];
            itemScreens = SelectableMenu.screensByType[menuType];
            itemReactions = SelectableMenu.reactionTypes[menuType];
            listLength = currentItemsList.length;
        }
        borderStyle = 44;
        selectedItem = 0;
        scrollLines = 0;
        int n6;
        if (menuType == 3) {
            // Item rows reserve three extra text lines each, so fewer rows fit in the window than
            // for single-line menus.
            n6 = TextRenderer.getFontHeight(0) * 3;
        }
        else {
            n6 = 0;
        }
        visibleCount = (byte)Math.min(SelectableMenu.windowHeight / (UiState.selectableY + n6) - 1, listLength);
        moveY = 0;
        drawState = 4;
        hudAnimation.reset();
        synchronized (this) {
            this.notifyAll();
        }
        UiState.selectableX = HudImagesAndRMS.getPointX(45, 0);
        return true;
    }
    
    /**
     * Wraps each item to width 80 and keeps a running sum of extra wrapped-line height, so item b
     * is drawn lineOffsets[b-1] lower than its plain row position. For example, with spacing 10
     * and items of 1, 3 and 2 lines, lineOffsets is 0, 20, 30.
     */
    private void initItemTexts() {
        this.totalLineOffset = 0;
        this.totalTextCount = 0;
        this.lineOffsets = new int[PlayerData.mapLevelCount];
        this.itemExtraHeight = new int[PlayerData.mapLevelCount];
        this.itemTexts = new Vector[PlayerData.mapLevelCount];
        for (byte b = 0; b < PlayerData.mapLevelCount; ++b) {
            this.itemTexts[b] = TextRenderer.splitLines(currentItemsList[b], 80, 0);
            if (b > 0) {
                lineOffsets[b] = lineOffsets[b - 1] + TextRenderer.getFontHeight(0) * (itemTexts[b].size() - 1);
            }
            else {
                lineOffsets[b] = TextRenderer.getFontHeight(0) * (itemTexts[b].size() - 1);
            }
            itemExtraHeight[b] = TextRenderer.getFontHeight(0) * (itemTexts[b].size() - 1);
            this.totalLineOffset += this.lineOffsets[b];
            this.totalTextCount += this.itemTexts[b].size();
        }
    }
    
    /**
     * Negative text ids in an item list are left undrawn.
     */
    public void drawListItem(final int n) {
        if (index == 3) {
            if (currentItemsList[n] < 0) {
                return;
            }
            int n2 = 0;
            if (n > 0) {
                n2 = lineOffsets[n - 1];
            }
            TextRenderer.drawText(currentItemsList[n], UiState.selectableX + 2, windowY + moveY + UiState.selectableY * n + 3 + n2, 0, 0, MainCanvas.graphics, 0, -1, itemTexts[n]);
        }
        else {
            byte b = 0;
            if (index == 2) {
                // Map (5) and the row at index 6 are drawn in style 1 when they cannot be chosen;
                // keyProcessing refuses the same cases.
                if ((n == 5 && !PlayerData.playerCanOpenMap && !Parser.freeMode) || (n == 6 && PlayerData.mapLevelCount == 0)) {
                    b = 1;
                }
            }
            TextRenderer.drawString1(b, currentItemsList[n], UiState.selectableX + 2, windowY + moveY + UiState.selectableY * n + 3 + Parser.clipXs[0], 0);
        }
    }
    
    /**
     * The selector cycles through images 132 to 138 by animation frame; the last frame restarts
     * the animation, so the loop repeats.
     */
    public final void drawSelector() {
        short n = 0;
        if (listLength == 0) {
            return;
        }
        switch (hudAnimation.update()) {
            case 0: {
                n = 132;
                break;
            }
            case 1: {
                n = 133;
                break;
            }
            case 2: {
                n = 134;
                break;
            }
            case 3: {
                n = 135;
                break;
            }
            case 4: {
                n = 136;
                break;
            }
            case 5: {
                n = 137;
                break;
            }
            case 6: {
                n = 138;
                hudAnimation.reset();
                break;
            }
        }
        int n2;
        // Non-item menus shift the selector down 20 pixels to line up with rows drawn with the
        // Parser.clipXs[0] offset.
        if (index == 3) {
            n2 = 0;
            if (selectedItem > 0) {
                n2 = lineOffsets[selectedItem - 1];
            }
        }
        else {
            n2 = 20;
        }
        HudImagesAndRMS.drawHUDImage(graphics, n, UiState.selectableX - 2 - (HudImagesAndRMS.getFrameWidth(132) >> 1), windowY + moveY + selectedItem * UiState.selectableY + 3 + n2, 17);
    }
    
    @Override
    public final void drawGraphics(final Graphics graphics) {
        this.graphics = graphics;
        // State 4 redraws the background and all rows, then falls through into state 5, which only
        // redraws the selector strip left of selectableX. Any change to scroll or rows must set
        // drawState 4, or stale rows stay on screen.
        switch (drawState) {
            case 4: {
                BaseScreen.clipX = 0;
                BaseScreen.clipY = 0;
                BaseScreen.clipWidth = Menu.screenWidth;
                BaseScreen.clipHeight = Menu.screenHeight;
                super.drawGraphics(graphics);
                if (index == 1) {
                    GameHud.drawSoftKey(1, 0, 6, false);
                }
                graphics.setColor(8421504);
                graphics.setClip(SelectableMenu.windowX, SelectableMenu.windowY, SelectableMenu.windowWidth, SelectableMenu.windowHeight);
                for (int i = 0; i < listLength; ++i) {
                    this.drawListItem(i);
                }
                drawState = 5;
            }
            case 5: {
                BaseScreen.clipX = SelectableMenu.windowX;
                BaseScreen.clipY = SelectableMenu.windowY;
                BaseScreen.clipWidth = UiState.selectableX - SelectableMenu.windowX;
                BaseScreen.clipHeight = SelectableMenu.windowHeight;
                super.drawGraphics(graphics);
                drawSelector();
                break;
            }
        }
        Main.midlet.callRepaint();
    }
    
    /**
     * Key codes 1 and 50 move up, 3, 8 and 53 select, 56 and 6 move down. Both directions wrap
     * around.
     */
    public void keyProcessing(final int n) {
        switch (n) {
            case 1:
            case 50: {
                if (selectedItem != 0) {
                    --selectedItem;
                    int n2 = 0;
                    if (index == 3) {
                        n2 = itemExtraHeight[selectedItem];
                    }
                    // Scrolling up by one row adds back that row's extra wrapped height, which
                    // mirrors how scrolling down subtracts it.
                    if (selectedItem < scrollLines) {
                        --scrollLines;
                        moveY += UiState.selectableY + n2;
                        drawState = 4;
                    }
                    // item 2 of the pause menu is an empty separator
                    if (index == 2 && selectedItem == 2) {
                        --selectedItem;
                    }
                    if (index == 3) {
                        // Clamped to the live item count, which can be smaller than listLength.
                        selectedItem = Math.min(PlayerData.mapLevelCount - 1, selectedItem);
                    }
                }
                else {
                    selectedItem = listLength - 1;
                    if (index == 3) {
                        selectedItem = Math.min(PlayerData.mapLevelCount - 1, selectedItem);
                    }
                    // Jumping to the last row scrolls so it is the bottom visible row. Type 3 uses
                    // the fixed three-line allowance here, not the real wrapped heights.
                    scrollLines = (byte)Math.max(selectedItem - visibleCount, 0);
                    int n3 = 0;
                    if (index == 3) {
                        n3 = TextRenderer.getFontHeight(0) * 3;
                    }
                    moveY = -scrollLines * (UiState.selectableY + n3);
                    drawState = 4;
                }
                Main.midlet.callRepaint();
                return;
            }
            case 3:
            case 8:
            case 53: {
                // Rows with text id 0, such as the pause separator, do nothing when selected.
                if (currentItemsList[selectedItem] == 0) {
                    return;
                }
                synchronized (this) {
                }
                if (index == 3) {
                    Main.midlet.setCurrentScreen(children[index], flags1[index]);
                    return;
                }
                // Leaving the pause menu through row 1 clears the overlay and reloads HUD image 2
                // before the switch.
                if (index == 2 && selectedItem == 1) {
                    GraphicsClass.unloadAll();
                    HudImagesAndRMS.getImage(2);
                }
                switch (selectedItem) {
                    case 0: {
                        GraphicsClass.timePaused = false;
                        Main.midlet.setCurrentScreen(itemScreens[selectedItem], itemReactions[selectedItem]);
                        HudImagesAndRMS.unloadImages();
                        return;
                    }
                    case 5: {
                        if (!PlayerData.playerCanOpenMap && !Parser.freeMode) {
                            return;
                        }
                        PlayerData.openMap();
                        Main.midlet.setCurrentScreen(itemScreens[selectedItem], itemReactions[selectedItem]);
                        return;
                    }
                    case 6: {
                        if (PlayerData.mapLevelCount != 0) {
                            Main.midlet.setCurrentScreen(itemScreens[selectedItem], itemReactions[selectedItem]);
                            return;
                        }
                        return;
                    }
                    default: {
                        Main.midlet.setCurrentScreen(itemScreens[selectedItem], itemReactions[selectedItem]);
                        Main.midlet.callRepaint();
                        break;
                    }
                }
                break;
            }
            case 4: {
                break;
            }
            case 56:
            case 6: {
                if (selectedItem != listLength - 1) {
                    byte b = 0;
                    if (index == 3) {
                        b = 1;
                    }
                    // Type 3 scrolls one row earlier to leave room for wrapped text at the bottom
                    // of the window.
                    if (selectedItem == scrollLines + visibleCount - b) {
                        ++scrollLines;
                        int n4 = 0;
                        if (index == 3) {
                            n4 = itemExtraHeight[scrollLines - 1];
                        }
                        moveY -= UiState.selectableY + n4;
                        drawState = 4;
                    }
                    ++selectedItem;
                    // Skips the separator row moving down, just as the up key skips it moving up.
                    if (index == 2 && selectedItem == 2) {
                        ++selectedItem;
                    }
                    if (index == 3) {
                        selectedItem = Math.min(PlayerData.mapLevelCount - 1, selectedItem);
                    }
                }
                else {
                    selectedItem = 0;
                    scrollLines = (byte)selectedItem;
                    moveY = 0;
                    drawState = 4;
                }
                Main.midlet.callRepaint();
                return;
            }
            default: {
                return;
            }
        }
        // Reached only when a default pause or settings selection breaks out of the switch. It
        // then also switches to the screen for the whole menu type, overriding the per-row screen
        // just set.
        if (index == 3) {
            return;
        }
        synchronized (this) {
        }
        Main.midlet.setCurrentScreen(children[index], flags1[index]);
    }
}
