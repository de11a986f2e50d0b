package classes;

import javax.microedition.lcdui.Graphics;

public final class InventoryScene implements GameScreen
{
    public InventoryScreen layout;
    public GameScreen current;

    public InventoryScene(InventoryScreen class_39a)
    {
        layout = class_39a;
    }

    public final void reset()
    {
    }

    public final void drawGraphics(Graphics g)
    {
        // The detail view and the weight line follow whichever list currently has focus.
        short word_array[];
        int i;
        if(current == layout.lowerControls)
        {
            word_array = PlayerData.stashItems;
            i = InventoryControls.otherSelectedItem;
        } else
        {
            word_array = PlayerData.inventoryItems;
            i = InventoryControls.currentSelectedItem;
        }
        HudImagesAndRMS.drawBorders(g, 46, 0, 0);
        g.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
        // Item detail is rebuilt from the selected entry only while a list panel has focus;
        // TextPanel redraws the detail view as it stands.
        if(current instanceof InventoryControls)
        {
            layout.textView.itemIndex = ItemDetailScreen.getItemImageId(word_array[i]);
            layout.textView.drawGraphics(g);
        } else
        if(current instanceof TextPanel)
            layout.textView.drawGraphics(g);
        boolean idk1;
        boolean idk2;
        byte byte0;
        idk1 = false;
        idk2 = false;
        byte0 = 0;
        g.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
        HudImagesAndRMS.drawBorders(g, 91, byte0, byte0);
        HudImagesAndRMS.drawBorders(g, 82, byte0, byte0);
        if(current == layout.upperControls)
            GameHud.drawSoftKey(1, 0, 372, true);
        else
            GameHud.drawSoftKey(1, 0, 10, true);
         
        GameHud.drawSoftKey(0, 1, 6, true);
        int k1 = HudImagesAndRMS.getPointX(47, 6);
        int i1 = HudImagesAndRMS.getPointY(47, 6);
        TextRenderer.drawString1(1, 309, k1, i1, 5);
        // The capacity text is built as currentValue, a separator glyph, maxValue divided by 10
        // and a final glyph; for example, 30 and 500 give "30" + sep + "50" + glyph.
        byte text[] = TextRenderer.intToBytesWrapped(PlayerData.currentWeight);
        byte abyte1[] = TextRenderer.getStringBytes(65);
        text = TextRenderer.concat(text, abyte1);
        abyte1 = TextRenderer.intToBytes(PlayerData.maxWeight/10);
        byte abyte2[] = TextRenderer.getStringBytes(64);
        abyte1 = TextRenderer.concat(abyte1, abyte2);
        text = TextRenderer.concat(text, abyte1);
        k1 = HudImagesAndRMS.getPointX(47, 10);
        i1 = HudImagesAndRMS.getPointY(47, 10);
        TextRenderer.drawString2(1, text, 0, text.length, k1, i1, 5);
        abyte2 = TextRenderer.intToBytesWrapped(PlayerData.getItemWeight(word_array[i]));
        text = TextRenderer.getStringBytes(64);
        text = TextRenderer.concat(abyte2, text);
        k1 = HudImagesAndRMS.getPointX(47, 7);
        i1 = HudImagesAndRMS.getPointY(47, 7);
        TextRenderer.drawString2(1, text, 0, text.length, k1, i1, 5);
        // windowState is shared static state, so it has to be set before each panel draws so that
        // each one renders its own list.
        InventoryControls.windowState = 3;
        layout.upperControls.drawGraphics(g);
        if(current == layout.upperControls)
            layout.upperControls.drawSelectionCursor(g);
        InventoryControls.windowState = 4;
        layout.lowerControls.drawGraphics(g);
        if(current == layout.lowerControls)
            layout.lowerControls.drawSelectionCursor(g);
    }

    private void switchToPartner()
    {
        // The two panels are linked as partners in init, so this cast and switch assume focus is
        // on one of them.
        current = ((InventoryControls)current).otherControls;
        TextPanel.resetScroll();
        return;
    }
    
    public final void keyProcessing(int pressedKey)
    {
        switch(pressedKey)
        {
            case 1:
                if(current instanceof InventoryControls)
                    switchToPartner();
                else
                    current.keyProcessing(pressedKey);
                break;

            case 5:
            case 2:
                // windowState is set to the focused panel before the key is forwarded, so the
                // panel acts on its own list.
                if(current == layout.upperControls)
                    InventoryControls.windowState = 3;
                if(current == layout.lowerControls)
                    InventoryControls.windowState = 4;
                current.keyProcessing(pressedKey);
                break;

            case 3:
                HudImagesAndRMS.unloadImages();
                Main.midlet.setCurrentScreen(UiState.mainMenu, (byte)14);
                GraphicsClass.setStaticPersFlag(PlayerData.selectedStashSlot, (short)(0));
                break;
        
            case 8:
            case 4:
                // An entry of -1 is an empty slot and is not taken.
                if(current == layout.lowerControls && PlayerData.stashItems[InventoryControls.otherSelectedItem] != -1)
                {
                    PlayerData.addItem(PlayerData.stashItems[InventoryControls.otherSelectedItem]);
                    // Both panels are re-initialised because a move changes both lists and their
                    // selection bounds.
                    PlayerData.stashItems = Utils.removeAt(PlayerData.stashItems, InventoryControls.otherSelectedItem);
                    layout.lowerControls.init((byte)4);
                    layout.upperControls.init((byte)3);
                    // When the stash is emptied the scene closes at once, so the inventory branch
                    // below is skipped for this key.
                    if(PlayerData.stashItems.length == 0)
                    {
                        GraphicsClass.setStaticPersFlag(PlayerData.selectedStashSlot, (short)0);
                        HudImagesAndRMS.unloadImages();
                        Main.midlet.setCurrentScreen(UiState.mainMenu, (byte)14);
                        break;
                    }
                }
                // After a stash take, focus is still on the stash, so this branch runs only when
                // the key was pressed on the inventory.
                if(current == layout.upperControls)
                {
                    if(PlayerData.isEquipped(PlayerData.inventoryItems[InventoryControls.currentSelectedItem]))
                        PlayerData.unequipItem(PlayerData.inventoryItems[InventoryControls.currentSelectedItem]);
                    PlayerData.removeItem(PlayerData.inventoryItems[InventoryControls.currentSelectedItem]);
                    layout.upperControls.init((byte)3);
                    layout.lowerControls.init((byte)4);
                }
                break;
            case 6:
                if(current instanceof InventoryControls)
                    switchToPartner();
                else
                    current.keyProcessing(pressedKey);
                break;
        }
        Main.midlet.callRepaint();
    }

    public final boolean init(byte byte0)
    {
        layout.textView.reset();
        int i = HudImagesAndRMS.getPointX(47, 2);
        int j = HudImagesAndRMS.getPointX(47, 3);
        int k = HudImagesAndRMS.getPointY(47, 2);
        int l = HudImagesAndRMS.getPointY(47, 5);
        layout.textView.setHeadingArea(i, j, k);
        i = HudImagesAndRMS.getPointX(47, 4);
        j = HudImagesAndRMS.getPointX(47, 5);
        layout.textView.setTextArea(i, k, j - i, l - k);
        // The partner links must be set before focus is given, because key 1 and key 6 follow
        // otherPanel.
        layout.upperControls.init((byte)3);
        layout.upperControls.otherControls = layout.lowerControls;
        layout.lowerControls.init((byte)4);
        layout.lowerControls.otherControls = layout.upperControls;
        current = layout.upperControls;
        return true;
    }
}
