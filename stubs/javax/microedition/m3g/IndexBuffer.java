// Stand-in for the JSR 184 (M3G) renderer: the triangles of one submesh.
package javax.microedition.m3g;

public abstract class IndexBuffer extends Object3D {
    IndexBuffer() {
    }
}
