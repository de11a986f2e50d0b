// Stand-in for the JSR 184 (M3G) renderer: a scene-graph node with a parent (the rendering flag is not kept).
package javax.microedition.m3g;

public abstract class Node extends Transformable {
    Node parent;

    Node() {
    }

    public void setRenderingEnable(boolean enable) {
    }

    /**
     * The transform from this node's coordinates to those of the target, an ancestor (the game's target
     * is always the root World); false when the target is not an ancestor.
     */
    public boolean getTransformTo(Node target, Transform transform) {
        Transform t = new Transform();
        // A null target gives the root transform here; M3G throws.
        for (Node n = this; n != target; n = n.parent) {
            if (n == null) {
                return false;
            }
            Transform c = new Transform();
            n.getCompositeTransform(c);
            c.postMultiply(t);
            t = c;
        }
        transform.set(t);
        return true;
    }

    void duplicated() {
        super.duplicated();
        parent = null;
    }
}
