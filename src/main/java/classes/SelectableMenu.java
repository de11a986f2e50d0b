/*
 * A list screen that picks its rows, target screens and reaction codes by menu type: settings (1),
 * pause (2), or the level list (3), which is built from PlayerData. After init, drawGraphics
 * paints every row once in a full redraw (drawState 4). Later frames repaint only the selector
 * strip (drawState 5). keyProcessing moves selectedItem and keeps scrollLines and moveY in step so
 * the selection stays inside the window. A select hands the chosen screen and mode to
 * Main.midlet.setCurrentScreen. screensByType is only filled by reset, so reset has to run before
 * init for types 1 and 2.
 */
package classes;

import normeNix.Parser;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A scrolling, selectable list screen whose rows come from per-menu-type tables, indexed by
 * index: 1 settings, 2 pause, 3 the selectable levels with wrapped names.
 */
public class SelectableMenu extends BaseScreen
{
    /**
     * Number of rows that are drawn and navigated; init sets it from the type's text table or from
     * PlayerData.mapLevelCount.
     */
    public int listLength;
    public int selectedItem;
    /**
     * Pixel shift applied to every row and to the selector; it goes negative as the list scrolls
     * down and is 0 at the top.
     */
    public int moveY;
    /**
     * Index of the first visible row, which is also the number of rows scrolled off the top.
     */
    public byte scrollLines;
    public byte visibleCount;
    /**
     * 4 means redraw everything; 5 means redraw only the selector strip. Case 4 in drawGraphics
     * falls through into case 5.
     */
    public byte drawState;
    private AnimatedHUDImage hudAnimation;
    public Graphics graphics;
    public GameScreen itemScreens[];
    public byte[] itemReactions;
    public static int settingsTexts[] = { 42, 43, -1, -2, -4, -3 };
    public static byte settingsReaction[] = { 0, 0, 0, 0, 0, 0 };
    /**
     * Row 2 has text id 0, which makes it unselectable in keyProcessing and skipped by UP/DOWN
     * navigation.
     */
    public static int pauseTexts[] = { 57, 58, 0, 50, 51, 56, 367 };
    /**
     * Each entry is passed as the mode argument of setCurrentScreen for the row at the same index.
     */
    public static byte pauseReaction[] = { 14, 1, 0, 3, 5, 14, 3 };
    /**
     * Indexed by index; entries 0 and 3 are null, so those types must supply their own list
     * (type 3 reads PlayerData) or be a ListMenu.
     */
    public static int textsByType[][] = { null, settingsTexts, pauseTexts, null };
    /**
     * Parallel to textsByType; entries 0 and 3 are null for the same reason.
     */
    public static byte reactionsByType[][] = { null, settingsReaction, pauseReaction, null };
    public int[] currentItemsList;
    /**
     * Built in reset, not statically, because the UiState screens they reference must exist first.
     */
    public static GameScreen settingsScreens[];
    public static GameScreen pauseScreens[];
    public static GameScreen screensByType[][];
    /**
     * Used only by the level list (type 3): the wrapped lines of each level name, filled by
     * initItemTexts.
     */
    private Vector[] itemTexts;
    /**
     * lineOffsets[i] is the cumulative extra height of rows 0..i beyond their first line, so row i
     * is drawn lineOffsets[i-1] lower than an unwrapped row.
     */
    private int[] lineOffsets;
    private int[] itemExtraHeight;
    private int totalLineOffset;
    private int totalTextCount;
    
    public SelectableMenu() {
        textIds = new short[][] { { 0, 23, 37, 367, 41 }, { 0, 6, 0, 0, 7 }, { 0, 10, 10, 6, 11 } };
        nextModes = new byte[] { 0, 1, 0, 2, 0 };
        scrollLines = 0;
        // listLength is still 0 here, so this yields at most 0; init recomputes it once the real
        // list length is known.
        visibleCount = (byte)Math.min(SelectableMenu.windowHeight / UiState.listRowHeight - 1, listLength);
        hudAnimation = new AnimatedHUDImage(true, 100L);
        Main.midlet.callRepaint();
    }
    
    public final void reset() {
        settingsScreens = new GameScreen[] { UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, UiState.mainMenu };
        pauseScreens = new GameScreen[] { UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, UiState.inventoryScreen, UiState.inventoryScreen, UiState.mainMenu, UiState.selectableMenu };
        SelectableMenu.screensByType = new GameScreen[][] { null, SelectableMenu.settingsScreens, SelectableMenu.pauseScreens, null };
        nextScreens = new GameScreen[] { UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, UiState.selectableMenu, UiState.mainMenu };
    }
    
