// Stand-in for the JSR 184 (M3G) renderer: translation, orientation and scale, composed as T * R * S.
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    private float tx, ty, tz;
    private float sx = 1.0F, sy = 1.0F, sz = 1.0F;
    private Transform orientation = new Transform();

    Transformable() {
    }

    public void setTranslation(float tx, float ty, float tz) {
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
    }

    public void setScale(float sx, float sy, float sz) {
        this.sx = sx;
        this.sy = sy;
        this.sz = sz;
    }

    /**
     * An array shorter than 3 fails here with ArrayIndexOutOfBoundsException, where M3G throws
     * IllegalArgumentException.
     */
    public void getScale(float[] xyz) {
        xyz[0] = sx;
        xyz[1] = sy;
        xyz[2] = sz;
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        orientation.setIdentity();
        orientation.postRotate(angle, ax, ay, az);
    }

    /** The rotation is applied after the current orientation: R' = rotation * R. */
    public void preRotate(float angle, float ax, float ay, float az) {
        Transform r = new Transform();
        r.postRotate(angle, ax, ay, az);
        r.postMultiply(orientation);
        orientation = r;
    }

    /** R' = R * rotation. */
    public void postRotate(float angle, float ax, float ay, float az) {
        orientation.postRotate(angle, ax, ay, az);
    }

    public void getCompositeTransform(Transform transform) {
        transform.setIdentity();
        transform.postTranslate(tx, ty, tz);
        transform.postMultiply(orientation);
        transform.postScale(sx, sy, sz);
    }

    void duplicated() {
        orientation = new Transform(orientation);
    }
}
