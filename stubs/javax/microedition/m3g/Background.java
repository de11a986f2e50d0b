// Stand-in for the JSR 184 (M3G) renderer: the colour Graphics3D.render clears to.
package javax.microedition.m3g;

public class Background extends Object3D {
    private int color;
    private boolean colorClear = true;

    public Background() {
    }

    public void setColor(int argb) {
        color = argb;
    }

    public int getColor() {
        return color;
    }

    public void setColorClearEnable(boolean enable) {
        colorClear = enable;
    }

    public boolean isColorClearEnabled() {
        return colorClear;
    }
}
