/*
 * Checks that building a bot twice in one slot leaves only the newer group in the world, with its
 * meshes and light found by id, its template meshes in the template world, and the slot's kind and
 * weapon class taken from the model flags.
 */
package classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;

import org.junit.BeforeClass;
import org.junit.Test;

public class CharacterBuilderTest {
    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    @Test
    public void botGroupIsAddedOncePerSlotWithTheChildrenFoundById() {
        // Object 8 is unused by the levels, slot 9 by their rooms.
        GraphicsClass.modelsNames[8] = "Bot3_00.z1";
        // (5 << 2) | 2 is 22; the last asserts expect kind 5 from the bits above the low two, and
        // weapon class 2 from those two.
        GraphicsClass.modelFlags[8] = (5 << 2) | 2;
        CharacterBuilder.createBot((byte) 8, (byte) 9);
        Group first = GraphicsClass.botGroups[9];
        // The second call must replace the first group rather than add one beside it, so first is
        // kept to check that it left the world.
        CharacterBuilder.createBot((byte) 8, (byte) 9);
        Group group = GraphicsClass.botGroups[9];
        Object3D[] children = ResourceLoaderTest.references(GraphicsClass.world);
        assertTrue(Arrays.asList(children).contains(group));
        assertFalse(Arrays.asList(children).contains(first));
        for (int id = 1; id <= 12; ++id) {
            assertTrue("mesh " + id, group.find(id) instanceof Mesh);
        }
        assertTrue(group.find(30) instanceof Mesh);
        assertTrue(group.find(31) instanceof Mesh);
        assertTrue(group.find(50) instanceof Light);
        for (int id = 22; id <= 25; ++id) {
            assertTrue("template " + id, GraphicsClass.templateWorld.find(id) instanceof Mesh);
        }
        assertEquals(2, CharacterBuilder.botWeaponClasses[9]);
        assertEquals(5, CharacterBuilder.getBotKind((byte) 9));
    }
}
