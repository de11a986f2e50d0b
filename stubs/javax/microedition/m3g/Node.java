// Stand-in for the JSR 184 (M3G) renderer: a scene-graph node with a parent and a rendering flag.
package javax.microedition.m3g;

public abstract class Node extends Transformable {
    Node parent;
    private boolean renderingEnabled = true;

    Node() {
    }

    public Node getParent() {
        return parent;
    }

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    /** The transform from this node's coordinates to the target's; false when they share no root. */
    public boolean getTransformTo(Node target, Transform transform) {
        if (root() != target.root()) {
            return false;
        }
        Transform t = target.toRoot();
        t.invert();
        t.postMultiply(toRoot());
        transform.set(t);
        return true;
    }

    private Node root() {
        Node n = this;
        while (n.parent != null) {
            n = n.parent;
        }
        return n;
    }

    private Transform toRoot() {
        Transform t = new Transform();
        for (Node n = this; n != null; n = n.parent) {
            Transform c = new Transform();
            n.getCompositeTransform(c);
            c.postMultiply(t);
            t = c;
        }
        return t;
    }

    void duplicated() {
        super.duplicated();
        parent = null;
    }
}
