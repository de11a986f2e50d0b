package classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/**
 * Reads /objects and /l0../l16 in the order GraphicsClass.loadObjectsList and loadLevel read them,
 * and checks what the level code relies on: doors, spawns, links, walk paths, object ids and keys.
 */
public class WorldDataTest {

    private static DataInputStream open(String name) {
        InputStream in = WorldDataTest.class.getResourceAsStream(name);
        assertNotNull(name, in);
        return new DataInputStream(in);
    }

    private static String readString(DataInputStream s) throws IOException {
        char[] chars = new char[s.readByte()];
        for (int i = 0; i < chars.length; ++i) {
            chars[i] = (char) s.readByte();
        }
        return String.valueOf(chars);
    }

    private static float x100(DataInputStream s) throws IOException {
        return s.readInt() / 100.0F;
    }

    private static byte[] readObjectFormats() throws IOException {
        byte[] formats = new byte[127];
        DataInputStream s = open("/objects");
        s.skip(2L);
        int count = s.readByte();
        assertTrue(count > 1);
        for (int i = 0; i < count; ++i) {
            formats[i] = s.readByte();
            s.readByte();
            String name = readString(s);
            String texture = readString(s);
            s.readByte();
            s.readByte();
            assertTrue("object " + i + " scale", s.readInt() > 0);
            // The M3G stand-in loads no .m3g, so only z1 meshes (0, 4) and sprites (1) are used.
            assertTrue("object " + i + " format", formats[i] == -1 || formats[i] == 0 || formats[i] == 1 || formats[i] == 4);
            assertTrue("format 4 needs an index below 100", formats[i] != 4 || i < 100);
            if (formats[i] == 0 || formats[i] == 4) {
                assertNotNull(name, WorldDataTest.class.getResource("/" + name));
            }
            if (formats[i] == 1) {
                assertNotNull(texture, WorldDataTest.class.getResource("/" + texture));
            }
        }
        assertEquals(-1, s.read());
        assertEquals(4, formats[1]);
        return formats;
    }

