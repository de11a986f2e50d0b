// Stand-in for the JSR 184 (M3G) renderer: an image for a texture or sprite; its pixels are not kept.
package javax.microedition.m3g;

public class Image2D extends Object3D {
    public static final int RGBA = 100;

    /**
     * Checks neither argument, unlike M3G.
     */
    public Image2D(int format, Object image) {
    }
}
