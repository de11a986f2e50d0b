// Stand-in for the JSR 184 (M3G) renderer: scene-graph bookkeeping only, nothing is drawn.
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D implements Cloneable {
    private int userID;

    Object3D() {
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /** Depth first through the references, this object first. */
    public Object3D find(int userID) {
        if (this.userID == userID) {
            return this;
        }
        Vector refs = references();
        for (int i = 0; i < refs.size(); ++i) {
            Object3D found = ((Object3D) refs.elementAt(i)).find(userID);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public int getReferences(Object3D[] references) {
        Vector refs = references();
        if (references != null) {
            // An array that is too short throws IndexOutOfBoundsException here; M3G throws
            // IllegalArgumentException.
            refs.copyInto(references);
        }
        return refs.size();
    }

    /** The stand-in holds no animation tracks: animate changes nothing and returns 0. */
    public final int animate(int time) {
        return 0;
    }

    public int getAnimationTrackCount() {
        return 0;
    }

    /** A copy of this object; a node copies its subtree, components (Appearance, buffers, images) are shared. */
    public final Object3D duplicate() {
        try {
            Object3D copy = (Object3D) clone();
            copy.duplicated();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e.toString());
        }
    }

    /** Called on a fresh clone to give it its own copy of mutable state. */
    void duplicated() {
    }

    void addReferences(Vector refs) {
    }

    static void add(Vector refs, Object3D o) {
        if (o != null) {
            refs.addElement(o);
        }
    }

    private Vector references() {
        Vector refs = new Vector();
        addReferences(refs);
        return refs;
    }
}
