package classes;

/**
 * Every member is static, so the whole game shares the single player state held here.
 */
public final class PlayerData {
    /**
     * Weapon numbers are item id minus 116: 0 is the knife 116, and 1 to 3 are the guns 117 to
     * 119. switchWeapon copies currentWeapon here before replacing it.
     */
    public static byte previousWeapon;
    /**
     * Indexes ammo in fireWeapon and selects the magazine in reloadWeapon; toggleWeapon tests it
     * against 0 to choose between the equipped gun and the knife.
     */
    public static byte currentWeapon;
    /**
     * Rows for armor items 110 to 115. applyItemEffect passes entries 0 to 2 to applyStatChanges,
     * and entry 3 is the price returned by getItemPrice and charged, or half refunded, by
     * addMoney.
     */
    public static final short[] stats110 = {10, 0, 10, 200}; // armor, food, water modifiers; price
    public static final short[] stats111 = {15, 0, 0, 400};
    public static final short[] stats112 = {25, 5, 5, 850};
    public static final short[] stats113 = {45, 20, 30, 3000};
    public static final short[] stats114 = {30, 15, 20, 1200};
    public static final short[] stats115 = {20, 80, 90, 4000};
    /**
     * Holds item ids in slots 0 to inventoryCount - 1. After resetGameState the knife 116 sits in
     * slot 0, and removeItem starts its search at slot 1.
     */
    public static short[] inventoryItems = new short[100];
    /**
     * Five slots, where -1 means free. addItem puts ids 127 to 129 here instead of in the
     * inventory, with no weight; when all five are taken the id is refused.
     */
    public static short[] weaponSlots = {-1, -1, -1, -1, -1};
    /**
     * equipItem fills slot 0 with guns 117 to 119, slot 1 with the knife, slot 2 with armor 110 to
     * 115 and the first free slot of 3 to 6 with ids 120 to 130; -1 marks an empty slot.
     */
    public static short[] equippedItems = {-1, -1, -1, -1, -1, -1, -1}; // weapon, knife, armor, adder1, adder2, adder3, adder4
    /**
     * Level numbers in map order. A level's position here is its getLevelIndex value, its map text
     * id is that position plus 354, and onMapOpened pays rewards by position. Levels 1, 9 and 16
     * are not listed.
     */
    public static final byte[] levelIds = {3, 4, 2, 5, 6, 8, 7, 10, 12, 11, 13, 14, 15};
    /**
     * Dialog 6 state, the row startDialog reads. advanceDialog moves 0 to 1 or 2, 1 to 2, 3 to 4
     * or 6 and 5 to 6; onMapOpened sets 3 after level 3 and 5 after level 4.
     */
    public static byte dialogState6;
    /**
     * Each choice-count array has one entry per dialog step, giving the number of choices at that step.
     * handleDialogInput limits selectedDialogLine to 0 .. count - 1, and several advanceDialog
     * branches simply advance one step when the count is 1.
     */
    public static final byte[] dialogChoiceCounts6_0 = {1, 1, 1, 3, 1, 1, 1};
    /**
     * Each dialogLines array goes with the dialogChoiceCounts array of the same suffix.
     * startDialog selects both for a dialog number and state and hands them over as
     * currentDialogLines and currentDialogChoiceCounts.
     */
    public static final short[] dialogLines6_0 = {78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90};
    public static final byte[] dialogChoiceCounts6_1 = {2, 3, 1, 1, 1, 1};
    public static final short[] dialogLines6_1 = {91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101};
    /**
     * An empty choice-count array means the conversation offers no choice. handleDialogInput then skips
     * the count lookup and only reacts to confirm.
     */
    public static final byte[] dialogChoiceCounts6_2 = {};
    public static final short[] dialogLines6_2 = {102};
    public static final byte[] dialogChoiceCounts6_3 = {1, 1, 3, 2, 1, 1, 1, 1};
    public static final short[] dialogLines6_3 = {103, 104, 105, 106, 107, 108, 109, 110, -1, 111, -1, 112, 113, 114, 115};
    public static final byte[] dialogChoiceCounts6_4 = {};
    public static final short[] dialogLines6_4 = {116};
    public static final byte[] dialogChoiceCounts6_5 = {2, 1, 2, 1, 1};
    public static final short[] dialogLines6_5 = {117, 118, 119, 120, 121, 122, 123, 124, 125};
    public static final byte[] dialogChoiceCounts6_6 = {};
    public static final short[] dialogLines6_6 = {126};
    /**
     * One row for each dialogState6 value from 0 to 6. startDialog copies the row, and
     * advanceDialog reads single entries from it by dialogStep.
     */
    public static final byte[][] dialogChoiceCounts6 = {dialogChoiceCounts6_0, dialogChoiceCounts6_1, dialogChoiceCounts6_2, dialogChoiceCounts6_3, dialogChoiceCounts6_4, dialogChoiceCounts6_5, dialogChoiceCounts6_6};
    /**
     * Dialog 7 state: 0 at start, set to 1 by onMapOpened when level 2 is completed.
     */
    public static byte dialogState7;
    public static final byte[] dialogChoiceCounts7_0 = {5, 1, 1, 1, 1, 1};
    public static final short[] dialogLines7_0 = {127, 128, 129, 130, 131, 132, 133, 134, 153, 154};
    public static final byte[] dialogChoiceCounts7_1 = {1};
    public static final short[] dialogLines7_1 = {155, 156, 157};
    public static final byte[][] dialogChoiceCounts7 = {dialogChoiceCounts7_0, dialogChoiceCounts7_1};
    /**
     * Dialog 5 state: moves from 0 to 1 when the player takes choice 0 at step 2.
     */
    public static byte dialogState5;
    public static final byte[] dialogChoiceCounts5_0 = {1, 1, 2, 1, 1};
    public static final short[] dialogLines5_0 = {135, 136, 137, 138, 139, 140, 141, 142};
    public static final byte[] dialogChoiceCounts5_1 = {};
    public static final short[] dialogLines5_1 = {143};
    public static final byte[][] dialogChoiceCounts5 = {dialogChoiceCounts5_0, dialogChoiceCounts5_1};
    /**
     * Dialog 4 has only state 0, the single row of its tables.
     */
    public static byte dialogState4;
    public static final byte[] dialogChoiceCounts4_0 = {1, 1, 1, 1};
    public static final short[] dialogLines4_0 = {144, 145, 146, 147, 148, 149, 150, 151, 152};
    public static final byte[][] dialogChoiceCounts4 = {dialogChoiceCounts4_0};
    /**
     * Dialog 16 has only state 0; npc16Paid records how it ended.
     */
    public static byte dialogState16;
    public static final byte[] dialogChoiceCounts16_0 = {1, 2, 1, 1};
    public static final short[] dialogLines16_0 = {158, 159, 160, 161, 162, 163, 164};
    public static final byte[][] dialogChoiceCounts16 = {dialogChoiceCounts16_0};
    /**
     * Dialog 15 has only state 0; its end unlocks level 6.
     */
    public static byte dialogState15;
    public static final byte[] dialogChoiceCounts15_0 = {1, 1};
    public static final short[] dialogLines15_0 = {165, 166, 167, 168};
    public static final byte[][] dialogChoiceCounts15 = {dialogChoiceCounts15_0};
    /**
     * Dialog 8 has only state 0.
     */
    public static byte dialogState8;
    public static final byte[] dialogChoiceCounts8_0 = {3, 4, 1, 1, 1, 1, 1, 1};
    public static final short[] dialogLines8_0 = {169, 170, 171, 172, 173, 174, 175, 176, 177, 178, -1, 179, 180, 181};
    public static final byte[][] dialogChoiceCounts8 = {dialogChoiceCounts8_0};
    /**
     * Dialog 10 state: 0 moves to 1 when the job is taken, onMapOpened sets 2 after level 8, and
     * handing out item 112 moves it to 3.
     */
    public static byte dialogState10;
    public static final byte[] dialogChoiceCounts10_0 = {3, 1, 1, 1};
    public static final short[] dialogLines10_0 = {182, 183, 184, 185, 186, 187};
    public static final byte[] dialogChoiceCounts10_1 = {1};
    public static final short[] dialogLines10_1 = {188, 189, 190};
    public static final byte[] dialogChoiceCounts10_2 = {};
    public static final short[] dialogLines10_2 = {191};
    public static final byte[] dialogChoiceCounts10_3 = {};
    public static final short[] dialogLines10_3 = {192};
    public static final byte[][] dialogChoiceCounts10 = {dialogChoiceCounts10_0, dialogChoiceCounts10_1, dialogChoiceCounts10_2, dialogChoiceCounts10_3};
    /**
     * Dialog 9 state: 0 moves to 1 or 3, 1 to 3, and 2 (set after level 7) to 3; onMapOpened sets
     * 4 after level 11.
     */
    public static byte dialogState9;
    public static final byte[] dialogChoiceCounts9_0 = {1, 1, 3, 1, 1, 1};
    public static final short[] dialogLines9_0 = {193, 194, 195, 196, 197, 198, 199, 200, 201, 202, 203};
    public static final byte[] dialogChoiceCounts9_1 = {2, 1, 1};
    public static final short[] dialogLines9_1 = {204, 205, 206, 207};
    public static final byte[] dialogChoiceCounts9_2 = {3, 1, 1, 1};
    public static final short[] dialogLines9_2 = {208, 209, 210, 211, 212, 394};
    public static final byte[] dialogChoiceCounts9_3 = {};
    public static final short[] dialogLines9_3 = {213};
    public static final byte[] dialogChoiceCounts9_4 = {1, 1};
    public static final short[] dialogLines9_4 = {214, 215, 216, 217};
    public static final byte[][] dialogChoiceCounts9 = {dialogChoiceCounts9_0, dialogChoiceCounts9_1, dialogChoiceCounts9_2, dialogChoiceCounts9_3, dialogChoiceCounts9_4};
    /**
     * Dialog 18 has only state 0.
     */
    public static byte dialogState18;
    public static final byte[] dialogChoiceCounts18_0 = {1, 1, 1};
    public static final short[] dialogLines18_0 = {218, 219, 220, 221, 222, 223};
    public static final byte[][] dialogChoiceCounts18 = {dialogChoiceCounts18_0};
    /**
     * Dialog 17 has only state 0.
     */
    public static byte dialogState17;
    public static final byte[] dialogChoiceCounts17_0 = {2, 1, 1};
    public static final short[] dialogLines17_0 = {224, 225, -1, 226, 227};
    public static final byte[][] dialogChoiceCounts17 = {dialogChoiceCounts17_0};
    /**
     * Dialog 11 state: 1 once a rank has been bought.
     */
    public static byte dialogState11;
    public static final byte[] dialogChoiceCounts11_0 = {2, 1, 1};
    public static final short[] dialogLines11_0 = {228, 229, 230, 231, 232};
    public static final byte[] dialogChoiceCounts11_1 = {};
    public static final short[] dialogLines11_1 = {233};
    public static final byte[][] dialogChoiceCounts11 = {dialogChoiceCounts11_0, dialogChoiceCounts11_1};
    /**
     * Dialog 13 state: 0 moves to 1 on accepting, onMapOpened sets 2 after level 13, and finishing
     * that talk sets 3.
     */
    public static byte dialogState13;
    public static final byte[] dialogChoiceCounts13_0 = {1, 1, 1, 2, 1, 1};
    public static final short[] dialogLines13_0 = {234, 235, 236, 237, 238, 239, 240, 241, -1, 242, -1};
    public static final byte[] dialogChoiceCounts13_1 = {};
    public static final short[] dialogLines13_1 = {248};
    public static final byte[] dialogChoiceCounts13_2 = {1, 1};
    public static final short[] dialogLines13_2 = {243, 244, 245, 246};
    public static final byte[] dialogChoiceCounts13_3 = {};
    public static final short[] dialogLines13_3 = {247};
    public static final byte[][] dialogChoiceCounts13 = {dialogChoiceCounts13_0, dialogChoiceCounts13_1, dialogChoiceCounts13_2, dialogChoiceCounts13_3};
    /**
     * Dialog 12 state: 0 moves to 1 on accepting, onMapOpened sets 2 after level 14, and paying
     * the reward sets -1.
     */
    public static byte dialogState12;
    public static final byte[] dialogChoiceCounts12_0 = {1, 2, 1, 1};
    public static final short[] dialogLines12_0 = {249, 250, 251, 252, 253, 254, 255};
    public static final byte[] dialogChoiceCounts12_1 = {1};
    public static final short[] dialogLines12_1 = {256, 257};
    public static final byte[] dialogChoiceCounts12_2 = {1};
    public static final short[] dialogLines12_2 = {258, 259, 260};
    public static final byte[][] dialogChoiceCounts12 = {dialogChoiceCounts12_0, dialogChoiceCounts12_1, dialogChoiceCounts12_2};
    /**
     * Dialog 14 state: 0 moves to 1 at step 6, and dialog 19 sets 2.
     */
    public static byte dialogState14;
    public static final byte[] dialogChoiceCounts14_0 = {1, 2, 1, 1, 1, 1, 1};
    public static final short[] dialogLines14_0 = {261, 262, 263, 264, -1, 265, 266, 267, 268, 269, 270, 271};
    public static final byte[] dialogChoiceCounts14_1 = {1, 1};
    public static final short[] dialogLines14_1 = {272, 273, 274, 275};
    public static final byte[] dialogChoiceCounts14_2 = {1};
    public static final short[] dialogLines14_2 = {289, 290};
    public static final byte[][] dialogChoiceCounts14 = {dialogChoiceCounts14_0, dialogChoiceCounts14_1, dialogChoiceCounts14_2};
    /**
     * Dialog 19 starts in state 1, here and in resetDialogStates. State 1 jumps to level 16 and
     * sets 0, state 0 hands on to dialog 14, and dialog 14 then sets 2.
     */
    public static byte dialogState19 = 1;
    public static final byte[] dialogChoiceCounts19_0 = {1, 1};
    public static final short[] dialogLines19_0 = {276, 277, 278, 279};
    public static final byte[] dialogChoiceCounts19_1 = {1, 1, 1, 1};
    public static final short[] dialogLines19_1 = {280, 281, 282, 283, 284, 285, 286, 287};
    public static final byte[] dialogChoiceCounts19_2 = {};
    public static final short[] dialogLines19_2 = {288};
    public static final byte[][] dialogChoiceCounts19 = {dialogChoiceCounts19_0, dialogChoiceCounts19_1, dialogChoiceCounts19_2};
    /**
     * Dialog 20 has only state 0.
     */
    public static byte dialogState20 = 0;
    public static final byte[] dialogChoiceCounts20_0 = {1, 1, 1, 1, 1};
    public static final short[] dialogLines20_0 = {291, 292, 293, 294, 295, 296, 297, 298, 299, 300};
    public static final byte[][] dialogChoiceCounts20 = {dialogChoiceCounts20_0};
    /**
     * Dialog 21 state: 0 for the first walkie-talkie call, 1 afterwards.
     */
    public static byte dialogState21 = 0;
    public static final byte[] dialogChoiceCounts21_0 = {1};
    public static final short[] dialogLines21_0 = {301, 302, 303};
    public static final byte[] dialogChoiceCounts21_1 = {1, 1};
    public static final short[] dialogLines21_1 = {304, 305, 306, 307, 308};
    public static final byte[][] dialogChoiceCounts21 = {dialogChoiceCounts21_0, dialogChoiceCounts21_1};
    /**
     * True while the scope view is on. The # key turns it on only for weapon 3 and narrows the
     * camera to a field of view of 30; switching, toggling or reloading turns it off and restores
     * 50.
     */
    public static boolean sniperSight;
    /**
     * Raised by 10 for each health upgrade and by items 123 and 125; clampStats keeps playerHp at
     * or below it.
     */
    public static short playerMaxHp = 100;
    /**
     * Carry limit for currentWeight. It starts at 350 and gains 50 per weight upgrade, and item
     * effects move it in steps of ten times their listed number, for example -100 for item 121.
     */
    public static short maxWeight = 350;
    /**
     * Initialised from playerMaxHp when the class loads, so both start at 100. Healing items cap
     * it at playerMaxHp, and damageToPlayer subtracts with no lower bound.
     */
    public static short playerHp = playerMaxHp;
    /**
     * Changed by addMoney when trading, by money items 140 to 148 and by several dialog payments;
     * only addMoney refuses a change that would leave it negative.
     */
    public static short money = 0;
    /**
     * Sum of the carried item weights, changed only through addWeight. Ids missing from the
     * addWeight table, such as the money items, weigh nothing.
     */
    public static short currentWeight;
    /**
     * Rounds for weapons 0 to 3. Slot 0 starts at 12 and fireWeapon puts it back to 12 when it
     * drops below 1, so the knife never runs out; magazines 107, 108 and 109 set slots 1 to 3 to
     * 30, 20 and 25.
     */
    public static short[] ammo = new short[4];
    /**
     * A percentage compared with Utils.randomInt(100) in fireWeapon, which first sets it per
     * weapon: 60, 40, 50 and 60 for weapons 0 to 3. resetGameState puts back 50.
     */
    public static byte hitChance = 50;
    /**
     * Percentage taken off each enemy hit in applyRandomDamage, rounded down by integer division:
     * 15 damage with armor 45 loses 675 / 100 = 6 and hits for 9.
     */
    public static byte armor;
    /**
     * Food and water change only through item effects, and applyStatChanges and clampStats floor
     * them at 0.
     */
    public static byte food;
    public static byte water;
    /**
     * Raised by kills in onBotKilled, by level completion in onMapOpened and by dialogs 5 and 17;
     * updateRank turns it into playerRank.
     */
    public static short reputation;
    /**
     * Number of stat upgrades allowed: upgradeStat accepts one only while the three upgrade counts
     * sum to less than this. updateRank never lowers it.
     */
    public static short playerRank;
    public static byte[] upgradeCounts = new byte[3]; // accuracy, health, weight
    /**
     * Set by using item 103 and cleared by unequipping it.
     */
    public static boolean showAntiRadiation;
    public static int antiRadiationTimeLeft = 20000;
    /**
     * This is refreshed from GraphicsClass.tryAutoAim() in HUD state 2 after handleInput has run. A
     * shot fired during a frame therefore uses the value from the previous update.
     */
    private static boolean hitAllowed;
    /**
     * The reload and weapon-switch sounds share this flag, so only one of them plays per action.
     * switchWeapon and reloadWeapon clear it.
     */
    private static boolean soundPlayed;
    /**
     * Set by switchWeapon. While it is true, reloadWeapon and fireWeapon do nothing, and updateHud
     * plays the switch sound halfway through weaponSwitchDelay.
     */
    public static boolean weaponSwitching;
    /**
     * The switch sound plays once half this delay has passed (1000 / 2 = 500 after
     * weaponSwitchTime). reloadDelay works the same way for reloads.
     */
    public static short weaponSwitchDelay = 1000;
    /**
     * GraphicsClass.currentTime at the start of the switch, cut to int.
     */
    public static int weaponSwitchTime;
    /**
     * Set by reloadWeapon. While it is true, switchWeapon and fireWeapon refuse to act.
     */
    public static boolean reloading;
    public static short reloadDelay = 1000;
    /**
     * Start time of the current reload, which updateHud compares against reloadDelay / 2.
     */
    public static int reloadTime;
    /**
     * Number of used inventoryItems slots, and also the index where addItem stores the next id.
     */
    public static short inventoryCount;
    /**
     * Lets the right soft key open the map when no walkie-talkie is held, and gates level
     * completion in onMapOpened. Set by unlockLevel, by item 100 and by some objects and dialogs.
     */
    public static boolean playerCanOpenMap;
    /**
     * Amount of the last money item, set before GameHud.showMoneyAddedMessage is called.
     */
    public static int lastMoneyGain;
    /**
     * Set by each shot that fireWeapon lets through.
     */
    public static boolean muzzleFlash;
    /**
     * Set by damageToPlayer. While it is true, applyRandomDamage rolls nothing, so enemy fire
     * cannot stack a second hit.
     */
    public static boolean playerHurt;
    /**
     * Parallel lists filled by buildMapLevels, holding the text id and level number of each listed
     * level; mapLevelCount entries are valid.
     */
    public static int[] mapLevelTextIds;
    public static byte[] mapLevelNumbers;
    public static byte mapLevelCount;
    /**
     * Dialog being shown, 4 to 21 as passed to startDialog; advanceDialog switches on it.
     */
    public static short dialogId;
    /**
     * Object location the dialog was opened from; advanceDialog clears that object's flag with
     * setStaticPersFlag when a conversation is finished for good.
     */
    public static byte dialogLocation;
    /**
     * Step within the current state's choice-count row, reset to 0 by startDialog.
     */
    public static byte dialogStep;
    /**
     * handleDialogInput reads currentDialogChoiceCounts.length without a null check. It relies on
     * startDialog having set the array before HUD state 9 is shown.
     */
    public static byte[] currentDialogChoiceCounts = null;
    /**
     * Lines of the open conversation. startDialog leaves it null for an unknown dialog or state
     * and then does not show the dialog HUD.
     */
    public static short[] currentDialogLines = null;
    /**
     * Number of choices at dialogStep, read each frame by handleDialogInput to cap
     * selectedDialogLine.
     */
    public static byte currentDialogChoiceCount;
    /**
     * Offset into the conversation that advanceDialog moves forward, by one for a plain step and
     * by larger amounts on branches; startDialog resets it to 0.
     */
    public static byte currentBotDialog;
    /**
     * Highlighted choice, counted from 0, moved by handleDialogInput and read by advanceDialog on
     * confirm.
     */
    public static byte selectedDialogLine;
    /**
     * Once it is set, the next confirm in handleDialogInput closes the dialog instead of calling
     * advanceDialog.
     */
    public static boolean dialogEnded;
    /**
     * Set when the dialog 16 character is paid with a medkit; dialog 6 in state 5 reads it.
     */
    public static boolean npc16Paid;
    /**
     * When true, the right soft key uses item 200, which opens dialog 21, and dialog 21 clears it
     * again. Set by addItem(200), by item 100 in level 10 and by dialogs 6 and 17.
     */
    public static boolean playerHasWalkieTalkie;
    /**
     * Set by choosing choice 0 in dialog 17; dialog 14 refuses choice 0 at step 1 until it is set.
     */
    public static boolean npc17Listened;
    /**
     * Set by dialog 19 in state 2. While it is true, handleInput returns without reading any key.
     */
    public static boolean hudLocked;
    /**
     * Items offered by the stash screen, set by interactWithNpc just before openStashScreen.
     */
    public static short[] stashItems;
    /**
     * Location of the last object interactWithNpc was called for, recorded for every kind of
     * object.
     */
    public static byte stashLocation;
    /**
     * Stock offered by the trader screen, chosen by trader id 1 to 3 in interactWithNpc.
     */
    public static short[] traderItems;

