/*
 * Runs one loading step between screens. In phase 1, the splash step, the splash image is shown
 * and then fonts, strings, HUD tables, screens and settings are loaded. After a timed wait it goes
 * to the choice screen or the main menu, depending on whether audio is enabled. In phase 2 a
 * loading label is drawn, the step's action runs, and the screen switches to screens[step] with
 * screenModes[step]. init reads all of these from four parallel tables indexed by the step, and
 * reset must fill screens first.
 */
package classes;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen implements GameScreen
{

    private byte phase;//Selects the behaviour of drawGraphics() and advance()
    private byte nextMode;
    private byte action;
    private GameScreen nextScreen;
    /**
     * update() is polled until it returns 0; this ends the wait in loadAssets.
     */
    private AnimatedHUDImage splashTimer;

    public LoadingScreen()
    {
        phase = 1;
        splashTimer = new AnimatedHUDImage(false, 3000L);
    }

    public final boolean init(byte step)
    {
        // The four step tables are indexed by the same step number, so step must be below 11, the
        // length of each table.
        phase = stepTypes[step];
        action = stepActions[step];
        // Step 0 is the splash step, which chooses its own target in advance(), so nextScreen and
        // nextMode are left unchanged.
        if (step != 0)
        {
            nextScreen = screens[step];
            nextMode = screenModes[step];
        }
        return true;
    }

    public final void reset()
    {
        // Indexed by step number like the other tables; entry 0 is never read by init.
        screens = (new GameScreen[] {
            UiState.choiceScreen, UiState.nameEntryScreen, UiState.nameEntryScreen, UiState.mainMenu, UiState.choiceScreen, UiState.loadingScreen, UiState.settings, UiState.mainMenu, UiState.mainMenu, UiState.mainMenu, 
            UiState.mainMenu
        });
    }

    // Runs the garbage collector and counts the call
    public static void gc()
    {
        System.gc();
        GameHud.gcCount++;
    }

    public final void drawGraphics(Graphics g)
    {
        switch (phase)
        {
        case 1:
            g.drawImage(HudImagesAndRMS.getImage(0), 0, 0, 0);
            // The first frame only draws the splash image and asks for another paint, so the image
            // is visible before the blocking load starts on the second frame.
            frames++;
            if (frames > 1)
            {
                advance();
            }
            else
            {
                Main.midlet.callRepaint();
            }
            break;

        case 2:
            g.setColor(0);
            g.fillRect(0, 0, Menu.screenWidth, Menu.screenHeight);
            TextRenderer.drawString(0, 41, Menu.screenWidth / 2 - 20, Menu.screenHeight / 2 - TextRenderer.getFontHeight(0) / 2, 0);
            // The action and the screen switch run synchronously inside this paint call, after the
            // label is drawn.
            advance();
            Main.midlet.callRepaint();
            break;

        default:
            break;
        }
    }

    public final void keyProcessing(int key)
    {
    }

    private void advance()
    {
        switch(phase)
        {
        case 1:
            loadAssets();
            HudImagesAndRMS.unloadImage(0);
            System.gc();
            if (Audio.audioEnabled)
                Main.midlet.setCurrentScreen(UiState.choiceScreen, (byte)4);
            else
                Main.midlet.setCurrentScreen(UiState.mainMenu, (byte)1);
            break;
            
        case 2:
            applyAction();
            Main.midlet.setCurrentScreen(nextScreen, nextMode);
            break;
        }
    }

    private void applyAction()
    {
        // Action codes without a case, such as 0, 3 and 6, only reset loadStep.
        switch (action)
        {
        case 4:
            HudImagesAndRMS.saveSettings();
            break;

        case 5:
            HudImagesAndRMS.savePlayers();
            break;

        case 8:
            HudImagesAndRMS.unloadImage(0);
            break;

        case 11:
            GraphicsClass.changeHUDState((short)-2);
            GraphicsClass.resetGame();
            break;

        case 12:
            HudImagesAndRMS.loadSelectedGame();
            GameHud.initLevelPositions();
            PlayerData.openMap();
            break;
        }
        loadStep = 0;
    }

    private void loadAssets()
    {
        loadStep = 1;
        if (loadStep == 1)
        {
            try
            {
                // Order: both fonts, then the string table, then the HUD tables from the same font
                // data. The selection size is derived from font 1 once it is read.
                TextRenderer.readFont(HudImagesAndRMS.fontData, 0);
                TextRenderer.readFont(HudImagesAndRMS.fontData, 1);
                TextRenderer.readStringTable(HudImagesAndRMS.fontData);
                HudImagesAndRMS.readHudTables(HudImagesAndRMS.fontData);
                UiState.selectionHeight = TextRenderer.getFontHeight(1);
                UiState.selectionWidth = TextRenderer.charWidth(1, 10);
            }
            catch(Exception exception)
            {
                // A load failure is only printed; loading continues with the digit tables,
                // screens, images and settings.
                exception.printStackTrace();
            }
            TextRenderer.initDigitTables();
            // Screens are created after the string tables are read and before the HUD images load.
            Main.midlet.initScreens();
            
            HudImagesAndRMS.loadBasicHudImages();
            HudImagesAndRMS.loadSettings();
        }
        Main.midlet.callRepaint();
        // This busy-waits on the calling thread until the splash timer reports 0, so the load screen
        // is held for the timer's duration.
        while (splashTimer.update() != 0) 
        {
            Thread.yield();
        }
        HudImagesAndRMS.unloadImage(0);
        loadStep = 8;
    }

    /**
     * Set to 1 during loading and 8 after it, and reset to 0 by applyAction; it is read only by
     * the check in loadAssets.
     */
    private static int loadStep;
    public static final byte stepTypes[] = {
        1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2
    };
    public static final byte stepActions[] = {
        0, 3, 6, 4, 7, 5, 5, 9, 10, 11, 
        12
    };
    public static GameScreen screens[];
    public static final byte screenModes[] = {
        1, 2, 2, 1, 14, 9, 1, 14, 14, 14, 
        14
    };
    /**
     * Counts phase-1 draws; it is not reset, so a later splash step advances on its first frame.
     */
    public byte frames;

    static 
    {
        loadStep = 0;
    }
}
