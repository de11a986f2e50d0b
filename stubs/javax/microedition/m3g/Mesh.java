// Stand-in for the JSR 184 (M3G) renderer: a vertex buffer with submeshes and their appearances.
package javax.microedition.m3g;

import java.util.Vector;

public class Mesh extends Node {
    private VertexBuffer vertices;
    private IndexBuffer[] submeshes;
    private Appearance[] appearances;

    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        this(vertices, new IndexBuffer[]{submesh}, new Appearance[]{appearance});
    }

    /**
     * This stub checks nothing, so a null vertex buffer, null submesh elements or an empty submesh
     * array pass, where M3G throws for each.
     */
    public Mesh(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances) {
        this.vertices = vertices;
        this.submeshes = (IndexBuffer[]) submeshes.clone();
        this.appearances = new Appearance[submeshes.length];
        if (appearances != null) {
            System.arraycopy(appearances, 0, this.appearances, 0, submeshes.length);
        }
    }

    public void setAppearance(int index, Appearance appearance) {
        appearances[index] = appearance;
    }

    void addReferences(Vector refs) {
        add(refs, vertices);
        for (int i = 0; i < submeshes.length; ++i) {
            add(refs, submeshes[i]);
            add(refs, appearances[i]);
        }
    }

    void duplicated() {
        super.duplicated();
        appearances = (Appearance[]) appearances.clone();
    }
}
