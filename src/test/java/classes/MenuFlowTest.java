/*
 * These tests drive the emulated game through its start screens and main menu with key codes and
 * paints, then check which screen and mode are current and what the record stores hold. Before
 * each test the emulator starts, the record stores are emptied and the player count is set to
 * zero, so no saved player or setting carries over from another test. The choose helper moves from
 * the menu's first entry to a target with right presses, painting between presses so the slide
 * settles, then selects it. Tests that reload settings put the static audio flag back to enabled
 * afterwards, because loadSettings overwrites it.
 */
package classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import normeNix.Parser;

import org.junit.Before;
import org.junit.Test;

/** The start, the main menu and the screens it opens, driven by keys on the canvas. */
public class MenuFlowTest {
    /**
     * The midlet created by Emulator.start, read from Main.midlet.
     */
    private Main midlet;

    @Before
    public void startWithoutPlayers() {
        Emulator.start();
        midlet = Main.midlet;
        // With the stores deleted, loadSettings and loadSelectedGame find only what the running
        // test saved.
        Emulator.recordStores.deleteStores();
        // With no players the menu has no "continue" entry, so entry 2 opens the settings screen
        // rather than the player list.
        midlet.playersCount = 0;
    }

    /**
     * Casts the shared main-menu screen to Menu to reach its entry fields.
     */
    private static Menu menu() {
        return (Menu) UiState.mainMenu;
    }

    /** Shows the main menu, slides right to the entry and selects it. */
    private static void choose(int entry) {
        Main.midlet.setCurrentScreen(UiState.mainMenu, (byte) 1);
        menu().currentEntry = menu().firstIndex;
        // At most 8 presses, so an entry that is never reached ends the loop. The select press
        // then goes to whatever entry is current, and the screen assertion fails instead of the
        // test hanging.
        for (int press = 0; press < 8 && menu().currentEntry != entry; ++press) {
            Emulator.press(-4);
            // Twenty paints per press let the slide finish before currentEntry is checked again.
            for (int frame = 0; frame < 20; ++frame) {
                Emulator.paint();
            }
        }
        Emulator.press(-5);
    }

    /**
     * Checks both the screen object and the mode byte it was opened with.
     */
    private static void assertScreen(GameScreen screen, int mode) {
        assertSame(screen, Main.currentScreen);
        assertEquals(mode, Main.currentScreenParam);
    }

    @Test
    public void startLoadsThenAsksForSoundThenShowsTheMenu() {
        // The other tests in this class assume a 240-pixel-wide screen.
        assertEquals(240, Menu.screenWidth);
        assertSame(UiState.choiceScreen, Emulator.startScreen);
        assertEquals(4, Emulator.startMode);
        midlet.setCurrentScreen(Emulator.startScreen, Emulator.startMode);
        // The left soft key answers the sound question in the way that leaves audio off and moves
        // on to the menu in mode 16.
        Emulator.press(-6);
        assertScreen(UiState.mainMenu, 16);
        assertFalse(Audio.audioEnabled);
        // Audio is set to on so that the assertion below passes only if loadSettings reads the
        // stored "off" back.
        Audio.audioEnabled = true;
        HudImagesAndRMS.loadSettings();
        assertFalse("the answer is saved", Audio.audioEnabled);
        Audio.audioEnabled = true;
    }

    @Test
    public void menuEntriesSlideBothWaysAndOpenTheirScreens() {
        // These are parallel arrays: entries[i] should open screens[i] in modes[i]. For example,
        // entry 6 opens the choice screen in mode 3, the exit question. Entries 3 and 4 share the
        // about screen with modes 1 and 2. Entry 5 is left out because it opens a URL instead of a
        // screen.
        GameScreen[] screens = {UiState.choiceScreen, UiState.settings, UiState.aboutScreen, UiState.aboutScreen, UiState.choiceScreen};
        int[] entries = {1, 2, 3, 4, 6};
        int[] modes = {1, 1, 1, 2, 3};
        for (int i = 0; i < entries.length; ++i) {
            choose(entries[i]);
            assertScreen(screens[i], modes[i]);
        }
        choose(1);
        midlet.setCurrentScreen(UiState.mainMenu, (byte) 1);
        // Left from the first entry wraps around to the last one, 6.
        Emulator.press(-3);
        assertEquals(6, menu().currentEntry);
        // With a saved player the list gains "continue" as entry 2.
        midlet.playersCount = 1;
        // Entry 2 now opens the player list in mode 4 instead of the settings.
        choose(2);
        assertScreen(UiState.playerList, 4);
    }

