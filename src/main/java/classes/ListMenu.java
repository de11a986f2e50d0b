/*
 * Player list menu that holds up to three name byte arrays and keeps the count on Main.midlet,
 * where other code shares it; adding and removing keep listLength and the visible row count in
 * step with that count. Select or key 3 opens loading with the chosen index, key 4 returns to the
 * main menu, and other keys go to the superclass.
 */
package classes;

import javax.microedition.lcdui.Canvas;

public final class ListMenu
        extends SelectableMenu {
    public byte[][] playerData = new byte[3][];

    public ListMenu() {
        currentItemsList = new int[3];
    }

    public final boolean init(byte mode) {
        super.init(mode);
        listLength = Main.midlet.playersCount;
        return true;
    }

    public final void drawListItem(int i) {
        // Row i is drawn at windowY plus i row heights plus 3 pixels.
        TextRenderer.drawString(0, playerData[i], 0, (playerData[i]).length, UiState.selectableX + 2, BaseScreen.windowY +
                              UiState.listRowHeight * i + 3, 0);
    }

    public final void addPlayer(byte[] data) {
        // With three players stored, a further add replaces the last one.
        playerData[Math.min(Main.midlet.playersCount, playerData.length - 1)] = data;
        if (++Main.midlet.playersCount > 3) {Main.midlet.playersCount = 3;}
        listLength = Main.midlet.playersCount;
        // Visible rows are capped by window height; e.g. a 125-pixel window with 20-pixel rows
        // gives 125/20 - 1 = 5, so all three players fit.
        visibleCount = (byte) Math.min(BaseScreen.windowHeight / UiState.listRowHeight - 1, listLength);
    }

    public final void removePlayer(byte playerId) {
        // playerId must be below the count; later entries shift down one slot, and the old last
        // slot keeps its reference but lies beyond listLength.
        if (playerId < Main.midlet.playersCount - 1)
            System.arraycopy(playerData, playerId + 1,
                             playerData, playerId,
                             Main.midlet.playersCount - playerId - 1);

        --Main.midlet.playersCount;
        listLength = Main.midlet.playersCount;
        visibleCount = (byte) Math.min(BaseScreen.windowHeight / UiState.listRowHeight - 1, listLength);
        Main.midlet.selectedPlayer = -1;
    }

    public final void keyProcessing(int keyCode) {
        switch (keyCode) {
            case 3:
            case Canvas.FIRE:
                // The selected index is stored before switching screens, and loading step 10 reads
                // it from there to load that player's game.
                Main.midlet.selectedPlayer = (byte) selectedItem;
                synchronized (this) {
                }
                Main.midlet.setCurrentScreen(UiState.loadingScreen,(byte) 10);
                return;

            case 4:
                synchronized (this) {
                }
                Main.midlet.setCurrentScreen(UiState.mainMenu, (byte) 1);
                Main.midlet.callRepaint();
                return;
        }
        super.keyProcessing(keyCode);
    }

}
