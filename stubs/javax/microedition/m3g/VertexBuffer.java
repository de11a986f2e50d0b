// Stand-in for the JSR 184 (M3G) renderer: positions, normals and texture coordinates of a mesh.
package javax.microedition.m3g;

import java.util.Vector;

public class VertexBuffer extends Object3D {
    private VertexArray positions, normals;
    private VertexArray[] texCoords = new VertexArray[2];

    public VertexBuffer() {
    }

    /**
     * The scale and bias are ignored here, whereas M3G applies them to the stored positions when
     * it renders.
     */
    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
    }

    public void setNormals(VertexArray normals) {
        this.normals = normals;
    }

    /**
     * The scale and bias are ignored here too, unlike M3G.
     */
    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords[index] = texCoords;
    }

    void addReferences(Vector refs) {
        add(refs, positions);
        add(refs, normals);
        add(refs, texCoords[0]);
        add(refs, texCoords[1]);
    }
}
