// Stand-in for the JSR 184 (M3G) renderer: blending mode and alpha test threshold.
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;
    public static final int ALPHA_ADD = 65;
    public static final int MODULATE = 66;
    public static final int MODULATE_X2 = 67;
    public static final int REPLACE = 68;

    private int blending = REPLACE;
    private float alphaThreshold;

    public CompositingMode() {
    }

    public void setBlending(int mode) {
        blending = mode;
    }

    public int getBlending() {
        return blending;
    }

    public void setAlphaThreshold(float threshold) {
        alphaThreshold = threshold;
    }

    public float getAlphaThreshold() {
        return alphaThreshold;
    }
}
