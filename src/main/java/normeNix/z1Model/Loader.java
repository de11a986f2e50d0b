package normeNix.z1Model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Reads and writes .z1 models (big-endian): int vertexCount, then per vertex 8 floats (x, y, z, nx, ny,
 * nz, u, v); int polygonCount, then per polygon UTF texture, int alphaThreshold, int a, b, c.
 * IO errors come out as RuntimeExceptions.
 */
public class Loader {
    /** Reads a model from a resource of the application, e.g. "/Room1_00.z1". */
    public static Z1Model loadModel(String path) {
        try {
            // The stream is closed by read once it has been parsed.
            return read(Loader.class.getResourceAsStream(path));
        } catch (IOException e) {
            throw new RuntimeException(path + ": " + e);
        }
    }

    /** Writes a model to a JSR-75 file URL, e.g. "file:////Room1_00.z1", replacing what is there. */
    public static void exportModel(Z1Model model, String url) {
        try {
            FileConnection file = (FileConnection) Connector.open(url);
            if (file.exists()) {
                // Truncating first keeps the tail of a longer earlier file from staying after the
                // new data.
                file.truncate(0);
            } else {
                file.create();
            }
            OutputStream out = file.openOutputStream();
            write(model, out);
            // The stream is closed before the connection it came from.
            out.close();
            file.close();
        } catch (IOException e) {
            throw new RuntimeException(url + ": " + e);
        }
    }

    static Z1Model read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        Z1Model model = new Z1Model();
        // The count is of vertices, at 8 floats each: 3 vertices give 24 floats. A negative count
        // throws NegativeArraySizeException.
        model.vertices = new float[data.readInt() * 8];
        for (int i = 0; i < model.vertices.length; ++i) {
            model.vertices[i] = data.readFloat();
        }
        model.polygons = new Polygon[data.readInt()];
        for (int i = 0; i < model.polygons.length; ++i) {
            Polygon p = new Polygon();
            p.texture = data.readUTF();
            // Fields are read in the order write emits them, so both methods must change together.
            p.info.alphaThreshold = data.readInt();
            p.a = data.readInt();
            p.b = data.readInt();
            p.c = data.readInt();
            model.polygons[i] = p;
        }
        // Closing here also closes the stream that the caller handed in.
        data.close();
        return model;
    }

    static void write(Z1Model model, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        // The count is the float count over 8, so vertices.length must be a multiple of 8 for the
        // file to read back. For example, 24 floats write a count of 3.
        data.writeInt(model.vertices.length / 8);
        for (int i = 0; i < model.vertices.length; ++i) {
            data.writeFloat(model.vertices[i]);
        }
        data.writeInt(model.polygons.length);
        for (int i = 0; i < model.polygons.length; ++i) {
            Polygon p = model.polygons[i];
            data.writeUTF(p.texture);
            data.writeInt(p.info.alphaThreshold);
            data.writeInt(p.a);
            data.writeInt(p.b);
            data.writeInt(p.c);
        }
        // The stream is only flushed; the caller closes it.
        data.flush();
    }
}
