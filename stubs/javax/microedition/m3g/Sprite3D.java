// Stand-in for the JSR 184 (M3G) renderer: a sprite that keeps its image, appearance and crop.
package javax.microedition.m3g;

import java.util.Vector;

public class Sprite3D extends Node {
    private boolean scaled;
    private Image2D image;
    private Appearance appearance;
    private int cropX, cropY, cropWidth, cropHeight;

    public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
        this.scaled = scaled;
        this.image = image;
        this.appearance = appearance;
        setCrop(0, 0, image.getWidth(), image.getHeight());
    }

    public Image2D getImage() {
        return image;
    }

    public void setCrop(int cropX, int cropY, int width, int height) {
        this.cropX = cropX;
        this.cropY = cropY;
        cropWidth = width;
        cropHeight = height;
    }

    void addReferences(Vector refs) {
        add(refs, image);
        add(refs, appearance);
    }
}
