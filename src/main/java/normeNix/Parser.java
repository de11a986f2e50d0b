package normeNix;

import classes.Audio;
import classes.GameHud;
import classes.Menu;
import classes.UiState;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Texture2D;

import normeNix.z1Model.ModelReparser;

/**
 * Settings and cheat switches, layout sizes for the screen, runtime strings, and patches applied
 * to loaded lights, skies and M3G textures.
 */
public class Parser {
    // Settings rows 2 to 5; the defaults are those of the SettingsScreen constructor.
    public static boolean linearTextures = false;
    public static boolean mipmapping = false;
    public static boolean autoAIM = true;
    public static boolean newYearTextures = true;

    // Switched only by the key codes below.
    public static boolean freeMode = false;
    public static boolean godMode = false;
    public static boolean drawHUD = true;
    public static boolean newYearTexturesAllowed = false;

    public static int[] clipXs, clipYs, creditsClip;
    public static int dialogAreaHeight, dialogAreaOffsetY, dialogMove, screenRadarId;

    /**
     * Key codes, each '*', '0', then 1 free mode, 3 god mode, 7 HUD, 9 the holiday texture row of
     * the settings; '*', '0', '0', '0' runs the model reparser. One '*' only: the host's keypad
     * takes a second '*' within a second as a change of character, not as a key press.
     */
    private static final int[][] codes = {
        {Canvas.KEY_STAR, Canvas.KEY_NUM0, Canvas.KEY_NUM1}, {Canvas.KEY_STAR, Canvas.KEY_NUM0, Canvas.KEY_NUM3},
        {Canvas.KEY_STAR, Canvas.KEY_NUM0, Canvas.KEY_NUM7}, {Canvas.KEY_STAR, Canvas.KEY_NUM0, Canvas.KEY_NUM9},
        {Canvas.KEY_STAR, Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM0}
    };
    /**
     * Holds the last five key codes, enough for the longest code; the newest is at the end.
     */
    private static final int[] lastKeys = new int[5];

    private static long lastStepTime;
    private static int step;

    public static void keyPressed(int keyCode) {
        System.arraycopy(lastKeys, 1, lastKeys, 0, lastKeys.length - 1);
        lastKeys[lastKeys.length - 1] = keyCode;
        // No code is a suffix of another, so at most one fires per key.
        for (int i = 0; i < codes.length; i++) {
            int[] code = codes[i];
            int k = code.length - 1;
            // Each code is matched against the tail of the history; the starting zeros match no
            // key code.
            while (k >= 0 && code[k] == lastKeys[lastKeys.length - code.length + k]) {
                k--;
            }
            if (k < 0) {
                switch (i) {
                    case 0: freeMode = !freeMode; break;
                    case 1: godMode = !godMode; break;
                    case 2: drawHUD = !drawHUD; break;
                    case 3: newYearTexturesAllowed = !newYearTexturesAllowed; break;
                    case 4:
                        // The reparser runs on its own thread, so the key handler returns at once.
                        new Thread() {
                            public void run() {
                                ModelReparser.start();
                            }
                        }.start();
                        break;
                }
            }
        }
    }

    /**
     * Called by the canvas once Menu.screenWidth/screenHeight are known. 320x240 has its own
     * values; every other size uses those of 240x320.
     */
    public static void initSizes() {
        // Dialog: text column at clipXs[0] with width clipXs[1]; the character's text starts one
        // line below clipYs[0], the options at screenHeight / 2 + dialogAreaOffsetY; both areas are
        // clipYs[1] == dialogAreaHeight tall. creditsClip is the credits window {x, y, w, h},
        // the text window of the about screen.
        if (Menu.screenWidth == 320 && Menu.screenHeight == 240) {
            clipXs = new int[] {20, 280};
            clipYs = new int[] {20, 80};
            creditsClip = new int[] {50, 45, 225, 125};
            dialogAreaHeight = 80;
            dialogAreaOffsetY = 0;
            dialogMove = 20;
            screenRadarId = 24;
        } else {
            clipXs = new int[] {20, 200};
            clipYs = new int[] {20, 120};
            creditsClip = new int[] {55, 70, 140, 180};
            dialogAreaHeight = 120;
            dialogAreaOffsetY = 0;
            dialogMove = 30;
            screenRadarId = 20;
        }
        UiState.init();
        GameHud.init();
    }

    /**
     * Runtime strings 0 to 8 in glyph encoding. Placeholders: glyph 10, then the id as a digit
     * glyph.
     */
    public static byte[] getString(int i) {
        // i is cast to a byte, so only ids up to 127 keep their value.
        return new byte[] {10, (byte) i};
    }

    public static String hudPath(String path) {
        return path;
    }

    public static void patchAmbientLight(Light l, int level, int roomCount, float intensity, int color) {
        l.setColor(color);
        l.setIntensity(intensity);
    }

    public static Light patchLight(Light l, int slot, int level, int roomCount) {
        return l;
    }

    public static void resetSky(int level) {
    }

    /** Called once per room of the level being read. */
    public static int setSky(int color, int level, int roomCount) {
        // The mask drops the top byte: 0xFF336699 becomes 0x336699.
        return color & 0xFFFFFF;
    }

    /**
     * With the holiday set on, the objects are replaced in place by those of the same file under
     * "/ny" when it exists. Then every texture gets the filtering of the settings.
     */
    public static void replaceM3GTexs(Object3D[] objs, String path) {
        if (newYearTextures && newYearTexturesAllowed) {
            try {
                // A missing or unreadable /ny file leaves objs unchanged.
                Object3D[] alt = Loader.load("/ny" + path);
                // Only as many objects as the shorter array holds are replaced; the rest of objs
                // stays as loaded.
                System.arraycopy(alt, 0, objs, 0, Math.min(alt.length, objs.length));
            } catch (IOException e) {
            }
        }
        for (int i = 0; i < objs.length; i++) {
            setFiltering(objs[i]);
        }
    }

    /** The filtering of the settings: mipmapping between levels, linearTextures within one. */
    public static void filterTexture(Texture2D texture) {
        // Without mipmapping only the base level is sampled.
        texture.setFiltering(mipmapping ? Texture2D.FILTER_LINEAR : Texture2D.FILTER_BASE_LEVEL,
                linearTextures ? Texture2D.FILTER_LINEAR : Texture2D.FILTER_NEAREST);
    }

    private static void setFiltering(Object3D o) {
        if (o instanceof Texture2D) {
            filterTexture((Texture2D) o);
        }
        // getReferences(null) gives the count. The walk visits everything reachable, so a shared
        // texture is filtered once per path to it.
        int n = o.getReferences(null);
        if (n > 0) {
            Object3D[] refs = new Object3D[n];
            o.getReferences(refs);
            for (int i = 0; i < n; i++) {
                setFiltering(refs[i]);
            }
        }
    }

    // Footsteps: wav sounds 5 to 7 while walking between doors, 8 to 10 on the map.
    public static void playWalkSound() {
        playStep(5, 400);
    }

    public static void playWalkSoundInMap() {
        playStep(8, 500);
    }

    private static void playStep(int firstSound, int interval) {
        long now = System.currentTimeMillis();
        // lastStepTime starts at 0, so the first step always plays; later ones wait the interval,
        // which is 400 ms walking and 500 ms on the map.
        if (now - lastStepTime >= interval) {
            lastStepTime = now;
            // step cycles 1, 2, 0, so walking plays sounds 6, 7, 5 in turn.
            step = (step + 1) % 3;
            Audio.playSound(firstSound + step);
        }
    }
}
