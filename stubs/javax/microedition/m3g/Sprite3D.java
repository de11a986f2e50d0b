// Stand-in for the JSR 184 (M3G) renderer: a sprite that keeps its image and appearance.
package javax.microedition.m3g;

import java.util.Vector;

public class Sprite3D extends Node {
    private Image2D image;
    private Appearance appearance;

    public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
        this.image = image;
        this.appearance = appearance;
    }

    /**
     * Crop is ignored here; M3G keeps it.
     */
    public void setCrop(int cropX, int cropY, int width, int height) {
    }

    void addReferences(Vector refs) {
        add(refs, image);
        add(refs, appearance);
    }
}
