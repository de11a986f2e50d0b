package classes;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Trade screen with two inventory lists, the player's (var_fe) and the trader's (var_10f);
 * currentScreen is whichever list has focus.
 */
public final class TradeScreen implements Class_4a2 {

	public Class_39a screens;
	public Class_4a2 currentScreen;
	
	public TradeScreen( Class_39a screens ) {
		this.screens=screens;		
	}
	
	public final void sub_62() {
	}	
	
	public final void drawGraphics( Graphics g ) {

		short curItems[];
		int curItem;
		
		// When the trader's list has focus, the item and index come from the trader; otherwise
		// they come from the player's inventory.
		if(currentScreen==screens.var_10f){
			curItems=Class_3d6.traderItems;
			curItem=InventoryControls.var_316;
		}else{
			curItems=Class_3d6.inventoryItems;
			curItem=InventoryControls.currentSelectedItem;
		}

		HudImagesAndRMS.drawBorders( g, 48, 0, 0);
		HudImagesAndRMS.drawBorders( g, 92, 0, 0 );	
		
		g.setClip( 0, 0, Menu.screenWidth, Menu.screenHeight );

		if(currentScreen instanceof InventoryControls){
			 // Updates the detail panel with the item under the cursor before drawing it.
			 screens.var_12a.var_31e=Class_4ea.sub_61( curItems[curItem] );
			 screens.var_12a.drawGraphics( g );
		}else if (currentScreen instanceof Class_244){
			 screens.var_12a.drawGraphics( g ); 
		}
		
		boolean moveDirectTrader = false, moveDirectPlayer = false;		
		
		g.setClip( 0, 0, Menu.screenWidth, Menu.screenHeight );
		HudImagesAndRMS.drawBorders( g, 82, 0, 0 );
		
		if( currentScreen == screens.var_fe ) {
			Class_7cf.sub_3be( 1, 0, 375, true );
		}
		else {
			Class_7cf.sub_3be( 1, 0, 376, true );
		}	
			
		Class_7cf.sub_3be( 0, 1, 6, true );
			
		int x, y;
		
		x = HudImagesAndRMS.sub_44c( 49, 6 );
		y = HudImagesAndRMS.sub_48f( 49, 6 );
		
		Class_417.drawString1( 1, 309, x, y, 0x1 | 0x4 );
		
		x = HudImagesAndRMS.sub_44c( 49, 10 );
		y = HudImagesAndRMS.sub_48f( 49, 10 );	
		
		Class_417.drawString1( 1, 310, x, y, 0x1 | 0x4 );
		
		// level	
		byte[] vStrName = Class_417.sub_52f(Class_3d6.var_2006);
		byte[] vStrLine = Class_417.sub_4b3( 65 );
		vStrLine = Class_417.sub_4fc( vStrName, vStrLine );
	
		byte[] vStrLast = Class_417.sub_50e( Class_3d6.var_1f3c / 10 );
		vStrLast = Class_417.sub_4fc( vStrLast, Class_417.sub_4b3( 64 ) );
		vStrLine = Class_417.sub_4fc( vStrLine, vStrLast );
		
		x = HudImagesAndRMS.sub_44c( 49, 12 );
		y = HudImagesAndRMS.sub_48f( 49, 12 );

		Class_417.drawString2( 1, vStrLine, 0, vStrLine.length, x, y, 0x1 | 0x4 );			
			
		// item name
		vStrLine = Class_417.sub_52f( Class_3d6.sub_113( curItems[curItem] ) );
		vStrLine = Class_417.sub_4fc( vStrLine, Class_417.sub_4b3( 64 ) );
		
		x = HudImagesAndRMS.sub_44c( 49, 7 );
		y = HudImagesAndRMS.sub_48f( 49, 7 );
		
		Class_417.drawString2( 1, vStrLine, 0, vStrLine.length, x, y, 0x1 | 0x4  );	
		
		// item value, halved when the player sells
		int val;
		// An item the player sells is priced at half its value, using integer division, so a value
		// of 7 sells for 3.
		if( currentScreen == screens.var_fe ) {
			val = Class_3d6.sub_128( curItems[curItem] ) / 2;
		}
		else {
			val = Class_3d6.sub_128( curItems[curItem] );
		}
		vStrLine = Class_417.sub_50e( val );
		vStrLine = Class_417.sub_4fc( vStrLine, Class_417.sub_4b3( 66 ) );
		
		x = HudImagesAndRMS.sub_44c( 49, 11 );
		y = HudImagesAndRMS.sub_48f( 49, 11 );
		
		Class_417.drawString1( 1, vStrLine, 0, vStrLine.length, x, y, 0x1 | 0x4 );
		
		// gold	
		short[] vshort = Class_417.sub_601( Class_3d6.var_1fbd, false );				
		vshort[vshort.length - 1] = (short)106;
		
		x = HudImagesAndRMS.sub_44c( 49, 13 );
		y = HudImagesAndRMS.sub_48f( 49, 13 );
		
		Class_417.sub_56c( vshort, x, y, 0x1 | 0x2 );	
		// windowState must be set before each list is drawn because both lists share the static
		// InventoryControls drawing state (5 for the player, 6 for the trader).
		InventoryControls.windowState = 5;
		screens.var_fe.drawGraphics( g );
		if( currentScreen == screens.var_fe )
			screens.var_fe.sub_fd( g );
		InventoryControls.windowState = 6;
		screens.var_10f.drawGraphics( g );
		if( currentScreen == screens.var_10f )
			screens.var_10f.sub_fd( g );
	}
	
