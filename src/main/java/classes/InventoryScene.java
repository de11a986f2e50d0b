/*
 * Moves items between the player's inventory, shown in the upper list, and a stash, shown in the
 * lower list. current holds the panel with focus. UP and DOWN swap focus between the two lists
 * through their otherControls links, and LEFT and RIGHT are forwarded to the focused list. FIRE or
 * key 4 takes the selected stash item or drops the selected inventory item. drawGraphics shows the
 * selected item's heading, weights and both lists. The static InventoryControls.windowState tells
 * the shared list code which list it is handling. init must run first, because current is null
 * until it does.
 */
package classes;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class InventoryScene implements GameScreen
{
    public InventoryScreen layout;
    /**
     * Panel that receives forwarded keys and decides which list's selection drives the detail
     * view.
     */
    public GameScreen current;

    public InventoryScene(InventoryScreen layout)
    {
        this.layout = layout;
    }

    public final void reset()
    {
    }

    public final void drawGraphics(Graphics g)
    {
        short items[];
        int selected;
        // The lower list shows the stash with otherSelectedItem; otherwise the inventory and
        // currentSelectedItem are used.
        if(current == layout.lowerControls)
        {
            items = PlayerData.stashItems;
            selected = InventoryControls.otherSelectedItem;
        } else
        {
            items = PlayerData.inventoryItems;
            selected = InventoryControls.currentSelectedItem;
        }
        HudImagesAndRMS.drawBorders(g, 46, 0, 0);
        g.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
        // Item detail is rebuilt from the selected entry only while a list panel has focus;
        // TextPanel redraws the detail view as it stands.
        if(current instanceof InventoryControls)
        {
            layout.textView.headingId = ItemDetailScreen.getItemNameId(items[selected]);
            layout.textView.drawGraphics(g);
        } else
        if(current instanceof TextPanel)
            layout.textView.drawGraphics(g);
        g.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
        HudImagesAndRMS.drawBorders(g, 91, 0, 0);
        HudImagesAndRMS.drawBorders(g, 82, 0, 0);
        // The right soft key label depends on which list has focus.
        if(current == layout.upperControls)
            GameHud.drawSoftKey(1, 0, 372, true);
        else
            GameHud.drawSoftKey(1, 0, 10, true);
         
        GameHud.drawSoftKey(0, 1, 6, true);
        int x = HudImagesAndRMS.getPointX(47, 6);
        int y = HudImagesAndRMS.getPointY(47, 6);
        TextRenderer.drawString(1, 309, x, y, 5);
        // The capacity text is built as currentWeight, a separator glyph, maxWeight divided by 10
        // and a final glyph; for example, 30 and 500 give "30" + sep + "50" + glyph.
        byte text[] = TextRenderer.intToDecimalBytes(PlayerData.currentWeight);
        byte part[] = TextRenderer.getStringBytes(65);
        text = TextRenderer.concat(text, part);
        part = TextRenderer.intToBytes(PlayerData.maxWeight/10);
        byte piece[] = TextRenderer.getStringBytes(64);
        part = TextRenderer.concat(part, piece);
        text = TextRenderer.concat(text, part);
        x = HudImagesAndRMS.getPointX(47, 10);
        y = HudImagesAndRMS.getPointY(47, 10);
        TextRenderer.drawDecimal(1, text, 0, text.length, x, y, 5);
        // Weight of the selected item, followed by the same glyph as the capacity text.
        piece = TextRenderer.intToDecimalBytes(PlayerData.getItemWeight(items[selected]));
        text = TextRenderer.getStringBytes(64);
        text = TextRenderer.concat(piece, text);
        x = HudImagesAndRMS.getPointX(47, 7);
        y = HudImagesAndRMS.getPointY(47, 7);
        TextRenderer.drawDecimal(1, text, 0, text.length, x, y, 5);
        // windowState is static and shared by both lists, so it is set to 3 for the upper list and
        // 4 for the lower list before each one draws.
        InventoryControls.windowState = 3;
        layout.upperControls.drawGraphics(g);
        if(current == layout.upperControls)
            layout.upperControls.drawSelectionCursor(g);
        InventoryControls.windowState = 4;
        layout.lowerControls.drawGraphics(g);
        if(current == layout.lowerControls)
            layout.lowerControls.drawSelectionCursor(g);
    }

    /**
     * Valid only while current is an InventoryControls; the detail text scroll is reset so the
     * other list's item starts at the top.
     */
    private void switchToPartner()
    {
        current = ((InventoryControls)current).otherControls;
        TextPanel.resetScroll();
        return;
    }
    
    public final void keyProcessing(int key)
    {
        switch(key)
        {
            case Canvas.UP:
                if(current instanceof InventoryControls)
                    switchToPartner();
                else
                    current.keyProcessing(key);
                break;

            case Canvas.RIGHT:
            case Canvas.LEFT:
                // Tags the focused list in the shared windowState before it handles the key, the
                // same way drawGraphics does.
                if(current == layout.upperControls)
                    InventoryControls.windowState = 3;
                if(current == layout.lowerControls)
                    InventoryControls.windowState = 4;
                current.keyProcessing(key);
                break;

            case 3:
                // Leaving unloads the HUD images, returns to the main menu in mode 14 and clears
                // the flag stored for the stash location.
                HudImagesAndRMS.unloadImages();
                Main.midlet.setCurrentScreen(UiState.mainMenu, (byte)14);
                GraphicsClass.setStaticPersFlag(PlayerData.stashLocation, (short)(0));
                break;
        
            case Canvas.FIRE:
            case 4:
                // Slots holding -1 are skipped. A taken item is added to the player and removed
                // from the stash array. Both lists are reinitialised because their contents
                // changed. When the stash becomes empty, its flag is cleared and the screen
                // closes.
                if(current == layout.lowerControls && PlayerData.stashItems[InventoryControls.otherSelectedItem] != -1)
                {
                    PlayerData.addItem(PlayerData.stashItems[InventoryControls.otherSelectedItem]);
                    PlayerData.stashItems = Utils.removeAt(PlayerData.stashItems, InventoryControls.otherSelectedItem);
                    layout.lowerControls.init((byte)4);
                    layout.upperControls.init((byte)3);
                    if(PlayerData.stashItems.length == 0)
                    {
                        GraphicsClass.setStaticPersFlag(PlayerData.stashLocation, (short)0);
                        HudImagesAndRMS.unloadImages();
                        Main.midlet.setCurrentScreen(UiState.mainMenu, (byte)14);
                        break;
                    }
                }
                // An equipped item is unequipped before PlayerData.removeItem drops it, and both
                // lists are rebuilt.
                if(current == layout.upperControls)
                {
                    if(PlayerData.isEquipped(PlayerData.inventoryItems[InventoryControls.currentSelectedItem]))
                        PlayerData.unequipItem(PlayerData.inventoryItems[InventoryControls.currentSelectedItem]);
                    PlayerData.removeItem(PlayerData.inventoryItems[InventoryControls.currentSelectedItem]);
                    layout.upperControls.init((byte)3);
                    layout.lowerControls.init((byte)4);
                }
                break;
            case Canvas.DOWN:
                if(current instanceof InventoryControls)
                    switchToPartner();
                else
                    current.keyProcessing(key);
                break;
        }
        Main.midlet.callRepaint();
    }

    /**
     * Positions the text panel from layout 47 points. The heading spans from the x of point 2 to
     * the x of point 3 at the y of point 2. The text area spans from the x of point 4 to the x of
     * point 5, and from the y of point 2 down to the y of point 5.
     */
    public final boolean init(byte mode)
    {
        layout.textView.reset();
        int x0 = HudImagesAndRMS.getPointX(47, 2);
        int x1 = HudImagesAndRMS.getPointX(47, 3);
        int y0 = HudImagesAndRMS.getPointY(47, 2);
        int y1 = HudImagesAndRMS.getPointY(47, 5);
        layout.textView.setHeadingArea(x0, x1, y0);
        x0 = HudImagesAndRMS.getPointX(47, 4);
        x1 = HudImagesAndRMS.getPointX(47, 5);
        layout.textView.setTextArea(x0, y0, x1 - x0, y1 - y0);
        // The partner links must be set before focus is given, because UP and DOWN follow
        // otherControls.
        layout.upperControls.init((byte)3);
        layout.upperControls.otherControls = layout.lowerControls;
        layout.lowerControls.init((byte)4);
        layout.lowerControls.otherControls = layout.upperControls;
        current = layout.upperControls;
        return true;
    }
}
