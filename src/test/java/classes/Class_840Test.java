package classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Mesh;

import org.junit.Test;

public class Class_840Test {
    @Test
    public void botGroupIsAddedOncePerSlotWithTheChildrenFoundById() {
        // Object 8 is unused by the levels, slot 9 by their rooms.
        GraphicsClass.modelFlags[8] = (5 << 2) | 2;
        Class_840.sub_d((byte) 8, (byte) 9);
        Group first = GraphicsClass.botGroups[9];
        int count = GraphicsClass.world.getChildCount();
        Class_840.sub_d((byte) 8, (byte) 9);
        Group group = GraphicsClass.botGroups[9];
        assertEquals(count, GraphicsClass.world.getChildCount());
        assertNull(first.getParent());
        assertEquals(GraphicsClass.world, group.getParent());
        for (int id = 1; id <= 12; ++id) {
            assertTrue("mesh " + id, group.find(id) instanceof Mesh);
        }
        assertTrue(group.find(30) instanceof Mesh);
        assertTrue(group.find(31) instanceof Mesh);
        assertTrue(group.find(50) instanceof Light);
        for (int id = 22; id <= 25; ++id) {
            assertTrue("template " + id, GraphicsClass.templateWorld.find(id) instanceof Mesh);
        }
        assertEquals(2, Class_840.var_24[9]);
        assertEquals(5, Class_840.sub_d4((byte) 9));
    }
}
