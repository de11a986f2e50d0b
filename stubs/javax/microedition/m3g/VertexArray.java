// Stand-in for the JSR 184 (M3G) renderer: per-vertex values of 1 (byte) or 2 (short) bytes each.
package javax.microedition.m3g;

public class VertexArray extends Object3D {
    private int vertexCount, componentCount, componentSize;
    private byte[] bytes;
    private short[] shorts;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        vertexCount = numVertices;
        componentCount = numComponents;
        this.componentSize = componentSize;
        if (componentSize == 1) {
            bytes = new byte[numVertices * numComponents];
        } else {
            shorts = new short[numVertices * numComponents];
        }
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public int getComponentCount() {
        return componentCount;
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        System.arraycopy(values, 0, shorts, firstVertex * componentCount, numVertices * componentCount);
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        System.arraycopy(values, 0, bytes, firstVertex * componentCount, numVertices * componentCount);
    }

    public void get(int firstVertex, int numVertices, short[] values) {
        System.arraycopy(shorts, firstVertex * componentCount, values, 0, numVertices * componentCount);
    }

    public void get(int firstVertex, int numVertices, byte[] values) {
        System.arraycopy(bytes, firstVertex * componentCount, values, 0, numVertices * componentCount);
    }
}
