// Stand-in for the JSR 184 (M3G) renderer: a light that keeps its mode, colour and intensity.
package javax.microedition.m3g;

public class Light extends Node {
    public static final int AMBIENT = 128;
    public static final int DIRECTIONAL = 129;
    public static final int OMNI = 130;
    public static final int SPOT = 131;

    private int mode = DIRECTIONAL;
    private int color = 0x00FFFFFF;
    private float intensity = 1.0F;

    public Light() {
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColor(int rgb) {
        color = rgb & 0x00FFFFFF;
    }

    public int getColor() {
        return color;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }
}
