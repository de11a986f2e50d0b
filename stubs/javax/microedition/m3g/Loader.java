// Stand-in for the JSR 184 (M3G) renderer: it reads no .m3g files, so load always throws an IOException.
package javax.microedition.m3g;

import java.io.IOException;

public class Loader {
    private Loader() {
    }

    public static Object3D[] load(String name) throws IOException {
        throw new IOException("the M3G stand-in loads no .m3g file: " + name);
    }
}