    /**
     * Sets every dialog state back to the value its field starts with: 0, except dialog 19, which
     * starts in state 1.
     */
    private static void resetDialogStates() {
        dialogState9
                = dialogState6
                = dialogState15
                = dialogState16
                = dialogState4
                = dialogState5
                = dialogState7
                = dialogState12
                = dialogState21
                = dialogState20
                = dialogState14
                = dialogState8
                = dialogState10
                = dialogState18
                = dialogState17
                = dialogState11
                = dialogState13
                = 0;
        dialogState19 = 1;
    }

    /**
     * Restores the starting stats, money, rank, ammo, dialog states and equipment, leaving the
     * knife as the only item.
     */
    public static void resetGameState() {
        for (short i = 0; i < 100; ++i) {
            inventoryItems[i] = -1;

            if (i < equippedItems.length) {
                equippedItems[i] = -1;
            }
        }

        resetDialogStates();
        // Knife counter, the same 12 that fireWeapon refills to.
        ammo[0] = 12;

        for (byte i = 1; i < ammo.length; ++i) {
            ammo[i] = 0;
        }

        playerHasWalkieTalkie = false;
        // Rank 1 with no upgrades allows one upgradeStat call.
        playerRank = 1;
        reputation = 0;
        upgradeCounts = new byte[3];
        playerMaxHp = 100;
        playerHp = playerMaxHp;
        maxWeight = 350;
        currentWeight = 0;
        money = 0;
        hitChance = 50;
        water = 0;
        food = 0;
        armor = 0;
        npc16Paid = false;
        npc17Listened = false;
        maxWeight = 350;
        inventoryItems = new short[100];
        equippedItems = new short[]{-1, -1, -1, -1, -1, -1, -1};
        weaponSlots = new short[]{-1, -1, -1, -1, -1};
        inventoryCount = 0;
        // inventoryCount and currentWeight are already 0 here, so the knife lands in slot 0
        // weighing 10; useItem then equips it in slot 1 and switches to weapon 0.
        addItem((short) 116);
        useItem((short) 116);
    }

    /**
     * Only clears GameHud.lockShown.
     */
    public static void clearLockShown() {
        GameHud.lockShown = false;
    }

    /**
     * Spends one upgrade point on stat index 0 (accuracy), 1 (health) or 2 (weight). Any other
     * index throws at upgradeCounts[index] once the point check passes.
     */
    public static void upgradeStat(byte index) {
        // Free points are playerRank minus upgrades already taken: at rank 3 with one upgrade of
        // each kind done, 3 < 3 fails and nothing changes.
        if (upgradeCounts[0] + upgradeCounts[1] + upgradeCounts[2] < playerRank) {
            switch (index) {
                case 0:
                    // Adds 10% of the current value with integer division, so 50 becomes 55 and 55
                    // becomes 60.
                    hitChance += hitChance * 10 / 100;
                    break;
                case 1:
                    playerMaxHp += 10;
                    break;
                case 2:
                    maxWeight += 50;
            }

            upgradeCounts[index]++;
        }
    }

    /**
     * Carry weight for each item id; unknown ids weigh 0. addWeight holds its own copy of these
     * numbers, so both tables must change together.
     */
    public static short getItemWeight(short itemId) {
        switch (itemId) {
            case 101: return
                5;
            case 102: return
                10;
            case 103: return
                3;
            case 104: return
                4;
            case 105: return
                12;
            case 106: return
                3;
            case 107: return
                3;
            case 108: return
                4;
            case 109: return
                3;
            case 110: return
                30;
            case 111: return
                45;
            case 112: return
                70;
            case 113: return
                50;
            case 114: return
                110;
            case 115: return
                80;
            case 116: return
                10;
            case 117: return
                36;
            case 118: return
                25;
            case 119: return
                50;
            case 120: return
                5;
            case 121: return
                5;
            case 122: return
                5;
            case 123: return
                5;
            case 124: return
                0;
            case 125: return
                5;
            case 126: return
                5;
            default: return
                0;
        }
    }

