// Stand-in for the JSR 184 (M3G) renderer: the result of Group.pick, which never hits in the stand-in.
package javax.microedition.m3g;

public class RayIntersection {
    private float distance;

    public RayIntersection() {
    }

    public float getDistance() {
        return distance;
    }
}
