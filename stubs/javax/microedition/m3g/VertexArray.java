// Stand-in for the JSR 184 (M3G) renderer: per-vertex values; nothing is drawn, so none are kept.
package javax.microedition.m3g;

public class VertexArray extends Object3D {
    /**
     * Nothing is checked here; M3G validates ranges.
     */
    public VertexArray(int numVertices, int numComponents, int componentSize) {
    }

    public void set(int firstVertex, int numVertices, short[] values) {
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
    }
}