    @Test
    public void settingsSwitchesAreSavedOnLeavingAndRestoredAtStart() {
        choose(2);
        // The clone lets expected be toggled without changing the screen's own array, which is
        // compared at the end.
        boolean[] expected = UiState.settings.settings.clone();
        int[] rows = {0, 2, 3, 5};
        // row carries over between rows, so only the difference is pressed. For example, after
        // toggling row 0, two down presses reach row 2.
        for (int i = 0, row = 0; i < rows.length; ++i) {
            for (; row < rows[i]; ++row) {
                Emulator.press(-2);
            }
            Emulator.press(-5);
            expected[rows[i]] = !expected[rows[i]];
        }
        // Leaving with the left soft key is what writes the switches to the store.
        Emulator.press(-6);
        Emulator.paint();
        assertScreen(UiState.mainMenu, 1);
        // The next start: other values until the saved ones are read back.
        Audio.audioEnabled = !expected[0];
        Audio.vibrationEnabled = !expected[1];
        Parser.linearTextures = !expected[2];
        Parser.mipmapping = !expected[3];
        Parser.autoAIM = !expected[4];
        Parser.newYearTextures = !expected[5];
        HudImagesAndRMS.loadSettings();
        assertArrayEquals(expected, new boolean[] {Audio.audioEnabled, Audio.vibrationEnabled, Parser.linearTextures,
            Parser.mipmapping, Parser.autoAIM, Parser.newYearTextures});
        // The settings screen's array is also refreshed from the store.
        assertArrayEquals(expected, UiState.settings.settings);
        // Audio goes back to on for later tests, since expected[0] may have left it off.
        Audio.audioEnabled = true;
        // Every row of the settings list leads back to the menu.
        midlet.setCurrentScreen(UiState.selectableMenu, (byte) 1);
        Emulator.press(-2, -2, -5);
        assertScreen(UiState.mainMenu, 1);
    }

    @Test
    public void helpScrollsAndAboutShowsTheCredits() {
        choose(3);
        AboutScreen help = (AboutScreen) UiState.aboutScreen;
        Emulator.paint();
        // The first paint lays out the help text; top is the scroll position of the unscrolled
        // text.
        int top = help.scrollY;
        Emulator.press(-2, -2);
        assertTrue(help.scrollY < top);
        // Three up presses after two down presses bring scrollY back to top, so scrolling stops at
        // the top.
        Emulator.press(-1, -1, -1);
        assertEquals(top, help.scrollY);
        // A text that exactly fills the window shows the bar without a thumb.
        int height = BaseScreen.windowHeight;
        help.textId = 385;
        // The window is made one line taller than text 385 split at width windowWidth + 15 in font
        // 1. The paint only has to finish without throwing.
        BaseScreen.windowHeight = (TextRenderer.splitLines(385, BaseScreen.windowWidth + 15, 1).size() + 1) * TextRenderer.getFontHeight(1);
        try {
            Emulator.paint();
        } finally {
            // The shared window height is put back even if the paint fails.
            BaseScreen.windowHeight = height;
        }
        Emulator.press(-7);
        assertScreen(UiState.mainMenu, 1);
        choose(4);
        Emulator.paint();
        // Entry 4 reuses the same AboutScreen with text 31.
        assertEquals(31, help.textId);
    }

    @Test
    public void exitAsksFirstAndMoreOpensTheSiteUrl() {
        // destroyed is reset so that a value left by an earlier test cannot pass the first check.
        Emulator.destroyed = false;
        choose(6);
        // The left soft key cancels the exit question.
        Emulator.press(-6);
        assertScreen(UiState.mainMenu, 1);
        assertFalse(Emulator.destroyed);
        choose(6);
        // The right soft key confirms it and destroys the midlet.
        Emulator.press(-7);
        assertTrue(Emulator.destroyed);
        choose(5);
        assertEquals("http://localhost:8080/", Emulator.requestedUrl);
    }

    @Test
    public void newGameSavesThePlayerAndRunsTheFirstLevelsIntro() {
        // A non-zero level, so the check below shows that a new game starts at level 0.
        GraphicsClass.currentLevel = 4;
        choose(1);
        Emulator.press(-7);
        Emulator.paint();
        assertScreen(UiState.nameEntryScreen, 2);
        NameEntryScreen entry = (NameEntryScreen) UiState.nameEntryScreen;
        entry.cursorIndex = 0;
        // The key sequence enters two characters and confirms; the first two name bytes are kept
        // for the check after reloading.
        Emulator.press(-5, -4, -5, -7);
        byte[] name = {entry.nameBytes[0], entry.nameBytes[1]};
        // Up to 8 frames are painted until the HUD reaches state 14, the first level's intro, in
        // mode 14 of the main menu.
        for (int frame = 0; frame < 8 && GraphicsClass.currentHUDState != 14; ++frame) {
            Emulator.paint();
        }
        assertScreen(UiState.mainMenu, 14);
        assertEquals(0, GraphicsClass.currentLevel);
        assertEquals(3, GraphicsClass.currentLevelRoomCount);
        assertEquals(0, midlet.selectedPlayer);
        // The intro ends with the right soft key and play begins.
        Emulator.press(-7);
        Emulator.paint();
        assertEquals(2, GraphicsClass.currentHUDState);
        assertFalse(GraphicsClass.isMainMenu);
        midlet.playersCount = 0;
        // With the count cleared, only the store can bring back the saved player and name.
        HudImagesAndRMS.loadSettings();
        assertEquals(1, midlet.playersCount);
        assertArrayEquals(name, midlet.getPlayerNames()[0]);
    }

