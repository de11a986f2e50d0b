// Stand-in for the JSR 184 (M3G) renderer: triangle strips given by explicit indices.
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    /** getIndices gives each triangle of the strips as three indices. */
    public TriangleStripArray(int[] indices, int[] stripLengths) {
        int count = 0;
        for (int i = 0; i < stripLengths.length; ++i) {
            count += stripLengths[i] - 2;
        }
        this.indices = new int[count * 3];
        int from = 0, to = 0;
        for (int i = 0; i < stripLengths.length; ++i) {
            for (int t = 0; t < stripLengths[i] - 2; ++t) {
                // every second triangle of a strip is flipped to keep the winding
                boolean odd = (t & 1) != 0;
                this.indices[to++] = indices[from + t + (odd ? 1 : 0)];
                this.indices[to++] = indices[from + t + (odd ? 0 : 1)];
                this.indices[to++] = indices[from + t + 2];
            }
            from += stripLengths[i];
        }
    }
}
