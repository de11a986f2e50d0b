/*
 * Runs a buy and sell screen over the owner's two InventoryControls lists. upperControls shows the
 * player's inventoryItems and lowerControls the trader's traderItems, and currentScreen tracks
 * which list has focus. init lays out the owner's text view, initializes the two lists in modes 5
 * and 6 and links each to the other. drawGraphics shows the focused item's name, weight and price,
 * the gold and the carried weight, then draws both lists. keyProcessing swaps focus, buys, sells
 * or leaves. The static InventoryControls.windowState is set before a list draws or handles a key.
 */
package classes;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Trade screen with two inventory lists, the player's (upperControls) and the trader's (lowerControls);
 * currentScreen is whichever list has focus.
 */
public final class TradeScreen implements GameScreen {

	/**
	 * Supplies textView and the two lists that this screen drives.
	 */
	public InventoryScreen owner;
	/**
	 * Null until init sets it to upperControls, so init must run before any key is handled.
	 */
	public GameScreen currentScreen;
	
	public TradeScreen( InventoryScreen owner ) {
		this.owner=owner;		
	}
	
	public final void reset() {
	}	
	
	public final void drawGraphics( Graphics g ) {

		short curItems[];
		int curItem;
		
		// The selected index comes from static fields of InventoryControls: otherSelectedItem for
		// the trader's list and currentSelectedItem for the player's.
		if(currentScreen==owner.lowerControls){
			curItems=PlayerData.traderItems;
			curItem=InventoryControls.otherSelectedItem;
		}else{
			curItems=PlayerData.inventoryItems;
			curItem=InventoryControls.currentSelectedItem;
		}

		HudImagesAndRMS.drawBorders( g, 48, 0, 0);
		HudImagesAndRMS.drawBorders( g, 92, 0, 0 );	
		
		g.setClip( 0, 0, Menu.screenWidth, Menu.screenHeight );

		if(currentScreen instanceof InventoryControls){
			 // The heading is set to the focused item's name before the text view is drawn. The
			 // TextPanel branch draws without changing the heading.
			 owner.textView.headingId=ItemDetailScreen.getItemNameId( curItems[curItem] );
			 owner.textView.drawGraphics( g );
		}else if (currentScreen instanceof TextPanel){
			 owner.textView.drawGraphics( g ); 
		}
		
		g.setClip( 0, 0, Menu.screenWidth, Menu.screenHeight );
		HudImagesAndRMS.drawBorders( g, 82, 0, 0 );
		
		if( currentScreen == owner.upperControls ) {
			// The left soft-key label is 375 while the player's list has focus and 376 otherwise.
			GameHud.drawSoftKey( 1, 0, 375, true );
		}
		else {
			GameHud.drawSoftKey( 1, 0, 376, true );
		}	
			
		GameHud.drawSoftKey( 0, 1, 6, true );
			
		int x, y;
		
		x = HudImagesAndRMS.getPointX( 49, 6 );
		y = HudImagesAndRMS.getPointY( 49, 6 );
		
		TextRenderer.drawString( 1, 309, x, y, 0x1 | 0x4 );
		
		x = HudImagesAndRMS.getPointX( 49, 10 );
		y = HudImagesAndRMS.getPointY( 49, 10 );	
		
		TextRenderer.drawString( 1, 310, x, y, 0x1 | 0x4 );
		
		// carried and maximum weight	
		byte[] weightText = TextRenderer.intToDecimalBytes(PlayerData.currentWeight);
		byte[] text = TextRenderer.getStringBytes( 65 );
		text = TextRenderer.concat( weightText, text );
	
		byte[] maxWeightText = TextRenderer.intToBytes( PlayerData.maxWeight / 10 );
		maxWeightText = TextRenderer.concat( maxWeightText, TextRenderer.getStringBytes( 64 ) );
		text = TextRenderer.concat( text, maxWeightText );
		
		x = HudImagesAndRMS.getPointX( 49, 12 );
		y = HudImagesAndRMS.getPointY( 49, 12 );

		TextRenderer.drawDecimal( 1, text, 0, text.length, x, y, 0x1 | 0x4 );			
			
		// item weight
		text = TextRenderer.intToDecimalBytes( PlayerData.getItemWeight( curItems[curItem] ) );
		text = TextRenderer.concat( text, TextRenderer.getStringBytes( 64 ) );
		
		x = HudImagesAndRMS.getPointX( 49, 7 );
		y = HudImagesAndRMS.getPointY( 49, 7 );
		
		TextRenderer.drawDecimal( 1, text, 0, text.length, x, y, 0x1 | 0x4  );	
		
		// item value, halved when the player sells
		int price;
		// Integer division means an item priced 15 is offered for 7 when sold.
		if( currentScreen == owner.upperControls ) {
			price = PlayerData.getItemPrice( curItems[curItem] ) / 2;
		}
		else {
			price = PlayerData.getItemPrice( curItems[curItem] );
		}
		text = TextRenderer.intToBytes( price );
		text = TextRenderer.concat( text, TextRenderer.getStringBytes( 66 ) );
		
		x = HudImagesAndRMS.getPointX( 49, 11 );
		y = HudImagesAndRMS.getPointY( 49, 11 );
		
		TextRenderer.drawString( 1, text, 0, text.length, x, y, 0x1 | 0x4 );
		
		// gold	
		short[] goldImages = TextRenderer.numberToHudImages( PlayerData.money, false );				
		// numberToHudImages is called with false here, and the last slot is set to image 106.
		goldImages[goldImages.length - 1] = 106;
		
		x = HudImagesAndRMS.getPointX( 49, 13 );
		y = HudImagesAndRMS.getPointY( 49, 13 );
		
		TextRenderer.drawHudRow( goldImages, x, y, 0x1 | 0x2 );	
		// windowState is 5 while the player's list draws and 6 for the trader's. Only the focused
		// list gets a selection cursor.
		InventoryControls.windowState = 5;
		owner.upperControls.drawGraphics( g );
		if( currentScreen == owner.upperControls )
			owner.upperControls.drawSelectionCursor( g );
		InventoryControls.windowState = 6;
		owner.lowerControls.drawGraphics( g );
		if( currentScreen == owner.lowerControls )
			owner.lowerControls.drawSelectionCursor( g );
	}
	
