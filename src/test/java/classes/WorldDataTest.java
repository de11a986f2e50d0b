/*
 * For each of the 17 levels, the test resets the game, sets the level, asks for HUD state 0 and
 * runs one update. That update loads the object list and the level into GraphicsClass and leaves
 * HUD state 14. The test then checks room and door counts, that door links are 1-based {room,
 * door} pairs whose target links back, that each bot names a door of its own room and uses a model
 * of format 4, and that the spawn gets an aim angle for the linked doors.
 */
package classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** /objects and /l0../l16 loaded by GraphicsClass itself, as a level entry loads them. */
public class WorldDataTest {

    @Test
    public void everyLevelLoadsWithDoorsThatLeadThereAndBack() {
        Emulator.start();
        for (int level = 0; level < 17; ++level) {
            // Resetting for each level keeps rooms and doors of the previous level from staying in
            // the arrays.
            GraphicsClass.resetGame();
            GraphicsClass.currentLevel = level;
            GraphicsClass.changeHUDState((short) 0);
            GraphicsClass.update();
            String at = "l" + level;
            assertTrue(GraphicsClass.objectsListLoaded);
            assertEquals(at, 14, GraphicsClass.currentHUDState);
            int rooms = GraphicsClass.currentLevelRoomCount;
            assertTrue(at, rooms >= 1 && rooms <= 15);
            for (int r = 0; r < rooms; ++r) {
                assertTrue(at + " room " + r, GraphicsClass.roomDoorCount[r] >= 1 && GraphicsClass.roomDoorCount[r] <= 5);
                for (int d = 0; d < GraphicsClass.roomDoorCount[r]; ++d) {
                    byte[] link = GraphicsClass.roomDoorLinks[r][d];
                    String door = at + " room " + r + " door " + d;
                    // Only a positive room number is checked; a door with 0 links to no room of
                    // this level.
                    if (link[0] > 0) {
                        assertTrue(door, link[0] <= rooms && link[1] >= 1 && link[1] <= GraphicsClass.roomDoorCount[link[0] - 1]);
                        // The link is 1-based, so both numbers are lowered by one to index the
                        // target door.
                        byte[] back = GraphicsClass.roomDoorLinks[link[0] - 1][link[1] - 1];
                        assertTrue(door + " has no way back", back[0] == r + 1 && back[1] == d + 1);
                    }
                }
                for (int b = 0; b < GraphicsClass.levelRoomBotsCount[r]; ++b) {
                    float[] bot = GraphicsClass.roomBotData[r][b];
                    // Value 8 of a bot is a 1-based door of its room; value 14 indexes
                    // modelFormat.
                    assertTrue(at + " room " + r + " bot " + b, bot[8] >= 1 && bot[8] <= GraphicsClass.roomDoorCount[r]);
                    assertEquals(4, GraphicsClass.modelFormat[(int) bot[14]]);
                }
            }
            // The camera faces the start room's centre from the spawn: every other linked door
            // gets an aim angle, which a spawn on the centre (or on the door) would not.
            for (int d = 0; d < GraphicsClass.roomDoorCount[GraphicsClass.currentRoom]; ++d) {
                // The spawn door and unlinked doors are skipped; any other door must have a yaw
                // other than -500.
                if (d != GraphicsClass.spawnIndex && GraphicsClass.roomDoorLinks[GraphicsClass.currentRoom][d][0] > 0) {
                    assertTrue(at + " door " + d, GraphicsClass.doorYaw[d] != -500.0F);
                }
            }
        }
    }
}
