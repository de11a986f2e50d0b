package classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.m3g.Mesh;

import normeNix.Parser;

import org.junit.Test;

/** Rooms, bots, weapons, dialogs, trade, the pause menu, the map and the god and free mode switches, played on the game screen with the canvas' keys. */
public class GameplayTest {

    /** Enters the level of a new game as a map arrival does (HUD state -2) and plays until the first room is shown. */
    private static void play(int level) {
        Emulator.start();
        // All tests share one started game in this JVM, so the game and the static switches are
        // reset each time.
        GraphicsClass.resetGame();
        GraphicsClass.isMainMenu = false;
        GraphicsClass.currentLevel = level;
        Parser.freeMode = Parser.godMode = false;
        // Mode 14 is the screen MenuFlowTest sees once a game is loaded or started.
        Main.midlet.setCurrentScreen(UiState.mainMenu, (byte) 14);
        Keyboard.reset();
        GraphicsClass.changeHUDState((short) -2);
        frames(2);
    }

    /** Two or more frames of the game screen, a second of game time each, until the HUD state is reached. */
    private static void frames(int state) {
        // At least two frames run even when the state already matches, and at most 50, which is 50
        // s of game time.
        for (int frame = 0; frame < 50 && (frame < 2 || GraphicsClass.currentHUDState != state); ++frame) {
            Emulator.paint();
            GraphicsClass.currentTime += 1000;
        }
        // The test fails if the state is not reached within 50 frames.
        assertEquals(state, GraphicsClass.currentHUDState);
    }

    /** Turns to the yaw, lets a frame find what is under the sight, and presses fire. */
    private static void fireAt(float yaw) {
        GraphicsClass.aimYaw = yaw;
        Emulator.paint();
        // -5 is fire; the frame after it lets the shot take effect.
        Emulator.press(-5);
        Emulator.paint();
    }

