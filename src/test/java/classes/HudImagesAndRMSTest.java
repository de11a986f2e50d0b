package classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import normeNix.Parser;

import org.junit.Before;
import org.junit.Test;

public class HudImagesAndRMSTest {
    private Main midlet;

    @Before
    public void freshStore() {
        midlet = Emulator.midlet();
        Emulator.recordStores.deleteStores();
        midlet.playersCount = 0;
    }

    /** What a restart sees: an empty player list, then the start-up restore. */
    private void restart() {
        midlet.playersCount = 0;
        HudImagesAndRMS.loadSettings();
    }

    @Test
    public void settingsSurviveARestart() {
        Audio.audioEnabled = false;
        Audio.vibrationEnabled = true;
        Parser.linearTextures = true;
        Parser.mipmapping = false;
        Parser.autoAIM = false;
        Parser.newYearTextures = true;
        HudImagesAndRMS.saveSettings();
        Audio.audioEnabled = Parser.mipmapping = true;
        Audio.vibrationEnabled = Parser.linearTextures = Parser.newYearTextures = false;
        restart();
        boolean[] expected = {false, true, true, false, false, true};
        assertArrayEquals(expected, new boolean[] {Audio.audioEnabled, Audio.vibrationEnabled, Parser.linearTextures,
            Parser.mipmapping, Parser.autoAIM, Parser.newYearTextures});
        assertArrayEquals(expected, UiState.settings.settings);
    }

    @Test
    public void savedPlayersAreRestoredAtStart() {
        midlet.saveData(new byte[] {15, 16, 17}, (byte) 3);
        midlet.saveData(new byte[] {20, 21, 22, 23, 24, 25, 26, 27}, (byte) 8);
        HudImagesAndRMS.sub_77();
        restart();
        assertEquals(2, midlet.playersCount);
        assertArrayEquals(new byte[] {20, 21, 22, 23, 24, 25, 26, 27}, midlet.getSavedData()[1]);
    }

    @Test
    public void aFourthPlayerReplacesTheStoreKeepingTheLastTwo() {
        for (byte i = 0; i < 3; i++) {
            midlet.saveData(new byte[] {(byte) (15 + i)}, (byte) 1);
        }
        HudImagesAndRMS.sub_77();
        new NameEntryScreen().init((byte) 1);
        restart();
        assertEquals(2, midlet.playersCount);
        assertArrayEquals(new byte[] {16}, midlet.getSavedData()[0]);
        assertArrayEquals(new byte[] {17}, midlet.getSavedData()[1]);
    }

    @Test
    public void aSavedGameLoadsBack() {
        GraphicsClass.resetGame();
        GraphicsClass.currentLevel = 5;
        GraphicsClass.levelAvailable[7] = true;
        PlayerData.addItem((short) 117);
        PlayerData.money = 1234;
        PlayerData.upgradeCounts[2] = 2;
        PlayerData.dialogState9 = 3;
        short[] inventory = new short[PlayerData.inventoryCount];
        System.arraycopy(PlayerData.inventoryItems, 0, inventory, 0, inventory.length);
        midlet.pendingAction = 1;
        HudImagesAndRMS.saveGame();
        GraphicsClass.resetGame();
        PlayerData.playerCanOpenMap = true;

        HudImagesAndRMS.sub_167();
        assertEquals(5, GraphicsClass.currentLevel);
        assertTrue(GraphicsClass.levelAvailable[7]);
        assertEquals(inventory.length, PlayerData.inventoryCount);
        for (int i = 0; i < inventory.length; i++) {
            assertEquals(inventory[i], PlayerData.inventoryItems[i]);
        }
        assertEquals(1234, PlayerData.money);
        assertEquals(2, PlayerData.upgradeCounts[2]);
        assertEquals(3, PlayerData.dialogState9);
        assertFalse(PlayerData.playerCanOpenMap);
        assertFalse(GraphicsClass.isMainMenu);
    }

    @Test
    public void aPlayerWithoutASavedGameGetsANewOne() {
        PlayerData.money = 99;
        GraphicsClass.currentLevel = 4;
        midlet.pendingAction = 2;
        HudImagesAndRMS.sub_167();
        assertEquals(0, PlayerData.money);
        assertEquals(0, GraphicsClass.currentLevel);
        assertTrue(GraphicsClass.isMainMenu);
    }
}