    @Test
    public void everyLevelLoadsWithValidRoomsDoorsAndLinks() throws IOException {
        byte[] formats = readObjectFormats();
        for (int level = 0; level < 17; ++level) {
            String at = "l" + level;
            DataInputStream s = open("/" + at);
            s.skip(2L);
            s.readByte();
            int startRoom = s.readByte() - 1;
            int startSpawn = s.readByte() - 1;
            int roomCount = s.readByte();
            assertTrue(at, roomCount >= 1 && roomCount <= 15);
            float[][][] doors = new float[roomCount][][];
            // Keys a level hands out: containers 26 and 52 and dialog 19 give 127, container 51 and
            // dialog 14 give 128 (PlayerData.interactWithNpc / advanceDialog).
            boolean[] keyGiven = new boolean[256];
            int[] keyNeeded = new int[roomCount * 5];
            int locks = 0;

            for (int r = 0; r < roomCount; ++r) {
                String room = at + " room " + r;
                float cx = x100(s);
                x100(s);
                float cz = -x100(s);
                x100(s);
                s.readByte();
                int ambient = s.readInt();
                int intensity = s.readInt();
                int sky = s.readInt();
                assertTrue(room + " colours", ambient >= 0 && ambient <= 0xFFFFFF && intensity >= 0 && sky <= 0xFFFFFF);
                int doorCount = s.readByte();
                assertTrue(room + " needs 1..5 doors", doorCount >= 1 && doorCount <= 5);
                doors[r] = new float[doorCount][];
                for (int d = 0; d < doorCount; ++d) {
                    float[] door = {x100(s), x100(s), -x100(s), s.readByte(), s.readByte(), s.readUnsignedByte(), s.readUnsignedByte(), s.readByte(), 0};
                    if (door[7] != 0) {
                        door[8] = s.readUnsignedByte();
                        assertTrue(room + " key", door[8] >= 127 && door[8] <= 129);
                        keyNeeded[locks++] = (int) door[8];
                    }
                    doors[r][d] = door;
                    // The camera faces the centre from each spawn: it must not sit on the spawn,
                    // nor lie straight behind it, where calcRoomYaw returns pi instead of 180.
                    assertTrue(room + " spawn " + d + " is the centre", door[0] != cx || door[2] != cz);
                    assertTrue(room + " centre behind spawn " + d, door[0] != cx || cz < door[2]);
                }
                int pathCount = s.readByte();
                assertTrue(room, pathCount <= 4);
                int[] pathSums = new int[pathCount];
                for (int j = 0; j < pathCount; ++j) {
                    pathSums[j] = s.readByte() + s.readByte();
                    x100(s);
                    x100(s);
                    assertTrue(room + " path duration", s.readByte() > 0 & s.readByte() > 0);
                }
                // changeHUDState(1) finds the walk path from spawn a to door b by the sum (a+1)+(b+1).
                for (int a = 0; a < doorCount; ++a) {
                    for (int b = 0; b < doorCount; ++b) {
                        boolean found = a == b;
                        for (int j = 0; j < pathCount; ++j) {
                            found |= pathSums[j] == a + b + 2;
                        }
                        assertTrue(room + " has no path from door " + a + " to " + b, found);
                    }
                }
                int count = s.readByte();
                for (int i = 0; i < count; ++i) {
                    x100(s);
                    x100(s);
                    x100(s);
                    x100(s);
                    int id = s.readByte();
                    // loadLevel reads background object 11 as 20 on level 10.
                    if (level == 10 && id == 11) {
                        id = 20;
                    }
                    assertTrue(room + " background " + id, formats[id] == 0 || formats[id] == 1);
                    x100(s);
                }
                assertEquals(room + " lights need .m3g models", 0, s.readByte());
                count = s.readByte();
                for (int i = 0; i < count; ++i) {
                    for (int k = 0; k < 6; ++k) {
                        x100(s);
                    }
                    assertEquals(room + " foreground", 0, formats[s.readByte()]);
                    x100(s);
                }
                count = s.readByte();
                assertTrue(room, count <= 10);
                for (int i = 0; i < count; ++i) {
                    for (int k = 0; k < 6; ++k) {
                        x100(s);
                    }
                    int id = s.readUnsignedByte();
                    assertTrue(room + " static person " + id, formats[id] == 0 || formats[id] == 4);
                    int flag = s.readUnsignedByte();
                    keyGiven[127] |= flag == 26 || flag == 52 || flag == 19;
                    keyGiven[128] |= flag == 51 || flag == 14;
                }
                count = s.readByte();
                assertTrue(room, count <= 10);
                for (int i = 0; i < count; ++i) {
                    for (int k = 0; k < 8; ++k) {
                        x100(s);
                    }
                    int spawn = s.readByte();
                    assertTrue(room + " bot spawn", spawn >= 1 && spawn <= doorCount);
                    for (int k = 0; k < 5; ++k) {
                        s.readByte();
                    }
                    assertEquals(room + " bot model", 4, formats[s.readByte()]);
                }
                count = s.readByte();
                assertTrue(room, count <= 10);
                for (int i = 0; i < count; ++i) {
                    s.readUnsignedByte();
                }
                if (s.readByte() != 0) {
                    assertTrue(room + " radiation level", s.readUnsignedByte() < 128);
                    s.readByte();
                }
            }
            assertEquals(at + " has bytes after its last room", -1, s.read());
            assertTrue(at + " start", startRoom >= 0 && startRoom < roomCount && startSpawn >= 0 && startSpawn < doors[startRoom].length);
            for (int i = 0; i < locks; ++i) {
                assertTrue(at + " locked door needs key " + keyNeeded[i], keyGiven[keyNeeded[i]]);
            }

            // Every link lands on a door of its target room that leads back, and every room can
            // be reached from the start room.
            boolean[] reached = new boolean[roomCount];
            reached[startRoom] = true;
            for (int pass = 0; pass < roomCount; ++pass) {
                for (int r = 0; r < roomCount; ++r) {
                    for (int d = 0; d < doors[r].length; ++d) {
                        int target = (int) doors[r][d][3] - 1;
                        if (target < 0) {
                            continue;
                        }
                        String link = at + " room " + r + " door " + d;
                        assertTrue(link, target < roomCount && doors[r][d][4] >= 1 && doors[r][d][4] <= doors[target].length);
                        float[] back = doors[target][(int) doors[r][d][4] - 1];
                        assertTrue(link + " has no way back", back[3] == r + 1 && back[4] == d + 1);
                        reached[target] |= reached[r];
                    }
                }
            }
            for (int r = 0; r < roomCount; ++r) {
                assertTrue(at + " room " + r + " unreachable", reached[r]);
            }
        }
    }
}