    /**
     * visibleCount example: windowHeight 200 and listRowHeight 20 give 200/20-1 = 9, capped to a
     * listLength of 7. For type 3 with font height 10, each row counts 20+30, giving 200/50-1 = 3.
     */
    public boolean init(final byte menuType) {
        super.init(menuType);
        if (menuType == 3) {
            listLength = PlayerData.mapLevelCount;
            currentItemsList = PlayerData.mapLevelTextIds;
            this.initItemTexts();
        }
        else if (!(this instanceof ListMenu)) {
            currentItemsList = SelectableMenu.textsByType[menuType];
            itemScreens = SelectableMenu.screensByType[menuType];
            itemReactions = SelectableMenu.reactionsByType[menuType];
            listLength = currentItemsList.length;
        }
        borderStyle = 44;
        selectedItem = 0;
        scrollLines = 0;
        int extraHeight;
        if (menuType == 3) {
            extraHeight = TextRenderer.getFontHeight(0) * 3;
        }
        else {
            extraHeight = 0;
        }
        visibleCount = (byte)Math.min(SelectableMenu.windowHeight / (UiState.listRowHeight + extraHeight) - 1, listLength);
        moveY = 0;
        // Forces a full repaint of rows on the next drawGraphics.
        drawState = 4;
        hudAnimation.reset();
        synchronized (this) {
            // Wakes any thread waiting on this menu's monitor now that the list is ready.
            this.notifyAll();
        }
        UiState.selectableX = HudImagesAndRMS.getPointX(45, 0);
        return true;
    }
    
    /**
     * Each level text is wrapped to width 80. Example with font height 10 and names of 2, 1 and 3
     * lines: the extra heights are 10, 0 and 20, so lineOffsets becomes 10, 10, 30.
     * totalLineOffset becomes 50 and totalTextCount becomes 6.
     */
    private void initItemTexts() {
        this.totalLineOffset = 0;
        this.totalTextCount = 0;
        this.lineOffsets = new int[PlayerData.mapLevelCount];
        this.itemExtraHeight = new int[PlayerData.mapLevelCount];
        this.itemTexts = new Vector[PlayerData.mapLevelCount];
        for (byte i = 0; i < PlayerData.mapLevelCount; ++i) {
            this.itemTexts[i] = TextRenderer.splitLines(currentItemsList[i], 80, 0);
            if (i > 0) {
                lineOffsets[i] = lineOffsets[i - 1] + TextRenderer.getFontHeight(0) * (itemTexts[i].size() - 1);
            }
            else {
                lineOffsets[i] = TextRenderer.getFontHeight(0) * (itemTexts[i].size() - 1);
            }
            itemExtraHeight[i] = TextRenderer.getFontHeight(0) * (itemTexts[i].size() - 1);
            this.totalLineOffset += this.lineOffsets[i];
            this.totalTextCount += this.itemTexts[i].size();
        }
    }
    
    /**
     * Row y is windowY + moveY + listRowHeight*row + 3. Level rows are pushed further down by the
     * wrapped lines of all earlier rows.
     */
    public void drawListItem(final int row) {
        if (index == 3) {
            // Level entries with a negative text id are not drawn.
            if (currentItemsList[row] < 0) {
                return;
            }
            int lineOffset = 0;
            if (row > 0) {
                lineOffset = lineOffsets[row - 1];
            }
            TextRenderer.drawText(currentItemsList[row], UiState.selectableX + 2, windowY + moveY + UiState.listRowHeight * row + 3 + lineOffset, 0, 0, MainCanvas.graphics, 0, -1, itemTexts[row]);
        }
        else {
            byte font = 0;
            if (index == 2) {
                // Font 1 marks rows that keyProcessing ignores on select: the map row when the map
                // cannot be opened outside free mode, and row 6 when there are no levels.
                if ((row == 5 && !PlayerData.playerCanOpenMap && !Parser.freeMode) || (row == 6 && PlayerData.mapLevelCount == 0)) {
                    font = 1;
                }
            }
            TextRenderer.drawString(font, currentItemsList[row], UiState.selectableX + 2, windowY + moveY + UiState.listRowHeight * row + 3 + Parser.clipXs[0], 0);
        }
    }
    
    /**
     * hudAnimation.update() yields frames 0..6, which map to image ids 132..138. Frame 6 restarts
     * the animation, and any other value leaves imageId at 0.
     */
    public final void drawSelector() {
        short imageId = 0;
        if (listLength == 0) {
            return;
        }
        switch (hudAnimation.update()) {
            case 0: {
                imageId = 132;
                break;
            }
            case 1: {
                imageId = 133;
                break;
            }
            case 2: {
                imageId = 134;
                break;
            }
            case 3: {
                imageId = 135;
                break;
            }
            case 4: {
                imageId = 136;
                break;
            }
            case 5: {
                imageId = 137;
                break;
            }
            case 6: {
                imageId = 138;
                hudAnimation.reset();
                break;
            }
        }
        // The level list shifts the selector by the wrapped height of the rows above the
        // selection; other lists use a fixed 20.
        int offsetY;
        if (index == 3) {
            offsetY = 0;
            if (selectedItem > 0) {
                offsetY = lineOffsets[selectedItem - 1];
            }
        }
        else {
            offsetY = 20;
        }
        // The selector sits left of selectableX by half the width of frame 132, at the selected
        // row's y.
        HudImagesAndRMS.drawHUDImage(graphics, imageId, UiState.selectableX - 2 - (HudImagesAndRMS.getFrameWidth(132) >> 1), windowY + moveY + selectedItem * UiState.listRowHeight + 3 + offsetY, Graphics.TOP | Graphics.HCENTER);
    }
    
