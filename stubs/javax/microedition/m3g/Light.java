// Stand-in for the JSR 184 (M3G) renderer: a light that keeps its intensity; nothing is lit.
package javax.microedition.m3g;

public class Light extends Node {
    public static final int AMBIENT = 128;
    private float intensity = 1.0F;

    public Light() {
    }

    /**
     * Ignored in this stub; M3G keeps the mode.
     */
    public void setMode(int mode) {
    }

    public void setColor(int rgb) {
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }
}
