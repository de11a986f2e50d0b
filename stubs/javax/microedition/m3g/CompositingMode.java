// Stand-in for the JSR 184 (M3G) renderer: blending mode and alpha test threshold; nothing is blended.
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;
    public static final int ALPHA_ADD = 65;
    public static final int REPLACE = 68;

    public CompositingMode() {
    }

    public void setBlending(int mode) {
    }

    /**
     * No [0, 1] range check, unlike M3G.
     */
    public void setAlphaThreshold(float threshold) {
    }
}
