package classes;

import normeNix.Parser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The HUD image atlas (frames, layouts with their points and rectangles, big images), the font and
 * string stream, and the saves in the record store "qpmrsp". The stream and table formats are
 * described in tools/make_text_data.py, which writes the data.
 */
public final class HudImagesAndRMS {

    /** Font 0, font 1, the string table, then the HUD tables read by readHudTables. */
    public static DataInputStream fontData = new DataInputStream(new ByteArrayInputStream(readResource("/text.bin")));

    /**
     * Filled by readHudTables, which must run before loadBasicHudImages.
     */
    private static String[] sheetNames;
    private static Image[] sheets;
    /** frames[id] = {sheet, x, y, w, h} */
    private static short[][] frames;
    /** layoutSizes[id] = {w, h} */
    private static short[][] layoutSizes;
    /** layoutFrames[id][group][item], -1 for an item that is only a point or rectangle */
    private static short[][][] layoutFrames;
    /** layoutRects[id][group][item] = {x, y, w, h} */
    private static int[][][][] layoutRects;

    /**
     * Big image ids run 0 to 12.
     */
    private static final int BIG_IMAGES = 13;
    private static Image[] bigImages = new Image[BIG_IMAGES];

    private static final String STORE = "qpmrsp";
    // Records of the store: the settings, the player names, then one saved game per player.
    private static final int SETTINGS_RECORD = 1;
    private static final int PLAYERS_RECORD = 2;
    private static final int GAME_RECORD = 3;
    /**
     * Equals 5, so records 1 to 5 exist: games of players 0, 1 and 2 go to records 3, 4 and 5.
     */
    private static final int RECORD_COUNT = GAME_RECORD + 2;

