package classes;

import javax.microedition.lcdui.Graphics;

// Class to process UI menu form.
public class ChoiceScreen extends BaseScreen {
	
	// Initialize menu variables
	public ChoiceScreen() { 					
		textIds = new short[][] {
				{ 0, 21, 18, 27, 19, 16 },
				{ 0, 7,  4,  4,  4,  7 },
				{ 0, 2,  3,  3,  3,  2 },
				{ 0, 28, 33, 32, 34, 16} };
		
		// nextModes and leftKeyModes are the modes passed along with the screen change, with one
		// entry for each index state.
		nextModes = new byte[] { 0, 1, 1, 10, 1, 2 };
		leftKeyModes = new byte[] { 0, 1, 14, 1, 16, 2 };
	}

	// Initialize target screens for the menu items
	public final void reset() {    		
		// nextScreens holds the target screens for key 3 and leftKeyScreens the targets for key 4
		// (the left soft key), both indexed by index.
		nextScreens = new GameScreen[] { UiState.mainMenu, UiState.loadingScreen, UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, UiState.loadingScreen };
		leftKeyScreens = new GameScreen[] { UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, UiState.selectableMenu };
	}
	
	// Initialize menu screen
	public boolean init( byte mode ) {
		super.init( mode );
		borderStyle = 50;
		return true;
	}

	// Display menu items dependingly on the screen state	
	public void drawGraphics( Graphics g ) {		
		BaseScreen.clipX=0;
		BaseScreen.clipY=0;
		BaseScreen.clipWidth=Menu.screenWidth;
		BaseScreen.clipHeight=Menu.screenHeight;
		
		super.drawGraphics( g );

		g.setColor( 0x000000 );
		g.fillRect( Menu.screenWidth / 5, Menu.screenHeight / 5, Menu.screenWidth * 3 /5 , Menu.screenHeight * 3 /5 );
		
		// The name editor draws its own content, so it skips the centered prompt text.
		if(!(this instanceof NameEntryScreen)) {
			TextRenderer.drawString( 0, textIds[3][index], BaseScreen.windowX+(BaseScreen.windowWidth >> 1), BaseScreen.windowY+(BaseScreen.windowHeight >> 1), 
				0x1 | 0x8 );
		}
	}
	
	// Process the command after pressing the button.
	public void keyProcessing( int keyCode ) {	
		if( keyCode == 4 ) {			
			Main.midlet.setCurrentScreen( leftKeyScreens[index], leftKeyModes[index] );
		} else if( keyCode == 3 ) {
			Main.midlet.setCurrentScreen( nextScreens[index], nextModes[index] );
		}
	}
}
