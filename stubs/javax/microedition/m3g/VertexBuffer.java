// Stand-in for the JSR 184 (M3G) renderer: positions, normals and texture coordinates of a mesh.
package javax.microedition.m3g;

import java.util.Vector;

public class VertexBuffer extends Object3D {
    private VertexArray positions, normals;
    private float[] positionScaleBias = {1.0F, 0.0F, 0.0F, 0.0F};
    private VertexArray[] texCoords = new VertexArray[2];
    private float[][] texCoordScaleBias = new float[2][];

    public VertexBuffer() {
    }

    public int getVertexCount() {
        return positions == null ? 0 : positions.getVertexCount();
    }

    /** A null bias is (0, 0, 0). */
    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        positionScaleBias = scaleBias(scale, bias, 3);
    }

    /** Fills scaleBias with the scale and the three bias values. */
    public VertexArray getPositions(float[] scaleBias) {
        if (scaleBias != null) {
            System.arraycopy(positionScaleBias, 0, scaleBias, 0, 4);
        }
        return positions;
    }

    public void setNormals(VertexArray normals) {
        this.normals = normals;
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords[index] = texCoords;
        texCoordScaleBias[index] = scaleBias(scale, bias, texCoords == null ? 0 : texCoords.getComponentCount());
    }

    void addReferences(Vector refs) {
        add(refs, positions);
        add(refs, normals);
        add(refs, texCoords[0]);
        add(refs, texCoords[1]);
    }

    void duplicated() {
        texCoords = (VertexArray[]) texCoords.clone();
        texCoordScaleBias = (float[][]) texCoordScaleBias.clone();
    }

    private static float[] scaleBias(float scale, float[] bias, int components) {
        float[] sb = new float[components + 1];
        sb[0] = scale;
        for (int i = 0; bias != null && i < components; ++i) {
            sb[i + 1] = bias[i];
        }
        return sb;
    }
}
