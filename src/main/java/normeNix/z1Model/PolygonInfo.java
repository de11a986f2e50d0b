package normeNix.z1Model;

/**
 * Rendering information of one polygon.
 */
public class PolygonInfo {
    /** 0 = opaque; 1..255 = alpha test threshold in 1/255 steps; -1 = shiny. */
    public int alphaThreshold;
}
