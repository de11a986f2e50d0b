// Stand-in for the JSR 184 (M3G) renderer: a texture that keeps its image; nothing is filtered.
package javax.microedition.m3g;

import java.util.Vector;

public class Texture2D extends Transformable {
    public static final int FILTER_BASE_LEVEL = 208;
    public static final int FILTER_LINEAR = 209;
    public static final int FILTER_NEAREST = 210;

    private Image2D image;

    /**
     * Any image is accepted here; M3G checks its size.
     */
    public Texture2D(Image2D image) {
        this.image = image;
    }

    public void setFiltering(int levelFilter, int imageFilter) {
    }

    void addReferences(Vector refs) {
        add(refs, image);
    }
}
