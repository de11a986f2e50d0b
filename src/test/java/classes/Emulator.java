package classes;

import java.io.IOException;
import java.io.InputStream;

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
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * MicroEmulator's device (lcdui images, fonts) and an in-memory RMS for plain JVM tests, set up
 * the way its headless launcher does.
 */
public final class Emulator {
    public static final MemoryRecordStoreManager recordStores = new MemoryRecordStoreManager();
    private static boolean ready;

    public static synchronized void init() {
        if (ready) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        MicroEmulator emulator = new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() {
                return recordStores;
            }

            public Launcher getLauncher() {
                return null;
            }

            public String getAppProperty(String key) {
                return null;
            }

            public InputStream getResourceAsStream(String name) {
                return Emulator.class.getResourceAsStream(name);
            }

            public void notifyDestroyed(MIDletContext context) {
            }

            public void destroyMIDletContext(MIDletContext context) {
            }

            public int checkPermission(String permission) {
                return 1;
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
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
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        ready = true;
    }

    /**
     * Reads the shipped font stream once, as LoadingScreen does, with the HUD tables of 240x320,
     * and loads the HUD sheets. The stream can be read only once per JVM.
     */
    public static synchronized void loadText() throws IOException {
        midlet();
        if (TextRenderer.stringData == null) {
            Menu.screenWidth = 240;
            Menu.screenHeight = 320;
            TextRenderer.readFont(HudImagesAndRMS.fontData, 0);
            TextRenderer.readFont(HudImagesAndRMS.fontData, 1);
            TextRenderer.readStringTable(HudImagesAndRMS.fontData);
            HudImagesAndRMS.sub_33e(HudImagesAndRMS.fontData);
            TextRenderer.initDigitTables();
            HudImagesAndRMS.loadBasicHudImages();
        }
    }

    /** The game's MIDlet, constructed once as the host starts it (canvas, first screens); lcdui finds resources through it. */
    public static synchronized Main midlet() {
        init();
        if (Main.midlet == null) {
            new Main();
        }
        return Main.midlet;
    }
}
