package classes;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    public static Main midlet;
    public static Display display;
    public Class_4a2 menu;
    public Class_4a2 mainScreen;
    public Class_4a2 defaultScreen;
    public Class_4a2 statsScreen;
    private Class_13a canvas;
    private Class_1e6 gameScreen;
    private Class_1e6 mapScreen;
    private Class_1e6 helpScreen;
    private Class_1e6 selectableMenu;
    private SettingsScreen settings;
    private Class_1e6 dataStore;
    public byte pendingAction = -1;
    public byte playersCount;
    public static Class_4a2 currentScreen;
    public static byte currentScreenParam;

    public Main() {
        // midlet must be set before getDisplay and the screen constructors, which may reach it
        // through the static field.
        System.out.println("portal.example Stalker Mobile HD");
        System.out.println("by John Smith, Jane Roe, Max Moe");
        System.out.println("Check readme for more info");
        Debugger.sub_70("players");
        midlet = this;
        display = Display.getDisplay(midlet);
        canvas = new Class_13a();
        UiState.nameScreen = mainScreen = new LoadingScreen();
        UiState.saveScreen = dataStore = new Class_34b();
        UiState.settings = settings = new SettingsScreen();
        defaultScreen = new Class_33();
        display.setCurrent(canvas);
        setGameScreen2(mainScreen, (byte) 0);
        callRepaint();
    }

    /**
     * All UiState fields are filled before any sub_62 call, because Menu.sub_62 reads the other
     * screens from them.
     */
    public final void initScreens() {
        UiState.menuScreen = gameScreen = new ChoiceScreen();
        UiState.entryScreen = mapScreen = new NameEntryScreen();
        UiState.shopScreen = helpScreen = new AboutScreen();
        UiState.optionsScreen = selectableMenu = new SelectableMenu();
        UiState.helpScreen = statsScreen = new Class_39a();
        UiState.resultScreen = menu = new Menu();
        // UiState.gameScreen refers to the same Menu object.
        UiState.gameScreen = UiState.resultScreen;
        mainScreen.sub_62();
        gameScreen.sub_62();
        mapScreen.sub_62();
        helpScreen.sub_62();
        selectableMenu.sub_62();
        settings.sub_62();
        statsScreen.sub_62();
        menu.sub_62();
    }

    public final void startApp() {
        // Acts only when resuming after pauseApp, which sets suspended.
        if (Class_13a.suspended) {
            Class_13a.hidden = false;
            Class_13a.suspended = false;
            GraphicsClass.timePaused = false;
            System.gc();
            midlet.callRepaint();
        }
    }

    public final void pauseApp() {
        // hidden makes repeated pause calls do the work once.
        if (!Class_13a.hidden) {
            Class_13a.suspended = true;
            GraphicsClass.timePaused = true;
            Audio.stopSound();
            Class_13a.hidden = true;
            System.gc();
            // Keys held when paused would otherwise stay pressed after resume.
            Keyboard.reset();
        }
    }

    public final void destroyApp(boolean unconditional) {
        HudImagesAndRMS.saveSettings();
        notifyDestroyed();
    }

    public final void setGameScreen2(Class_4a2 screen, byte mode) {
        // The screen and mode are recorded even when init returns false, so reloadScreen replays
        // them; the canvas switches only on true.
        currentScreen = screen;
        currentScreenParam = mode;
        if (screen.init(mode)) {
            canvas.currentScreen = screen;
            canvas.repaint();
            System.gc();
        }
    }

    public final void reloadScreen() {
        setGameScreen2(currentScreen, currentScreenParam);
    }

    public final void showDefaultScreen() {
        canvas.currentScreen = defaultScreen;
    }

    /**
     * Ignores init's result and leaves currentScreen unchanged, so reloadScreen does not return
     * here.
     */
    public final void setGameScreen(Class_4a2 screen, byte mode) {
        screen.init(mode);
        canvas.currentScreen = screen;
        canvas.repaint();
        System.gc();
    }

    /**
     * length is a byte, so at most 127 bytes are copied; a negative length throws
     * NegativeArraySizeException.
     */
    public final void saveData(byte[] data, byte length) {
        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        ((Class_34b) dataStore).addPlayer(copy);
    }

    public final byte[][] getSavedData() {
        return ((Class_34b) dataStore).playerData;
    }

    public final void callRepaint() {
        canvas.repaint();
    }
}
