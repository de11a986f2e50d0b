// Stand-in for the JSR 184 (M3G) renderer: render draws no geometry, it only clears the bound Graphics
// to the World's Background colour (black with no Background) when colour clearing is on.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static Graphics3D instance;
    private Graphics target;

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = (Graphics) target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void render(World world) {
        Background background = world.getBackground();
        if (background == null || background.isColorClearEnabled()) {
            int color = target.getColor();
            target.setColor(background == null ? 0 : background.getColor());
            target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
            target.setColor(color);
        }
    }
}
