// Stand-in for the JSR 184 (M3G) renderer: the triangle indices of one submesh.
package javax.microedition.m3g;

public abstract class IndexBuffer extends Object3D {
    int[] indices;

    IndexBuffer() {
    }

    public void getIndices(int[] indices) {
        System.arraycopy(this.indices, 0, indices, 0, this.indices.length);
    }
}
