package classes;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

import normeNix.Parser;
import normeNix.z1Model.Polygon;
import normeNix.z1Model.Z1Model;

/**
 * Builds meshes from .z1 models, sprites and textures from the images in the jar root.
 */
public final class ResourceLoader {
    /** Images of the blood (-100) and weapon muzzle fire (-101) sprites. */
    private static final String BLOOD_IMAGE = "blood.png";
    private static final String FIRE_IMAGE = "mfire.png";

    /**
     * Cache of textures by image name, filled by getTexture; a name whose image is missing is
     * never stored.
     */
    private static Hashtable textures = new Hashtable();
    private static int spriteWidth;
    private static int spriteHeight;

    public static void initTextures() {
        textures = new Hashtable();
    }

    /** Meshes keep the textures they use. */
    public static void clearTextures() {
        textures.clear();
    }

    /** A new mesh without parent, at the base scale 0.1. */
    public static Mesh loadZ1Model(String path) {
        return createMesh(normeNix.z1Model.Loader.loadModel(path));
    }

    /**
     * One vertex buffer for the whole model and one submesh per texture and alpha threshold.
     * Positions and texture coordinates are stored as shorts with a scale, normals as bytes.
     */
    static Mesh createMesh(Z1Model model) {
        float[] v = model.vertices;
        // Each model vertex takes 8 floats: position x, y, z, normal x, y, z, then u, v. So 24
        // floats give 3 vertices.
        int n = v.length / 8;
        float[] positions = new float[n * 3];
        float[] uvs = new float[n * 2];
        byte[] normals = new byte[n * 3];
        for (int i = 0; i < n; ++i) {
            for (int k = 0; k < 3; ++k) {
                positions[i * 3 + k] = v[i * 8 + k];
                // Unit normal components times 127 fit a byte, truncated toward zero: 0.5 becomes
                // 63.
                normals[i * 3 + k] = (byte) (v[i * 8 + 3 + k] * 127.0F);
            }
            uvs[i * 2] = v[i * 8 + 6];
            uvs[i * 2 + 1] = v[i * 8 + 7];
        }
        VertexBuffer vertices = new VertexBuffer();
        short[] values = new short[n * 3];
        // With a largest magnitude of 65.534 the scale is 0.002, and 1.0 is stored as 500.
        float scale = quantize(positions, values);
        vertices.setPositions(vertexArray(values, 3), scale, null);
        VertexArray normalArray = new VertexArray(n, 3, 1);
        normalArray.set(0, n, normals);
        vertices.setNormals(normalArray);
        values = new short[n * 2];
        scale = quantize(uvs, values);
        vertices.setTexCoords(0, vertexArray(values, 2), scale, null);

        Vector keys = new Vector();
        Vector groups = new Vector();
        for (int i = 0; i < model.polygons.length; ++i) {
            Polygon p = model.polygons[i];
            // Polygons with the same texture but a different alpha threshold get separate
            // submeshes, in order of first appearance.
            String key = p.info.alphaThreshold + " " + p.texture;
            int s = keys.indexOf(key);
            if (s < 0) {
                s = keys.size();
                keys.addElement(key);
                groups.addElement(new Vector());
            }
            ((Vector) groups.elementAt(s)).addElement(p);
        }
        IndexBuffer[] submeshes = new IndexBuffer[groups.size()];
        Appearance[] appearances = new Appearance[groups.size()];
        // One Material is shared by every appearance of the mesh.
        Material material = new Material();
        for (int s = 0; s < groups.size(); ++s) {
            Vector group = (Vector) groups.elementAt(s);
            int[] indices = new int[group.size() * 3];
            int[] lengths = new int[group.size()];
            for (int j = 0; j < group.size(); ++j) {
                Polygon p = (Polygon) group.elementAt(j);
                indices[j * 3] = p.a;
                indices[j * 3 + 1] = p.b;
                indices[j * 3 + 2] = p.c;
                // Each polygon is its own three-index strip, so it draws exactly one triangle.
                lengths[j] = 3;
            }
            submeshes[s] = new TriangleStripArray(indices, lengths);
            // All polygons of a group share threshold and texture, so the first one stands for the
            // group.
            appearances[s] = createAppearance((Polygon) group.elementAt(0), material);
        }
        Mesh mesh = new Mesh(vertices, submeshes, appearances);
        mesh.setScale(0.1F, 0.1F, 0.1F);
        return mesh;
    }

