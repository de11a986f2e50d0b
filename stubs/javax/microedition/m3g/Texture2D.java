// Stand-in for the JSR 184 (M3G) renderer: a texture that keeps its image, filtering, blending and wrapping.
package javax.microedition.m3g;

import java.util.Vector;

public class Texture2D extends Transformable {
    public static final int FILTER_BASE_LEVEL = 208;
    public static final int FILTER_LINEAR = 209;
    public static final int FILTER_NEAREST = 210;
    public static final int FUNC_MODULATE = 228;
    public static final int FUNC_REPLACE = 229;
    public static final int WRAP_CLAMP = 240;
    public static final int WRAP_REPEAT = 241;

    private Image2D image;
    private int levelFilter = FILTER_BASE_LEVEL;
    private int imageFilter = FILTER_NEAREST;
    private int blending = FUNC_MODULATE;
    private int wrappingS = WRAP_REPEAT, wrappingT = WRAP_REPEAT;

    public Texture2D(Image2D image) {
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }

    public void setFiltering(int levelFilter, int imageFilter) {
        this.levelFilter = levelFilter;
        this.imageFilter = imageFilter;
    }

    public void setBlending(int func) {
        blending = func;
    }

    public int getBlending() {
        return blending;
    }

    void addReferences(Vector refs) {
        add(refs, image);
    }
}
