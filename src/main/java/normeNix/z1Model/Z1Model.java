package normeNix.z1Model;

import java.util.Vector;

/**
 * A model read from a .z1 file: vertices with normals and texture coordinates, and textured triangles.
 */
public class Z1Model {
    /** 8 values per vertex: x, y, z, nx, ny, nz, u, v. */
    public float[] vertices;
    public Polygon[] polygons;

    /** Each vertex normal becomes the normalised sum of the unit normals of the polygons that use it. */
    public void recalculateNormals() {
        float[] v = vertices;
        for (int i = 0; i < v.length; i += 8) {
            // Normals are zeroed first because the loop below adds into them with +=.
            v[i + 3] = v[i + 4] = v[i + 5] = 0.0F;
        }
        for (int i = 0; i < polygons.length; ++i) {
            Polygon p = polygons[i];
            int a = p.a * 8, b = p.b * 8, c = p.c * 8;
            float ux = v[b] - v[a], uy = v[b + 1] - v[a + 1], uz = v[b + 2] - v[a + 2];
            float wx = v[c] - v[a], wy = v[c + 1] - v[a + 1], wz = v[c + 2] - v[a + 2];
            // This is the cross product of b-a and c-a, pointing out of the front of a
            // counter-clockwise triangle. With u = (1, 0, 0) and w = (0, 1, 0), n is (0, 0, 1).
            float[] n = {uy * wz - uz * wy, uz * wx - ux * wz, ux * wy - uy * wx};
            // Zero-area triangles give a zero vector, which normalize rejects, so they add
            // nothing.
            if (normalize(n, 0)) {
                for (int k = 0; k < 3; ++k) {
                    v[a + 3 + k] += n[k];
                    v[b + 3 + k] += n[k];
                    v[c + 3 + k] += n[k];
                }
            }
        }
        for (int i = 0; i < v.length; i += 8) {
            // A vertex that no counted polygon touches keeps the normal (0, 0, 0), because
            // normalize leaves zero vectors unchanged.
            normalize(v, i + 3);
        }
    }

    /**
     * Adds to out each polygon with the given texture whose three texture coordinates, in texels of a
     * texW x texH image, lie inside one of the rectangles (groups of x, y, w, h; edges included).
     */
    public void getUVPolygons(Vector out, String textureName, int texW, int texH, int[] rects) {
        for (int i = 0; i < polygons.length; ++i) {
            Polygon p = polygons[i];
            if (!p.texture.equals(textureName)) {
                continue;
            }
            for (int r = 0; r < rects.length; r += 4) {
                if (inside(p.a, texW, texH, rects, r) && inside(p.b, texW, texH, rects, r)
                        && inside(p.c, texW, texH, rects, r)) {
                    out.addElement(p);
                    // The break adds a polygon once, even when several rectangles hold it.
                    break;
                }
            }
        }
    }

    private boolean inside(int vertex, int texW, int texH, int[] rects, int r) {
        // Texture coordinates are scaled to texels: u = 0.5 with texW 128 gives x = 64.
        float x = vertices[vertex * 8 + 6] * texW;
        float y = vertices[vertex * 8 + 7] * texH;
        // Both edges count, so the rectangle 0, 0, 64, 64 holds x = 64.
        return x >= rects[r] && x <= rects[r] + rects[r + 2] && y >= rects[r + 1] && y <= rects[r + 1] + rects[r + 3];
    }

    private static boolean normalize(float[] v, int at) {
        float len = (float) Math.sqrt(v[at] * v[at] + v[at + 1] * v[at + 1] + v[at + 2] * v[at + 2]);
        if (len == 0.0F) {
            return false;
        }
        v[at] /= len;
        v[at + 1] /= len;
        v[at + 2] /= len;
        return true;
    }
}
