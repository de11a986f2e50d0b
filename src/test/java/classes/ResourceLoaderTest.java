/*
 * These tests check how ResourceLoader.createMesh turns an in-memory Z1Model into an M3G Mesh.
 * Polygons that share a texture and alpha threshold go into one submesh, the mesh is scaled by 0.1
 * on each axis, and the alpha threshold decides whether an appearance gets a compositing mode.
 * Models are built from eight floats per vertex and polygons given as a threshold and three vertex
 * indices.
 */
package classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;

import normeNix.z1Model.Polygon;
import normeNix.z1Model.Z1Model;

import org.junit.Test;

public class ResourceLoaderTest {
    /** Polygons {threshold, a, b, c} over the vertices (x, y, z, nx, ny, nz, u, v). */
    private static Z1Model model(float[] vertices, String[] textures, int[][] polygons) {
        Z1Model m = new Z1Model();
        m.vertices = vertices;
        m.polygons = new Polygon[polygons.length];
        for (int i = 0; i < polygons.length; ++i) {
            Polygon p = m.polygons[i] = new Polygon();
            p.texture = textures[i];
            p.info.alphaThreshold = polygons[i][0];
            p.a = polygons[i][1];
            p.b = polygons[i][2];
            p.c = polygons[i][3];
        }
        return m;
    }

    /**
     * Four vertices: position, a +z normal and uv. The z of 3 on the last vertex keeps the model
     * from being flat.
     */
    private static final float[] VERTICES = {
        0, 0, 0, 0, 0, 1, 0, 0,
        20, 0, 0, 0, 0, 1, 1, 0,
        20, -5, 0, 0, 0, 1, 1, 1,
        0, 10, 3, 0, 0, 1, 0, 1};

    /** An object's references; a mesh's are its vertex buffer, then each submesh followed by its appearance. */
    static Object3D[] references(Object3D o) {
        // In M3G, getReferences(null) only returns the count; the second call fills the array.
        Object3D[] refs = new Object3D[o.getReferences(null)];
        o.getReferences(refs);
        return refs;
    }

    @Test
    public void meshHasOneSubmeshPerTextureAndThreshold() {
        // The polygon pairs are a.png/0, b.png/0, a.png/0 and a.png/-1, which makes three distinct
        // pairs. That gives 1 vertex buffer plus 3 times (submesh + appearance), 7 references in
        // all.
        Mesh mesh = ResourceLoader.createMesh(model(VERTICES, new String[]{"a.png", "b.png", "a.png", "a.png"},
                new int[][]{{0, 0, 1, 2}, {0, 0, 2, 3}, {0, 1, 2, 3}, {-1, 0, 1, 3}}));
        float[] scale = new float[3];
        mesh.getScale(scale);
        assertArrayEquals(new float[]{0.1F, 0.1F, 0.1F}, scale, 0.0F);
        assertEquals(1 + 3 * 2, references(mesh).length);
    }

    @Test
    public void alphaThresholdSetsTheCompositingMode() {
        // Thresholds 0, 51 and -1 give three submeshes, with appearances at references 2, 4 and 6
        // in that order.
        Object3D[] refs = references(ResourceLoader.createMesh(model(VERTICES, new String[]{"a.png", "a.png", "a.png"},
                new int[][]{{0, 0, 1, 2}, {51, 0, 2, 3}, {-1, 1, 2, 3}})));
        // the appearances' references: the compositing mode (when there is one) and the material
        assertEquals(1, references(refs[2]).length);
        assertTrue(references(refs[4])[0] instanceof CompositingMode);
        assertTrue(references(refs[6])[0] instanceof CompositingMode);
    }
}
