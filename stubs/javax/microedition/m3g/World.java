// Stand-in for the JSR 184 (M3G) renderer: the root group with its background.
package javax.microedition.m3g;

import java.util.Vector;

public class World extends Group {
    private Background background;

    public World() {
    }

    /**
     * The camera is ignored here; M3G keeps it.
     */
    public void setActiveCamera(Camera camera) {
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public Background getBackground() {
        return background;
    }

    void addReferences(Vector refs) {
        add(refs, background);
        super.addReferences(refs);
    }
}
