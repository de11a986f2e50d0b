package classes;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

/**
 * Bot and character groups. A character is built once per object-table model and kept in
 * GraphicsClass.persWorld (user id 1000 + model); each slot gets a copy. Its children, found by user id:
 * mesh 1 is the body (the z1 model GraphicsClass.modelsNames[model]), meshes 2..12 the other body
 * parts (markers), mesh 30 the low and mesh 31 the high hit point, light 50 the muzzle (heights in
 * world units above the feet; characters face +Z).
 */
public final class CharacterBuilder {
    /** Weapon class per bot slot (0..3): the low two bits of the model's GraphicsClass.modelFlags. */
    public static byte[] botWeaponClasses = new byte[10];
    /** Enemy kind per bot slot: the model's GraphicsClass.modelFlags shifted right by two. */
    private static byte[] botKinds = new byte[10];

    /** Builds GraphicsClass.botGroups[slot] and adds it to the world, replacing the slot's old group. */
    public static void createBot(byte model, byte slot) {
        // Removing first keeps the world from holding the slot's old group next to the new one.
        GraphicsClass.world.removeChild(GraphicsClass.botGroups[slot]);
        GraphicsClass.botGroups[slot] = createCharacter(model);
        GraphicsClass.world.addChild(GraphicsClass.botGroups[slot]);
        // Example: flags 13 give weapon class 1 and kind 3.
        botWeaponClasses[slot] = (byte) (GraphicsClass.modelFlags[model] & 3);
        botKinds[slot] = (byte) (GraphicsClass.modelFlags[model] >> 2);
        // The weapon meshes 22..24 (weapons 1..3) and mesh 25 that the player's body takes.
        if (GraphicsClass.templateWorld.find(22) == null) {
            for (int id = 22; id <= 25; ++id) {
                GraphicsClass.templateWorld.addChild(createMarker(id, 0.0F, 0.0F, 0.0F));
            }
        }
    }

    /**
     * Builds GraphicsClass.staticPersGroups[slot] and adds it to the world. The group takes the user id
     * GraphicsClass.modelPersUserID[model] and is posed at animation time modelPersAnimFrame[model] * 100 ms.
     */
    public static void createStaticCharacter(byte slot, byte model) {
        GraphicsClass.world.removeChild(GraphicsClass.staticPersGroups[slot]);
        Group group = createCharacter(model);
        group.setUserID(GraphicsClass.modelPersUserID[model]);
        // Example: frame 3 poses the group at 300 ms.
        group.animate(GraphicsClass.modelPersAnimFrame[model] * 100);
        GraphicsClass.staticPersGroups[slot] = group;
        GraphicsClass.world.addChild(group);
    }

    /** Enemy kind of the bot in the slot. */
    public static int getBotKind(byte slot) {
        return botKinds[slot];
    }

    private static Group createCharacter(int model) {
        if (GraphicsClass.persWorld == null) {
            GraphicsClass.persWorld = new World();
        }
        // The template for a model is built on first request only; later calls just copy it.
        Object3D kept = GraphicsClass.persWorld.find(1000 + model);
        if (kept == null) {
            Group group = new Group();
            Mesh body = ResourceLoader.loadZ1Model("/" + GraphicsClass.modelsNames[model]);
            body.setUserID(1);
            group.addChild(body);
            for (int id = 2; id <= 12; ++id) {
                group.addChild(createMarker(id, 0.0F, 0.0F, 0.0F));
            }
            group.addChild(createMarker(30, 0.0F, 0.6F, 0.0F));
            group.addChild(createMarker(31, 0.0F, 1.4F, 0.0F));
            // The muzzle only marks a position; it lights nothing.
            Light muzzle = new Light();
            muzzle.setUserID(50);
            muzzle.setTranslation(0.2F, 1.3F, 0.3F);
            muzzle.setRenderingEnable(false);
            group.addChild(muzzle);
            group.setUserID(1000 + model);
            GraphicsClass.persWorld.addChild(group);
            kept = group;
        }
        // Each caller gets its own copy with the same child user ids, so find works on it, and
        // posing or moving it leaves the kept template untouched.
        return (Group) kept.duplicate();
    }

    /** A mesh of one triangle collapsed to a point: it shows nothing and marks a position. */
    private static Mesh createMarker(int id, float x, float y, float z) {
        VertexBuffer vertices = new VertexBuffer();
        vertices.setPositions(new VertexArray(3, 3, 2), 1.0F, null);
        Mesh marker = new Mesh(vertices, new TriangleStripArray(new int[]{0, 1, 2}, new int[]{3}), new Appearance());
        marker.setUserID(id);
        // The translation is relative to the character group, so markers follow the group when it
        // moves.
        marker.setTranslation(x, y, z);
        return marker;
    }
}
