// Stand-in for the JSR 184 (M3G) renderer: the rendering attributes of a submesh or sprite.
package javax.microedition.m3g;

import java.util.Vector;

public class Appearance extends Object3D {
    private Texture2D[] textures = new Texture2D[2];
    private CompositingMode compositingMode;
    private Material material;

    public Appearance() {
    }

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    public void setCompositingMode(CompositingMode compositingMode) {
        this.compositingMode = compositingMode;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    void addReferences(Vector refs) {
        add(refs, compositingMode);
        add(refs, material);
        for (int i = 0; i < textures.length; ++i) {
            add(refs, textures[i]);
        }
    }
}