    private static boolean holds(int item) {
        for (int i = 0; i < PlayerData.inventoryCount; ++i) {
            if (PlayerData.inventoryItems[i] == item) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void doorsLeadToTheirRoomsAndALockedOneOpensWithItsKey() throws Exception {
        play(3);
        assertEquals(0, GraphicsClass.currentRoom);
        fireAt(GraphicsClass.doorYaw[1]);
        assertTrue("the lock is shown", GameHud.lockShown);
        // A locked door keeps the game in HUD state 2 and only shows the lock.
        assertEquals(2, GraphicsClass.currentHUDState);
        // The box in this room holds the key (and money).
        fireAt(GraphicsClass.staticPersYaw[0]);
        // After the box, weapon slot 0 holds 127 and money is 100.
        assertEquals(127, PlayerData.weaponSlots[0]);
        assertEquals(100, PlayerData.money);
        // One model in every cached slot and in three of the next room's four entries: more
        // matches than the unload keeps, and the first room still leaves the world.
        Field ids = GraphicsClass.class.getDeclaredField("backgroundModelIds");
        Field data = GraphicsClass.class.getDeclaredField("roomBackgroundData");
        // These are private arrays, so the test reaches them by reflection to load the room cache.
        ids.setAccessible(true);
        data.setAccessible(true);
        float[][] store = ((float[][][]) data.get(null))[1];
        // Entry 3 of room 1 gets the model id of entry 1, and every cached id is set to that same
        // model.
        store[3][4] = store[1][4];
        Arrays.fill((byte[]) ids.get(null), (byte) store[1][4]);
        // The first room's door mesh is kept to check that it leaves the world after the move.
        Mesh yardDoor = GraphicsClass.foregroundMeshes[0];
        fireAt(GraphicsClass.doorYaw[1]);
        assertEquals(1, GraphicsClass.currentHUDState);
        frames(2);
        assertEquals(1, GraphicsClass.currentRoom);
        assertFalse(Arrays.asList(ResourceLoaderTest.references(GraphicsClass.world)).contains(yardDoor));
        assertEquals(0, GraphicsClass.spawnIndex);
        assertEquals(1, GraphicsClass.roomDoorLinks[1][0][0]);
    }

    @Test
    public void botsDieUnderFireAndLeaveTheirLoot() {
        play(0);
        fireAt(GraphicsClass.doorYaw[1]);
        frames(2);
        assertEquals(2, GraphicsClass.levelRoomBotsCount[1]);
        // Hit points are raised so the player outlives a fight of up to 300 frames.
        PlayerData.playerHp = 10000;
        for (int frame = 0; frame < 300 && !GraphicsClass.levelRoomCleared[0][1]; ++frame) {
            // Aiming happens only while a bot is active; a negative index means none.
            if (GraphicsClass.activeBot >= 0) {
                GraphicsClass.aimYaw = GraphicsClass.botYaw[GraphicsClass.activeBot];
            }
            Emulator.press(-5);
            Emulator.paint();
            // Frames are 200 ms each, so 300 frames are at most 60 s of game time.
            GraphicsClass.currentTime += 200;
        }
        assertTrue(GraphicsClass.levelRoomCleared[0][1]);
        assertTrue(GraphicsClass.botDead[1][0] && GraphicsClass.botDead[1][1]);
        // Kinds 0 and 4 give 1 and 5; the loot is money 140 (used at once) and item 103.
        assertEquals(6, PlayerData.reputation);
        assertEquals(100, PlayerData.money);
        assertTrue(holds(103));
    }

    @Test
    public void botHitsKillThePlayerUnlessInGodModeAndDeathEndsInTheMenu() {
        play(0);
        fireAt(GraphicsClass.doorYaw[1]);
        frames(2);
        Parser.godMode = true;
        // 30 frames of 500 ms give 15 s of bot fire that must not lower hit points.
        for (int frame = 0; frame < 30; ++frame) {
            Emulator.paint();
            GraphicsClass.currentTime += 500;
        }
        assertEquals(100, PlayerData.playerHp);
        Parser.godMode = false;
        // At 1 hit point, any hit ends the player.
        PlayerData.playerHp = 1;
        // The loop ends once the HUD leaves state 2, after at most 500 frames (100 s).
        for (int frame = 0; frame < 500 && GraphicsClass.currentHUDState == 2; ++frame) {
            Emulator.paint();
            GraphicsClass.currentTime += 200;
        }
        assertTrue(PlayerData.playerHp <= 0);
        assertEquals(4, GraphicsClass.currentHUDState);
        frames(4);
        // Three more seconds and one frame take the death screen back to the menu.
        GraphicsClass.currentTime += 3000;
        Emulator.paint();
        assertSame(UiState.mainMenu, MainCanvas.instance.currentScreen);
    }

    @Test
    public void radiationHurtsEverySecondExceptWhileTheAntiRadiationLasts() {
        play(4);
        // A bot guards the first room: its doors open only in free mode.
        fireAt(GraphicsClass.doorYaw[1]);
        assertEquals(0, GraphicsClass.currentRoom);
        Parser.freeMode = true;
        fireAt(GraphicsClass.doorYaw[1]);
        frames(2);
        Parser.freeMode = false;
        assertEquals(1, GraphicsClass.currentRoom);
        PlayerData.playerHp = 100;
        GraphicsClass.currentTime += 1000;
        Emulator.paint();
        // One second of radiation costs 7: 100 becomes 93.
        assertEquals(93, PlayerData.playerHp);
        PlayerData.addItem((short) 103);
        // Item 103 starts the anti-radiation, so the next second costs nothing.
        PlayerData.useItem((short) 103);
        GraphicsClass.currentTime += 1000;
        Emulator.paint();
        assertEquals(93, PlayerData.playerHp);
        // With one unit left, the next second ends the effect and costs 7 again: 93 becomes 86.
        PlayerData.antiRadiationTimeLeft = 1;
        GraphicsClass.currentTime += 1000;
        Emulator.paint();
        assertFalse(PlayerData.showAntiRadiation);
        assertEquals(86, PlayerData.playerHp);
    }

    @Test
    public void weaponsFireReloadAndSwitch() {
        play(3);
        PlayerData.addItem((short) 117);
        PlayerData.addItem((short) 107);
        // Using 117 arms weapon 1 with 30 rounds; item 107 is what the reload uses up.
        PlayerData.useItem((short) 117);
        frames(2);
        assertEquals(1, PlayerData.currentWeapon);
        assertEquals(30, PlayerData.ammo[1]);
        Emulator.press(-5);
        frames(2);
        assertEquals(29, PlayerData.ammo[1]);
        // 49 is the '1' key, which reloads: 29 back to 30, and 107 is used up.
        Emulator.press(49);
        frames(2);
        assertEquals(30, PlayerData.ammo[1]);
        assertFalse(holds(107));
        // Without ammo items the reload does nothing; the right soft key swaps knife and weapon.
        PlayerData.ammo[1] = 0;
        // Reload and fire in one call: with no ammo items and 0 rounds, neither changes ammo.
        Emulator.press(49, -5);
        frames(2);
        assertEquals(0, PlayerData.ammo[1]);
        Emulator.press(-7);
        frames(2);
        assertEquals(0, PlayerData.currentWeapon);
        Emulator.press(-7);
        frames(2);
        assertEquals(1, PlayerData.currentWeapon);
    }

    @Test
    public void aDialogChoiceUnlocksALevel() {
        play(1);
        fireAt(GraphicsClass.staticPersYaw[0]);
        assertEquals(9, GraphicsClass.currentHUDState);
        // Four presses of fire, each with a frame, step through the dialog to the choice that
        // unlocks level 3.
        for (int step = 0; step < 4; ++step) {
            Emulator.press(-5);
            Emulator.paint();
        }
        assertTrue(GraphicsClass.levelAvailable[3]);
        assertEquals(2, PlayerData.dialogState6);
        // The fifth press ends the dialog and returns to play (HUD state 2).
        Emulator.press(-5);
        Emulator.paint();
        assertEquals(2, GraphicsClass.currentHUDState);
    }

    @Test
    public void theTraderBuysAndSellsAndTheStashGivesAndTakes() {
        play(1);
        fireAt(GraphicsClass.doorYaw[1]);
        frames(2);
        PlayerData.money = 300;
        fireAt(GraphicsClass.staticPersYaw[0]);
        InventoryScreen inventory = (InventoryScreen) MainCanvas.instance.currentScreen;
        assertTrue(inventory.current instanceof TradeScreen);
        // Down to the trader's list, buy its first item (101, price 100), up, next item, sell it for half.
        Emulator.press(-2, -5);
        // 300 minus the price of 100 is 200.
        assertEquals(200, PlayerData.money);
        assertTrue(holds(101));
        Emulator.press(-1, -4, -5);
        // Selling at half price gives 200 + 50 = 250.
        assertEquals(250, PlayerData.money);
        assertFalse(holds(101));
        // An item too heavy to carry is not paid for.
        short carried = PlayerData.currentWeight;
        // At maximum weight every item is too heavy. The weight is restored afterwards.
        PlayerData.currentWeight = PlayerData.maxWeight;
        Emulator.press(-2, -5);
        assertEquals(250, PlayerData.money);
        assertFalse(holds(101));
        PlayerData.currentWeight = carried;
        // The right soft key leaves the trade; a frame returns to the game.
        Emulator.press(-7);
        Emulator.paint();

        fireAt(GraphicsClass.staticPersYaw[1]);
        assertTrue(inventory.current instanceof InventoryScene);
        short weight = PlayerData.currentWeight;
        // Taking 126 from the stash leaves only 107 in it.
        Emulator.press(-2, -5);
        assertTrue(holds(126));
        assertArrayEquals(new short[] {107}, PlayerData.stashItems);
        Emulator.press(-1, -4, -5);
        assertFalse(holds(126));
        // Putting 126 back restores the weight from before it was taken.
        assertEquals(weight, PlayerData.currentWeight);
        // Taking the last item empties the stash and closes it for good.
        Emulator.press(-2, -5);
        assertSame(Main.midlet.playScreen, MainCanvas.instance.currentScreen);
        assertEquals(0, GraphicsClass.getStaticPersFlag((byte) 1));
    }

    @Test
    public void thePauseMenuReachesTheInventoryAndTheStats() {
        play(3);
        PlayerData.addItem((short) 110);
        // The left soft key opens the pause menu and stops game time.
        Emulator.press(-6);
        Emulator.paint();
        assertSame(UiState.selectableMenu, MainCanvas.instance.currentScreen);
        assertTrue(GraphicsClass.timePaused);
        // Rows: resume, main menu, (gap), inventory, stats, map, levels.
        Emulator.press(-2, -2, -5);
        InventoryScreen inventory = (InventoryScreen) MainCanvas.instance.currentScreen;
        assertTrue(inventory.current instanceof ItemDetailScreen);
        Emulator.paint();
        Emulator.press(-4, -5);
        // The first confirm equips item 110 for 10 armor; the second takes it off.
        assertEquals(10, PlayerData.armor);
        assertTrue(PlayerData.isEquipped((short) 110));
        Emulator.press(-4, -5);
        assertEquals(0, PlayerData.armor);
        Emulator.press(-7);
        assertSame(UiState.selectableMenu, MainCanvas.instance.currentScreen);
        Emulator.press(-2, -2, -2, -5);
        assertTrue(inventory.current instanceof StatsScreen);
        // Rank 1 allows one point.
        Emulator.press(-2, -6, -6);
        assertArrayEquals(new byte[] {0, 1, 0}, PlayerData.upgradeCounts);
        assertEquals(110, PlayerData.playerMaxHp);
        // Back; the map row is refused without the map; the list of levels holds the current one.
        Emulator.press(-7, -2, -2, -2, -2, -5);
        SelectableMenu pause = (SelectableMenu) UiState.selectableMenu;
        assertEquals(2, pause.index);
        Emulator.press(-2, -5);
        assertEquals(3, pause.index);
        assertEquals(354 + PlayerData.getLevelIndex((byte) 3), pause.currentItemsList[0]);
        // Two confirms take the game to the main menu and restart game time.
        Emulator.press(-5, -5);
        assertSame(UiState.mainMenu, Main.currentScreen);
        assertFalse(GraphicsClass.timePaused);
        frames(2);
    }

    @Test
    public void theMapPaysALevelsRewardOnce() {
        play(3);
        PlayerData.playerCanOpenMap = true;
        Emulator.press(-7);
        // HUD state 5 is the map; opening it on level 3 pays its reward of 20 reputation.
        frames(5);
        assertEquals(20, PlayerData.reputation);
        // Setting this shows that the second opening leaves it as it is.
        PlayerData.dialogState6 = 4;
        // Confirming the current level closes the map; opening it again pays nothing more.
        Emulator.press(-5);
        frames(2);
        Emulator.press(-7);
        frames(5);
        assertEquals(20, PlayerData.reputation);
        assertEquals(4, PlayerData.dialogState6);
    }

    @Test
    public void mapTravelToAnUnlockedLevelSavesTheGameOnArrival() {
        // No saves and player 0, so the save on arrival goes to a known player that
        // loadSelectedGame reads back.
        Emulator.recordStores.deleteStores();
        Main.midlet.selectedPlayer = 0;
        play(1);
        GraphicsClass.levelAvailable[3] = true;
        Emulator.press(-7);
        frames(5);
        // One press moves the map selection from level 1 to the unlocked level 3.
        Emulator.press(-3);
        frames(5);
        assertEquals(3, GraphicsClass.mapSelectedLevel);
        Emulator.press(-5);
        frames(5);
        assertTrue(GameHud.playerMoving);
        // Moving the travel start 100 s back lets the next frames finish the travel at once.
        GameHud.mapMoveStartTime -= 100000;
        frames(2);
        assertEquals(3, GraphicsClass.currentLevel);
        assertTrue(GraphicsClass.levelHasBeenPassed[1]);
        // A reset and a load prove that the arrival saved the level and the passed flag.
        GraphicsClass.resetGame();
        HudImagesAndRMS.loadSelectedGame();
        assertEquals(3, GraphicsClass.currentLevel);
        assertTrue(GraphicsClass.levelHasBeenPassed[1]);
    }
}
