/*
 * These tests cover the .z1 model format. A helper writes files in memory in the layout
 * Loader.read parses: a vertex count, eight floats per vertex, a polygon count, then for each
 * polygon a UTF texture name and four ints. The tests check the files ModelReparser writes,
 * Loader.exportModel replacing a file through a JSR-75 connection backed by a temporary folder,
 * recalculateNormals averaging face normals, and getUVPolygons picking polygons by texture and UV
 * rectangle.
 */
package normeNix.z1Model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Z1ModelTest {
    /**
     * JUnit gives each test a new folder and deletes it afterwards, so files written by one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A .z1 file; each vertex is {x, y, z, u, v} with zero normals, each polygon {threshold, a, b, c}. */
    static byte[] z1(float[][] vertices, String[] textures, int[][] polygons) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(vertices.length);
        for (float[] v : vertices) {
            // Stored as x, y, z, three zero normal values, then u and v, which is eight floats per
            // vertex.
            float[] all = {v[0], v[1], v[2], 0, 0, 0, v[3], v[4]};
            for (float f : all) {
                out.writeFloat(f);
            }
        }
        out.writeInt(polygons.length);
        for (int i = 0; i < polygons.length; ++i) {
            // The texture name comes first, then threshold, a, b and c as ints.
            out.writeUTF(textures[i]);
            for (int value : polygons[i]) {
                out.writeInt(value);
            }
        }
        return bytes.toByteArray();
    }

    static Z1Model model(float[][] vertices, String[] textures, int[][] polygons) throws IOException {
        return Loader.read(new ByteArrayInputStream(z1(vertices, textures, polygons)));
    }

    /**
     * The unit square in the z = 0 plane, with uv equal to its corners.
     */
    private static final float[][] SQUARE = {{0, 0, 0, 0, 0}, {1, 0, 0, 1, 0}, {1, 1, 0, 1, 1}, {0, 1, 0, 0, 1}};

    /** The JSR-75 file system, rooted in the test's folder. */
    private File root() {
        HashMap config = new HashMap();
        config.put("fsRoot", folder.getRoot().getPath());
        new org.microemu.cldc.file.FileSystem().registerImplementation(config);
        return folder.getRoot();
    }

    @Test
    public void reparserWritesEveryModelWithNormalsAndItsShinyPolygons() throws IOException {
        File root = root();
        // The reparser writes its 36 models into the registered root.
        ModelReparser.start();
        assertEquals(36, root.list().length);
        Z1Model m = Loader.read(new FileInputStream(new File(root, "Room1_00.z1")));
        int shiny = 0;
        for (int i = 0; i < m.polygons.length; ++i) {
            // Threshold -1 marks a shiny polygon; room 1, part 00 should have 4 of them.
            shiny += m.polygons[i].info.alphaThreshold == -1 ? 1 : 0;
        }
        assertEquals(4, shiny);
        float[] n = normal(m, 0);
        // The first vertex's normal has unit length.
        assertEquals(1.0F, n[0] * n[0] + n[1] * n[1] + n[2] * n[2], 1e-5F);
    }

    @Test
    public void exportModelReplacesTheFileThroughFileConnection() throws IOException {
        File root = root();
        byte[] big = z1(SQUARE, new String[]{"a.png", "a.png"}, new int[][]{{0, 0, 1, 2}, {0, 0, 2, 3}});
        byte[] small = z1(SQUARE, new String[]{"a.png"}, new int[][]{{5, 0, 1, 2}});
        Loader.exportModel(Loader.read(new ByteArrayInputStream(big)), "file:////m.z1");
        // The second, smaller export must leave exactly its own bytes. This shows the file is
        // replaced, not overwritten in place with the tail of the two-polygon file left behind.
        Loader.exportModel(Loader.read(new ByteArrayInputStream(small)), "file:////m.z1");
        assertArrayEquals(small, Files.readAllBytes(new File(root, "m.z1").toPath()));
    }

    @Test
    public void normalsAverageTheFacesOfEachVertex() throws IOException {
        // One face in the z = 0 plane facing +z, one in the x = 1 plane facing +x; they share vertices 1 and 2.
        float[][] vertices = {{0, 0, 0, 0, 0}, {1, 0, 0, 0, 0}, {1, 1, 0, 0, 0}, {1, 0, -1, 0, 0}};
        // Face 1 runs from (1,0,0) to (1,0,-1) to (1,1,0). Its edges (0,0,-1) and (0,1,0) give the
        // cross product (1,0,0), so it faces +x.
        Z1Model m = model(vertices, new String[]{"a.png", "a.png"}, new int[][]{{0, 0, 1, 2}, {0, 1, 3, 2}});
        m.recalculateNormals();
        // Averaging (0,0,1) and (1,0,0) and normalising gives about (0.7071, 0, 0.7071) for the
        // shared vertices.
        float d = (float) Math.sqrt(0.5);
        assertArrayEquals(new float[]{0, 0, 1}, normal(m, 0), 1e-6F);
        assertArrayEquals(new float[]{d, 0, d}, normal(m, 1), 1e-6F);
        assertArrayEquals(new float[]{d, 0, d}, normal(m, 2), 1e-6F);
        assertArrayEquals(new float[]{1, 0, 0}, normal(m, 3), 1e-6F);
    }

    private static float[] normal(Z1Model m, int vertex) {
        // The normal sits at offsets 3 to 5 of a vertex's eight floats.
        return new float[]{m.vertices[vertex * 8 + 3], m.vertices[vertex * 8 + 4], m.vertices[vertex * 8 + 5]};
    }

    @Test
    public void uvPolygonsAreThoseOfTheTextureInsideOneRect() throws IOException {
        // In texels of 256x256: vertices 0..2 lie in the second rect, vertex 3 outside both.
        float[][] vertices = {{0, 0, 0, 0.5F, 0.5F}, {0, 0, 0, 0.75F, 0.5F}, {0, 0, 0, 0.75F, 0.75F}, {0, 0, 0, 0.9F, 0.1F}};
        Z1Model m = model(vertices, new String[]{"texobj1.png", "texobj1.png", "texobj2.png"},
                new int[][]{{0, 0, 1, 2}, {0, 0, 1, 3}, {0, 0, 1, 2}});
        Vector out = new Vector();
        // The array holds two {x, y, w, h} rects; the second spans 128 to 192 texels. Vertices 0
        // to 2 map to (128,128), (192,128) and (192,192), so the test expects the far edge to
        // count as inside. Polygon 1 uses vertex 3 and polygon 2 has another texture, so only
        // polygon 0 is returned.
        m.getUVPolygons(out, "texobj1.png", 256, 256, new int[]{0, 0, 32, 32, 128, 128, 64, 64});
        assertEquals(1, out.size());
        assertEquals(m.polygons[0], out.elementAt(0));
    }
}
