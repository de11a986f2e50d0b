/*
 * A settings menu holding six booleans that mirror the Audio and Parser flags. Select toggles the
 * flag of the selected row and writes all six back, key 4 switches to the loading screen with mode
 * 3, and other keys use SelectableMenu navigation. Each row also shows an on/off label at the
 * window's right edge.
 */
package classes;

import javax.microedition.lcdui.Canvas;

import normeNix.Parser;

public final class SettingsScreen extends SelectableMenu
{
    public boolean[] settings;
    
    public SettingsScreen() {
        settings = new boolean[] { true, true, false, false, true, true };
    }
    
    /**
     * Copies the live flags into settings. The index order must match the write-back in
     * keyProcessing, because row i toggles settings[i].
     */
    public final void parseSavedSettingsToBooleans() {
        settings[0] = Audio.audioEnabled;
        settings[1] = Audio.vibrationEnabled;
        settings[2] = Parser.linearTextures;
        settings[3] = Parser.mipmapping;
        settings[4] = Parser.autoAIM;
        settings[5] = Parser.newYearTextures;
    }
    
    @Override
    public final void keyProcessing(final int key) {
        switch (key) {
            case 3:
            case Canvas.FIRE: {
                settings[selectedItem] = !settings[selectedItem];
                Audio.audioEnabled = settings[0];
                Audio.vibrationEnabled = settings[1];
                Parser.linearTextures = settings[2];
                Parser.mipmapping = settings[3];
                Parser.autoAIM = settings[4];
                Parser.newYearTextures = settings[5];
                // Turning audio off also stops any sound that is already playing.
                if (!Audio.audioEnabled) {
                    Audio.stopSound();
                }
                // A full redraw is needed so the toggled row's on/off label is repainted.
                drawState = 4;
                break;
            }
            case 4: {
                Main.midlet.setCurrentScreen(UiState.loadingScreen, (byte)3);
                break;
            }
            default: {
                super.keyProcessing(key);
                break;
            }
        }
        Main.midlet.callRepaint();
    }
    
    @Override
    public final void drawListItem(final int row) {
        // Without new-year textures allowed, the list is cut to 5 rows, which hides row 5. The cut
        // happens during drawing, so navigation sees the shorter length only after a paint.
        if (!Parser.newYearTexturesAllowed) {
            listLength = 5;
        }
        super.drawListItem(row);
        // Text 61 is drawn when the flag is true and text 62 when it is false.
        TextRenderer.drawString(1, settings[row] ? 61 : 62, SettingsScreen.windowX + SettingsScreen.windowWidth, SettingsScreen.windowY + 20 + UiState.listRowHeight * row + 3, 2);
    }
}
