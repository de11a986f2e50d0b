// Stand-in for the JSR 184 (M3G) renderer: a camera; nothing is projected, so no values are kept.
package javax.microedition.m3g;

public class Camera extends Node {
    public Camera() {
    }

    /**
     * Unlike M3G, stores and checks nothing.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
    }
}
