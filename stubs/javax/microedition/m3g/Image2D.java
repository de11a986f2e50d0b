// Stand-in for the JSR 184 (M3G) renderer: keeps an image's format and size, not its pixels.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
    public static final int ALPHA = 96;
    public static final int LUMINANCE = 97;
    public static final int LUMINANCE_ALPHA = 98;
    public static final int RGB = 99;
    public static final int RGBA = 100;

    private int format;
    private int width, height;

    public Image2D(int format, Object image) {
        this.format = format;
        width = ((Image) image).getWidth();
        height = ((Image) image).getHeight();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
