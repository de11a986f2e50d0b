// Stand-in for the JSR 184 (M3G) renderer: triangle strips given by explicit indices; none are kept.
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    /**
     * Nothing is checked here; M3G validates.
     */
    public TriangleStripArray(int[] indices, int[] stripLengths) {
    }
}
