package classes;

import javax.microedition.lcdui.Graphics;

public final class InventoryScene implements Class_4a2
{
    public Class_39a layout;
    public Class_4a2 current;

    public InventoryScene(Class_39a class_39a)
    {
        layout = class_39a;
    }

    public final void sub_62()
    {
    }

    public final void drawGraphics(Graphics g)
    {
        // The detail view and the weight line follow whichever list currently has focus.
        short word_array[];
        int i;
        if(current == layout.stashPanel)
        {
            word_array = Class_3d6.stashItems;
            i = InventoryControls.stashSelection;
        } else
        {
            word_array = Class_3d6.inventoryItems;
            i = InventoryControls.currentSelectedItem;
        }
        HudImagesAndRMS.drawBorders(g, 46, 0, 0);
        g.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
        // Item detail is rebuilt from the selected entry only while a list panel has focus;
        // Class_244 redraws the detail view as it stands.
        if(current instanceof InventoryControls)
        {
            layout.detailView.itemDetail = Class_4ea.sub_61(word_array[i]);
            layout.detailView.drawGraphics(g);
        } else
        if(current instanceof Class_244)
            layout.detailView.drawGraphics(g);
        boolean idk1;
        boolean idk2;
        byte byte0;
        idk1 = false;
        idk2 = false;
        byte0 = 0;
        g.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
        HudImagesAndRMS.drawBorders(g, 91, byte0, byte0);
        HudImagesAndRMS.drawBorders(g, 82, byte0, byte0);
        if(current == layout.inventoryPanel)
            Class_7cf.sub_3be(1, 0, 372, true);
        else
            Class_7cf.sub_3be(1, 0, 10, true);
         
        Class_7cf.sub_3be(0, 1, 6, true);
        int k1 = HudImagesAndRMS.sub_44c(47, 6);
        int i1 = HudImagesAndRMS.sub_48f(47, 6);
        Class_417.drawString1(1, 309, k1, i1, 5);
        // The capacity text is built as currentValue, a separator glyph, maxValue divided by 10
        // and a final glyph; for example, 30 and 500 give "30" + sep + "50" + glyph.
        byte text[] = Class_417.sub_52f(Class_3d6.currentValue);
        byte abyte1[] = Class_417.sub_4b3(65);
        text = Class_417.sub_4fc(text, abyte1);
        abyte1 = Class_417.sub_50e(Class_3d6.maxValue/10);
        byte abyte2[] = Class_417.sub_4b3(64);
        abyte1 = Class_417.sub_4fc(abyte1, abyte2);
        text = Class_417.sub_4fc(text, abyte1);
        k1 = HudImagesAndRMS.sub_44c(47, 10);
        i1 = HudImagesAndRMS.sub_48f(47, 10);
        Class_417.drawString2(1, text, 0, text.length, k1, i1, 5);
        abyte2 = Class_417.sub_52f(Class_3d6.sub_113(word_array[i]));
        text = Class_417.sub_4b3(64);
        text = Class_417.sub_4fc(abyte2, text);
        k1 = HudImagesAndRMS.sub_44c(47, 7);
        i1 = HudImagesAndRMS.sub_48f(47, 7);
        Class_417.drawString2(1, text, 0, text.length, k1, i1, 5);
        // windowState is shared static state, so it has to be set before each panel draws so that
        // each one renders its own list.
        InventoryControls.windowState = 3;
        layout.inventoryPanel.drawGraphics(g);
        if(current == layout.inventoryPanel)
            layout.inventoryPanel.sub_fd(g);
        InventoryControls.windowState = 4;
        layout.stashPanel.drawGraphics(g);
        if(current == layout.stashPanel)
            layout.stashPanel.sub_fd(g);
    }

    private void switchToPartner()
    {
        // The two panels are linked as partners in init, so this cast and switch assume focus is
        // on one of them.
        current = ((InventoryControls)current).otherPanel;
        Class_244.sub_26();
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
                if(current == layout.inventoryPanel)
                    InventoryControls.windowState = 3;
                if(current == layout.stashPanel)
                    InventoryControls.windowState = 4;
                current.keyProcessing(pressedKey);
                break;

            case 3:
                HudImagesAndRMS.sub_1da();
                Main.midlet.setGameScreen2(Class_608.hudScreen, (byte)14);
                GraphicsClass.sub_1a2(Class_3d6.returnScene, (short)(0));
                break;
        
            case 8:
            case 4:
                // An entry of -1 is an empty slot and is not taken.
                if(current == layout.stashPanel && Class_3d6.stashItems[InventoryControls.stashSelection] != -1)
                {
                    Class_3d6.sub_3c9(Class_3d6.stashItems[InventoryControls.stashSelection]);
                    // Both panels are re-initialised because a move changes both lists and their
                    // selection bounds.
                    Class_3d6.stashItems = Class_303.sub_3a4(Class_3d6.stashItems, InventoryControls.stashSelection);
                    layout.stashPanel.init((byte)4);
                    layout.inventoryPanel.init((byte)3);
                    // When the stash is emptied the scene closes at once, so the inventory branch
                    // below is skipped for this key.
                    if(Class_3d6.stashItems.length == 0)
                    {
                        GraphicsClass.sub_1a2(Class_3d6.returnScene, (short)0);
                        HudImagesAndRMS.sub_1da();
                        Main.midlet.setGameScreen2(Class_608.hudScreen, (byte)14);
                        break;
                    }
                }
                // After a stash take, focus is still on the stash, so this branch runs only when
                // the key was pressed on the inventory.
                if(current == layout.inventoryPanel)
                {
                    if(Class_3d6.sub_3a7(Class_3d6.inventoryItems[InventoryControls.currentSelectedItem]))
                        Class_3d6.sub_4ad(Class_3d6.inventoryItems[InventoryControls.currentSelectedItem]);
                    Class_3d6.sub_5cf(Class_3d6.inventoryItems[InventoryControls.currentSelectedItem]);
                    layout.inventoryPanel.init((byte)3);
                    layout.stashPanel.init((byte)4);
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
        layout.detailView.sub_62();
        int i = HudImagesAndRMS.sub_44c(47, 2);
        int j = HudImagesAndRMS.sub_44c(47, 3);
        int k = HudImagesAndRMS.sub_48f(47, 2);
        int l = HudImagesAndRMS.sub_48f(47, 5);
        layout.detailView.sub_40(i, j, k);
        i = HudImagesAndRMS.sub_44c(47, 4);
        j = HudImagesAndRMS.sub_44c(47, 5);
        layout.detailView.sub_7a(i, k, j - i, l - k);
        // The partner links must be set before focus is given, because key 1 and key 6 follow
        // otherPanel.
        layout.inventoryPanel.init((byte)3);
        layout.inventoryPanel.otherPanel = layout.stashPanel;
        layout.stashPanel.init((byte)4);
        layout.stashPanel.otherPanel = layout.inventoryPanel;
        current = layout.inventoryPanel;
        return true;
    }
}
