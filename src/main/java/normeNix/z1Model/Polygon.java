package normeNix.z1Model;

/**
 * One triangle of a model: its texture and three vertex indices, counter-clockwise seen from the front.
 */
public class Polygon {
    public String texture;
    /**
     * These are vertex numbers, so vertex a starts at vertices[a * 8].
     */
    public int a, b, c;
    public PolygonInfo info = new PolygonInfo();
}
