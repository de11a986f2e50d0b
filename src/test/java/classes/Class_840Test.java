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
        GraphicsClass.modelFlags[1] = (5 << 2) | 2;
        int before = GraphicsClass.world.getChildCount();
        Class_840.sub_d((byte) 1, (byte) 0);
        Group first = GraphicsClass.botGroups[0];
        Class_840.sub_d((byte) 1, (byte) 0);
        Group group = GraphicsClass.botGroups[0];
        assertEquals(before + 1, GraphicsClass.world.getChildCount());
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
        assertEquals(2, Class_840.var_24[0]);
        assertEquals(5, Class_840.sub_d4((byte) 0));
    }
}
