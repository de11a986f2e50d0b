// Stand-in for the JSR 184 (M3G) renderer: render draws nothing (GraphicsClass.clearScreen paints the sky
// itself, and the World's Background has colour clearing off).
package javax.microedition.m3g;

public class Graphics3D {
    private static Graphics3D instance;

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    /**
     * Takes any target here; M3G accepts only a Graphics or an Image2D.
     */
    public void bindTarget(Object target) {
    }

    public void releaseTarget() {
    }

    public void render(World world) {
    }
}
