package normeNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import classes.Main;
import classes.Menu;
import classes.UiState;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.m3g.Light;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class ParserTest {

    // UiState reads an application property through Main.midlet when it initialises.
    @BeforeClass
    public static void midlet() throws Exception {
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(ParserTest.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> null));
        Class<?> unsafe = Class.forName("sun.misc.Unsafe");
        Field f = unsafe.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Main.midlet = (Main) unsafe.getMethod("allocateInstance", Class.class).invoke(f.get(null), Main.class);
    }

    private static void press(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            Parser.keyPressed(keys.charAt(i));
        }
    }

    @Test
    public void sizesFitEachScreen() {
        int[][] sizes = {{240, 320}, {320, 240}};
        int lastRadarId = -1;
        for (int[] size : sizes) {
            Menu.screenWidth = size[0];
            Menu.screenHeight = size[1];
            Parser.initSizes();
            assertEquals(20, Parser.clipXs[0]);
            assertTrue(Parser.clipXs[0] + Parser.clipXs[1] <= size[0]);
            // the options area ends above the soft keys and is as tall as its clip
            assertTrue(size[1] / 2 + Parser.idk7cf + Parser.lineBeginMaybe <= size[1] - 20);
            assertEquals(Parser.lineBeginMaybe, Parser.clipYs[1]);
            assertTrue(Parser.weirdClipping[0] + Parser.weirdClipping[2] <= size[0]);
            assertTrue(Parser.weirdClipping[1] + Parser.weirdClipping[3] <= size[1]);
            assertTrue(Parser.screenRadarId != lastRadarId);
            lastRadarId = Parser.screenRadarId;
            assertEquals(size[0] / 2, UiState.halfWidth);
        }
    }

    @Test
    public void keyCodesToggleSwitches() {
        boolean free = Parser.freeMode;
        press("*1");
        assertEquals(free, Parser.freeMode);
        press("5*01");
        assertEquals(!free, Parser.freeMode);
        press("*01");
        assertEquals(free, Parser.freeMode);

        boolean god = Parser.godMode;
        press("*03");
        assertEquals(!god, Parser.godMode);
        assertTrue(Parser.drawHUD);
        press("*07");
        assertFalse(Parser.drawHUD);
        press("*07");
        boolean allowed = Parser.newYearTexturesAllowed;
        press("*09");
        assertEquals(!allowed, Parser.newYearTexturesAllowed);
    }

    @Test
    public void ambientLightGetsRoomColourAndIntensity() {
        Light light = new Light();
        Parser.patchAmbientLight(light, 2, 4, 0.75f, 0x405060);
        assertEquals(0x405060, light.getColor());
        assertEquals(0.75f, light.getIntensity(), 0f);
    }

    @Test
    public void skyCountsRoomsFromReset() {
        Parser.resetSky(3);
        assertEquals(0x203040, Parser.setSky(0x203040, 3, 3));
        assertEquals(0x203040, Parser.setSky(-1, 3, 3));
        assertEquals(0x102030, Parser.setSky(0x102030, 3, 3));
        Parser.resetSky(4);
        assertEquals(0, Parser.setSky(-1, 4, 2));
    }
}
