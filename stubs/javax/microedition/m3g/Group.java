// Stand-in for the JSR 184 (M3G) renderer: pick finds nothing (no geometry is kept) and returns false.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private Vector children = new Vector();

    public Group() {
    }

    public void addChild(Node child) {
        // M3G rejects a child that already has a parent; this stub doesn't.
        child.parent = this;
        children.addElement(child);
    }

    /** Null and nodes that are not children of this group are ignored. */
    public void removeChild(Node child) {
        if (child != null && child.parent == this) {
            children.removeElement(child);
            child.parent = null;
        }
    }

    public boolean pick(int scope, float ox, float oy, float oz, float dx, float dy, float dz, RayIntersection ri) {
        return false;
    }

    void addReferences(Vector refs) {
        for (int i = 0; i < children.size(); ++i) {
            refs.addElement(children.elementAt(i));
        }
    }

    void duplicated() {
        super.duplicated();
        Vector old = children;
        children = new Vector();
        for (int i = 0; i < old.size(); ++i) {
            addChild((Node) ((Node) old.elementAt(i)).duplicate());
        }
    }
}
