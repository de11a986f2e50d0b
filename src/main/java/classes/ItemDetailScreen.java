/*
 * Shows the detail view of the inventory item at InventoryControls.currentSelectedItem, reusing
 * the owner InventoryScreen's text panel and upper controls. init sets the panel and controls
 * fields and lays out the panel from layout 39 points; keyProcessing relies on controls having
 * been set. drawGraphics paints borders, weights, money, HP, the item name heading and the
 * controls. keyProcessing scrolls the controls, returns to the selectable menu, or unequips or
 * uses the item.
 */
package classes;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ItemDetailScreen implements GameScreen {
	public TextPanel panel;
	public InventoryControls controls;
	public InventoryScreen owner;

	// constructor
	public ItemDetailScreen(InventoryScreen owner) {
		this.owner = owner;
	}

	public final void reset() {
	}

	public static short getItemNameId(short itemId) {
		// Item ids start at 101: item 101 has the name text 311 and item 105 the text 315.
		return (short) (311 + (itemId - 101));
	}

	public final void drawGraphics(Graphics g) {
		HudImagesAndRMS.drawBorders(g, 38, 0, 0);
		g.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
		GameHud.drawSoftKey(0, 1, 6, true);
		HudImagesAndRMS.drawBorders(MainCanvas.graphics, 78, 0, 0);
		HudImagesAndRMS.drawBorders(MainCanvas.graphics, 80, 0, 0);
		// Current weight is in tenths and keeps a decimal mark, while the maximum is divided down
		// to whole units: currentWeight 305 and maxWeight 500 give 30.5, string 65, 50, string 64.
		byte text[] = TextRenderer.concat(TextRenderer.intToDecimalBytes(PlayerData.currentWeight), TextRenderer.getStringBytes(65));
		byte maxText[] = TextRenderer.concat(TextRenderer.intToBytes(PlayerData.maxWeight / 10), TextRenderer.getStringBytes(64));
		byte weightLine[] = TextRenderer.concat(text, maxText);
		int pX = HudImagesAndRMS.getPointX(39, 20);
		int pY = HudImagesAndRMS.getPointY(39, 20);
		TextRenderer.drawDecimal(1, weightLine, 0, weightLine.length, pX, pY, 5);
		text = TextRenderer.intToDecimalBytes(PlayerData.getItemWeight(PlayerData.inventoryItems[InventoryControls.currentSelectedItem]));
		text = TextRenderer.concat(text, TextRenderer.getStringBytes(64));
		pX = HudImagesAndRMS.getPointX(39, 19);
		pY = HudImagesAndRMS.getPointY(39, 19);
		TextRenderer.drawDecimal(1, text, 0, text.length, pX, pY, 5);
		short[] numbers = TextRenderer.numberToHudImages(PlayerData.money, false);
		// numberToHudImages leaves a spare last slot; it is filled with image 106 after the
		// digits.
		numbers[numbers.length - 1] = 106;
		pX = HudImagesAndRMS.getPointX(39, 21);
		pY = HudImagesAndRMS.getPointY(39, 21);
		TextRenderer.drawHudRow(numbers, pX, pY, 3);
		GameHud.paintPlayerHp(true);
		// Soft key text 374 is shown for an equipped item other than 116, otherwise 373.
		if (PlayerData.isEquipped(PlayerData.inventoryItems[InventoryControls.currentSelectedItem])
				&& PlayerData.inventoryItems[InventoryControls.currentSelectedItem] != 116) {
			GameHud.drawSoftKey(1, 0, 374, true);
		} else {
			GameHud.drawSoftKey(1, 0, 373, true);
		}

		owner.textView.headingId = getItemNameId(PlayerData.inventoryItems[InventoryControls.currentSelectedItem]);
		owner.textView.drawGraphics(g);
		// windowState is set to 1 on every draw, before the upper controls paint.
		InventoryControls.windowState = 1;
		owner.upperControls.drawGraphics(g);
		owner.upperControls.drawSelectionCursor(g);
	}

	public final void keyProcessing(int key) {
		switch (key) {
			case Canvas.LEFT:
				controls.keyProcessing(Canvas.LEFT);
				break;
			case Canvas.RIGHT:
				controls.keyProcessing(Canvas.RIGHT);
				break;
			case 3:
				// Key 3 leaves for the selectable menu in mode 2.
				Main.midlet.setCurrentScreen(UiState.selectableMenu, (byte) 2);
				break;
			case 4:
			case Canvas.FIRE:
				// Key 4 and FIRE act the same way, with the branch depending on isEquipped for the
				// selected item.
				if (PlayerData.isEquipped(PlayerData.inventoryItems[InventoryControls.currentSelectedItem])) {
					PlayerData.unequipItem(PlayerData.inventoryItems[InventoryControls.currentSelectedItem]);
				} else {
					PlayerData.useItem(PlayerData.inventoryItems[InventoryControls.currentSelectedItem]);
				}
				// The controls are re-initialised in mode 1, as init does, after the item action.
				owner.upperControls.init((byte) 1);
				break;
		}
		// A repaint is requested after every key, handled or not.
		Main.midlet.callRepaint();
	}

	public final boolean init(byte mode) {
		panel = owner.textView;
		panel.reset();
		// The heading runs from point 15 to point 16 across at point 15's y; the text area spans
		// points 17 to 18 across and point 15 to point 18 down, so both start at the same top.
		int pX = HudImagesAndRMS.getPointX(39, 15);
		int x2 = HudImagesAndRMS.getPointX(39, 16);
		int pY = HudImagesAndRMS.getPointY(39, 15);
		int y2 = HudImagesAndRMS.getPointY(39, 18);
		panel.setHeadingArea(pX, x2, pY);
		int textLeft = HudImagesAndRMS.getPointX(39, 17);
		int textRight = HudImagesAndRMS.getPointX(39, 18);
		panel.setTextArea(textLeft, pY, textRight - textLeft, y2 - pY);
		controls = owner.upperControls;
		controls.init((byte) 1);
		return true;
	}
}