    /**
     * Full price for each item id. Armor prices come from entry 3 of the stats rows, and unknown
     * ids cost 0. addMoney repeats these numbers in its own switch.
     */
    public static short getItemPrice(short itemId) {
        switch (itemId) {
            case 101: return
                100;
            case 102: return
                250;
            case 103: return
                250;
            case 104: return
                50;
            case 105: return
                350;
            case 106: return
                0;
            case 107: return
                60;
            case 108: return
                50;
            case 109: return
                140;
            case 110: return
                stats110[3];
            case 111: return
                stats111[3];
            case 112: return
                stats112[3];
            case 113: return
                stats113[3];
            case 114: return
                stats114[3];
            case 115: return
                stats115[3];
            case 116: return
                0;
            case 117: return
                1500;
            case 118: return
                1000;
            case 119: return
                2000;
            case 120: return
                400;
            case 121: return
                500;
            case 122: return
                750;
            case 123: return
                450;
            case 124: return
                600;
            case 125: return
                800;
            case 126: return
                500;
            default: return
                0;
        }
    }

    /**
     * Rolls one enemy shot per gameplay frame while the active bot is shooting and no ghost
     * sequence runs. Hit odds and damage follow the bot's weapon class 0 to 3, and any other class
     * never hits; armor then takes its percentage off before damageToPlayer.
     */
    private static void applyRandomDamage() {
        if (GraphicsClass.botShooting && GraphicsClass.activeBot != -1 && !GraphicsClass.ghostSequence) {
            // A hit still shown blocks further rolls while playerHurt is set.
            if (playerHurt) {
                return;
            }

            boolean hit = false;
            byte damage = 0;
            switch (CharacterBuilder.botWeaponClasses[GraphicsClass.activeBot]) {
                case 0:
                    damage = 3;
                    hit = Utils.randomInt(100) <= 60;
                    break;
                case 1:
                    damage = 7;
                    hit = Utils.randomInt(100) <= 40;
                    break;
                case 2:
                    damage = 9;
                    hit = Utils.randomInt(100) <= 50;
                    break;
                case 3:
                    damage = 15;
                    hit = Utils.randomInt(100) <= 60;
            }

            if (hit) {
                // Worked: class 3 deals 15, and with armor 30 that becomes 15 - 450 / 100 = 11.
                damageToPlayer(damage - damage * armor / 100);
            }
        }
    }

    /**
     * Per-frame HUD update. Input runs first, so a key press acts on this frame's state, and the
     * later steps react to flags that it or GameHud set.
     */
    public static void updateHud() {
        handleInput();
        // A finished map move is saved, game first and then settings, before the HUD goes to state
        // -2.
        if (GameHud.mapMoveDone) {
            GameHud.mapMoveDone = false;
            HudImagesAndRMS.saveGame();
            HudImagesAndRMS.saveSettings();
            GraphicsClass.changeHUDState((short) -2);
        }

        // Credits ending while on the main menu clear the menu flag and return to the gameplay
        // HUD.
        if (GraphicsClass.isMainMenu && GameHud.creditsFinished) {
            GameHud.creditsFinished = false;
            GraphicsClass.isMainMenu = false;
            GraphicsClass.changeHUDState((short) 2);
        }

        // Sound 2 plays once, halfway through the action started by reloadWeapon (reloadDelay / 2 =
        // 500 after reloadTime).
        if (reloading && GraphicsClass.currentTime - reloadTime >= reloadDelay / 2 && !soundPlayed) {
            Audio.playSound(2);
            soundPlayed = true;
        }

        // Switch sound 3 follows the same halfway rule; soundPlayed is shared with the reload
        // sound.
        if (weaponSwitching && GraphicsClass.currentTime - weaponSwitchTime >= weaponSwitchDelay / 2 && !soundPlayed) {
            Audio.playSound(3);
            soundPlayed = true;
        }

        // Gameplay-only work: rank from reputation, the aim result used by the next shot, the
        // vibration timeout and enemy fire.
        if (GraphicsClass.currentHUDState == 2) {
            updateRank();
            hitAllowed = GraphicsClass.tryAutoAim();
            Audio.stopVibrationIfElapsed();
            applyRandomDamage();
        }
    }

    /**
     * This starts a switch to weapon number 0-3 (item id minus 116). It is refused while reloading
     * is set. Leaving the sniper sight restores the 50 perspective.
     */
    public static void switchWeapon(byte weapon) {
        // A reload in progress blocks the switch entirely, keeping the old weapon and its sight.
        if (!reloading) {
            weaponSwitching = true;
            weaponSwitchTime = (int) GraphicsClass.currentTime;
            previousWeapon = currentWeapon;
            currentWeapon = weapon;
            // Re-arms the sound so updateHud plays sound 3 once for this switch.
            soundPlayed = false;
            if (sniperSight) {
                sniperSight = false;
                GraphicsClass.camera.setPerspective(50.0F, (float) Menu.screenWidth / Menu.screenHeight, 0.1F, 10000.0F);
            }
        }
    }

    /**
     * Flips between the knife and the equipped gun. With no gun equipped, equippedItems[0] is -1
     * and useItem(-1) changes nothing but clampStats, yet the sight is still reset.
     */
    private static void toggleWeapon() {
        short weaponItem;
        if (currentWeapon == 0) {
            weaponItem = equippedItems[0];
        } else {
            weaponItem = 116;
        }

        useItem(weaponItem);
        sniperSight = false;
        GraphicsClass.camera.setPerspective(50.0F, (float) Menu.screenWidth / Menu.screenHeight, 0.1F, 10000.0F);
    }

    /**
     * Only guns reload, and not during a switch. The sight is dropped before the magazine check,
     * so an attempt without a magazine still leaves the scope view.
     */
    private static void reloadWeapon(byte weapon) {
        if (weapon != 0 && !weaponSwitching) {
            sniperSight = false;
            GraphicsClass.camera.setPerspective(50.0F, (float) Menu.screenWidth / Menu.screenHeight, 0.1F, 10000.0F);
            // Each gun needs its own magazine: 107 for weapon 1, 108 for 2 and 109 for 3. Without
            // one the method returns before reloading is set; with one, useItem refills the ammo
            // and removes the magazine at once, before the delay runs.
            switch (weapon) {
                case 1:
                    if (!hasItem((short) 107)) {
                        return;
                    }
                    useItem((short) 107);
                    break;
                case 2:
                    if (!hasItem((short) 108)) {
                        return;
                    }

                    useItem((short) 108);
                    break;
                case 3:
                    if (!hasItem((short) 109)) {
                        return;
                    }

                    useItem((short) 109);
            }

            // soundPlayed and reloadTime start the halfway timer that updateHud checks for sound
            // 2.
            soundPlayed = false;
            reloading = true;
            reloadTime = (int) GraphicsClass.currentTime;
        }
    }

    /**
     * Adds the item weight for a positive id and subtracts it for a negative one, then undoes the
     * change and returns false if the total would pass maxWeight. Id 0 has sign 0 and changes
     * nothing.
     */
    private static boolean addWeight(short signedItemId) {
        short previousWeight = currentWeight;
        // Utils.sign gives the direction, which multiplies the weight in every case below.
        byte sign = (byte) Utils.sign(signedItemId);
        switch (Utils.abs(signedItemId)) {
            case 101:
                currentWeight += 5 * sign;
                break;
            case 102:
                currentWeight += 10 * sign;
                break;
            case 103:
                currentWeight += 3 * sign;
                break;
            case 104:
                currentWeight += 4 * sign;
                break;
            case 105:
                currentWeight += 12 * sign;
                break;
            case 106:
                currentWeight += 3 * sign;
                break;
            case 107:
                currentWeight += 3 * sign;
                break;
            case 108:
                currentWeight += 4 * sign;
                break;
            case 109:
                currentWeight += 3 * sign;
                break;
            case 110:
                currentWeight += 30 * sign;
                break;
            case 111:
                currentWeight += 45 * sign;
                break;
            case 112:
                currentWeight += 70 * sign;
                break;
            case 113:
                currentWeight += 50 * sign;
                break;
            case 114:
                currentWeight += 110 * sign;
                break;
            case 115:
                currentWeight += 80 * sign;
                break;
            case 116:
                currentWeight += 10 * sign;
                break;
            case 117:
                currentWeight += 36 * sign;
                break;
            case 118:
                currentWeight += 25 * sign;
                break;
            case 119:
                currentWeight += 50 * sign;
                break;
            case 120:
                currentWeight += 5 * sign;
                break;
            case 121:
                currentWeight += 5 * sign;
                break;
            case 122:
                currentWeight += 5 * sign;
                break;
            case 123:
                currentWeight += 5 * sign;
                break;
            case 124:
                currentWeight += 0 * sign;
                break;
            case 125:
                currentWeight += 5 * sign;
                break;
            case 126:
                currentWeight += 5 * sign;
        }

        // Worked: at 340 of 350, adding item 114 (110) gives 450, so the weight goes back to 340
        // and the item is refused.
        if (currentWeight > maxWeight) {
            currentWeight = previousWeight;
            return false;
        } else {
            return true;
        }
    }

