package classes;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * MicroEmulator's device (a 240x320 screen, lcdui images, fonts), an in-memory RMS and the
 * application properties of game.jad for plain JVM tests, set up the way its headless launcher does.
 */
public final class Emulator {
    /**
     * The emulator's RMS and the tests share these stores; tests delete them to start without
     * saves.
     */
    public static final MemoryRecordStoreManager recordStores = new MemoryRecordStoreManager();
    private static final Properties jad = new Properties();
    /**
     * Set only at the end of init, so a failed init throws and the next call tries again.
     */
    private static boolean ready;
    /** What the MIDlet handed to platformRequest, and whether it asked to be destroyed. */
    public static String requestedUrl;
    public static boolean destroyed;
    /** The screen and mode the start-up load handed over to. */
    public static GameScreen startScreen;
    public static byte startMode;
    private static Graphics screen;

    public static synchronized void init() {
        if (ready) {
            return;
        }
        // This has to be set before AWT is first used, so it comes before any device or image is
        // created.
        System.setProperty("java.awt.headless", "true");
        try {
            // The path is relative to the working directory of the test run.
            jad.load(new FileInputStream("game.jad"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        MicroEmulator emulator = new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() {
                return recordStores;
            }

            public Launcher getLauncher() {
                return null;
            }

            public String getAppProperty(String key) {
                return jad.getProperty(key);
            }

            public InputStream getResourceAsStream(String name) {
                return Emulator.class.getResourceAsStream(name);
            }

            public void notifyDestroyed(MIDletContext context) {
                destroyed = true;
            }

            public void destroyMIDletContext(MIDletContext context) {
            }

            public int checkPermission(String permission) {
                // 1 means allowed, so every permission check passes.
                return 1;
            }

            public boolean platformRequest(String url) {
                // Kept for tests to check what the "more" entry asked for.
                requestedUrl = url;
                // False tells the MIDlet it need not exit before the request is served.
                return false;
            }
        };
        // The record stores are wired to this emulator before the bridge hands it to the MIDlet
        // classes.
        recordStores.init(emulator);
        MIDletBridge.setMicroEmulator(emulator);
        org.microemu.EmulatorContext context = new org.microemu.EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                return Emulator.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        try {
            DeviceFactory.setDevice(DeviceImpl.create(context, Emulator.class.getClassLoader(),
                    DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
            ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 240, 320));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Every step above must succeed before later calls skip them.
        ready = true;
    }

    /**
     * Starts the game once as the host does on a fresh device: builds the MIDlet, then paints its
     * canvas until the loading screen (fonts, strings, HUD sheets, screens, saved settings) hands over.
     */
    public static synchronized void start() {
        midlet();
        // Saves are wiped only while no start has completed, so the first load sees a fresh
        // device. Later calls keep what tests stored.
        if (startScreen == null) {
            recordStores.deleteStores();
        }
        // Up to 5 frames are painted. If the load has not handed over by then, startScreen stays
        // null and the next call repeats the wipe and the frames.
        for (int frame = 0; frame < 5 && startScreen == null; ++frame) {
            paint();
            // A non-zero screen parameter marks the handover.
            if (Main.currentScreenParam != 0) {
                startScreen = Main.currentScreen;
                startMode = Main.currentScreenParam;
            }
        }
    }

    /** One frame of the canvas, drawn offscreen. */
    public static void paint() {
        if (screen == null) {
            // The offscreen 240x320 target is created on first use and reused for every frame.
            screen = Image.createImage(240, 320).getGraphics();
        }
        MainCanvas.instance.paint(screen);
    }

    /** Keys pressed on the canvas (the game screen keeps a key down until it is released). */
    public static void press(int... keys) {
        for (int key : keys) {
            // Keys go in order in one call, with no frame painted between them.
            MainCanvas.instance.keyPressed(key);
        }
    }

    /** The game's MIDlet, constructed once as the host starts it (canvas, first screens); lcdui finds resources through it. */
    public static synchronized Main midlet() {
        init();
        // Only the first call builds the MIDlet and stops the host's dispatcher.
        if (Main.midlet == null) {
            new Main();
            // The tests paint and press keys on their own thread; the host's event thread would
            // paint the same canvas at the same time.
            try {
                // This is reached by reflection; the field name has to match MicroEmulator's
                // Display class.
                java.lang.reflect.Field dispatcher = javax.microedition.lcdui.Display.class.getDeclaredField("eventDispatcher");
                dispatcher.setAccessible(true);
                ((org.microemu.device.ui.EventDispatcher) dispatcher.get(Main.display)).cancel();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return Main.midlet;
    }
}