    @Override
    public final void drawGraphics(final Graphics graphics) {
        // Kept so that drawListItem and drawSelector can use the graphics context of the current
        // paint.
        this.graphics = graphics;
        switch (drawState) {
            case 4: {
                // A full-screen clip makes super.drawGraphics repaint the whole background before
                // the rows are drawn.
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
            // Only the strip between windowX and selectableX is repainted here, erasing the old
            // selector without redrawing the rows.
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
        // Requesting another repaint on every frame keeps the selector animation running.
        Main.midlet.callRepaint();
    }
    
    /**
     * UP and KEY_NUM2 move up, 3, FIRE and KEY_NUM5 select, KEY_NUM8 and DOWN move down. Both
     * directions wrap around.
     */
    public void keyProcessing(final int key) {
        switch (key) {
            case Canvas.UP:
            case Canvas.KEY_NUM2: {
                if (selectedItem != 0) {
                    --selectedItem;
                    int extraHeight = 0;
                    // Scrolling up by one row adds that row's wrapped height so that taller level
                    // rows line up.
                    if (index == 3) {
                        extraHeight = itemExtraHeight[selectedItem];
                    }
                    if (selectedItem < scrollLines) {
                        --scrollLines;
                        moveY += UiState.listRowHeight + extraHeight;
                        drawState = 4;
                    }
                    // item 2 of the pause menu is an empty separator
                    if (index == 2 && selectedItem == 2) {
                        --selectedItem;
                    }
                    if (index == 3) {
                        // Clamps the selection into the level range when listLength and
                        // mapLevelCount differ.
                        selectedItem = Math.min(PlayerData.mapLevelCount - 1, selectedItem);
                    }
                }
                else {
                    // Wrapping to the bottom scrolls so the last row is visible. With listLength 7
                    // and visibleCount 5, the selection becomes 6, scrollLines becomes 1 and moveY
                    // becomes -listRowHeight.
                    selectedItem = listLength - 1;
                    if (index == 3) {
                        selectedItem = Math.min(PlayerData.mapLevelCount - 1, selectedItem);
                    }
                    scrollLines = (byte)Math.max(selectedItem - visibleCount, 0);
                    int extraHeight = 0;
                    if (index == 3) {
                        extraHeight = TextRenderer.getFontHeight(0) * 3;
                    }
                    moveY = -scrollLines * (UiState.listRowHeight + extraHeight);
                    drawState = 4;
                }
                Main.midlet.callRepaint();
                return;
            }
            case 3:
            case Canvas.FIRE:
            case Canvas.KEY_NUM5: {
                // Rows with text id 0, such as the pause menu separator, do nothing when selected.
                if (currentItemsList[selectedItem] == 0) {
                    return;
                }
                synchronized (this) {
                }
                if (index == 3) {
                    // After reset, nextScreens[3] is the selectable menu and nextModes[3] is 2, so
                    // picking a level opens it as the pause menu.
                    Main.midlet.setCurrentScreen(nextScreens[index], nextModes[index]);
                    return;
                }
                if (index == 2 && selectedItem == 1) {
                    // Pause row 1 unloads all graphics and loads HUD image 2 before the switch
                    // below.
                    GraphicsClass.unloadAll();
                    HudImagesAndRMS.getImage(2);
                }
                switch (selectedItem) {
                    case 0: {
                        // Row 0 resumes time and frees HUD images after switching screens.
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
            case Canvas.KEY_NUM8:
            case Canvas.DOWN: {
                if (selectedItem != listLength - 1) {
                    // The level list scrolls one row earlier because its rows are taller.
                    byte margin = 0;
                    if (index == 3) {
                        margin = 1;
                    }
                    // When the selection is on the last visible row, the view scrolls by one row.
                    // The height removed includes the wrapped lines of the row leaving the top.
                    if (selectedItem == scrollLines + visibleCount - margin) {
                        ++scrollLines;
                        int extraHeight = 0;
                        if (index == 3) {
                            extraHeight = itemExtraHeight[scrollLines - 1];
                        }
                        moveY -= UiState.listRowHeight + extraHeight;
                        drawState = 4;
                    }
                    ++selectedItem;
                    if (index == 2 && selectedItem == 2) {
                        ++selectedItem;
                    }
                    if (index == 3) {
                        selectedItem = Math.min(PlayerData.mapLevelCount - 1, selectedItem);
                    }
                }
                else {
                    // Wrapping from the last row returns to the top with no scroll.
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
        // Reached by key 4 and by the default select branch. The level list stays put; other menu
        // types then switch to nextScreens[index] with nextModes[index].
        if (index == 3) {
            return;
        }
        synchronized (this) {
        }
        Main.midlet.setCurrentScreen(nextScreens[index], nextModes[index]);
    }
}