    @Test
    public void continueLoadsTheChosenPlayersGame() {
        // Two players are added, so "continue" exists and the save below goes to player 1, the
        // second.
        midlet.addPlayerName(new byte[] {15}, (byte) 1);
        midlet.addPlayerName(new byte[] {16}, (byte) 1);
        GraphicsClass.resetGame();
        GraphicsClass.currentLevel = 5;
        GraphicsClass.levelAvailable[7] = true;
        PlayerData.addItem((short) 117);
        PlayerData.money = 1234;
        PlayerData.upgradeCounts[2] = 2;
        PlayerData.dialogState9 = 3;
        short[] inventory = new short[PlayerData.inventoryCount];
        // Only the first inventoryCount items are copied; resetGame would clear them.
        System.arraycopy(PlayerData.inventoryItems, 0, inventory, 0, inventory.length);
        midlet.selectedPlayer = 1;
        HudImagesAndRMS.saveGame();
        // The reset wipes the in-memory game, so every value checked below must come from the
        // store.
        GraphicsClass.resetGame();
        PlayerData.playerCanOpenMap = true;

        choose(2);
        assertScreen(UiState.playerList, 4);
        // Down picks the second player and the right soft key loads that player's game on the next
        // paint.
        Emulator.press(-2, -7);
        assertEquals(1, midlet.selectedPlayer);
        Emulator.paint();
        assertScreen(UiState.mainMenu, 14);
        assertEquals(5, GraphicsClass.currentLevel);
        assertTrue(GraphicsClass.levelAvailable[7]);
        assertEquals(inventory.length, PlayerData.inventoryCount);
        for (int i = 0; i < inventory.length; i++) {
            assertEquals(inventory[i], PlayerData.inventoryItems[i]);
        }
        assertEquals(1234, PlayerData.money);
        assertEquals(2, PlayerData.upgradeCounts[2]);
        assertEquals(3, PlayerData.dialogState9);
        assertFalse(GraphicsClass.isMainMenu);
        // The map opens on the loaded level, without the reward of a finished one.
        assertEquals(5, GraphicsClass.currentHUDState);
        assertFalse(GraphicsClass.levelHasBeenPassedFinal[5]);
    }

    @Test
    public void aFourthPlayerReplacesTheStoreKeepingTheLastTwo() {
        // Names 15, 16 and 17 fill three places.
        for (byte i = 0; i < 3; i++) {
            midlet.addPlayerName(new byte[] {(byte) (15 + i)}, (byte) 1);
        }
        HudImagesAndRMS.savePlayers();
        // Opening name entry with three saved players drops the oldest and rewrites the store: the
        // reload finds only 16 and 17.
        midlet.setCurrentScreen(UiState.nameEntryScreen, (byte) 2);
        midlet.playersCount = 0;
        HudImagesAndRMS.loadSettings();
        assertEquals(2, midlet.playersCount);
        assertArrayEquals(new byte[] {16}, midlet.getPlayerNames()[0]);
        assertArrayEquals(new byte[] {17}, midlet.getPlayerNames()[1]);
        // Added past three, the newest takes the last place.
        midlet.addPlayerName(new byte[] {18}, (byte) 1);
        midlet.addPlayerName(new byte[] {19}, (byte) 1);
        assertEquals(3, midlet.playersCount);
        assertArrayEquals(new byte[] {19}, midlet.getPlayerNames()[2]);
    }

    @Test
    public void aPlayerWithoutASavedGameGetsANewOne() {
        PlayerData.money = 99;
        GraphicsClass.currentLevel = 4;
        // No game was saved for player 2 in the emptied store.
        midlet.selectedPlayer = 2;
        HudImagesAndRMS.loadSelectedGame();
        // Loading a missing game resets money, level and the main-menu flag as a new game does.
        assertEquals(0, PlayerData.money);
        assertEquals(0, GraphicsClass.currentLevel);
        assertTrue(GraphicsClass.isMainMenu);
    }
}
