/*
 * Entry point that creates the canvas and the screens and switches between them. The constructor
 * builds the loading screen, player list, settings and play screen, then shows the loading screen
 * in mode 0. initScreens builds the remaining screens and then resets them. Each screen change
 * goes through setCurrentScreen, which records the screen and mode for reloadScreen and hands the
 * canvas over only if the screen's init returns true. Pausing stops sound and time and clears the
 * keys.
 */
package classes;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    public static Main midlet;
    public static Display display;
    public GameScreen mainMenu;
    public GameScreen loadingScreen;
    public GameScreen playScreen;
    public GameScreen inventoryScreen;
    private MainCanvas canvas;
    private BaseScreen choiceScreen;
    private BaseScreen nameEntryScreen;
    private BaseScreen aboutScreen;
    private BaseScreen selectableMenu;
    private SettingsScreen settings;
    private BaseScreen playerList;
    public byte selectedPlayer = -1;
    public byte playersCount;
    /**
     * setCurrentScreen records these even when init refuses, so reloadScreen repeats the same
     * screen and mode.
     */
    public static GameScreen currentScreen;
    public static byte currentScreenParam;

    public Main() {
        System.out.println("portal.example Stalker Mobile HD");
        System.out.println("by John Smith, Jane Roe, Max Moe");
        System.out.println("Check readme for more info");
        Debugger.trace("players");
        midlet = this;
        display = Display.getDisplay(midlet);
        // The canvas is created before setCurrentScreen and callRepaint use it.
        canvas = new MainCanvas();
        UiState.loadingScreen = loadingScreen = new LoadingScreen();
        UiState.playerList = playerList = new ListMenu();
        UiState.settings = settings = new SettingsScreen();
        playScreen = new PlayScreen();
        display.setCurrent(canvas);
        setCurrentScreen(loadingScreen, (byte) 0);
        callRepaint();
    }

    /**
     * All UiState fields are filled before any reset call, because Menu.reset reads the other
     * screens from them.
     */
    public final void initScreens() {
        UiState.choiceScreen = choiceScreen = new ChoiceScreen();
        UiState.nameEntryScreen = nameEntryScreen = new NameEntryScreen();
        UiState.aboutScreen = aboutScreen = new AboutScreen();
        UiState.selectableMenu = selectableMenu = new SelectableMenu();
        UiState.inventoryScreen = inventoryScreen = new InventoryScreen();
        UiState.mainMenu = mainMenu = new Menu();
        loadingScreen.reset();
        choiceScreen.reset();
        nameEntryScreen.reset();
        aboutScreen.reset();
        selectableMenu.reset();
        settings.reset();
        inventoryScreen.reset();
        mainMenu.reset();
    }

    public final void startApp() {
        // Acts only when resuming after pauseApp, which sets suspended.
        if (MainCanvas.suspended) {
            MainCanvas.hidden = false;
            MainCanvas.suspended = false;
            GraphicsClass.timePaused = false;
            System.gc();
            midlet.callRepaint();
        }
    }

    public final void pauseApp() {
        // hidden makes repeated pause calls do the work once.
        if (!MainCanvas.hidden) {
            MainCanvas.suspended = true;
            GraphicsClass.timePaused = true;
            Audio.stopSound();
            MainCanvas.hidden = true;
            System.gc();
            // Keys held at pause are dropped, so none is still set on resume.
            Keyboard.reset();
        }
    }

    public final void destroyApp(boolean unconditional) {
        // Settings are saved before notifyDestroyed ends the application.
        HudImagesAndRMS.saveSettings();
        notifyDestroyed();
    }

    public final void setCurrentScreen(GameScreen screen, byte mode) {
        currentScreen = screen;
        currentScreenParam = mode;
        // On false, which Menu.init returns for modes 0, 10 and 14, the canvas keeps its current
        // screen.
        if (screen.init(mode)) {
            canvas.currentScreen = screen;
            canvas.repaint();
            System.gc();
        }
    }

    public final void reloadScreen() {
        setCurrentScreen(currentScreen, currentScreenParam);
    }

    public final void showDefaultScreen() {
        canvas.currentScreen = playScreen;
    }

    public final void showScreen(GameScreen screen, byte mode) {
        // The result of init is ignored and currentScreen is left alone, so reloadScreen does not
        // return to this screen.
        screen.init(mode);
        canvas.currentScreen = screen;
        canvas.repaint();
        System.gc();
    }

    public final void addPlayerName(byte[] name, byte length) {
        // Copies the first length bytes, so the caller may reuse its buffer.
        byte[] copy = new byte[length];
        System.arraycopy(name, 0, copy, 0, length);
        ((ListMenu) playerList).addPlayer(copy);
    }

    public final byte[][] getPlayerNames() {
        // Returns the list's own array, not a copy.
        return ((ListMenu) playerList).playerData;
    }

    public final void callRepaint() {
        canvas.repaint();
    }
}