	private void switchToPartner(){
		// Moves focus to the paired list that init linked through otherControls.
		currentScreen=((InventoryControls)currentScreen).otherControls;
		// Resets the scroll of the description text when focus changes.
		TextPanel.resetScroll();		
	}
	
	public final void keyProcessing( int keyCode ) {
	
		switch( keyCode ) {			
			case 3:			
				// HUD images are unloaded before returning to the main menu with mode 14. The buy
				// path does the same when the trader runs out of items.
				HudImagesAndRMS.unloadImages();
				Main.midlet.setCurrentScreen(UiState.mainMenu, (byte) 14);
			break;

			case Canvas.UP:
			case Canvas.DOWN:
				// While a list has focus, up and down only swap focus; any other focused screen
				// receives the key itself.
				if(currentScreen instanceof InventoryControls){
					switchToPartner();
					break;
				}
				currentScreen.keyProcessing(keyCode);
			break;
			case 4:
			case Canvas.FIRE:
				// A purchase needs the trader's list to have focus and its selected slot to be
				// other than -1. Both lists are then re-initialized so they show the changed
				// arrays.
				if(currentScreen==owner.lowerControls&&PlayerData.traderItems[InventoryControls.otherSelectedItem]!=-1){
					PlayerData.buyItem(PlayerData.traderItems[InventoryControls.otherSelectedItem]);
					
					owner.lowerControls.init((byte) 6);
					owner.upperControls.init((byte) 5);

					if(PlayerData.traderItems.length==0){
						HudImagesAndRMS.unloadImages();
						Main.midlet.setCurrentScreen(UiState.mainMenu, (byte) 14);
					}
					
				}else if(currentScreen==owner.upperControls){					
					// Selling takes whatever item the player's list has selected, with no -1 check
					// at this point.
					PlayerData.sellItem(PlayerData.inventoryItems[InventoryControls.currentSelectedItem]);
					owner.upperControls.init((byte) 5);
					owner.lowerControls.init((byte) 6);
				}

			break;
			
			case Canvas.LEFT:
			case Canvas.RIGHT:
				// windowState is set to match the focused list before the key is forwarded to it.
				if(currentScreen==owner.upperControls)
					InventoryControls.windowState = 5;
						
				if(currentScreen==owner.lowerControls)
					InventoryControls.windowState = 6;
				currentScreen.keyProcessing( keyCode );				
			break;
		}
		Main.midlet.callRepaint();
	}
	
	public final boolean init( byte mode ) {
		owner.textView.reset();
		
		int x0 = HudImagesAndRMS.getPointX( 49, 2 );
		int x1 = HudImagesAndRMS.getPointX( 49, 3 );
		int y0 = HudImagesAndRMS.getPointY( 49, 2 );
		int y1 = HudImagesAndRMS.getPointY( 49, 5 );
		// The heading spans points 2 to 3 across at point 2's height. The text area spans points 4
		// to 5 across and from point 2's height down to point 5's, so x values of 40 and 200 give
		// a width of 160.
		owner.textView.setHeadingArea( x0, x1, y0 );
		
		x0 = HudImagesAndRMS.getPointX( 49, 4 ); // start
		x1 = HudImagesAndRMS.getPointX( 49, 5 ); // stop
		
		owner.textView.setTextArea( x0, y0, x1 - x0, y1 - y0 );
		
		owner.upperControls.init( ((byte)5) );
		// Each list points to the other so that switchToPartner can swap focus between them.
		owner.upperControls.otherControls = owner.lowerControls;
		
		owner.lowerControls.init( (byte) 6 );
		owner.lowerControls.otherControls = owner.upperControls;
		
		// Focus starts on the player's list.
		currentScreen = owner.upperControls;

		return true;
	}

}
