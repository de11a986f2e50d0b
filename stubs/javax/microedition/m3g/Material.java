// Stand-in for the JSR 184 (M3G) renderer: a material with the default colours (none are kept).
package javax.microedition.m3g;

public class Material extends Object3D {
    public Material() {
    }
}
