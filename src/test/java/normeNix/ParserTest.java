/*
 * These tests check Parser's statics. initSizes must derive clip areas, the dialog area, the
 * credits clip and the radar id from Menu's screen size. Digit codes typed on the main menu must
 * toggle free mode, god mode, HUD drawing and new-year textures. patchAmbientLight must set a
 * light's intensity. The emulator starts once for the class. The size test ends on 240x320 so that
 * the static sizes left behind match the other tests.
 */
package normeNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import classes.Emulator;
import classes.Main;
import classes.Menu;
import classes.UiState;

import javax.microedition.m3g.Light;

import org.junit.BeforeClass;
import org.junit.Test;

public class ParserTest {

    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    /** Keys typed on the main menu, where the canvas hands every key to Parser first. */
    private static void press(String keys) {
        // The main menu is shown again before each sequence, so every key reaches Parser.
        Main.midlet.setCurrentScreen(UiState.mainMenu, (byte) 1);
        for (int i = 0; i < keys.length(); i++) {
            // Each character is passed as its char code, which matches the MIDP key codes of the
            // digit and star keys.
            Emulator.press(keys.charAt(i));
        }
    }

    @Test
    public void sizesFitEachScreen() {
        // 240x320 last: the other tests run on it.
        int[][] sizes = {{320, 240}, {240, 320}};
        int lastRadarId = -1;
        for (int[] size : sizes) {
            Menu.screenWidth = size[0];
            Menu.screenHeight = size[1];
            Parser.initSizes();
            // The left clip edge is 20 for both sizes, and left edge plus width must fit the
            // screen width.
            assertEquals(20, Parser.clipXs[0]);
            assertTrue(Parser.clipXs[0] + Parser.clipXs[1] <= size[0]);
            // the options area ends above the soft keys and is as tall as its clip
            assertTrue(size[1] / 2 + Parser.dialogAreaOffsetY + Parser.dialogAreaHeight <= size[1] - 20);
            // The second clip height equals the options area's height.
            assertEquals(Parser.dialogAreaHeight, Parser.clipYs[1]);
            assertTrue(Parser.creditsClip[0] + Parser.creditsClip[2] <= size[0]);
            assertTrue(Parser.creditsClip[1] + Parser.creditsClip[3] <= size[1]);
            // Each screen size gives a radar id different from the one before it.
            assertTrue(Parser.screenRadarId != lastRadarId);
            lastRadarId = Parser.screenRadarId;
            // initSizes also sets the shared half width.
            assertEquals(size[0] / 2, UiState.halfWidth);
        }
    }

    @Test
    public void keyCodesToggleSwitches() {
        boolean free = Parser.freeMode;
        // "*1" without the 0 changes nothing.
        press("*1");
        assertEquals(free, Parser.freeMode);
        // A stray key before "*01" does not stop the code from toggling.
        press("2*01");
        assertEquals(!free, Parser.freeMode);
        // Typing the same code again toggles back, so the test leaves free mode as it found it.
        press("*01");
        assertEquals(free, Parser.freeMode);

        boolean god = Parser.godMode;
        press("*03");
        assertEquals(!god, Parser.godMode);
        assertTrue(Parser.drawHUD);
        press("*07");
        assertFalse(Parser.drawHUD);
        // The second "*07" turns the HUD back on for later tests.
        press("*07");
        boolean allowed = Parser.newYearTexturesAllowed;
        press("*09");
        assertEquals(!allowed, Parser.newYearTexturesAllowed);
        // Two codes typed in a row both apply, which restores god mode and the texture switch.
        press("*03*09");
        assertEquals(god, Parser.godMode);
        assertEquals(allowed, Parser.newYearTexturesAllowed);
    }

    @Test
    public void ambientLightGetsRoomIntensity() {
        Light light = new Light();
        // Only the intensity of 0.75 is checked; the other arguments are not.
        Parser.patchAmbientLight(light, 2, 4, 0.75f, 0x405060);
        assertEquals(0.75f, light.getIntensity(), 0f);
    }
}
