package classes;

import javax.microedition.lcdui.Font;

// Class to hold states of UI
public final class UiState {

	public static short[] menuLabelIds;
	public final static short[] limitedMenuLabelIds = {20,21,23,24,25,26,27}, fullMenuLabelIds = { 20, 21, 22, 23, 24, 25, 26, 27 };

	/**
	 * Read once when the class initializes, so Main.midlet must already exist by then.
	 */
	public static final String siteUrl = Main.midlet.getAppProperty("SiteURL");
	
	public static int rowHeight;		// Row height
	public static int selectionHeight;	// Selection box height
	public static int selectionWidth;	// Selection box width
	public static int headerY;			// Header row y position
	public static int footerHeight;		// Footer height
	public static int footerY;			// Footer row y position
	public static int halfWidth;		// 50% screen width
	public static int textY;			// Y position of the text
	private static final int margin = 3, padding = 3;
	public static int titleX,titleY;
	public static int rightLabelX; 
	public static int rightLabelY;
	public static int leftLabelX, leftLabelY;
	// X position of the list text and the height of one list row
	public static int selectableX,listRowHeight;	

	public static GameScreen choiceScreen, aboutScreen, selectableMenu;
	public static SettingsScreen settings;
	public static GameScreen playerList, inventoryScreen, loadingScreen, mainMenu;
	// The name entry, opened by loading steps 1 and 2
	public static GameScreen nameEntryScreen;

	public static void init() {
		Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL );
		
		rowHeight = 15;
		// With rowHeight 15 and margin 3, headerY is 17, footerHeight is 19 and listRowHeight is 21.
		headerY = rowHeight - 1 + margin;
		footerHeight = rowHeight + 1 + padding;
		footerY = Menu.screenHeight - footerHeight;
		// halfWidth is the screen width shifted right by one, which halves it and rounds down.
		halfWidth = Menu.screenWidth >> 1;
		textY = Menu.screenHeight - margin;
		selectableX = 60;
		listRowHeight = rowHeight + 4 + 2;
		// Dialog title above the window, soft-key labels centred in the footer corners
		titleX = halfWidth;
		titleY = headerY;
		leftLabelX = halfWidth >> 2;
		leftLabelY = rightLabelY = footerY + (footerHeight >> 1);
		rightLabelX = Menu.screenWidth - leftLabelX;
	}

}
