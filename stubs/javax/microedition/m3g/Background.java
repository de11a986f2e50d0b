// Stand-in for the JSR 184 (M3G) renderer: a World's background; Graphics3D.render clears nothing.
package javax.microedition.m3g;

public class Background extends Object3D {
    public Background() {
    }

    /**
     * Ignored in this stub; M3G stores the flag.
     */
    public void setColorClearEnable(boolean enable) {
    }
}