    /**
     * An alpha threshold above 0 turns on the alpha test at threshold/255; a shiny polygon (-1) is
     * blended additively over what lies behind it.
     */
    private static Appearance createAppearance(Polygon p, Material material) {
        Appearance appearance = new Appearance();
        appearance.setTexture(0, getTexture(p.texture));
        appearance.setMaterial(material);
        if (p.info.alphaThreshold != 0) {
            CompositingMode compositing = new CompositingMode();
            if (p.info.alphaThreshold < 0) {
                compositing.setBlending(CompositingMode.ALPHA_ADD);
            } else {
                // A threshold of 255 gives 1.0, and 128 gives about 0.502.
                compositing.setAlphaThreshold(p.info.alphaThreshold / 255.0F);
            }
            appearance.setCompositingMode(compositing);
        }
        return appearance;
    }

    /** Stores values / scale in out, with the scale that maps the largest magnitude to 32767. */
    private static float quantize(float[] values, short[] out) {
        float max = 0.0F;
        for (int i = 0; i < values.length; ++i) {
            max = Math.max(max, Math.abs(values[i]));
        }
        // All-zero input gets scale 1, which avoids dividing by zero and stores zeros.
        float scale = max > 0.0F ? max / 32767.0F : 1.0F;
        for (int i = 0; i < values.length; ++i) {
            float q = values[i] / scale;
            // Rounds half away from zero, so 2.5 becomes 3 and -2.5 becomes -3; the largest
            // magnitude maps to exactly 32767, within short range.
            out[i] = (short) (q < 0.0F ? q - 0.5F : q + 0.5F);
        }
        return scale;
    }

    private static VertexArray vertexArray(short[] values, int components) {
        // Two bytes per component, matching the short values.
        VertexArray array = new VertexArray(values.length / components, components, 2);
        array.set(0, values.length / components, values);
        return array;
    }

    /**
     * A sprite of the image GraphicsClass.modelsTextures[id] blended with the CompositingMode constant
     * GraphicsClass.spritesBlendModes[id] (64 ALPHA .. 68 REPLACE); -100 is the blood, -101 the muzzle
     * fire. Null when the image is missing.
     */
    public static Sprite3D getSprite(int id) {
        String name;
        int blending;
        if (id == -100) {
            name = BLOOD_IMAGE;
            blending = CompositingMode.ALPHA;
        } else if (id == -101) {
            name = FIRE_IMAGE;
            blending = CompositingMode.ALPHA_ADD;
        } else {
            name = GraphicsClass.modelsTextures[id];
            blending = GraphicsClass.spritesBlendModes[id];
        }
        Image image = loadImage(name);
        if (image == null) {
            return null;
        }
        // Set only when the image loads; after a null return the previous sprite's size remains.
        spriteWidth = image.getWidth();
        spriteHeight = image.getHeight();
        CompositingMode compositing = new CompositingMode();
        compositing.setBlending(blending);
        Appearance appearance = new Appearance();
        appearance.setCompositingMode(compositing);
        return new Sprite3D(true, new Image2D(Image2D.RGBA, image), appearance);
    }

    /** Full width of the last sprite's image. */
    public static int getSpriteWidth() {
        return spriteWidth;
    }

    public static int getSpriteHeight() {
        return spriteHeight;
    }

    /**
     * A cached or new texture of the image in the jar root (power-of-two sides), filtered per
     * Parser.linearTextures and Parser.mipmapping. Null when the image is missing.
     */
    public static Texture2D getTexture(String name) {
        Texture2D texture = (Texture2D) textures.get(name);
        if (texture == null) {
            Image image = loadImage(name);
            if (image == null) {
                return null;
            }
            texture = new Texture2D(new Image2D(Image2D.RGBA, image));
            // Filtering is fixed when the texture is created; later changes of the settings do not
            // reach cached textures.
            Parser.filterTexture(texture);
            textures.put(name, texture);
        }
        return texture;
    }

    /** With the holiday set on (as Parser.replaceM3GTexs), "/ny/" + name is taken when the jar has it. */
    private static Image loadImage(String name) {
        InputStream in = null;
        // The holiday folder is tried only when both switches are on; otherwise, or when it lacks
        // the file, the root image is used.
        if (Parser.newYearTextures && Parser.newYearTexturesAllowed) {
            in = ResourceLoader.class.getResourceAsStream("/ny/" + name);
        }
        if (in == null) {
            in = ResourceLoader.class.getResourceAsStream("/" + name);
        }
        if (in == null) {
            return null;
        }
        try {
            Image image = Image.createImage(in);
            in.close();
            return image;
        } catch (IOException e) {
            // A read failure is treated like a missing image.
            return null;
        }
    }
}
