/*
 * Static sound and vibration control: loadSounds fills a table of eleven players from numbered
 * resources, playSound stops the last sound played before starting one by index, and vibrate
 * records its start on the GraphicsClass clock so that stopVibrationIfElapsed, when polled, can
 * stop it 200 ms later.
 */
package classes;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Audio {
    public static boolean audioEnabled = true;
    public static boolean vibrationEnabled = true;
    private static final int[] soundVolumes = new int[]{0, 0, 0, 250, 0};
    private static final Player[] sounds = new Player[11];
    private static int lastVibration = 0;
    private static int currentSound = -1;

    public static final void loadSounds() {
        for (int i=0; i<sounds.length; ++i) {
            try {
                // Index 0 is the only MIDI track and is realized but not prefetched; 1 to 4 load
                // as AMR and 5 to 10 as WAV.
                if (i==0) {//midi
                    sounds[i] = Manager.createPlayer(Utils.openResource("/"+i+".mid"), "audio/midi");
                } else if (i<5) {//amr
                    sounds[i] = Manager.createPlayer(Utils.openResource("/"+i+".amr"), "audio/amr");
                } else {//wav
                    sounds[i] = Manager.createPlayer(Utils.openResource("/"+i+".wav"), "audio/x-wav");
                }
                sounds[i].realize();
                if (i!=0) sounds[i].prefetch();
                ((VolumeControl)sounds[i].getControl("VolumeControl")).setLevel(80);
            } catch (Exception e) {
                // A player that fails to load stays null; playSound and stopSound catch the
                // resulting exceptions, so that sound stays silent.
                sounds[i] = null;
            }
        }
    }

    public static final void playSound(int id) {
        if (id < 0 || !audioEnabled) return;
        stopSound();
        try {
            sounds[id].start();
        } catch (Exception e) { }
        currentSound = id;
    }

    public static void stopVibrationIfElapsed() {
        // A lastVibration of 0 means no vibration is running.
        if (GraphicsClass.currentTime - lastVibration >= 200 && lastVibration != 0) {
            Main.display.vibrate(0); lastVibration = 0;
        }
    }

    public static void vibrate(int vibraTime) {
        if (vibrationEnabled && vibraTime != 0) {
            try {
                lastVibration = (int) GraphicsClass.currentTime;
                Main.display.vibrate(vibraTime);
            } catch (Exception e) { }
        }
    }

    public static final void stopSound() {
        try {
            // Before any sound has played, currentSound is -1, so this throws and the catch turns
            // the call into a no-op.
            sounds[currentSound].stop();
            sounds[currentSound].setMediaTime(0);
        } catch (Exception e) { }
    }

}