    // A positive id sells the item for half its price, a negative id buys it for the full price.
    private static boolean addMoney(short signedItemId) {
        // Worked numbers: selling 107 gives 60 * 50 / 100 = 30, selling 109 gives 70, and buying
        // 113 costs 3000. buyItem passes the negated id and sellItem the plain id.
        short previousMoney = money;
        byte percent;
        // Only a positive id counts as a sale; zero and negative ids take the buying branch.
        if (Utils.sign(signedItemId) > 0) {
            percent = 50;
        } else {
            percent = -100;
        }

        switch (Utils.abs(signedItemId)) {
            case 101:
                money += (100 * percent / 100);
                break;
            case 102:
                money += (250 * percent / 100);
                break;
            case 103:
                money += (250 * percent / 100);
                break;
            case 104:
                money += (50 * percent / 100);
                break;
            case 105:
                money += (350 * percent / 100);
                break;
            case 106:
                money += (0 * percent / 100);
                break;
            case 107:
                money += (60 * percent / 100);
                break;
            case 108:
                money += (50 * percent / 100);
                break;
            case 109:
                money += (140 * percent / 100);
                break;
            case 110:
                money += (stats110[3] * percent / 100);
                break;
            case 111:
                money += (stats111[3] * percent / 100);
                break;
            case 112:
                money += (stats112[3] * percent / 100);
                break;
            case 113:
                money += (stats113[3] * percent / 100);
                break;
            case 114:
                money += (stats114[3] * percent / 100);
                break;
            case 115:
                money += (stats115[3] * percent / 100);
                break;
            case 116:
                money += (0 * percent / 100);
                break;
            case 117:
                money += (1500 * percent / 100);
                break;
            case 118:
                money += (1000 * percent / 100);
                break;
            case 119:
                money += (2000 * percent / 100);
                break;
            case 120:
                money += (400 * percent / 100);
                break;
            case 121:
                money += (500 * percent / 100);
                break;
            case 122:
                money += (750 * percent / 100);
                break;
            case 123:
                money += (450 * percent / 100);
                break;
            case 124:
                money += (600 * percent / 100);
                break;
            case 125:
                money += (800 * percent / 100);
                break;
            case 126:
                money += (500 * percent / 100);
        }

        // Sales always succeed. A purchase is rolled back when money would go below 0, for example
        // 500 minus 1500 for item 117.
        if (percent < 0) {
            if (money < 0) {
                money = previousMoney;
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Clears every slot that holds the id, so an item equipped in several adder slots is removed
     * from all of them.
     */
    private static void removeEquipped(short itemId) {
        for (byte slot = 0; slot < 7; ++slot) {
            if (equippedItems[slot] == itemId) {
                equippedItems[slot] = -1;
            }
        }
    }

    /**
     * Guns and armor overwrite their single slot. Ids 120 to 130 take the first free adder slot
     * and are not equipped when slots 3 to 6 are all full; other ids are ignored.
     */
    private static void equipItem(short itemId) {
        if (itemId <= 119) {
            switch (itemId) {
                case 110:
                case 111:
                case 112:
                case 113:
                case 114:
                case 115:
                    equippedItems[2] = itemId;
                    break;
                case 116:
                    equippedItems[1] = itemId;
                    break;
                case 117:
                case 118:
                case 119:
                    equippedItems[0] = itemId;
            }
        } else if (itemId >= 120 && itemId <= 130) {
            for (byte slot = 3; slot < 7; ++slot) {
                if (equippedItems[slot] == -1) {
                    equippedItems[slot] = itemId;
                    return;
                }
            }
        }
    }

    /**
     * Checks the seven equipment slots through GraphicsClass.containsShort.
     */
    public static boolean isEquipped(short itemId) {
        return GraphicsClass.containsShort(itemId, equippedItems);
    }

    /**
     * The argument is an item id. Ids 0 and 106 are ignored, 200 only sets the walkie-talkie flag,
     * and anything that would exceed maxWeight is not added. Returns whether the item was taken.
     */
    public static boolean addItem(short itemId) {
        // Returns false for 0 and 106, for ids 127 to 129 when all weapon slots are full, and when
        // addWeight refuses the weight.
        if (itemId != 0 && itemId != 106) {
            if (itemId == 200) {
                playerHasWalkieTalkie = true;
                return true;
            } else {
                // Ids 127 to 129 skip the weight check and the inventory list.
                if (itemId >= 127 && itemId <= 129) {
                    for (byte slot = 0; slot < weaponSlots.length; ++slot) {
                        if (weaponSlots[slot] == -1) {
                            weaponSlots[slot] = itemId;
                            return true;
                        }
                    }
                } else if (addWeight(itemId)) {
                    // A gun brings its magazine: the matching magazine is added, with its own
                    // weight check, and useItem is called on it before the gun itself is stored.
                    if (itemId >= 117 && itemId <= 119) {
                        switch (itemId) {
                            case 117:
                                addItem((short) 107);
                                useItem((short) 107);
                                break;
                            case 118:
                                addItem((short) 108);
                                useItem((short) 108);
                                break;
                            case 119:
                                addItem((short) 109);
                                useItem((short) 109);
                        }
                    }

                    // Stored only after addWeight succeeded, so currentWeight and the list agree.
                    inventoryItems[inventoryCount] = itemId;
                    ++inventoryCount;
                    // Money items 140 to 148 and item 100 are used straight away. They must be
                    // stored first, because useItem removes them again through removeItem, which
                    // only removes ids it finds in the list.
                    if (itemId >= 140 && itemId <= 148 || itemId == 100) {
                        useItem(itemId);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Direction 1 applies the deltas and -1 reverses them. Each result is floored at 0 before the
     * byte cast, so armor 20 with item 113 (45) becomes 65, and removing 113 from armor 10 gives
     * 0.
     */
    private static void applyStatChanges(short armorDelta, short foodDelta, short waterDelta, int direction) {
        armor = (byte) Math.max(0, armor + armorDelta * direction);
        food = (byte) Math.max(0, food + foodDelta * direction);
        water = (byte) Math.max(0, water + waterDelta * direction);
    }

    /**
     * Equips the id first, then applies its effect, then clamps stats. Only magazines check that
     * their gun is in the inventory; the other ids take effect whether or not they are held.
     */
    public static void useItem(short itemId) {
        equipItem(itemId);
        switch (itemId) {
            case 100:
                // Item 100 gives the walkie-talkie in level 10 and map access everywhere else;
                // both branches consume it.
                if (GraphicsClass.currentLevel == 10) {
                    playerHasWalkieTalkie = true;
                    removeItem(itemId);
                    break;
                }

                playerCanOpenMap = true;
                removeItem(itemId);
                break;
            case 101:
                // Healing is capped at playerMaxHp: 90 of 100 plus 25 gives 100.
                playerHp = (short) Math.min(playerHp + 25, playerMaxHp);
                removeItem(itemId);
                break;
            case 102:
                playerHp = (short) Math.min(playerHp + 75, playerMaxHp);
                removeItem(itemId);
                break;
            case 103:
                showAntiRadiation = true;
                removeItem(itemId);
                break;
            case 107:
                // A magazine loads only when its gun is in the inventory, setting the ammo slot to
                // 30, 20 or 25 rather than adding to it; otherwise it stays in the inventory.
                if (hasItem((short) 117)) {
                    ammo[1] = 30;
                    removeItem(itemId);
                }
                break;
            case 108:
                if (hasItem((short) 118)) {
                    ammo[2] = 20;
                    removeItem(itemId);
                }
                break;
            case 109:
                if (hasItem((short) 119)) {
                    ammo[3] = 25;
                    removeItem(itemId);
                }
                break;
            case 110:
                // Armor 110 to 115 and adders 120 to 126 apply their stat effects here; equipItem
                // has already placed them in their slot.
                applyItemEffect(itemId, 1);
                break;
            case 111:
                applyItemEffect(itemId, 1);
                break;
            case 112:
                applyItemEffect(itemId, 1);
                break;
            case 113:
                applyItemEffect(itemId, 1);
                break;
            case 114:
                applyItemEffect(itemId, 1);
                break;
            case 115:
                applyItemEffect(itemId, 1);
                break;
            case 116:
                // The weapon number is id minus 116, so ids 116 to 119 map to weapons 0 to 3.
                switchWeapon((byte) (itemId - 116));
                break;
            case 117:
                switchWeapon((byte) (itemId - 116));
                // Switching to a gun also loads a held magazine for it.
                if (hasItem((short) 107)) {
                    useItem((short) 107);
                }
                break;
            case 118:
                switchWeapon((byte) (itemId - 116));
                if (hasItem((short) 108)) {
                    useItem((short) 108);
                }
                break;
            case 119:
                switchWeapon((byte) (itemId - 116));
                if (hasItem((short) 109)) {
                    useItem((short) 109);
                }
                break;
            case 120:
                applyItemEffect(itemId, 1);
                break;
            case 121:
                applyItemEffect(itemId, 1);
                break;
            case 122:
                applyItemEffect(itemId, 1);
                break;
            case 123:
                applyItemEffect(itemId, 1);
                break;
            case 124:
                applyItemEffect(itemId, 1);
                break;
            case 125:
                applyItemEffect(itemId, 1);
                break;
            case 126:
                applyItemEffect(itemId, 1);
                break;
            case 140:
                // Each money item adds a fixed amount, records it in lastMoneyGain for the message
                // and removes itself.
                money += 100;
                lastMoneyGain = 100;
                GameHud.showMoneyAddedMessage();
                removeItem(itemId);
                break;
            case 141:
                lastMoneyGain = 250;
                money += 250;
                GameHud.showMoneyAddedMessage();
                removeItem(itemId);
                break;
            case 142:
                lastMoneyGain = 500;
                money += 500;
                GameHud.showMoneyAddedMessage();
                removeItem(itemId);
                break;
            case 143:
                money += 1000;
                lastMoneyGain = 1000;
                GameHud.showMoneyAddedMessage();
                removeItem(itemId);
                break;
            case 144:
                money += 2000;
                lastMoneyGain = 2000;
                GameHud.showMoneyAddedMessage();
                removeItem(itemId);
                break;
            case 145:
                money += 5000;
                lastMoneyGain = 5000;
                GameHud.showMoneyAddedMessage();
                removeItem(itemId);
                break;
            case 146:
                money += 25;
                lastMoneyGain = 25;
                GameHud.showMoneyAddedMessage();
                removeItem(itemId);
                break;
            case 147:
                money += 50;
                lastMoneyGain = 50;
                GameHud.showMoneyAddedMessage();
                removeItem(itemId);
                break;
            case 148:
                money += 75;
                lastMoneyGain = 75;
                GameHud.showMoneyAddedMessage();
                removeItem(itemId);
                break;
            case 200:
                // Using the walkie-talkie opens dialog 21 at location 0, and only while the flag
                // is set.
                if (playerHasWalkieTalkie) {
                    startDialog((short) 21, (byte) 0);
                }
                break;
        }

        // Runs for every id, unknown ones included.
        clampStats();
    }

    /**
     * Applies (direction 1) or reverses (-1) the stat effect of armor 110 to 115 and adders 120 to
     * 126. Changes to maxWeight carry an extra factor of ten: item 122 adds 15 * 1 * 10 = 150, and
     * unequipping it takes 150 off.
     */
    private static void applyItemEffect(short itemId, int direction) {
        switch (itemId) {
            case 110:
                applyStatChanges(stats110[0], stats110[1], stats110[2], direction);
                return;
            case 111:
                applyStatChanges(stats111[0], stats111[1], stats111[2], direction);
                return;
            case 112:
                applyStatChanges(stats112[0], stats112[1], stats112[2], direction);
                return;
            case 113:
                applyStatChanges(stats113[0], stats113[1], stats113[2], direction);
                return;
            case 114:
                applyStatChanges(stats114[0], stats114[1], stats114[2], direction);
                return;
            case 115:
                applyStatChanges(stats115[0], stats115[1], stats115[2], direction);
                return;
            case 120:
                applyStatChanges((short) 5, (short) -10, (short) 0, direction);
                return;
            case 121:
                applyStatChanges((short) 10, (short) 0, (short) 0, direction);
                maxWeight = (short) (maxWeight - 10 * direction * 10);
                return;
            case 122:
                applyStatChanges((short) -5, (short) 0, (short) 0, direction);
                maxWeight = (short) (maxWeight + 15 * direction * 10);
                return;
            case 123:
                // Item 123 trades 10 hit chance for 50 maximum health.
                playerMaxHp = (short) (playerMaxHp + 50 * direction);
                hitChance = (byte) (hitChance - 10 * direction);
                return;
            case 124:
                hitChance = (byte) (hitChance + 6 * direction);
                maxWeight = (short) (maxWeight - 15 * direction * 10);
                applyStatChanges((short) 0, (short) -5, (short) 0, direction);
                return;
            case 125:
                applyStatChanges((short) 0, (short) 10, (short) -60, direction);
                maxWeight = (short) (maxWeight + 10 * direction * 10);
                playerMaxHp = (short) (playerMaxHp + 20 * direction);
                return;
            case 126:
                applyStatChanges((short) 0, (short) 0, (short) 15, direction);
        }
    }

    /**
     * Unequips an item and reverses its effect; the knife 116 is ignored. The slot is cleared
     * first, then the effect undone, then the stats clamped.
     */
    public static void unequipItem(short itemId) {
        if (itemId != 116) {
            removeEquipped(itemId);
            switch (itemId) {
                case 103:
                    showAntiRadiation = false;
                    break;
                case 110:
                    applyItemEffect(itemId, -1);
                    break;
                case 111:
                    applyItemEffect(itemId, -1);
                    break;
                case 112:
                    applyItemEffect(itemId, -1);
                    break;
                case 113:
                    applyItemEffect(itemId, -1);
                    break;
                case 114:
                    applyItemEffect(itemId, -1);
                    break;
                case 115:
                    applyItemEffect(itemId, -1);
                    break;
                // Dropping a gun switches back to the knife, which useItem also puts in slot 1
                // again.
                case 117:
                case 118:
                case 119:
                    useItem((short) 116);
                    break;
                case 120:
                    applyItemEffect(itemId, -1);
                    break;
                case 121:
                    applyItemEffect(itemId, -1);
                    break;
                case 122:
                    applyItemEffect(itemId, -1);
                    break;
                case 123:
                    applyItemEffect(itemId, -1);
                    break;
                case 124:
                    applyItemEffect(itemId, -1);
                    break;
                case 125:
                    applyItemEffect(itemId, -1);
                    break;
                case 126:
                    applyItemEffect(itemId, -1);
            }

            // Also pulls playerHp down to a lowered maximum: unequipping 123 at 140 of 150 leaves
            // 100 of 100.
            clampStats();
        }
    }

    /**
     * This buys the item with this id. The full price is charged first, and the item is added only
     * if the purchase went through; an item that cannot be carried gives the money back.
     */
    public static void buyItem(short itemId) {
        short previousMoney = money;
        // Worked: with 2000, buying 117 leaves 500 and then addItem runs; if it refuses the
        // weight, money goes back to 2000. With 500 the charge fails and addItem is not called.
        if (addMoney((short) (-itemId)) && !addItem(itemId)) {
            money = previousMoney;
        }
    }

    /**
     * Pays half price, unequips the item so its effect is reversed, then removes it and its
     * weight. For the knife 116 the price is 0, and both unequipItem and removeItem ignore it.
     */
    public static void sellItem(short itemId) {
        addMoney(itemId);
        if (isEquipped(itemId)) {
            unequipItem(itemId);
        }

        removeItem(itemId);
    }

    /**
     * Caps health at the maximum and floors hit chance, carry limit, armor, water and food at 0;
     * it sets no other upper bound.
     */
    private static void clampStats() {
        playerHp = (short) Math.min(playerHp, playerMaxHp);
        hitChance = (byte) Math.max(0, hitChance);
        maxWeight = (short) Math.max(0, maxWeight);
        armor = (byte) Math.max(0, armor);
        water = (byte) Math.max(0, water);
        food = (byte) Math.max(0, food);
    }

    /**
     * Removes the first copy of the id found from slot 1 on, shifts the later slots down and
     * subtracts its weight. Ids that are not found, and the knife, change nothing.
     */
    public static void removeItem(short itemId) {
        if (itemId != 116) {
            short index = 0;

            short i;
            for (i = 1; i < inventoryCount; ++i) {
                if (inventoryItems[i] == itemId) {
                    index = i;
                    break;
                }
            }

            if (index > 0) {
                // Worked: [116, 101, 107, 101] with count 4, removing 101, finds slot 1 and leaves
                // [116, 107, 101, -1] with count 3. A match in the last used slot shifts nothing,
                // and only the count drops.
                for (i = index; i < inventoryCount - 1; ++i) {
                    inventoryItems[i] = inventoryItems[i + 1];
                    inventoryItems[i + 1] = -1;
                }

                --inventoryCount;
                addWeight((short) (-itemId));
            }
        }
    }

    /**
     * Linear search of the used slots, slot 0 included.
     */
    private static boolean containsItem(int itemId) {
        for (int i = 0; i < inventoryCount; ++i) {
            if (itemId == inventoryItems[i]) {
                return true;
            }
        }

        return false;
    }

    private static boolean hasItem(short itemId) {
        return containsItem(itemId);
    }

    /**
     * Enters the door or spawn point at location, but not while a shot at a bot is pending, that
     * is while pendingShotBot is other than -1.
     */
    private static void interactAt(byte location) {
        if (GraphicsClass.pendingShotBot == -1) {
            GraphicsClass.enterDoor(location);
        }
    }

    /**
     * This picks up every item left in room currentRoom. A slot value of 0 means empty, and picked
     * slots are set to 0, so a second call adds nothing.
     */
    public static void collectRoomItems() {
        for (byte slot = 0; slot < GraphicsClass.levelRoomSpecialCount[GraphicsClass.currentRoom]; ++slot) {
            short item;
            if ((item = GraphicsClass.levelRoomSpecials[GraphicsClass.currentRoom][slot]) != 0) {
                // The slot is cleared whether or not addItem accepted the item.
                addItem(item);
                GraphicsClass.levelRoomSpecials[GraphicsClass.currentRoom][slot] = 0;
            }
        }
    }

    /**
     * Runs after a successful hit roll. It marks the aimed bot dead in the current room, passes it
     * to setPendingShot and places the blood sprite, adds reputation by bot kind (0 to 16), and
     * collects the room's items once every bot there is dead.
     */
    private static void onBotKilled() {
        GraphicsClass.botDead[GraphicsClass.currentRoom][GraphicsClass.aimedBot] = true;
        GraphicsClass.deadBotCount++;
        GraphicsClass.setPendingShot(GraphicsClass.aimedBot);
        GraphicsClass.positionBloodSprite();
        switch (CharacterBuilder.getBotKind(GraphicsClass.aimedBot)) {
            case 0:
                reputation++;
                break;
            case 1:
                reputation += 3;
                break;
            case 2:
                reputation += 0;
                break;
            case 3:
                reputation += 0;
                break;
            case 4:
                reputation += 5;
                break;
            case 5:
                reputation += 7;
                break;
            case 6:
                reputation += 10;
                break;
            case 7:
                reputation += 8;
                break;
            case 8:
                reputation += 10;
                break;
            case 9:
                reputation += 12;
                break;
            case 10:
                reputation += 0;
                break;
            case 11:
                reputation += 14;
                break;
            case 12:
                reputation += 16;
        }

        // Worked: a room with three bots reaches 3 - 3 = 0 on the third kill, so its items are
        // collected.
        if (GraphicsClass.levelRoomBotsCount[GraphicsClass.currentRoom] - GraphicsClass.deadBotCount == 0) {
            collectRoomItems();
        }
    }

    /**
     * Maps reputation bands to ranks 2 to 10 and keeps the higher of that and the current rank, so
     * a rank bought in dialog 11 is not lost; below 150 nothing changes. Worked: reputation 300
     * falls in the 290 to 389 band and gives at least rank 4.
     */
    private static void updateRank() {
        if (reputation >= 150 && reputation < 210) {
            playerRank = (short) Math.max(2, playerRank);
        } else if (reputation >= 210 && reputation < 290) {
            playerRank = (short) Math.max(3, playerRank);
        } else if (reputation >= 290 && reputation < 390) {
            playerRank = (short) Math.max(4, playerRank);
        } else if (reputation >= 390 && reputation < 530) {
            playerRank = (short) Math.max(5, playerRank);
        } else if (reputation >= 530 && reputation < 670) {
            playerRank = (short) Math.max(6, playerRank);
        } else if (reputation >= 670 && reputation < 810) {
            playerRank = (short) Math.max(7, playerRank);
        } else if (reputation >= 810 && reputation < 1010) {
            playerRank = (short) Math.max(8, playerRank);
        } else if (reputation >= 1010 && reputation < 1230) {
            playerRank = (short) Math.max(9, playerRank);
        } else if (reputation >= 1230) {
            playerRank = (short) Math.max(10, playerRank);
        }
    }

    /**
     * Fires the current weapon unless a switch or reload is running or a gun is empty; the knife
     * always fires. Every shot flashes, shakes the camera and plays a sound, but it kills the
     * aimed bot only if hitAllowed holds and the roll succeeds.
     */
    private static void fireWeapon(byte weaponType) {
        if (!weaponSwitching && !reloading && (ammo[weaponType] > 0 || weaponType == 0)) {
            muzzleFlash = true;
            GraphicsClass.shakeStartTime = (int) GraphicsClass.currentTime;
            GraphicsClass.shakingCamera = true;
            // Sound 1 for guns, 4 for the knife.
            byte sound = 1;
            switch (weaponType) {
                case 0:
                    hitChance = 60;
                    sound = 4;
                    ammo[0]--;
                    if (ammo[0] < 1) {
                        ammo[0] = 12;
                    }
                    break;
                case 1:
                    hitChance = 40;
                    ammo[1]--;
                    break;
                case 2:
                    hitChance = 50;
                    ammo[2]--;
                    break;
                case 3:
                    hitChance = 60;
                    ammo[3]--;
            }

            Audio.playSound(sound);
            // One successful roll kills; no bot health is tracked here.
            if (hitAllowed && Utils.randomInt(100) <= hitChance) {
                onBotKilled();
            }
        }
    }

    /**
     * Applies damage unless god mode is on, and health can fall below 0 here. The damage sprite is
     * due to hide 500 after the current time, and sound 1 is skipped while radiation damage is
     * showing, but the 200 vibration always runs.
     */
    public static void damageToPlayer(int damage) {
        if (normeNix.Parser.godMode) {
            return;
        }

        playerHurt = true;
        GameHud.showDamage = true;
        GameHud.timeToHideDamageSprite = (int) GraphicsClass.currentTime + 500;
        playerHp -= damage;
        if (!GraphicsClass.showRadiationDamage) {
            Audio.playSound(1);
        }

        Audio.vibrate(200);
    }

    /**
     * Shows the map HUD (state 5) and then completes the current level through onMapOpened.
     */
    public static void openMap() {
        GraphicsClass.changeHUDState((short) 5);
        onMapOpened();
    }

    private static void handleInput() {
        // No input is read in HUD states 0, 1, 4, 11, 13 and -2, or while hudLocked is set.
        if (GraphicsClass.currentHUDState != 1 && GraphicsClass.currentHUDState != 4 && GraphicsClass.currentHUDState != 11 && !hudLocked && GraphicsClass.currentHUDState != 13 && GraphicsClass.currentHUDState != 0 && GraphicsClass.currentHUDState != -2) {
            switch (GraphicsClass.currentHUDState) {
                case 2:
                    // timePaused is set when the left soft key opens the other screen and cleared
                    // when the map is closed, so gameplay input pauses in between.
                    if (GraphicsClass.timePaused) {
                        return;
                    }

                    // A direction counts as accelerated once it has been held for at least 200
                    // milliseconds; a press time of -1 means the key is up.
                    Keyboard.leftAcceleration = System.currentTimeMillis() - Keyboard.leftPressTime >= 200L && Keyboard.leftPressTime != -1L;
                    Keyboard.rightAcceleration = System.currentTimeMillis() - Keyboard.rightPressTime >= 200L && Keyboard.rightPressTime != -1L;
                    Keyboard.downAcceleration = System.currentTimeMillis() - Keyboard.downPressTime >= 200L && Keyboard.downPressTime != -1L;
                    Keyboard.upAcceleration = System.currentTimeMillis() - Keyboard.upPressTime >= 200L && Keyboard.upPressTime != -1L;
                    // One press does exactly one thing. It interacts if GraphicsClass.findHoveredDoor()
                    // holds, otherwise fires unless GraphicsClass.findHoveredStaticPers() holds, and otherwise
                    // talks to the object at aimedStaticPers.
                    if (Keyboard.keyOKPressed || Keyboard.key5Pressed) {
                        Keyboard.keyOKPressed = false;
                        Keyboard.key5Pressed = false;
                        if (GraphicsClass.findHoveredDoor()) {
                            interactAt(GraphicsClass.locationUnderPointer);
                        } else if (!GraphicsClass.findHoveredStaticPers()) {
                            fireWeapon(currentWeapon);
                        } else {
                            interactWithNpc(GraphicsClass.aimedStaticPers);
                        }
                    }

                    // && binds before ||, so the arrow keys always turn the view, while the number
                    // keys 4, 6, 2 and 8 turn it only outside free mode.
                    if (Keyboard.keyLeftPressed || Keyboard.key4Pressed && !normeNix.Parser.freeMode) {
                        GraphicsClass.lookLeft();
                    }

                    if (Keyboard.keyRightPressed || Keyboard.key6Pressed && !normeNix.Parser.freeMode) {
                        GraphicsClass.lookRight();
                    }

                    if (Keyboard.keyUpPressed || Keyboard.key2Pressed && !normeNix.Parser.freeMode) {
                        GraphicsClass.lookUp();
                    }

                    if (Keyboard.keyDownPressed || Keyboard.key8Pressed && !normeNix.Parser.freeMode) {
                        GraphicsClass.lookDown();
                    }

                    // In free mode 2 and 8 walk, 4 and 6 strafe, and 7 and 9 fly, each by 0.1 per
                    // frame; when both keys of a pair are held, 2, 6 or 9 wins.
                    if ((Keyboard.key2Pressed || Keyboard.key8Pressed) && normeNix.Parser.freeMode) {
                        GraphicsClass.walkForward(Keyboard.key2Pressed ? 0.1F : -0.1F);
                    }

                    if ((Keyboard.key4Pressed || Keyboard.key6Pressed) && normeNix.Parser.freeMode) {
                        GraphicsClass.walkSide(Keyboard.key6Pressed ? 0.1F : -0.1F);
                    }

                    if ((Keyboard.key7Pressed || Keyboard.key9Pressed) && normeNix.Parser.freeMode) {
                        GraphicsClass.flyUp(Keyboard.key9Pressed ? 0.1F : -0.1F);
                    }

                    // Key 1 reloads the current weapon, and the flag is cleared so one press
                    // reloads once.
                    if (Keyboard.key1Pressed) {
                        reloadWeapon(currentWeapon);
                        Keyboard.key1Pressed = false;
                    }

                    if (Keyboard.keyPoundPressed) {
                        Keyboard.keyPoundPressed = false;
                        // Only weapon 3 has a scope; # on any other weapon is consumed and
                        // ignored.
                        if (currentWeapon == 3) {
                            sniperSight = !sniperSight;
                            if (sniperSight) {
                                GraphicsClass.camera.setPerspective(30.0F, (float) Menu.screenWidth / Menu.screenHeight, 0.1F, 10000.0F);
                            } else {
                                GraphicsClass.camera.setPerspective(50.0F, (float) Menu.screenWidth / Menu.screenHeight, 0.1F, 10000.0F);
                            }
                        }
                    }

                    if (Keyboard.key3Pressed) {
                        Keyboard.key3Pressed = false;
                        // Key 3 heals with the small medkit 101 before touching 102.
                        if (hasItem((short) 101)) {
                            useItem((short) 101);
                        } else if (hasItem((short) 102)) {
                            useItem((short) 102);
                        }
                    }

                    if (Keyboard.key0Pressed) {
                        Keyboard.key0Pressed = false;
                        // Key 0 goes to the location at GraphicsClass.spawnIndex through
                        // interactAt.
                        interactAt(GraphicsClass.spawnIndex);
                    }

                    if (Keyboard.rightSoftPressed) {
                        if (sniperSight) {
                            sniperSight = false;
                        }

                        Keyboard.rightSoftPressed = false;
                        // Right soft key priority: walkie-talkie call, then the map, then toggling
                        // between knife and gun. Opening the map returns at once, so the keys
                        // handled later in this method wait for the next frame.
                        if (playerHasWalkieTalkie) {
                            useItem((short) 200);
                        } else {
                            if (playerCanOpenMap || normeNix.Parser.freeMode) {
                                openMap();
                                return;
                            }

                            toggleWeapon();
                        }
                    }

                    // The map level list is rebuilt before the other screen is shown.
                    // UiState.inventoryScreen is assigned here, and the stash and trader screens use it
                    // too.
                    if (Keyboard.leftSoftPressed) {
                        Keyboard.leftSoftPressed = false;
                        GraphicsClass.timePaused = true;
                        buildMapLevels();
                        UiState.inventoryScreen = new InventoryScreen();
                        Main.midlet.setCurrentScreen(UiState.selectableMenu, (byte) 2);
                        Main.midlet.callRepaint();
                    }

                    // The star key is consumed without effect.
                    if (Keyboard.keyStarPressed) {
                        Keyboard.keyStarPressed = false;
                    }
                    break;
                case 4:
                    if (Keyboard.leftSoftPressed) {
                        Keyboard.leftSoftPressed = false;
                    }

                    if (Keyboard.rightSoftPressed) {
                        Keyboard.rightSoftPressed = false;
                    }
                    break;
                case 5:
                    handleMapInput();
                    break;
                case 9:
                    handleDialogInput();
                    break;
                // State 14: the right soft key unloads the HUD images and returns to gameplay,
                // leaving the main menu.
                case 14:
                    if (Keyboard.rightSoftPressed) {
                        Keyboard.rightSoftPressed = false;
                        HudImagesAndRMS.unloadImages();
                        GraphicsClass.changeHUDState((short) 2);
                        GraphicsClass.isMainMenu = false;
                        GameHud.creditsFinished = false;
                    }
            }
        }
    }

    /**
     * Makes the level available on the map and enables the map itself.
     */
    private static void unlockLevel(byte levelNumber) {
        playerCanOpenMap = true;
        GraphicsClass.levelAvailable[levelNumber] = true;
    }

    /**
     * Position of levelNumber in levelIds, found with GraphicsClass.indexOfByte; buildMapLevels
     * treats -1 as not listed.
     */
    public static byte getLevelIndex(byte levelNumber) {
        return GraphicsClass.indexOfByte(levelNumber, levelIds);
    }

    /**
     * Rebuilds the map list for levels 1 to 16 in number order, keeping those that are selectable
     * and present in levelIds; thirteen entries suffice because levelIds has thirteen. Worked:
     * level 10 sits at position 7, so its text id is 361.
     */
    private static void buildMapLevels() {
        mapLevelTextIds = new int[13];
        mapLevelNumbers = new byte[13];
        mapLevelCount = 0;

        for (byte levelNumber = 1; levelNumber < 17; ++levelNumber) {
            byte levelIndex;
            if (isLevelSelectable(levelNumber) && (levelIndex = getLevelIndex(levelNumber)) != -1) {
                mapLevelTextIds[mapLevelCount] = levelIndex + 354;
                mapLevelNumbers[mapLevelCount] = levelNumber;
                ++mapLevelCount;
            }
        }
    }

    /**
     * In free mode every level qualifies. Otherwise the current level always does, and any other
     * level must be not final and either passed or available.
     */
    public static boolean isLevelSelectable(int levelNumber) {
        if (normeNix.Parser.freeMode) {
            return true;
        } else {
            return !GraphicsClass.levelHasBeenPassedFinal[levelNumber] && (GraphicsClass.levelHasBeenPassed[levelNumber] || GraphicsClass.levelAvailable[levelNumber]) || GraphicsClass.currentLevel == levelNumber;
        }
    }

    /**
     * Opening the map completes the current level. Levels 1, 6 and 12 are marked passed and stay
     * selectable. Every other level is marked final and drops off the map once the player leaves
     * it. Quest rewards below follow by levelIds position, and are paid once: a level marked
     * final is not completed again.
     */
    private static void onMapOpened() {
        // Shows the current level's text and preselects it on the map.
        GameHud.mapLevelText = TextRenderer.splitLines(getLevelIndex((byte) GraphicsClass.currentLevel) + 354, GameHud.centerX, 0);
        GraphicsClass.mapSelectedLevel = GraphicsClass.currentLevel;
        // Runs only with map access or in free mode, and only once for a level that becomes final.
        if ((playerCanOpenMap || normeNix.Parser.freeMode) && !GraphicsClass.levelHasBeenPassedFinal[GraphicsClass.currentLevel]) {
            // Worked: leaving level 6 sets passed to true and final to false, so it stays
            // selectable and can be completed again; leaving level 3 sets final to true.
            GraphicsClass.levelHasBeenPassed[GraphicsClass.currentLevel] = GraphicsClass.currentLevel == 1 || GraphicsClass.currentLevel == 6 || GraphicsClass.currentLevel == 12;
            GraphicsClass.levelHasBeenPassedFinal[GraphicsClass.currentLevel] = !GraphicsClass.levelHasBeenPassed[GraphicsClass.currentLevel];
            // Worked: completing level 3 (position 0) moves dialog 6 to state 3 and adds 20
            // reputation.
            if (GraphicsClass.currentLevel == levelIds[0]) {
                dialogState6 = 3;
                reputation += 20;
            }

            if (GraphicsClass.currentLevel == levelIds[1]) {
                dialogState6 = 5;
                reputation += 90;
            }

            if (GraphicsClass.currentLevel == levelIds[2]) {
                dialogState7 = 1;
                reputation += 40;
            }

            // Positions 4 and 8, levels 6 and 12, carry no reward; they are among the levels that
            // are never marked final here.
            if (GraphicsClass.currentLevel == levelIds[3]) {
                reputation += 110;
            }

            if (GraphicsClass.currentLevel == levelIds[5]) {
                dialogState10 = 2;
                reputation += 25;
            }

            if (GraphicsClass.currentLevel == levelIds[6]) {
                dialogState9 = 2;
                reputation += 155;
            }

            if (GraphicsClass.currentLevel == levelIds[7]) {
                reputation += 250;
            }

            if (GraphicsClass.currentLevel == levelIds[9]) {
                dialogState9 = 4;
                reputation += 32;
            }

            if (GraphicsClass.currentLevel == levelIds[10]) {
                dialogState13 = 2;
                reputation += 135;
            }

            if (GraphicsClass.currentLevel == levelIds[11]) {
                dialogState12 = 2;
                reputation += 330;
            }

            if (GraphicsClass.currentLevel == levelIds[12]) {
                reputation += 375;
            }
        }
    }

    /**
     * Map screen keys. Confirm travels to the highlighted level, and left/up or right/down step
     * the highlight through selectable levels and refresh its text.
     */
    private static void handleMapInput() {
        if (Keyboard.rightSoftPressed || Keyboard.keyOKPressed || Keyboard.key5Pressed) {
            Keyboard.key5Pressed = false;
            Keyboard.keyOKPressed = false;
            Keyboard.rightSoftPressed = false;
            // Confirm is consumed but ignored while a move is running.
            if (GameHud.playerMoving) {
                return;
            }

            // Confirming the current level just closes the map, unless GraphicsClass.needsReload is
            // set.
            if (GraphicsClass.mapSelectedLevel == GraphicsClass.currentLevel && !GraphicsClass.needsReload) {
                GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                GraphicsClass.timePaused = false;
                return;
            }

            // An unselectable highlight does nothing on confirm.
            if (!isLevelSelectable(GraphicsClass.mapSelectedLevel)) {
                return;
            }

            // Starts the move; updateHud later reacts to GameHud.mapMoveDone by saving and
            // switching to HUD state -2.
            GameHud.startMapMove();
            // The room is saved in previousLevelRoom before currentLevel changes, the same order used by the
            // jump in dialog 19.
            GraphicsClass.previousLevelRoom = GraphicsClass.currentRoom;
            GraphicsClass.currentLevel = GraphicsClass.mapSelectedLevel;
        }

        // Left, up, 2 and 4 step to higher level numbers; the keys are consumed first.
        if (Keyboard.keyLeftPressed || Keyboard.keyUpPressed || Keyboard.key2Pressed || Keyboard.key4Pressed) {
            Keyboard.key4Pressed = false;
            Keyboard.key2Pressed = false;
            Keyboard.keyUpPressed = false;
            Keyboard.keyLeftPressed = false;
            // Stepping happens only when another level is selectable, which guarantees that the
            // search loop below finds one and ends.
            if (hasOtherSelectableLevel()) {
                while (true) {
                    // Moves up and wraps after 16 to 1; setting 0 at 16 makes the next increment
                    // land on 1 as well. Worked: from 15 with only level 2 selectable, it visits
                    // 16, wraps to 1 and stops at 2.
                    ++GraphicsClass.mapSelectedLevel;
                    if (GraphicsClass.mapSelectedLevel > 16) {
                        GraphicsClass.mapSelectedLevel = 1;
                    }

                    if (isLevelSelectable(GraphicsClass.mapSelectedLevel)) {
                        break;
                    }

                    if (GraphicsClass.mapSelectedLevel == 16) {
                        GraphicsClass.mapSelectedLevel = 0;
                    }
                }
            }

            GameHud.mapLevelText = TextRenderer.splitLines(getLevelIndex((byte) GraphicsClass.mapSelectedLevel) + 354, GameHud.centerX, 0);
        }

        // Right, down, 8 and 6 step to lower level numbers.
        if (Keyboard.keyRightPressed || Keyboard.keyDownPressed || Keyboard.key8Pressed || Keyboard.key6Pressed) {
            Keyboard.key6Pressed = false;
            Keyboard.key8Pressed = false;
            Keyboard.keyDownPressed = false;
            Keyboard.keyRightPressed = false;
            // In level 0 the downward walk may stop on 0 itself; elsewhere the floor is 1 and it
            // wraps to 16.
            boolean isLevel0 = GraphicsClass.currentLevel == 0;
            if (hasOtherSelectableLevel()) {
                byte minLevel;
                do {
                    // Worked: current level 5, highlight 2, and only 14 selectable besides 5: it
                    // goes 2 to 1, then 0 wraps to 16, then 15, and it stops at 14.
                    --GraphicsClass.mapSelectedLevel;
                    minLevel = (byte) (isLevel0 ? 0 : 1);
                    if (GraphicsClass.mapSelectedLevel < minLevel) {
                        GraphicsClass.mapSelectedLevel = 16;
                    }

                    if (isLevel0 && GraphicsClass.mapSelectedLevel == 0) {
                        break;
                    }
                } while (!isLevelSelectable(GraphicsClass.mapSelectedLevel));
            }

            GameHud.mapLevelText = TextRenderer.splitLines(getLevelIndex((byte) GraphicsClass.mapSelectedLevel) + 354, GameHud.centerX, 0);
        }
    }

    /**
     * True when some level from 1 to 16 other than the current one can be picked.
     */
    private static boolean hasOtherSelectableLevel() {
        for (byte levelNumber = 1; levelNumber < 17; ++levelNumber) {
            if (levelNumber != GraphicsClass.currentLevel && isLevelSelectable(levelNumber)) {
                return true;
            }
        }

        return false;
    }

    /**
     * This opens dialog id at object location. Each dialog picks its lines and choice counts by its
     * current state. An unknown id leaves the lines null and the HUD unchanged.
     */
    public static void startDialog(short id, byte location) {
        // All conversation cursors are reset before the tables are chosen, so nothing carries over
        // from the previous dialog.
        dialogId = id;
        dialogLocation = location;
        dialogStep = 0;
        selectedDialogLine = 0;
        currentBotDialog = 0;
        dialogEnded = false;
        currentDialogLines = null;
        currentDialogChoiceCounts = null;
        System.gc();
        // Only ids 4 to 21 have tables; interactWithNpc sends ids 1 to 3 to trader screens
        // instead. The inner switches fall into an empty default, which does nothing.
        switch (dialogId) {
            case 4:
                switch (dialogState4) {
                    case 0:
                        currentDialogLines = dialogLines4_0;
                    default:
                }

                // The choice-count table is indexed by state with no bound check, so a state without a row
                // throws here.
                currentDialogChoiceCounts = dialogChoiceCounts4[dialogState4];
                break;
            case 5:
                switch (dialogState5) {
                    case 0:
                        currentDialogLines = dialogLines5_0;
                        break;
                    case 1:
                        currentDialogLines = dialogLines5_1;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts5[dialogState5];
                break;
            case 6:
                switch (dialogState6) {
                    case 0:
                        currentDialogLines = dialogLines6_0;
                        break;
                    case 1:
                        currentDialogLines = dialogLines6_1;
                        break;
                    case 2:
                        currentDialogLines = dialogLines6_2;
                        break;
                    case 3:
                        currentDialogLines = dialogLines6_3;
                        break;
                    case 4:
                        currentDialogLines = dialogLines6_4;
                        break;
                    case 5:
                        currentDialogLines = dialogLines6_5;
                        break;
                    case 6:
                        currentDialogLines = dialogLines6_6;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts6[dialogState6];
                break;
            case 7:
                switch (dialogState7) {
                    case 0:
                        currentDialogLines = dialogLines7_0;
                        break;
                    case 1:
                        currentDialogLines = dialogLines7_1;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts7[dialogState7];
                break;
            case 8:
                switch (dialogState8) {
                    case 0:
                        currentDialogLines = dialogLines8_0;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts8[dialogState8];
                break;
            case 9:
                switch (dialogState9) {
                    case 0:
                        currentDialogLines = dialogLines9_0;
                        break;
                    case 1:
                        currentDialogLines = dialogLines9_1;
                        break;
                    case 2:
                        currentDialogLines = dialogLines9_2;
                        break;
                    case 3:
                        currentDialogLines = dialogLines9_3;
                        break;
                    case 4:
                        currentDialogLines = dialogLines9_4;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts9[dialogState9];
                break;
            case 10:
                switch (dialogState10) {
                    case 0:
                        currentDialogLines = dialogLines10_0;
                        break;
                    case 1:
                        currentDialogLines = dialogLines10_1;
                        break;
                    case 2:
                        currentDialogLines = dialogLines10_2;
                        break;
                    case 3:
                        currentDialogLines = dialogLines10_3;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts10[dialogState10];
                break;
            case 11:
                switch (dialogState11) {
                    case 0:
                        currentDialogLines = dialogLines11_0;
                        break;
                    case 1:
                        currentDialogLines = dialogLines11_1;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts11[dialogState11];
                break;
            case 12:
                switch (dialogState12) {
                    // -1 marks dialog 12 as finished once its reward is paid. Returning early also
                    // keeps -1 from being used as an index into the choice-count table below.
                    case -1:
                        return;
                    case 0:
                        currentDialogLines = dialogLines12_0;
                        break;
                    case 1:
                        currentDialogLines = dialogLines12_1;
                        break;
                    case 2:
                        currentDialogLines = dialogLines12_2;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts12[dialogState12];
                break;
            case 13:
                switch (dialogState13) {
                    case 0:
                        currentDialogLines = dialogLines13_0;
                        break;
                    case 1:
                        currentDialogLines = dialogLines13_1;
                        break;
                    case 2:
                        currentDialogLines = dialogLines13_2;
                        break;
                    case 3:
                        currentDialogLines = dialogLines13_3;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts13[dialogState13];
                break;
            case 14:
                switch (dialogState14) {
                    case 0:
                        currentDialogLines = dialogLines14_0;
                        break;
                    case 1:
                        currentDialogLines = dialogLines14_1;
                        break;
                    case 2:
                        currentDialogLines = dialogLines14_2;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts14[dialogState14];
                break;
            case 15:
                switch (dialogState15) {
                    case 0:
                        currentDialogLines = dialogLines15_0;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts15[dialogState15];
                break;
            case 16:
                switch (dialogState16) {
                    case 0:
                        currentDialogLines = dialogLines16_0;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts16[dialogState16];
                break;
            case 17:
                switch (dialogState17) {
                    case 0:
                        currentDialogLines = dialogLines17_0;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts17[dialogState17];
                break;
            case 18:
                switch (dialogState18) {
                    case 0:
                        currentDialogLines = dialogLines18_0;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts18[dialogState18];
                break;
            case 19:
                switch (dialogState19) {
                    case 0:
                        currentDialogLines = dialogLines19_0;
                        break;
                    case 1:
                        currentDialogLines = dialogLines19_1;
                        break;
                    case 2:
                        currentDialogLines = dialogLines19_2;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts19[dialogState19];
                break;
            case 20:
                switch (dialogState20) {
                    case 0:
                        currentDialogLines = dialogLines20_0;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts20[dialogState20];
                break;
            case 21:
                switch (dialogState21) {
                    case 0:
                        currentDialogLines = dialogLines21_0;
                        break;
                    case 1:
                        currentDialogLines = dialogLines21_1;
                    default:
                }

                currentDialogChoiceCounts = dialogChoiceCounts21[dialogState21];
                break;
        }

        // Only a dialog with lines switches the HUD to state 9; its texts are built and scrolled
        // to the start first.
        if (currentDialogLines != null) {
            GameHud.initDialogTexts();
            GameHud.resetDialogScroll();
            GraphicsClass.changeHUDState((short) 9);
        }
    }

    /**
     * This runs on confirm. dialogStep indexes the choice-count table and must stay below its length.
     * dialogEnded makes the next confirm close the dialog instead of advancing.
     */
    private static void advanceDialog() {
        switch (dialogId) {
            // Dialog 4 has four single-choice steps: steps 0 to 2 advance one line and step 3 ends
            // the talk. Its state stays 0, so it replays from the start.
            case 4:
                if (dialogState4 == 0) {
                    if (dialogStep == 3) {
                        ++currentBotDialog;
                        dialogEnded = true;
                        return;
                    }

                    if (dialogChoiceCounts4[dialogState4][dialogStep] == 1) {
                        ++dialogStep;
                        ++currentBotDialog;
                        return;
                    }
                }
                break;
            // At step 2, choice 0 adds 70 reputation, ends and moves to state 1; choice 1 closes
            // with no change, so the offer can be repeated. State 1 only closes.
            case 5:
                if (dialogState5 == 0) {
                    if (dialogChoiceCounts5[dialogState5][dialogStep] == 1) {
                        ++dialogStep;
                        ++currentBotDialog;
                        return;
                    }

                    if (dialogStep == 2) {
                        if (selectedDialogLine == 0) {
                            ++currentBotDialog;
                            dialogState5 = 1;
                            reputation += 70;
                            dialogEnded = true;
                            return;
                        }

                        if (selectedDialogLine == 1) {
                            GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                            return;
                        }
                    }
                }

                if (dialogState5 == 1) {
                    GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                    return;
                }
                break;
            // Dialog 6 states: 0 or 1 lead to 2 with level 3 unlocked, 3 leads to 4 with level 4
            // unlocked or to 6 with the walkie-talkie, and 5 leads to 6 with the walkie-talkie.
            // States 2, 4 and 6 only close.
            case 6:
                if (dialogState6 == 0) {
                    if (dialogChoiceCounts6[dialogState6][dialogStep] == 1) {
                        ++dialogStep;
                        ++currentBotDialog;
                        return;
                    }

                    // Step 3 of state 0 has three choices: accept (state 2, level 3 unlocked),
                    // decline for now, or defer to state 1.
                    if (selectedDialogLine == 0) {
                        dialogState6 = 2;
                        dialogStep = 0;
                        ++currentBotDialog;
                        unlockLevel(levelIds[0]);
                        dialogEnded = true;
                        return;
                    }

                    if (selectedDialogLine == 1) {
                        currentBotDialog += 2;
                        dialogEnded = true;
                        return;
                    }

                    if (selectedDialogLine == 2) {
                        currentBotDialog += 3;
                        dialogState6 = 1;
                        dialogEnded = true;
                        return;
                    }
                }

                // State 1 repeats the offer: at step 0 choice 0 goes on and any other choice
                // closes, and step 1 has the same three outcomes as step 3 of state 0.
                if (dialogState6 == 1) {
                    if (dialogStep == 0) {
                        if (selectedDialogLine == 0) {
                            ++dialogStep;
                            ++currentBotDialog;
                            return;
                        }

                        dialogStep = 0;
                        GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                        return;
                    }

                    if (dialogStep == 1) {
                        if (selectedDialogLine == 0) {
                            dialogState6 = 2;
                            ++currentBotDialog;
                            unlockLevel(levelIds[0]);
                            dialogEnded = true;
                            return;
                        }

                        if (selectedDialogLine == 1) {
                            currentBotDialog += 2;
                            dialogEnded = true;
                        }

                        if (selectedDialogLine == 2) {
                            currentBotDialog += 3;
                            dialogState6 = 1;
                            dialogEnded = true;
                            return;
                        }
                    }
                }

                if (dialogState6 == 2) {
                    GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                    return;
                }

                // State 3 follows level 3. At step 2, choice 0 goes on to step 3, choice 1 gives
                // the walkie-talkie at once and choice 2 ends; at step 3 either choice unlocks
                // level 4.
                if (dialogState6 == 3) {
                    if (dialogChoiceCounts6[dialogState6][dialogStep] == 1) {
                        ++dialogStep;
                        ++currentBotDialog;
                        return;
                    }

                    if (dialogStep == 2) {
                        if (selectedDialogLine == 0) {
                            ++dialogStep;
                            ++currentBotDialog;
                            return;
                        }

                        if (selectedDialogLine == 1) {
                            dialogState6 = 6;
                            currentBotDialog += 4;
                            dialogEnded = true;
                            addItem((short) 200);
                            return;
                        }

                        if (selectedDialogLine == 2) {
                            dialogEnded = true;
                            currentBotDialog += 5;
                            return;
                        }
                    }

                    if (dialogStep == 3 && (selectedDialogLine == 0 || selectedDialogLine == 1)) {
                        dialogState6 = 4;
                        unlockLevel(levelIds[1]);
                        GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                        return;
                    }
                }

                if (dialogState6 == 4) {
                    GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                    return;
                }

                // State 5 follows level 4. A player with npc16Paid gets the walkie-talkie from
                // choice 0 at step 0; an unpaid one takes choice 1 to step 2, where handing over
                // item 124 or taking choice 1 both give it. Other combinations leave the dialog
                // where it is.
                if (dialogState6 == 5) {
                    if (dialogStep == 0) {
                        if (selectedDialogLine == 0 && npc16Paid) {
                            dialogState6 = 6;
                            ++currentBotDialog;
                            addItem((short) 200);
                            dialogEnded = true;
                            return;
                        }

                        if (selectedDialogLine == 1 && !npc16Paid) {
                            dialogStep += 2;
                            currentBotDialog += 2;
                            return;
                        }
                    }

                    if (dialogStep == 2) {
                        if (selectedDialogLine == 0 && hasItem((short) 124)) {
                            dialogState6 = 6;
                            if (isEquipped((short) 124)) {
                                unequipItem((short) 124);
                            }

                            removeItem((short) 124);
                            addItem((short) 200);
                            dialogEnded = true;
                            ++currentBotDialog;
                            return;
                        }

                        if (selectedDialogLine == 1) {
                            dialogState6 = 6;
                            addItem((short) 200);
                            currentBotDialog += 2;
                            dialogEnded = true;
                            return;
                        }
                    }
                }

                if (dialogState6 == 6) {
                    GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                    return;
                }
                break;
            // At step 0 choice 4 closes; choices 0 to 3 end the talk after skipping
            // selectedDialogLine + 1 lines, so choice 2 moves currentBotDialog by 3, and choice 3
            // also unlocks level 2. The state stays 0 until onMapOpened sets 1.
            case 7:
                if (dialogState7 == 0) {
                    if (selectedDialogLine == 4) {
                        GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                        return;
                    }

                    currentBotDialog = (byte) (currentBotDialog + selectedDialogLine + 1);
                    dialogEnded = true;
                    if (selectedDialogLine == 3) {
                        unlockLevel(levelIds[2]);
                    }
                }

                if (dialogState7 == 1 && selectedDialogLine == 0) {
                    dialogEnded = true;
                    ++currentBotDialog;
                    return;
                }
                break;
            // Step 0: choice 0 continues, choice 1 ends six lines on, and choice 2 closes. Step 1:
            // choices 0 to 2 each take 50 money and end on different lines, and choice 3 closes.
            case 8:
                if (dialogState8 == 0) {
                    if (dialogStep == 0) {
                        if (selectedDialogLine == 0) {
                            ++currentBotDialog;
                            ++dialogStep;
                            return;
                        }

                        if (selectedDialogLine == 1) {
                            currentBotDialog += 6;
                            dialogEnded = true;
                            return;
                        }

                        if (selectedDialogLine == 2) {
                            GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                            return;
                        }
                        break;
                    }

                    if (dialogStep == 1) {
                        if (selectedDialogLine == 0) {
                            ++currentBotDialog;
                            money -= 50;
                            dialogEnded = true;
                            return;
                        }

                        if (selectedDialogLine == 1) {
                            currentBotDialog += 2;
                            money -= 50;
                            dialogEnded = true;
                            return;
                        }

                        if (selectedDialogLine == 2) {
                            currentBotDialog += 3;
                            money -= 50;
                            dialogEnded = true;
                            return;
                        }

                        if (selectedDialogLine == 3) {
                            GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                            return;
                        }
                    }
                }
                break;
            // State 0: after two plain steps, choice 0 takes the task and unlocks level 7 (state
            // 1), choice 1 pays 500 for level 9 (state 3), and choice 2 ends. Short of 500, the
            // break leaves the dialog on the same step.
            case 9:
                if (dialogState9 == 0) {
                    if (dialogStep == 0 || dialogStep == 1) {
                        ++currentBotDialog;
                        ++dialogStep;
                        return;
                    }

                    if (dialogStep == 2) {
                        if (selectedDialogLine == 0) {
                            ++currentBotDialog;
                            dialogEnded = true;
                            dialogState9 = 1;
                            unlockLevel(levelIds[6]);
                            return;
                        }

                        if (selectedDialogLine == 1) {
                            if (money >= 500) {
                                currentBotDialog += 2;
                                dialogEnded = true;
                                money -= 500;
                                unlockLevel((byte) 9);
                                dialogState9 = 3;
                                return;
                            }
                            break;
                        }

                        if (selectedDialogLine == 2) {
                            currentBotDialog += 3;
                            dialogEnded = true;
                            return;
                        }
                    }
                }

                if (dialogState9 == 1) {
                    if (selectedDialogLine == 0) {
                        if (money >= 500) {
                            ++currentBotDialog;
                            dialogEnded = true;
                            money -= 500;
                            unlockLevel((byte) 9);
                            // Paying instead of doing the task also closes the task level
                            // (levelIds[6], level 7) for good.
                            GraphicsClass.levelHasBeenPassedFinal[levelIds[6]] = true;
                            dialogState9 = 3;
                            return;
                        }
                        break;
                    }

                    if (selectedDialogLine == 1) {
                        GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                        return;
                    }
                }

                // State 2 follows level 7: level 9 is given for item 125 or for 500 money, and
                // without either the choice does nothing.
                if (dialogState9 == 2) {
                    if (selectedDialogLine == 0) {
                        if (hasItem((short) 125)) {
                            ++currentBotDialog;
                            dialogEnded = true;
                            if (isEquipped((short) 125)) {
                                unequipItem((short) 125);
                            }

                            removeItem((short) 125);
                            unlockLevel((byte) 9);
                            dialogState9 = 3;
                            return;
                        }
                        break;
                    }

                    if (selectedDialogLine == 1) {
                        if (money >= 500) {
                            currentBotDialog += 2;
                            dialogEnded = true;
                            money -= 500;
                            unlockLevel((byte) 9);
                            dialogState9 = 3;
                            return;
                        }
                        break;
                    }

                    if (selectedDialogLine == 2) {
                        GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                        return;
                    }
                }

                if (dialogState9 == 3) {
                    GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                    return;
                }

                // State 4 follows level 11: one plain step, then level 12 is unlocked and the
                // character's flag cleared.
                if (dialogState9 == 4) {
                    if (dialogStep == 1) {
                        unlockLevel(levelIds[8]);
                        GraphicsClass.setStaticPersFlag(dialogLocation, (short) 0);
                        GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                        return;
                    }

                    ++currentBotDialog;
                    ++dialogStep;
                    return;
                }
                break;
            // State 0 offers level 8 (state 1). State 2 follows level 8: item 112 is handed out
            // and the state moves to 3, which only closes.
            case 10:
                if (dialogState10 == 0) {
                    if (selectedDialogLine == 0) {
                        ++currentBotDialog;
                        dialogEnded = true;
                        dialogState10 = 1;
                        unlockLevel(levelIds[5]);
                        return;
                    }

                    if (selectedDialogLine == 1) {
                        currentBotDialog += 2;
                        dialogEnded = true;
                        return;
                    }

                    if (selectedDialogLine == 2) {
                        GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                        return;
                    }
                }

                if (dialogState10 == 1) {
                    ++currentBotDialog;
                    dialogEnded = true;
                    return;
                }

                if (dialogState10 == 2) {
                    dialogState10 = 3;
                    addItem((short) 112);
                    GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                    return;
                }

                if (dialogState10 == 3) {
                    GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                    return;
                }
                break;
            // Choice 0 buys a rank for 600, and updateRank keeps it because it only takes the
            // maximum. Worked: rank 3 with 700 money becomes rank 4 with 100, and upgradeStat then
            // allows one more upgrade.
            case 11:
                if (dialogState11 == 0) {
                    if (selectedDialogLine == 0) {
                        if (money >= 600) {
                            ++currentBotDialog;
                            money -= 600;
                            ++playerRank;
                            dialogState11 = 1;
                            dialogEnded = true;
                            return;
                        }
                        break;
                    }

                    if (selectedDialogLine == 1) {
                        currentBotDialog += 2;
                        dialogEnded = true;
                    }
                }

                if (dialogState11 == 1) {
                    GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                    return;
                }
                break;
            // State 0 unlocks level 14 on choice 0 (state 1). State 2 follows level 14: it pays
            // 2000, removes the character and sets -1, which startDialog treats as finished.
            case 12:
                if (dialogState12 == 0) {
                    if (dialogStep == 0) {
                        ++dialogStep;
                        ++currentBotDialog;
                        return;
                    }

                    if (selectedDialogLine == 0) {
                        ++currentBotDialog;
                        dialogState12 = 1;
                        unlockLevel(levelIds[11]);
                        dialogEnded = true;
                        return;
                    }

                    if (selectedDialogLine == 1) {
                        currentBotDialog += 2;
                        dialogEnded = true;
                        return;
                    }
                }

                if (dialogState12 == 1) {
                    GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                    return;
                }

                if (dialogState12 == 2) {
                    ++currentBotDialog;
                    dialogEnded = true;
                    money += 2000;
                    GraphicsClass.setStaticPersFlag(dialogLocation, (short) 0);
                    dialogState12 = -1;
                    return;
                }
                break;
            // State 0: three plain steps, then choice 0 unlocks level 13 (state 1). State 2
            // follows level 13 and moves to 3 after one more step.
            case 13:
                if (dialogState13 == 0) {
                    if (dialogStep < 3) {
                        ++dialogStep;
                        ++currentBotDialog;
                        return;
                    }

                    if (selectedDialogLine == 0) {
                        unlockLevel(levelIds[10]);
                        dialogState13 = 1;
                        GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                        return;
                    }

                    if (selectedDialogLine == 1) {
                        GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                        return;
                    }
                }

                if (dialogState13 == 1 || dialogState13 == 3) {
                    GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                    return;
                }

                if (dialogState13 == 2) {
                    if (dialogStep == 1) {
                        dialogState13 = 3;
                        GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                        return;
                    }

                    ++dialogStep;
                    ++currentBotDialog;
                    return;
                }
                break;
            case 14:
                if (dialogState14 == 0) {
                    // Step 1 has two choices. Choice 0 waits until npc17Listened is set; once it
                    // is allowed, either choice jumps dialogStep by 3 and the lines by 2. Step 6
                    // unlocks level 15 and moves to state 1.
                    if (dialogStep == 1) {
                        if (selectedDialogLine == 0 && !npc17Listened) {
                            return;
                        }

                        dialogStep += 3;
                        currentBotDialog += 2;
                        return;
                    }

                    if (dialogStep == 6) {
                        GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                        unlockLevel(levelIds[12]);
                        dialogState14 = 1;
                        return;
                    }

                    ++dialogStep;
                    ++currentBotDialog;
                    return;
                }

                if (dialogState14 == 1) {
                    if (dialogStep == 1) {
                        GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                        unlockLevel(levelIds[12]);
                        dialogState14 = 1;
                        return;
                    }

                    ++dialogStep;
                    ++currentBotDialog;
                }

                // State 2, set by dialog 19 in state 0, removes the character, moves dialog 19 to
                // state 2 and puts item 128 into the weapon slots.
                if (dialogState14 == 2) {
                    GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                    GraphicsClass.setStaticPersFlag(dialogLocation, (short) 0);
                    dialogState19 = 2;
                    addItem((short) 128);
                    return;
                }
                break;
            // One plain step, then level 6 is unlocked and the character removed.
            case 15:
                if (dialogState15 == 0) {
                    if (dialogStep == 0) {
                        ++currentBotDialog;
                        ++dialogStep;
                        return;
                    }

                    if (dialogStep == 1) {
                        unlockLevel(levelIds[4]);
                        GraphicsClass.setStaticPersFlag(dialogLocation, (short) 0);
                        GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                        return;
                    }
                }
                break;
            case 16:
                if (dialogState16 == 0) {
                    if (dialogStep == 0) {
                        ++dialogStep;
                        ++currentBotDialog;
                        return;
                    }

                    // Choice 0 needs a medkit and takes 101 before 102; choice 1 instead gives
                    // items 141 and 124, where 141 turns into 250 money inside addItem. Both
                    // remove the character and enable the map.
                    if (dialogStep == 1) {
                        if (selectedDialogLine == 0 && (hasItem((short) 101) || hasItem((short) 102))) {
                            ++currentBotDialog;
                            dialogEnded = true;
                            npc16Paid = true;
                            if (hasItem((short) 101)) {
                                removeItem((short) 101);
                            } else if (hasItem((short) 102)) {
                                removeItem((short) 102);
                            }

                            GraphicsClass.setStaticPersFlag(dialogLocation, (short) 0);
                            playerCanOpenMap = true;
                            return;
                        }

                        if (selectedDialogLine == 1) {
                            currentBotDialog += 2;
                            dialogEnded = true;
                            addItem((short) 141);
                            addItem((short) 124);
                            GraphicsClass.setStaticPersFlag(dialogLocation, (short) 0);
                            playerCanOpenMap = true;
                            return;
                        }
                    }
                }
                break;
            case 17:
                // The character is removed on the first confirm whichever choice is taken. Choice
                // 0 gives the walkie-talkie and closes; choice 1 ends, unlocks level 12 and adds
                // 400 reputation.
                GraphicsClass.setStaticPersFlag(dialogLocation, (short) 0);
                if (selectedDialogLine == 0) {
                    npc17Listened = true;
                    addItem((short) 200);
                } else {
                    currentBotDialog += 2;
                    unlockLevel(levelIds[8]);
                    reputation += 400;
                    dialogEnded = true;
                    return;
                }

                GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                return;
            case 18:
                // At step 2 level 10 is unlocked and the HUD closes; the step and line counters
                // still advance afterwards.
                if (dialogStep == 2) {
                    unlockLevel(levelIds[7]);
                    GraphicsClass.setStaticPersFlag(dialogLocation, (short) 0);
                    GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                }

                ++currentBotDialog;
                ++dialogStep;
                return;
            case 19:
                // State 0 is entered from the state 1 jump: one plain step, then item 127 is given
                // and dialog 14 moves to state 2.
                if (dialogState19 == 0) {
                    if (dialogStep == 1) {
                        GraphicsClass.setStaticPersFlag(dialogLocation, (short) 0);
                        GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                        addItem((short) 127);
                        dialogState14 = 2;
                        return;
                    }

                    ++dialogStep;
                    ++currentBotDialog;
                }

                if (dialogState19 == 1) {
                    // State 1 is the starting state. At step 3 it jumps to level 16, marking it
                    // final since 16 is not 1, 6 or 12, and switches to HUD state -2.
                    if (dialogStep == 3) {
                        dialogState19 = 0;
                        GraphicsClass.previousLevelRoom = GraphicsClass.currentRoom;
                        GraphicsClass.currentLevel = 16;
                        GraphicsClass.levelHasBeenPassed[GraphicsClass.currentLevel] = GraphicsClass.currentLevel == 1 || GraphicsClass.currentLevel == 6 || GraphicsClass.currentLevel == 12;
                        GraphicsClass.levelHasBeenPassedFinal[GraphicsClass.currentLevel] = !GraphicsClass.levelHasBeenPassed[GraphicsClass.currentLevel];
                        GraphicsClass.changeHUDState((short) -2);
                        GraphicsClass.setStaticPersFlag(dialogLocation, (short) 0);
                        return;
                    }

                    ++dialogStep;
                    ++currentBotDialog;
                }

                // State 2 returns to gameplay and sets hudLocked, after which handleInput ignores
                // every key.
                if (dialogState19 == 2) {
                    GraphicsClass.changeHUDState((short) 2);
                    GraphicsClass.setStaticPersFlag(dialogLocation, (short) 0);
                    hudLocked = true;
                    return;
                }
                break;
            case 20:
                // At step 4, playersCount is reset and GraphicsClass.changeHUDStateDelayed(11, 5000) runs.
                // Earlier steps just advance.
                if (dialogStep == 4) {
                    Main.midlet.playersCount = 0;
                    GraphicsClass.changeHUDStateDelayed((short) 11, 5000);
                    return;
                }

                ++currentBotDialog;
                ++dialogStep;
                return;
            case 21:
                // Reached through the walkie-talkie. Each ending clears playerHasWalkieTalkie, so
                // another call needs the flag granted again. State 0 unlocks level 5; state 1
                // unlocks level 11 after one plain step.
                if (dialogState21 == 0) {
                    dialogEnded = true;
                    unlockLevel(levelIds[3]);
                    ++currentBotDialog;
                    playerHasWalkieTalkie = false;
                    dialogState21 = 1;
                    return;
                }

                if (dialogState21 == 1) {
                    if (dialogStep == 1) {
                        dialogEnded = true;
                        unlockLevel(levelIds[9]);
                        ++currentBotDialog;
                        playerHasWalkieTalkie = false;
                        return;
                    }

                    ++dialogStep;
                    ++currentBotDialog;
                }
        }
    }

    /**
     * Reads the choice count for dialogStep on every frame, moves the highlight with the arrow
     * keys and handles confirm.
     */
    private static void handleDialogInput() {
        // Conversations with an empty choice-count table offer no choice, and skipping the lookup avoids
        // indexing an empty array.
        if (currentDialogChoiceCounts.length != 0) {
            currentDialogChoiceCount = currentDialogChoiceCounts[dialogStep];
            if (Keyboard.keyLeftPressed || Keyboard.keyUpPressed) {
                Keyboard.keyUpPressed = false;
                Keyboard.keyLeftPressed = false;
                // Up or left stops at the first choice.
                selectedDialogLine = (byte) Math.max(0, selectedDialogLine - 1);
            }

            if (Keyboard.keyRightPressed || Keyboard.keyDownPressed) {
                Keyboard.keyDownPressed = false;
                Keyboard.keyRightPressed = false;
                // The selection is clamped to the choices of the current step; with a count of 3 it
                // stays in 0-2.
                selectedDialogLine = (byte) Math.min(currentDialogChoiceCount - 1, selectedDialogLine + 1);
            }
        }

        if (Keyboard.rightSoftPressed || Keyboard.keyOKPressed) {
            Keyboard.rightSoftPressed = false;
            Keyboard.keyOKPressed = false;
            // An ended dialog closes on this confirm and returns to the previous HUD state.
            if (dialogEnded) {
                GraphicsClass.changeHUDState(GraphicsClass.previousHUDState);
                return;
            }

            // The dialog texts are rebuilt after every advance so that the new lines show.
            advanceDialog();
            GameHud.initDialogTexts();
            GameHud.resetDialogScroll();
        }
    }

    /**
     * Shows UiState.inventoryScreen in mode 6 with stashItems; the screen object is the one
     * created when the left soft key was pressed.
     */
    private static void openStashScreen() {
        Main.midlet.setCurrentScreen(UiState.inventoryScreen, (byte) 6);
        Main.midlet.callRepaint();
    }

    /**
     * Shows the same screen in mode 7, listing traderItems.
     */
    private static void openTraderScreen() {
        Main.midlet.setCurrentScreen(UiState.inventoryScreen, (byte) 7);
        Main.midlet.callRepaint();
    }

    /**
     * Routes by the object flag at location: 0 does nothing, 1 to 3 open traders, 4 to 21 start
     * that dialog, 50 to 58 run fixed actions, 25 and 26 are special, other ids up to 126 except
     * 100 open a stash for that item, and 100 or ids above 126 are picked up and the flag cleared.
     */
    private static void interactWithNpc(byte location) {
        stashLocation = location;
        short objectId;
        if ((objectId = GraphicsClass.getStaticPersFlag(location)) == 0 || objectId <= 21) {
            if (objectId == 1) {
                // Trader 1 has the smallest stock; traders 2 and 3 add more healing, armor, guns
                // and magazines.
                traderItems = new short[]{101, 103, 107, 117, 110, 111};
                openTraderScreen();
                return;
            }

            if (objectId == 2) {
                traderItems = new short[]{101, 102, 103, 107, 117, 110, 111, 112, 118, 108};
                openTraderScreen();
                return;
            }

            if (objectId == 3) {
                traderItems = new short[]{101, 102, 103, 107, 117, 110, 111, 112, 114, 118, 108, 119, 109};
                openTraderScreen();
                return;
            }

            if (objectId != 0) {
                startDialog(objectId, location);
            }
        } else if (objectId < 50 || objectId > 58) {
            // Worked: flag 110 opens a stash offering armor 110, while flag 140 is above 126, so
            // addItem takes it and it turns into 100 money.
            if (objectId <= 126 && objectId != 100) {
                if (objectId == 25) {
                    stashItems = new short[]{126, 107};
                    openStashScreen();
                    return;
                }

                // Object 26 gives item 127 and 100 money, then disappears.
                if (objectId == 26) {
                    addItem((short) 127);
                    addItem((short) 140);
                    GraphicsClass.setStaticPersFlag(location, (short) 0);
                    return;
                }

                stashItems = new short[]{objectId};
                openStashScreen();
            } else {
                addItem(objectId);
                GraphicsClass.setStaticPersFlag(location, (short) 0);
            }
        } else {
            // Ids 50 to 58 are tested one by one, and each id matches one branch. 50, 56 and 58
            // also enable the map, and 51 and 58 remove the object.
            if (objectId == 50) {
                playerCanOpenMap = true;
                stashItems = new short[]{131};
                openStashScreen();
            }

            if (objectId == 51) {
                addItem((short) 140);
                addItem((short) 128);
                GraphicsClass.setStaticPersFlag(location, (short) 0);
            }

            if (objectId == 52) {
                addItem((short) 127);
                stashItems = new short[]{123};
                openStashScreen();
            }

            if (objectId == 53) {
                stashItems = new short[]{102};
                openStashScreen();
            }

            if (objectId == 54) {
                stashItems = new short[]{118};
                openStashScreen();
            }

            if (objectId == 55) {
                stashItems = new short[]{101};
                openStashScreen();
            }

            if (objectId == 56) {
                playerCanOpenMap = true;
                stashItems = new short[]{125, 102};
                openStashScreen();
            }

            if (objectId == 57) {
                stashItems = new short[]{117};
                openStashScreen();
            }

            if (objectId == 58) {
                playerCanOpenMap = true;
                GraphicsClass.setStaticPersFlag(location, (short) 0);
            }
        }

    }
}