    /**
     * Runs while the class initializes fontData, so a failed read surfaces on first use of the
     * class, carrying only the exception text.
     */
    private static byte[] readResource(String name) {
        try {
            InputStream in = Utils.openResource(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Reads the HUD tables that follow the string table and closes the stream. Of the blocks, the
     * one made for the screen size is kept, otherwise the first.
     */
    public static void readHudTables(DataInputStream in) throws IOException {
        // Names are an unsigned-byte count followed by that many UTF strings.
        sheetNames = new String[in.readUnsignedByte()];
        for (int i = 0; i < sheetNames.length; i++) {
            sheetNames[i] = in.readUTF();
        }
        int blocks = in.readUnsignedByte();
        for (int b = 0; b < blocks; b++) {
            // Every block is read in full, even one that is dropped, so the stream reaches the
            // next block.
            int width = in.readShort();
            int height = in.readShort();
            short[][] f = new short[in.readUnsignedShort()][];
            for (int i = 0; i < f.length; i++) {
                // The sheet index is a signed byte; position and size are shorts.
                f[i] = new short[] {in.readByte(), in.readShort(), in.readShort(), in.readShort(), in.readShort()};
            }
            int count = in.readUnsignedShort();
            short[][] sizes = new short[count][];
            short[][][] itemFrames = new short[count][][];
            int[][][][] rects = new int[count][][][];
            for (int l = 0; l < count; l++) {
                sizes[l] = new short[] {in.readShort(), in.readShort()};
                int groups = in.readUnsignedByte();
                itemFrames[l] = new short[groups][];
                rects[l] = new int[groups][][];
                for (int g = 0; g < groups; g++) {
                    int items = in.readUnsignedByte();
                    itemFrames[l][g] = new short[items];
                    rects[l][g] = new int[items][];
                    for (int i = 0; i < items; i++) {
                        // A frame id of -1 marks an item that drawBorders skips.
                        itemFrames[l][g][i] = in.readShort();
                        rects[l][g][i] = new int[] {in.readShort(), in.readShort(), in.readShort(), in.readShort()};
                    }
                }
            }
            // && binds before ||. Block 0 is the default, and a later block of the exact screen
            // size replaces it; of several matching blocks the last wins. Menu's screen size must
            // be set before this runs.
            if (b == 0 || width == Menu.screenWidth && height == Menu.screenHeight) {
                frames = f;
                layoutSizes = sizes;
                layoutFrames = itemFrames;
                layoutRects = rects;
            }
        }
        // The caller's stream is closed here, so it cannot be read after this.
        in.close();
    }

    public static void loadBasicHudImages() {
        // Sheet i matches name i, the index that frames hold in their first field.
        sheets = new Image[sheetNames.length];
        for (int i = 0; i < sheets.length; i++) {
            sheets[i] = loadImage(sheetNames[i]);
        }
    }

    private static Image loadImage(String name) {
        try {
            // A missing image becomes an unchecked error that carries only its name.
            return Image.createImage(name);
        } catch (IOException e) {
            throw new RuntimeException(name);
        }
    }

    /** Splash (0), main-menu background (2) and map (12), loaded on first use and kept until unloaded. */
    public static Image getImage(int id) {
        // Ids outside 0 to 12 throw; an image is loaded once and reused until unloaded.
        if (bigImages[id] == null) {
            bigImages[id] = loadImage("/img" + id + ".png");
        }
        return bigImages[id];
    }

    public static void unloadImage(int id) {
        bigImages[id] = null;
    }

    /** Back to the 3D game from a dialog, the stash, trade, the pause menu, the credits or a level load: drops the big images. */
    public static void unloadImages() {
        // A fresh array drops every reference at once; each image is loaded again on its next
        // getImage.
        bigImages = new Image[BIG_IMAGES];
    }

    /** Draws one frame; anchor 0 means TOP|LEFT. Negative ids draw nothing. */
    public static void drawHUDImage(Graphics g, int frameId, int x, int y, int anchor) {
        if (frameId < 0) {
            return;
        }
        // The sheets must be loaded (loadBasicHudImages) before any frame is drawn.
        short[] f = frames[frameId];
        g.drawRegion(sheets[f[0]], f[1], f[2], f[3], f[4], Sprite.TRANS_NONE, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    public static int getFrameWidth(int frameId) {
        // Negative ids give 0, so absent frames add nothing to a summed size.
        return frameId < 0 ? 0 : frames[frameId][3];
    }

    public static int getFrameHeight(int frameId) {
        return frameId < 0 ? 0 : frames[frameId][4];
    }

    /** Draws every framed item of a layout moved by (dx, dy). Negative ids draw nothing. */
    public static void drawBorders(Graphics g, int layoutId, int dx, int dy) {
        if (layoutId < 0) {
            return;
        }
        short[][] groups = layoutFrames[layoutId];
        for (int i = 0; i < groups.length; i++) {
            for (int j = 0; j < groups[i].length; j++) {
                // Items with a negative frame are plain points or rectangles and are not drawn.
                if (groups[i][j] >= 0) {
                    int[] r = layoutRects[layoutId][i][j];
                    // Item positions are relative to the layout's origin; dx and dy move the whole
                    // layout.
                    drawHUDImage(g, groups[i][j], r[0] + dx, r[1] + dy, 0);
                }
            }
        }
    }

    public static int getLayoutWidth(int layoutId) {
        return layoutId < 0 ? 0 : layoutSizes[layoutId][0];
    }

    public static int getLayoutHeight(int layoutId) {
        return layoutId < 0 ? 0 : layoutSizes[layoutId][1];
    }

    /** {x, y, w, h} of item `item` of group `group`. */
    public static int[] getLayoutRect(int layoutId, int group, int item) {
        return layoutRects[layoutId][group][item];
    }

    /** A point of a layout is item 0 of the group of that number. */
    public static int getPointX(int layoutId, int point) {
        // The group must hold at least one item.
        return layoutRects[layoutId][point][0][0];
    }

    public static int getPointY(int layoutId, int point) {
        return layoutRects[layoutId][point][0][1];
    }

    public static void saveSettings() {
        // Six bytes, each 1 or 0; loadSettings reads them back in this same order, so both must
        // change together.
        writeRecord(SETTINGS_RECORD, new byte[] {
            (byte) (Audio.audioEnabled ? 1 : 0), (byte) (Audio.vibrationEnabled ? 1 : 0),
            (byte) (Parser.linearTextures ? 1 : 0), (byte) (Parser.mipmapping ? 1 : 0),
            (byte) (Parser.autoAIM ? 1 : 0), (byte) (Parser.newYearTextures ? 1 : 0)
        });
    }

    /** Restores the settings and the saved players at start. */
    public static void loadSettings() {
        byte[] s = readRecord(SETTINGS_RECORD);
        // With no stored settings the current values stay; a stored record must hold all six
        // bytes.
        if (s != null) {
            Audio.audioEnabled = s[0] != 0;
            Audio.vibrationEnabled = s[1] != 0;
            Parser.linearTextures = s[2] != 0;
            Parser.mipmapping = s[3] != 0;
            Parser.autoAIM = s[4] != 0;
            Parser.newYearTextures = s[5] != 0;
        }
        UiState.settings.parseSavedSettingsToBooleans();
        byte[] p = readRecord(PLAYERS_RECORD);
        if (p != null) {
            // count, then per player its length and glyph bytes
            for (int i = 0, pos = 1; i < p[0]; i++) {
                byte length = p[pos++];
                byte[] name = new byte[length];
                System.arraycopy(p, pos, name, 0, length);
                pos += length;
                Main.midlet.addPlayerName(name, length);
            }
        }
    }

    /**
     * Rewrites the player list from the players Main holds, and the settings with it, since a new
     * player beyond the third deletes the whole store first (NameEntryScreen).
     */
    public static void savePlayers() {
        saveSettings();
        byte[][] names = Main.midlet.getPlayerNames();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each count and length is written as one byte and read back signed, so names must stay
        // under 128 bytes.
        out.write(Main.midlet.playersCount);
        for (int i = 0; i < Main.midlet.playersCount; i++) {
            out.write(names[i].length);
            out.write(names[i], 0, names[i].length);
        }
        writeRecord(PLAYERS_RECORD, out.toByteArray());
    }

    /** Saves the game of the selected player (Main.selectedPlayer). */
    public static void saveGame() {
        if (Main.midlet.selectedPlayer < 0) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // The field order here must match loadSelectedGame exactly; a change on one side only
            // makes saved games read wrongly.
            out.writeByte(GraphicsClass.currentLevel);
            for (int i = 0; i < 17; i++) {
                out.writeBoolean(GraphicsClass.levelHasBeenPassed[i]);
                out.writeBoolean(GraphicsClass.levelHasBeenPassedFinal[i]);
                out.writeBoolean(GraphicsClass.levelAvailable[i]);
            }
            // Only the used part of the inventory is stored, so the record length varies between
            // saves.
            out.writeShort(PlayerData.inventoryCount);
            for (int i = 0; i < PlayerData.inventoryCount; i++) {
                out.writeShort(PlayerData.inventoryItems[i]);
            }
            for (int i = 0; i < PlayerData.equippedItems.length; i++) {
                out.writeShort(PlayerData.equippedItems[i]);
            }
            for (int i = 0; i < PlayerData.ammo.length; i++) {
                out.writeShort(PlayerData.ammo[i]);
            }
            out.writeByte(PlayerData.currentWeapon);
            out.writeShort(PlayerData.playerHp);
            out.writeShort(PlayerData.playerMaxHp);
            out.writeShort(PlayerData.maxWeight);
            out.writeShort(PlayerData.currentWeight);
            out.writeShort(PlayerData.money);
            out.writeByte(PlayerData.hitChance);
            out.writeByte(PlayerData.armor);
            out.writeByte(PlayerData.food);
            out.writeByte(PlayerData.water);
            out.writeShort(PlayerData.reputation);
            out.writeShort(PlayerData.playerRank);
            // Exactly three bytes are written, while loading fills the whole array, so
            // upgradeCounts must hold three.
            out.write(PlayerData.upgradeCounts, 0, 3);
            out.writeBoolean(PlayerData.playerHasWalkieTalkie);
            out.writeBoolean(PlayerData.npc16Paid);
            out.writeBoolean(PlayerData.npc17Listened);
            // Dialog states 4 to 21, one byte each, 18 in all.
            out.write(new byte[] {
                PlayerData.dialogState4, PlayerData.dialogState5, PlayerData.dialogState6, PlayerData.dialogState7,
                PlayerData.dialogState8, PlayerData.dialogState9, PlayerData.dialogState10, PlayerData.dialogState11,
                PlayerData.dialogState12, PlayerData.dialogState13, PlayerData.dialogState14, PlayerData.dialogState15,
                PlayerData.dialogState16, PlayerData.dialogState17, PlayerData.dialogState18, PlayerData.dialogState19,
                PlayerData.dialogState20, PlayerData.dialogState21
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Example: player 0 saves to record 3 and player 2 to record 5.
        writeRecord(GAME_RECORD + Main.midlet.selectedPlayer, bytes.toByteArray());
    }

    /**
     * Loads the game of the selected player over a reset one. A player without a saved game gets
     * the new game. The level itself is loaded from the map, which the caller opens next.
     */
    public static void loadSelectedGame() {
        // The record is read before resetGame, and a missing one leaves the reset values.
        byte[] data = Main.midlet.selectedPlayer < 0 ? null : readRecord(GAME_RECORD + Main.midlet.selectedPlayer);
        GraphicsClass.resetGame();
        // Set only while the map of a finished level is open; onMapOpened would otherwise reward
        // the loaded level as finished.
        PlayerData.playerCanOpenMap = false;
        if (data == null) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // A short record ends in an EOFException: fields read so far keep their loaded values,
            // the rest stay reset, and the flags below are still set.
            GraphicsClass.currentLevel = in.readByte();
            for (int i = 0; i < 17; i++) {
                GraphicsClass.levelHasBeenPassed[i] = in.readBoolean();
                GraphicsClass.levelHasBeenPassedFinal[i] = in.readBoolean();
                GraphicsClass.levelAvailable[i] = in.readBoolean();
            }
            PlayerData.inventoryCount = in.readShort();
            // The stored count must fit inventoryItems, or this throws outside the catch.
            for (int i = 0; i < PlayerData.inventoryCount; i++) {
                PlayerData.inventoryItems[i] = in.readShort();
            }
            for (int i = 0; i < PlayerData.equippedItems.length; i++) {
                PlayerData.equippedItems[i] = in.readShort();
            }
            for (int i = 0; i < PlayerData.ammo.length; i++) {
                PlayerData.ammo[i] = in.readShort();
            }
            PlayerData.currentWeapon = in.readByte();
            PlayerData.previousWeapon = PlayerData.currentWeapon;
            PlayerData.playerHp = in.readShort();
            PlayerData.playerMaxHp = in.readShort();
            PlayerData.maxWeight = in.readShort();
            PlayerData.currentWeight = in.readShort();
            PlayerData.money = in.readShort();
            PlayerData.hitChance = in.readByte();
            PlayerData.armor = in.readByte();
            PlayerData.food = in.readByte();
            PlayerData.water = in.readByte();
            PlayerData.reputation = in.readShort();
            PlayerData.playerRank = in.readShort();
            in.readFully(PlayerData.upgradeCounts);
            PlayerData.playerHasWalkieTalkie = in.readBoolean();
            PlayerData.npc16Paid = in.readBoolean();
            PlayerData.npc17Listened = in.readBoolean();
            PlayerData.dialogState4 = in.readByte();
            PlayerData.dialogState5 = in.readByte();
            PlayerData.dialogState6 = in.readByte();
            PlayerData.dialogState7 = in.readByte();
            PlayerData.dialogState8 = in.readByte();
            PlayerData.dialogState9 = in.readByte();
            PlayerData.dialogState10 = in.readByte();
            PlayerData.dialogState11 = in.readByte();
            PlayerData.dialogState12 = in.readByte();
            PlayerData.dialogState13 = in.readByte();
            PlayerData.dialogState14 = in.readByte();
            PlayerData.dialogState15 = in.readByte();
            PlayerData.dialogState16 = in.readByte();
            PlayerData.dialogState17 = in.readByte();
            PlayerData.dialogState18 = in.readByte();
            PlayerData.dialogState19 = in.readByte();
            PlayerData.dialogState20 = in.readByte();
            PlayerData.dialogState21 = in.readByte();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A loaded game skips the new-game intro, and its level is not in memory yet.
        GraphicsClass.isMainMenu = false;
        GraphicsClass.needsReload = true;
    }

    /** Opens the store, creating it and its records when missing. */
    private static RecordStore openStore() throws RecordStoreException {
        RecordStore rs = RecordStore.openRecordStore(STORE, true);
        // A new store starts at id 1, so this adds empty records 1 to 5; setRecord needs the id to
        // exist already.
        while (rs.getNextRecordID() <= RECORD_COUNT) {
            rs.addRecord(new byte[0], 0, 0);
        }
        return rs;
    }

    private static void writeRecord(int id, byte[] data) {
        try {
            RecordStore rs = openStore();
            rs.setRecord(id, data, 0, data.length);
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /** The record's bytes, or null when the store or the record holds nothing. */
    private static byte[] readRecord(int id) {
        try {
            // false: a missing store is not created and reads as null, as does an empty
            // placeholder record.
            RecordStore rs = RecordStore.openRecordStore(STORE, false);
            byte[] data = rs.getRecordSize(id) == 0 ? null : rs.getRecord(id);
            rs.closeRecordStore();
            return data;
        } catch (RecordStoreNotFoundException e) {
            return null;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return null;
        }
    }
}
