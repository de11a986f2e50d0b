package classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.VertexArray;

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
            p.pinf.alphaThreshold = polygons[i][0];
            p.a = polygons[i][1];
            p.b = polygons[i][2];
            p.c = polygons[i][3];
        }
        return m;
    }

    private static final float[] VERTICES = {
        0, 0, 0, 0, 0, 1, 0, 0,
        20, 0, 0, 0, 0, 1, 1, 0,
        20, -5, 0, 0, 0, 1, 1, 1,
        0, 10, 3, 0, 0, 1, 0, 1};

    @Test
    public void meshHasOneSubmeshPerTextureAndThreshold() {
        Mesh mesh = ResourceLoader.createMesh(model(VERTICES, new String[]{"a.png", "b.png", "a.png", "a.png"},
                new int[][]{{0, 0, 1, 2}, {0, 0, 2, 3}, {0, 1, 2, 3}, {-1, 0, 1, 3}}));
        assertNull(mesh.getParent());
        float[] scale = new float[3];
        mesh.getScale(scale);
        assertArrayEquals(new float[]{0.1F, 0.1F, 0.1F}, scale, 0.0F);
        assertEquals(3, mesh.getSubmeshCount());
        int[] indices = new int[6];
        mesh.getIndexBuffer(0).getIndices(indices);
        assertArrayEquals(new int[]{0, 1, 2, 1, 2, 3}, indices);
        // positions come back within a quantisation step
        float[] scaleBias = new float[4];
        VertexArray positions = mesh.getVertexBuffer().getPositions(scaleBias);
        short[] values = new short[12];
        positions.get(0, 4, values);
        for (int i = 0; i < 12; ++i) {
            assertEquals(VERTICES[i / 3 * 8 + i % 3], values[i] * scaleBias[0], scaleBias[0]);
        }
    }

    @Test
    public void alphaThresholdSetsTheCompositingMode() {
        Mesh mesh = ResourceLoader.createMesh(model(VERTICES, new String[]{"a.png", "a.png", "a.png"},
                new int[][]{{0, 0, 1, 2}, {51, 0, 2, 3}, {-1, 1, 2, 3}}));
        assertNull(mesh.getAppearance(0).getCompositingMode());
        assertEquals(0.2F, mesh.getAppearance(1).getCompositingMode().getAlphaThreshold(), 1e-6F);
        assertEquals(CompositingMode.ALPHA_ADD, mesh.getAppearance(2).getCompositingMode().getBlending());
    }
}
