/*
 * Lets the user type a name of up to eight bytes by moving a cursor over a grid of letters taken
 * from string 60, five letters to a row. init first makes room when three players exist, then
 * defers to ChoiceScreen's init and empties the name. drawGraphics draws the parent dialog, the
 * name so far, the letter grid and a cursor box. keyProcessing moves the cursor, adds or deletes
 * letters, and on confirm stores the name as a new player and opens the loading screen with mode
 * 5.
 */
package classes;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Class for user name entry screen
public final class NameEntryScreen extends ChoiceScreen {

	/**
	 * Computed once, when the class is first initialized, from whatever UiState.rowHeight holds at
	 * that moment, so UiState.init has to have run first.
	 */
	public static final int cellHeight = UiState.rowHeight + 4;
	/**
	 * Only the first nameLength bytes count; bytes past that keep old letters, since init resets
	 * only the length.
	 */
	public byte[] 	nameBytes = new byte[8];		// User name bytes
	public int 		nameLength;		// User name length
	/**
	 * Linear index into the letters of string 60: the row is cursorIndex / 5 and the column is
	 * cursorIndex % 5. init does not reset it, so the cursor keeps its last position between
	 * visits.
	 */
	public byte 	cursorIndex;		// Letter under the cursor
	
	// Return whether the respective submenu is initialized or not
	public final boolean init( byte mode ) {
		// With three players stored, player 0 is removed and the list is saved before a new name
		// is entered. A failure to delete the record store is only printed, and the removal still
		// runs.
		if(Main.midlet.playersCount==3){
			try {
				RecordStore.deleteRecordStore( "qpmrsp" );
			} catch( RecordStoreException e ) {
				e.printStackTrace();
			}
			((ListMenu)UiState.playerList).removePlayer((byte)0);
			HudImagesAndRMS.savePlayers();	
		}
		super.init( mode );
		nameLength = 0;
		return true;
	}
	
	// Display entered name and the main screen of editor
	public final void drawGraphics( Graphics g ) {		
		super.drawGraphics( g );
		
		// Draws only the first nameLength bytes, centred horizontally at the top edge of the
		// window.
		TextRenderer.drawString( 0, nameBytes, 0, nameLength, BaseScreen.windowX+(BaseScreen.windowWidth >> 1), BaseScreen.windowY, 
			0x1 | 0x8 );
		g.setColor( 0x000000 );
		g.fillRect( Menu.screenWidth / 4, Menu.screenHeight / 4 - 5, 2 * Menu.screenWidth / 4 , 2 * Menu.screenHeight / 4 + 5 );	
		
		// Processing of a main editor screen
		final short lettersOffset = TextRenderer.stringOffsets[ 60 ];
		
		for (int i = 0; i < TextRenderer.stringLength( 60 ); i++ ) {			
			// For example, i = 7 falls in column 2 of row 1, so cellX is windowX + 2 *
			// (windowWidth / 5) + 3 and cellY is windowY + cellHeight + 3.
			final int cellX = windowX + ( (i % 5 ) * ( windowWidth / 5 ) ) + 3;
			final int cellY = windowY + ( ( i / 5 ) * cellHeight ) + 3;
			TextRenderer.drawString( 0, TextRenderer.stringData, lettersOffset + i, lettersOffset + i + 1, cellX, cellY, 0 );				
		}
		
		g.setColor( 0x808080 );
		// The box starts 3 pixels before the letter's offset and is 6 pixels wider and taller than
		// the selection size, so it surrounds the letter.
		g.drawRect( windowX + ( ( cursorIndex % 5 ) * ( windowWidth / 5 ) ), windowY + ( ( cursorIndex / 5 ) * cellHeight ), UiState.selectionWidth + ( 3 << 1 ), UiState.selectionHeight + ( 3 << 1 ) );
	}
	
	// Processing of button presses
	public final void keyProcessing( int keyCode ) {
		switch( keyCode ) {
			case -4:
				if( cursorIndex < TextRenderer.stringLength( 60 ) - 1 ) {
					cursorIndex++;
				} 
			break;
			
			case -3:
				if( cursorIndex > 0 ) {
					cursorIndex--;
				} 
			break;
			
			case -1:
				if( cursorIndex / 5 > 0 ) {
					cursorIndex -= 5;
				} 
			break;
			
			case -2:
				// Moving down can land past the last letter. With 23 letters, index 19 (row 3)
				// passes the check, becomes 24, and is then moved back to 19.
				if( cursorIndex / 5 < TextRenderer.stringLength( 60 ) / 5 ) {
					cursorIndex += 5;
				}
				if( cursorIndex >= TextRenderer.stringLength( 60 ) ) {
					cursorIndex -= 5;
				}
			break;
			
			case Canvas.KEY_NUM5:
			case -5:
				// With eight letters already entered, the key is ignored and the method returns
				// before the repaint.
				if( nameLength >= 8 ) {
					return;
				}
				
				final byte letter = TextRenderer.stringData[TextRenderer.stringOffsets[ 60 ] + cursorIndex];
				nameBytes[ nameLength++ ] = letter;
			break;
			
			case -7:
					Main.midlet.addPlayerName( nameBytes, (byte)nameLength );
					// The new player is selected as index playersCount - 1, which is read after
					// addPlayerName has run.
					Main.midlet.selectedPlayer = (byte)( Main.midlet.playersCount - 1 );
					Main.midlet.setCurrentScreen( UiState.loadingScreen, (byte) 5 );	

			break;
			
			case -6:
				// Deletes the last letter; on an empty name the key leaves for the main menu with
				// mode 1 instead.
				if( nameLength > 0 ) 
					nameLength = Math.max( 0, nameLength - 1 );
				else
					Main.midlet.setCurrentScreen(  UiState.mainMenu, (byte) 1 );
			break;
		}
		Main.midlet.callRepaint();
	}

}