	private void goBack(){
		// Moves focus to the paired list that init linked through var_19f.
		currentScreen=((InventoryControls)currentScreen).var_19f;
		Class_244.sub_26();		
	}
	
	public final void keyProcessing( int keyCode ) {
	
		switch( keyCode ) {			
			case 3:			
				HudImagesAndRMS.sub_1da();
				Main.midlet.setGameScreen2(UiState.resultScreen, (byte) 14);
			break;

			case Canvas.UP:
			case Canvas.DOWN:
				// While a list has focus, UP/DOWN switch to the other list instead of moving
				// inside it.
				if(currentScreen instanceof InventoryControls){
					goBack();
					break;
				}
				currentScreen.keyProcessing(keyCode);
			break;
			case 4:
			case Canvas.FIRE:
				// -1 marks an empty trader slot, and pressing on an empty slot does nothing.
				if(currentScreen==screens.var_10f&&Class_3d6.traderItems[InventoryControls.var_316]!=-1){
					Class_3d6.sub_4fc(Class_3d6.traderItems[InventoryControls.var_316]);
					
					// Both lists are re-initialized after a transfer so they show the new
					// contents.
					screens.var_10f.init((byte) 6);
					screens.var_fe.init((byte) 5);

					if(Class_3d6.traderItems.length==0){
						HudImagesAndRMS.sub_1da();
						Main.midlet.setGameScreen2(UiState.resultScreen, (byte) 14);
					}
					
				}else if(currentScreen==screens.var_fe){					
					Class_3d6.sub_553(Class_3d6.inventoryItems[InventoryControls.currentSelectedItem]);
					screens.var_fe.init((byte) 5);
					screens.var_10f.init((byte) 6);
				}

			break;
			
			case Canvas.LEFT:
			case Canvas.RIGHT:
				// windowState is matched to the focused list before it receives the LEFT/RIGHT
				// key.
				if(currentScreen==screens.var_fe)
					InventoryControls.windowState = 5;
						
				if(currentScreen==screens.var_10f)
					InventoryControls.windowState = 6;
				currentScreen.keyProcessing( keyCode );				
			break;
		}
		Main.midlet.callRepaint();
	}
	
	public final boolean init( byte userData ) {
		screens.var_12a.sub_62();
		
		int x0 = HudImagesAndRMS.sub_44c( 49, 2 );
		int x1 = HudImagesAndRMS.sub_44c( 49, 3 );
		int y0 = HudImagesAndRMS.sub_48f( 49, 2 );
		int y1 = HudImagesAndRMS.sub_48f( 49, 5 );
		screens.var_12a.sub_40( x0, x1, y0 );
		
		x0 = HudImagesAndRMS.sub_44c( 49, 4 ); // start
		x1 = HudImagesAndRMS.sub_44c( 49, 5 ); // stop
		
		screens.var_12a.sub_7a( x0, y0, x1 - x0, y1 - y0 );
		
		screens.var_fe.init( ((byte)5) );
		// Each list points to the other so that goBack can swap focus between them.
		screens.var_fe.var_19f = screens.var_10f;
		
		screens.var_10f.init( (byte) 6 );
		screens.var_10f.var_19f = screens.var_fe;
		
		currentScreen = screens.var_fe;

		return true;
	}

}
