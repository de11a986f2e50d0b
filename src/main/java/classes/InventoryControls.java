/*
 * Draws a scrollable row of item icons for the inventory, the stash or the trader list, chosen by
 * the static windowState, and moves a selection frame along it on key presses. init counts the
 * chosen list and sums the icons' layout widths into contentWidth. keyProcessing then moves
 * selectionOffset and scrollX together so the selected icon stays in view. drawGraphics and
 * drawSelectionCursor both place an icon at x plus its row offset plus scrollX, so the icons and
 * the frame line up. In state 1 the equipped items' slots are outlined too, using corners that
 * loadSlots reads in init mode 1.
 */
package classes;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class InventoryControls implements GameScreen {
    private int x = 10;
    private int y = 10;
    private int width;
    private int height;
    /**
     * Left edge of the selected icon in the row, which is the sum of the widths of the icons
     * before it; e.g. icons 30 and 40 wide put the third one at 70.
     */
    private int selectionOffset;
    /**
     * Shift of the whole row, either 0 or negative.
     */
    private int scrollX;
    public InventoryControls otherControls;
    /**
     * Equipment slot corners read from layout 39: slot i spans entries 2i and 2i + 1, which gives
     * 7 slots.
     */
    private int[] slotX = new int[14];
    private int[] slotY = new int[14];
    public int inventoryItemsCount;
    /**
     * Count for the stash in mode 4 or for the trader list in mode 6; both lists share this field.
     */
    public static int stashItemsCount;
    public static int currentSelectedItem;
    /**
     * Selected index in the stash or trader list.
     */
    public static int otherSelectedItem;
    public int contentWidth;
    /**
     * States 1, 2, 3 and 5 draw the inventory, state 4 the stash and state 6 the trader list.
     */
    public static int windowState;

    public InventoryControls(int x, int y, int width, int height) {
        this.width = Menu.screenWidth - 2 * this.x;
        this.height = 30;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    private void loadSlots() {
        for (byte i = 0; i < 14; i++) {
            this.slotX[i] = HudImagesAndRMS.getPointX(39, i);
            this.slotY[i] = HudImagesAndRMS.getPointY(39, i);
        }
    }

    private void drawEquipmentBorders(Graphics g) {
        // Uses a full-screen clip so the outlines are not cut to the box that drawGraphics set.
        g.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
        for (byte i = 0; i < 7; i++) {
            // -1 marks an empty equipment slot, which gets no outline.
            if (PlayerData.equippedItems[i] != -1) {
                HudImagesAndRMS.drawBorders(g, getIconId(PlayerData.equippedItems[i]), this.slotX[i * 2], this.slotY[i * 2]);
            }
        }
    }

    private void drawSelectedFrame(Graphics g, int index) {
        int color = 15637809;
        g.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
        g.setColor(color);
        g.setStrokeStyle(0);
        for (byte i = 0; i < 7; i++) {
            // Frames each slot that holds the selected item's id; e.g. corners (20, 40) and (52,
            // 72) give a 32 by 32 frame.
            if (PlayerData.inventoryItems[index] == PlayerData.equippedItems[i]) {
                int sx = this.slotX[i * 2];
                int sy = this.slotY[i * 2];
                int sw = this.slotX[i * 2 + 1] - sx;
                int sh = this.slotY[i * 2 + 1] - sy;
                g.drawRect(sx, sy, sw, sh);
            }
        }
    }

    private void drawEquipmentAndItems(Graphics g) {
        int index = 0;
        int offset = 0;
        switch (windowState) {
        case 1:
            drawEquipmentBorders(g);
            // States 1, 2, 3 and 5 go on to the inventory loop at the end of the method.
            g.setClip(this.x, 0, Menu.screenWidth, Menu.screenHeight);
            break;
        case 2:
        case 3:
        case 5:
            break;
        case 4:
            // Each icon is placed after the widths of the ones before it, until the count is
            // reached or the next icon would start at or past width.
            while (true) {
                if (PlayerData.stashItems.length == 0) {
                    return;
                }
                HudImagesAndRMS.drawBorders(g, getIconId(PlayerData.stashItems[index]), this.x + offset + this.scrollX, this.y);
                offset += HudImagesAndRMS.getLayoutWidth(getIconId(PlayerData.stashItems[index++]));
                if (index >= stashItemsCount) {
                    return;
                }
                // E.g. with width 200, scrollX -40 and 60-wide icons: after the fourth icon, 240 -
                // 40 reaches 200 and drawing stops.
                if (offset + this.scrollX >= this.width) {
                    return;
                }
            }
        case 6:
            // Here stashItemsCount holds the trader count, which init sets in mode 6.
            do {
                if (PlayerData.traderItems.length == 0) {
                    return;
                }
                HudImagesAndRMS.drawBorders(g, getIconId(PlayerData.traderItems[index]), this.x + offset + this.scrollX, this.y);
                offset += HudImagesAndRMS.getLayoutWidth(getIconId(PlayerData.traderItems[index++]));
            } while (index < stashItemsCount && offset + this.scrollX < this.width);
            return;
        default:
            return;
        }
        // The first inventory icon is drawn before any check is made.
        do {
            int drawX = this.x + offset + this.scrollX;
            HudImagesAndRMS.drawBorders(g, getIconId(PlayerData.inventoryItems[index]), drawX, this.y);
            offset += HudImagesAndRMS.getLayoutWidth(getIconId(PlayerData.inventoryItems[index++]));
            if (index >= this.inventoryItemsCount) {
                return;
            }
        } while (offset + this.scrollX < this.width);
    }

    public final void drawSelectionCursor(Graphics g) {
        int index = currentSelectedItem;
        short[] items = PlayerData.inventoryItems;
        switch (windowState) {
        case 1:
        case 3:
        case 5:
            items = PlayerData.inventoryItems;
            index = currentSelectedItem;
            break;
        case 4:
            items = PlayerData.stashItems;
            index = otherSelectedItem;
            break;
        case 6:
            items = PlayerData.traderItems;
            index = otherSelectedItem;
            break;
        default:
            break;
        }
        int color = 1106120;
        // In state 1, when isEquipped accepts the selected item, the matching equipment slots are
        // framed as well.
        if (windowState == 1 && PlayerData.isEquipped(PlayerData.inventoryItems[index])) {
            color = 15637809;
            drawSelectedFrame(g, index);
        }
        // States 3 to 6 use the second color; state 1 uses it only for an equipped item.
        if (windowState == 5 || windowState == 6 || windowState == 3 || windowState == 4) {
            color = 15637809;
        }
        g.setColor(color);
        g.setStrokeStyle(0);
        int w = HudImagesAndRMS.getLayoutWidth(getIconId(items[index]));
        int iconHeight = HudImagesAndRMS.getLayoutHeight(getIconId(items[index]));
        // The frame height is capped at layout 33's height minus 10; e.g. a 50-high icon with
        // layout 33 at 40 gives 30.
        int maxHeight = HudImagesAndRMS.getLayoutHeight(33) - 10;
        int h = Math.min(iconHeight, maxHeight);
        g.setClip(this.x, 0, Menu.screenWidth, Menu.screenHeight);
        g.drawRect(this.x + this.selectionOffset + this.scrollX, this.y, w, h);
    }

    // Maps an item id to the id of its HUD image.
    private static int getIconId(short itemId) {
        switch (itemId) {
        case 101: return 64;
        case 102: return 65;
        case 103: return 66;
        case 104: return 75;
        case 106: return 67;
        case 107: return 55;
        case 108: return 56;
        case 109: return 57;
        case 110: return 58;
        case 111: return 59;
        case 112: return 60;
        case 113: return 62;
        case 114: return 61;
        case 115: return 63;
        case 116: return 51;
        case 117: return 52;
        case 118: return 53;
        case 119: return 54;
        case 120: return 68;
        case 121: return 69;
        case 122: return 70;
        case 123: return 71;
        case 124: return 72;
        case 125: return 73;
        case 126: return 74;
        // Unlisted ids give -2, which is passed on to HudImagesAndRMS as it is.
        default: return -2;
        }
    }

    /**
     * LEFT steps left; keys 3, 4 and RIGHT leave the inner switch with a plain break and reach the
     * step-right code below, while any other key skips it.
     */
    public final void keyProcessing(int key) {
        // These are loaded for the open list and written back below; state 2 keeps 0 and 0 and
        // writes nothing back.
        int selectedItem = 0;
        int maxItems = 0;
        short[] items = PlayerData.inventoryItems;
        TextPanel.resetScroll();
        switch (windowState) {
        case 1:
        case 3:
        case 5:
            selectedItem = currentSelectedItem;
            maxItems = this.inventoryItemsCount;
            items = PlayerData.inventoryItems;
            break;
        case 4:
            selectedItem = otherSelectedItem;
            maxItems = stashItemsCount;
            items = PlayerData.stashItems;
            break;
        case 6:
            selectedItem = otherSelectedItem;
            maxItems = stashItemsCount;
            items = PlayerData.traderItems;
            break;
        default:
            break;
        }
        stepRight: {
            switch (key) {
            case Canvas.LEFT:
                // Wrapping left selects the last icon and scrolls the row's end to the right edge;
                // e.g. contentWidth 300 and width 220 give scrollX -80, while a narrower row stays
                // at 0.
                if (--selectedItem < 0) {
                    selectedItem = maxItems - 1;
                    if (selectedItem > 0) {
                        this.selectionOffset = this.contentWidth - HudImagesAndRMS.getLayoutWidth(getIconId(items[selectedItem]));
                        this.scrollX = this.contentWidth < this.width ? 0 : this.width - this.contentWidth;
                        break stepRight;
                    }
                    break stepRight;
                }
                // The offset drops to the new icon's left edge; if that edge is left of the view
                // (-scrollX), the row scrolls to it.
                this.selectionOffset -= HudImagesAndRMS.getLayoutWidth(getIconId(items[selectedItem]));
                if (-this.scrollX > this.selectionOffset) {
                    this.scrollX = -this.selectionOffset;
                }
                break stepRight;
            case 3:
                // State 1 re-inits the current screen; the other states open the main menu in mode
                // 14 and clear the stash location's flag.
                if (windowState == 1) {
                    Main.midlet.reloadScreen();
                } else {
                    Main.midlet.setCurrentScreen(UiState.mainMenu, (byte) 14);
                    GraphicsClass.setStaticPersFlag(PlayerData.stashLocation, (short) 0);
                }
                break;
            case 4:
            case Canvas.RIGHT:
                break;
            default:
                break stepRight;
            }
            // Moving right adds the current icon's width, which reaches the next icon's left edge.
            if (selectedItem < items.length) {
                this.selectionOffset += HudImagesAndRMS.getLayoutWidth(getIconId(items[selectedItem]));
            }
            // Past the last icon, the selection and scroll return to 0. Otherwise a right edge
            // past -scrollX + width is brought flush with the view; e.g. width 200, scrollX 0,
            // offset 180 and a 40-wide icon give scrollX -20.
            if (++selectedItem >= maxItems) {
                selectedItem = 0;
                this.scrollX = 0;
                this.selectionOffset = 0;
            } else if (selectedItem < items.length && -this.scrollX + this.width < this.selectionOffset + HudImagesAndRMS.getLayoutWidth(getIconId(items[selectedItem]))) {
                this.scrollX = -this.selectionOffset - HudImagesAndRMS.getLayoutWidth(getIconId(items[selectedItem])) + this.width;
            }
        }
        switch (windowState) {
        case 1:
        case 3:
        case 5:
            currentSelectedItem = selectedItem;
            this.inventoryItemsCount = maxItems;
            break;
        case 4:
        case 6:
            otherSelectedItem = selectedItem;
            stashItemsCount = maxItems;
            break;
        default:
            break;
        }
        Main.midlet.callRepaint();
    }

    /**
     * Resets scrolling and recounts the list for the mode; always returns true, so setCurrentScreen
     * always shows this screen.
     */
    public final boolean init(byte mode) {
        TextPanel.resetScroll();
        System.gc();
        // contentWidth is rebuilt by the counting loops below.
        this.scrollX = 0;
        this.selectionOffset = 0;
        this.contentWidth = 0;
        int index = 0;
        try {
            switch (mode) {
            case 1:
                // Mode 1 also reads the slot corners that drawEquipmentBorders and
                // drawSelectedFrame use.
                loadSlots();
                // fall through: the inventory is counted as well
            case 2:
            case 3:
            case 5:
                currentSelectedItem = 0;
                this.inventoryItemsCount = 0;
                // The inventory count comes from PlayerData.inventoryCount, not from the array length.
                while (index < PlayerData.inventoryCount) {
                    this.inventoryItemsCount++;
                    this.contentWidth += HudImagesAndRMS.getLayoutWidth(getIconId(PlayerData.inventoryItems[index++]));
                }
                break;
            case 4:
                stashItemsCount = 0;
                otherSelectedItem = 0;
                // The stash and trader counts share stashItemsCount and otherSelectedItem.
                while (index < PlayerData.stashItems.length) {
                    stashItemsCount++;
                    this.contentWidth += HudImagesAndRMS.getLayoutWidth(getIconId(PlayerData.stashItems[index++]));
                }
                break;
            case 6:
                stashItemsCount = 0;
                otherSelectedItem = 0;
                while (index < PlayerData.traderItems.length) {
                    stashItemsCount++;
                    this.contentWidth += HudImagesAndRMS.getLayoutWidth(getIconId(PlayerData.traderItems[index++]));
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Main.midlet.callRepaint();
        return true;
    }

    /**
     * There is nothing to restore here; init resets the scroll and counts when the screen is set.
     */
    public final void reset() {
    }

    public final void drawGraphics(Graphics g) {
        // Clips drawing to the control's box; state 1 widens the clip again for the outlines.
        g.setClip(this.x, this.y, this.width, this.height);
        drawEquipmentAndItems(g);
    }
}
