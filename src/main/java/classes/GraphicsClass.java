/*
 * Reads a level file into per-room tables, builds an M3G scene from the current room's entries,
 * and runs the game's per-frame state machine. update() advances the clocks and dispatches on
 * currentHUDState: state 0 loads a whole level through enterLevel, state 2 runs bots, aim hover,
 * radiation and the camera, state 1 walks the camera or actor through a door, and state 13 loads
 * the room that was just entered. render3D then draws the world. The tables are static arrays
 * indexed by room, entry and field, and the scene objects sit in fixed slot arrays. setupRoom must
 * run after loadRoomModels has filled those slots, and placeCamera runs last because every aim
 * angle is measured from the camera position.
 */
package classes;

import normeNix.Parser;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

public final class GraphicsClass {

	/**
	 * Index into the 17-entry per-level arrays below. The level file read for it is "/l" followed
	 * by this number.
	 */
	public static int currentLevel;
	public static int mapSelectedLevel;
	public static byte currentLevelRoomCount;
	/**
	 * Each of these three arrays holds one flag per level, indexed 0 to 16 like levelIsCutscene.
	 */
	public static boolean[] levelHasBeenPassedFinal = new boolean[17];
	public static boolean[] levelAvailable = new boolean[17];
	public static boolean[] levelHasBeenPassed = new boolean[17];
	public static boolean timePaused;
	public static Graphics3D g3d;
	public static World world;
	public static Camera camera;
	/**
	 * Camera x, y and z. In free mode updatePlayer adds the moveSpeed values to it, and it is the
	 * origin for every yaw and pitch computation.
	 */
	private static float[] cameraPosition;
	/**
	 * Copy of cameraPosition taken when a room is set up or a door transition starts;
	 * animateCamera interpolates away from it.
	 */
	private static float[] savedCameraPosition;
	/**
	 * Base position of each bot, which animateBotFire moves away from and back to during an
	 * attack.
	 */
	private static float[][] botOriginalPosition;
	/**
	 * Where each bot currently stands, kept equal to its group's translation by setBotPosition.
	 */
	private static float[][] botPosition;
	/**
	 * Horizontal aim in degrees relative to cameraYawOffset. Positive values turn left (lookLeft
	 * adds to it), and limitYCameraAngle bounds it.
	 */
	public static float aimYaw;
	private static float aimPitch;
	/**
	 * Free-mode movement for the current frame, added up by walkForward, walkSide and flyUp, and
	 * used and zeroed by updatePlayer.
	 */
	private static float moveSpeedX;
	private static float moveSpeedY;
	private static float moveSpeedZ;
	/**
	 * Values handled in this class are -2, 0, 1, 2, 3, 4, 5, 11, 13 and 14. It starts at -2, which
	 * updateState turns into 0 so that the first update loads a level.
	 */
	public static short currentHUDState;
	public static short previousHUDState;
	private static int transitionStartTime;
	/**
	 * Indexed [room][entry][field]: fields 0 to 2 are the position, 3 the yaw, 4 the model id and
	 * 5 the scale.
	 */
	private static float[][][] roomBackgroundData;
	/**
	 * Indexed [room][light][field]: fields 0 to 2 are the position, 3 the yaw and 4 the model id.
	 */
	private static float[][][] lightsInfo;
	/**
	 * Indexed [room][entry][field]: fields 0 to 2 are the position, 3, 4 and 5 are rotations about
	 * X, Y and Z, 6 is the model id and 7 the scale.
	 */
	private static float[][][] roomForegroundData;
	/**
	 * Indexed [room][bot][field]. Fields 0 and 1, 2 and 3, and 4 and 5 are three x,z positions, 6
	 * is the height and 7 the yaw. Field 8 is the 1-based spawn the bot is seen from, 9 plus an
	 * attack type enables that attack, and 14 is the model id.
	 */
	public static float[][][] roomBotData;
	/**
	 * Per room: fields 0 and 2 are the centre x and z that the camera faces, 5 the ambient colour,
	 * 6 the ambient intensity in percent and 7 the colour clearScreen fills with.
	 */
	private static float[][] roomData;
	/**
	 * Indexed [room][door][field]: fields 0 to 2 are the position, 3 and 4 the 1-based target room
	 * and spawn, 5 and 6 the left and right yaw limits for a camera standing here, and 7 a lock
	 * flag.
	 */
	private static float[][][] roomDoorData;
	/**
	 * Indexed [room][path][field]: field 0 is the sum of the 1-based start and target door
	 * numbers, 1 and 2 the path's end point x and z, and 3 and 4 the two walk durations in thirds
	 * of a second.
	 */
	private static float[][][] roomCutsceneData;
	/**
	 * Indexed [room][entry][field]: fields 0 to 2 are the position, 4 the yaw, 6 the model id and
	 * 7 the flag read by getStaticPersFlag.
	 */
	public static float[][][] roomStaticPersData;
	public static short[][] levelRoomSpecials;
	/**
	 * -1 marks a room without radiation. Otherwise 0 costs 4 points per second and any higher
	 * level costs 7.
	 */
	public static byte[] roomRadiationLevel;
	public static byte[] roomRadiationExtra;
	/**
	 * Item id that unlocks each locked door, compared against PlayerData.weaponSlots by
	 * findHoveredDoor.
	 */
	public static short[][] roomRequiredItems;
	public static byte currentRoom;
	public static byte nextRoom;
	public static byte previousLevelRoom;
	/**
	 * Indexed [level][room] and recomputed every frame by updateRoomCleared while playing.
	 */
	public static boolean[][] levelRoomCleared;
	/**
	 * 0-based index of the door the camera stands at. Doors double as spawn points, so this
	 * indexes roomDoorData too.
	 */
	public static byte spawnIndex;
	public static byte previousSpawnIndex;
	/**
	 * 1-based number of the door a transition ends at. It is subtracted by one wherever it indexes
	 * roomDoorData.
	 */
	public static byte cutsceneTarget;
	public static byte[] modelFormat;
	public static byte[] modelFlags;
	public static String[] modelsNames;
	public static String[] modelsTextures;
	public static byte[] spritesBlendModes;
	public static byte[] modelM3GObjectUserID;
	public static float[] additionalModelScale;
	public static byte[] modelPersUserID;
	public static byte[] modelPersAnimFrame;
	/**
	 * End point of the chosen walk path, reached at the end of the first phase of animateCamera.
	 */
	private static float cutsceneEndX;
	private static float cutsceneEndZ;
	/**
	 * Durations in milliseconds of the walk to the path end point and of the walk from there to
	 * the target door.
	 */
	private static int cutsceneFirstPhaseMs;
	private static int cutsceneSecondPhaseMs;
	/**
	 * Indexed [room][door]: the 1-based target room and spawn copied from door fields 3 and 4. A
	 * target room of 0 means the door leads nowhere.
	 */
	public static byte[][][] roomDoorLinks;
	/**
	 * Scratch array shared by every getScale and setScale pair, so its contents are only valid
	 * right after a getScale call.
	 */
	public static float[] scaleBuffer;
	private static boolean firstLoad;
	public static boolean isMainMenu;
	/**
	 * Slot arrays. Slot i holds the model of entry i of the current room, so slot numbers follow
	 * the order of the level file.
	 */
	public static Mesh[] backgroundMeshes;
	public static Mesh[] foregroundMeshes;
	public static Mesh[] staticPersMeshes;
	public static Light[] lights;
	public static Sprite3D[] backgroundSprites;
	private static Sprite3D bloodSprite;
	private static Sprite3D weaponFireSprite;
	public static Mesh tmpMesh;
	private static Light loadedLight;
	public static World tempWorld;
	public static Group[] staticPersGroups;
	/**
	 * Slot 0 survives room changes in unloadRoomModels and serves as the template that
	 * ensurePlayerGroup copies.
	 */
	public static Group[] botGroups;
	/**
	 * Actor that walks through doors on cutscene levels and appears in the ghost sequence. It is
	 * null whenever no such actor is needed.
	 */
	private static Group playerGroup;
	/**
	 * True only while loadRoomModels loads bots, so that loadModel sends those ids to
	 * CharacterBuilder.createBot.
	 */
	private static boolean loadEnemyModel;
	public static World persWorld;
	public static World templateWorld;
	/**
	 * Entry counts per room. Loops over the tables above stop at these, and entries past a count
	 * keep whatever an earlier level left there.
	 */
	public static byte[] roomDoorCount;
	public static byte[] roomCutsceneCount;
	private static byte[] levelRoomBackgroundCount;
	private static byte[] levelRoomLightsCount;
	private static byte[] levelRoomForegroundCount;
	public static byte[] levelRoomBotsCount;
	private static byte[] levelRoomStaticPersCount;
	public static byte[] levelRoomSpecialCount;
	public static boolean[] spriteAnimated;
	public static boolean objectsListLoaded;
	/**
	 * Model id loaded into each background slot, which unloadRoomModels matches against the next
	 * room to decide which meshes to keep.
	 */
	private static byte[] backgroundModelIds;
	private static byte[] foregroundModelIds;
	private static byte[] staticPersModelIds;
	/**
	 * Yaw in whole degrees that turns the camera from -Z towards the room centre. It is the base
	 * for all aim yaws.
	 */
	private static int cameraYawOffset;
	private static Light ambientLight;
	/**
	 * Colour that clearScreen fills with before each 3D render, taken from room field 7.
	 */
	private static int ambientColor;
	/**
	 * Slot of a light with animation tracks, or -1 when the room has none.
	 */
	private static byte animatedLightIndex;
	/**
	 * One flag per door of the current room, true when its lock field is 0.
	 */
	private static boolean[] doorUnlocked;
	/**
	 * Aim windows per door, bot and static entry. A yaw of -500 marks a target that can never be
	 * hovered.
	 */
	public static float[] doorYaw;
	public static float[] doorPitchMax;
	public static float[] doorPitchMin;
	public static float[] botYaw;
	public static float[] botPitchMax;
	public static float[] botPitchMin;
	public static float[] staticPersYaw;
	public static float[] staticPersPitchMax;
	public static float[] staticPersPitchMin;
	private static boolean botLowStance;
	public static boolean[] doorHovered;
	public static boolean[] botHovered;
	public static boolean[] staticPersHovered;
	public static boolean showRadiationDamage;
	/**
	 * Door index found by findHoveredDoor.
	 */
	public static byte locationUnderPointer;
	/**
	 * Bot chosen by tryAutoAim, or -100 when no bot is targeted.
	 */
	public static byte aimedBot;
	public static byte aimedStaticPers;
	private static int lastTickTime;
	/**
	 * Game time at which the current 300 ms auto-aim turn began, or -1 between turns.
	 */
	private static int autoAimStartTime;
	private static float autoAimStartYaw;
	private static float autoAimStartPitch;
	private static boolean autoAiming;
	private static float cutsceneStartYaw;
	private static float cutsceneEndYaw;
	public static boolean isCutScene;
	/**
	 * One entry per level. A 1 makes door transitions show the player actor walking instead of
	 * moving the camera.
	 */
	public static final byte[] levelIsCutscene;
	/**
	 * Game time at which checkDelayedState acts on the state set by changeHUDStateDelayed.
	 */
	private static int hudStateEndTime;
	private static int ghostIntroStart;
	private static int ghostOutroStart;
	public static boolean ghostSequence;
	private static byte transitionDoorIndex;
	/**
	 * Screen size read from Menu once, when the class is initialised.
	 */
	private static final int screenWidth;
	private static final int screenHeight;
	/**
	 * Milliseconds since start, advancing even while time is paused.
	 */
	public static long totalElapsed;
	/**
	 * Game clock in milliseconds. It stops while timePaused is set, and every timer in this class
	 * is measured against it.
	 */
	public static long currentTime;
	public static long lastFrameTime;
	/**
	 * Milliseconds added by the last updateTime, between 0 and 250.
	 */
	private static int frameDelta;
	public static int shakeStartTime;
	public static boolean shakingCamera;
	public static Transform tmpTransform;
	public static float[] tmpMatrix;
	public static boolean botReturned;
	/**
	 * Bot whose return animation is playing after setPendingShot, or -1. While it is set,
	 * updateBots starts no new attack.
	 */
	public static byte pendingShotBot;
	public static boolean botShooting;
	/**
	 * Game time at which each bot's current attack interval ends. animateBotFire works out its
	 * progress backwards from it.
	 */
	private static int[] botNextShot;
	/**
	 * Game time at which each bot's 500 ms return animation ends.
	 */
	private static int[] botDelayEnd;
	/**
	 * Length of one bot attack in milliseconds: 2000 normally, 500 after startGhostSequence.
	 */
	private static int shotInterval;
	/**
	 * Attack type 0 to 4 chosen for each bot, or -1 once its attack has run past its interval.
	 */
	private static byte[] botAttackType;
	/**
	 * Bot currently attacking, or -1. Only this bot is checked for hover and animated for firing.
	 */
	public static byte activeBot;
	private static boolean singleBotLeft;
	/**
	 * Width of each animated sprite's whole image strip and height of one frame, used by
	 * updateSpriteFrames to crop.
	 */
	private static int[] spriteStripWidth;
	private static int[] spriteFrameHeight;
	/**
	 * Indexed [room][bot] and reset for the whole level by resetLevelState.
	 */
	public static boolean[][] botDead;
	public static byte deadBotCount;
	public static boolean[] botInView;
	/**
	 * Bots that are seen from the current spawn and not dead, counted by updateBotVisibility.
	 * Doors and static entries unlock when it reaches 0.
	 */
	private static byte aliveBots;
	/**
	 * Set by unloadAll and cleared at the end of loadRoomModels.
	 */
	public static boolean needsReload;

	/**
	 * Restores new-game defaults: level 0 is selected, only level 1 is marked passed, and the
	 * hover arrays are replaced at their full sizes.
	 */
	public static void resetGame() {
		shotInterval = 2000;
		currentLevel = 0;
		mapSelectedLevel = 0;
		isMainMenu = true;
		levelHasBeenPassedFinal = new boolean[17];
		levelAvailable = new boolean[17];
		levelHasBeenPassed = new boolean[17];
		levelHasBeenPassed[1] = true;
		doorHovered = new boolean[5];
		staticPersHovered = new boolean[10];
		botHovered = new boolean[10];
		PlayerData.resetGameState();
	}

	private static void resetLevelState() {
		PlayerData.playerCanOpenMap = false;
		// -1 marks an empty slot, so containsShort never matches a real item id against an empty
		// slot.
		PlayerData.weaponSlots = new short[]{-1, -1, -1, -1, -1};
		botInView = new boolean[10];
		botDead = new boolean[15][10];
	}

	/**
	 * Loads a whole level and its start room. The level tables come first because loadRoomModels
	 * and setupRoom read them by currentRoom.
	 */
	private static void enterLevel(int level) {
		resetLevelState();
		loadLevel(level);
		LoadingScreen.gc();
		// Setting nextRoom to the start room lets unloadRoomModels keep any background meshes that
		// the start room shares with the room just left.
		nextRoom = currentRoom;
		resetRoomState();

		// On the very first load no meshes exist yet, so all cached ids are set to -1 instead of
		// unloading.
		if(firstLoad) {
			ResourceLoader.initTextures();

			for(byte i = 0; i < backgroundModelIds.length; ++i) {
				backgroundModelIds[i] = -1;
			}

			firstLoad = false;
		} else {
			unloadRoomModels();
		}

		loadObjectsList();
		LoadingScreen.gc();
		GameHud.loadHudImages();
		LoadingScreen.gc();
		resetRoomState();
		// Bot slot 0 is created once and kept, because ensurePlayerGroup copies it to build the
		// player actor.
		if(botGroups[0] == null) {
			CharacterBuilder.createBot((byte) 1, (byte) 0);
		}

		loadRoomModels(currentRoom);
		// Only cutscene levels with more than one room keep a player actor. Everywhere else the
		// actor is dropped to free memory.
		if(levelIsCutscene[level] == 1 && currentLevelRoomCount > 1) {
			ensurePlayerGroup();
		} else {
			world.removeChild(playerGroup);
			playerGroup = null;
			System.gc();
		}

		// Textures are released only after every model of the room has been built from them.
		ResourceLoader.clearTextures();
		setupRoom(currentRoom);
		timePaused = false;
	}

	/**
	 * Builds the room from slots that are already loaded. initBots sets every bot's attack type to
	 * 2 before placeCamera computes bot aims from those types, so the order matters.
	 */
	private static void setupRoom(byte room) {
		setAmbientLight(room);
		LoadingScreen.gc();
		initLights(room);
		LoadingScreen.gc();
		placeBackgroundModels(room);
		LoadingScreen.gc();
		initBots(room);
		LoadingScreen.gc();
		placeStaticPers(room);
		LoadingScreen.gc();
		placeForegroundModels(room);
		LoadingScreen.gc();
		placeCamera(room, spawnIndex);
		LoadingScreen.gc();
	}

	/**
	 * Linear search that returns the first matching index, or -1 when the value is absent or the
	 * array is empty.
	 */
	public static byte indexOfByte(byte value, byte[] values) {
		for(byte i = 0; i < values.length; ++i) {
			if(value == values[i]) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * The short elements widen to int for the comparison, so an item id above 32767 can never
	 * match.
	 */
	public static boolean containsShort(int value, short[] values) {
		for(int i = 0; i < values.length; ++i) {
			if(value == values[i]) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Field 7 of a static entry, stored as a float and cut to a short. A value other than 0 makes
	 * the entry selectable in findHoveredStaticPers.
	 */
	public static short getStaticPersFlag(byte i) {
		return (short)roomStaticPersData[currentRoom][i][7];
	}

	public static void setStaticPersFlag(byte i, short v) {
		roomStaticPersData[currentRoom][i][7] = v;
	}

	/**
	 * Loads one model into a slot, choosing the loader by modelFormat: -1 is skipped, 0 and 4 go
	 * through loadZ1Model or CharacterBuilder, 1 is a sprite, and 2 and 3 pick one object by user
	 * id out of an M3G file. slotType 1 is background, 2 foreground, 100 static and 3 light.
	 * Loaded scales are multiplied by additionalModelScale, so a loaded scale of 1.0 with a table
	 * value of 1.5 becomes 1.5 on each axis. Errors are printed and swallowed, which leaves the
	 * slot null, and the place methods skip null slots.
	 */
	private static void loadModel(byte modelId, byte slot, byte slotType) {
		try {
			// Bots ignore the format table completely and are built by CharacterBuilder.
			if (loadEnemyModel) {
				try {
					CharacterBuilder.createBot(modelId, slot);
					return;
				} catch (Exception e) {
					System.out.println("error enemy-model loading");
					e.printStackTrace();
					return;
				}
			}
			System.gc();

			String path;
			byte format = modelFormat[modelId];

			if (format == -1) {
				return;
			} else {
				path = "/" + modelsNames[modelId];
			}

			float tableScale = additionalModelScale[modelId];

			switch (format) {
				case 0:
				case 4:
					switch(slotType) {
					case 1:
						// A slot that is not null here was refilled by unloadRoomModels with a
						// mesh kept from the previous room.
						if (backgroundMeshes[slot] == null) {
							backgroundMeshes[slot] = ResourceLoader.loadZ1Model(path);
							System.gc();
							world.addChild(backgroundMeshes[slot]);
							backgroundMeshes[slot].getScale(scaleBuffer);
							for(int k = 0; k < 3; ++k) {
								scaleBuffer[k] *= tableScale;
							}
							backgroundMeshes[slot].setScale(scaleBuffer[0], scaleBuffer[1], scaleBuffer[2]);
							backgroundMeshes[slot].setRenderingEnable(true);
						} else {
							world.addChild(backgroundMeshes[slot]);
							// The kept mesh's scale is set back to 0.1 before
							// placeBackgroundModels multiplies it by the entry's scale.
							backgroundMeshes[slot].setScale(0.1F, 0.1F, 0.1F);
						}
						break;
					case 2:
						foregroundMeshes[slot] = ResourceLoader.loadZ1Model(path);
						System.gc();
						world.addChild(foregroundMeshes[slot]);
						foregroundMeshes[slot].getScale(scaleBuffer);
						for(int k = 0; k < 3; ++k) {
							scaleBuffer[k] *= tableScale;
						}
						foregroundMeshes[slot].setScale(scaleBuffer[0], scaleBuffer[1], scaleBuffer[2]);
						foregroundMeshes[slot].setRenderingEnable(true);
						break;
					case 100:
						// Format 4 static characters are built by CharacterBuilder as groups and never
						// get a mesh slot, which is why placeStaticPers also checks
						// staticPersGroups.
						if (format == 4) {
							CharacterBuilder.createStaticCharacter(slot, modelId);
						} else {
							if (staticPersMeshes[slot] == null) {
								staticPersMeshes[slot] = ResourceLoader.loadZ1Model(path);
								System.gc();
								world.addChild(staticPersMeshes[slot]);
							} else {
								world.addChild(staticPersMeshes[slot]);
								staticPersMeshes[slot].setScale(0.1F, 0.1F, 0.1F);
							}
						}
					}

					break;
				case 1:
					// Clearing the mesh slot makes placeBackgroundModels take its sprite branch
					// for this slot.
					backgroundMeshes[slot] = null;
					backgroundSprites[slot] = ResourceLoader.getSprite(modelId);
					if (backgroundSprites[slot] != null) {
						// Only the "sfire1.png" sprite is animated. Its strip size is recorded so
						// updateSpriteFrames can crop one frame of its strip.
						if (modelsTextures[modelId].equals("sfire1.png")) {
							spriteAnimated[slot] = true;
							spriteStripWidth[slot] = ResourceLoader.getSpriteWidth();
							spriteFrameHeight[slot] = ResourceLoader.getSpriteHeight();
							updateSpriteFrames();
						}

						world.addChild(backgroundSprites[slot]);
						backgroundSprites[slot].getScale(scaleBuffer);
						for(int k = 0; k < 3; ++k) {
							scaleBuffer[k] *= tableScale;
						}
						backgroundSprites[slot].setScale(scaleBuffer[0], scaleBuffer[1], scaleBuffer[2]);
						backgroundSprites[slot].setRenderingEnable(true);
					}

					break;
				case 2:
					try {
						// Loader.load returns every root object of the file. The loop keeps the
						// last World among them.
						Object3D[] objects = Loader.load(path);
						Parser.replaceM3GTexs(objects, path);

						for(int k = 0; k < objects.length; ++k) {
							if(objects[k] instanceof World) {
								tempWorld = (World)objects[k];
							}
						}

						// The light is found by its user id and duplicated, so that it stays
						// usable after tempWorld is released.
						loadedLight = (Light)tempWorld.find(modelM3GObjectUserID[modelId]);
						lights[slot] = (Light)loadedLight.duplicate();
						loadedLight = null;
						System.gc();
						lights[slot].setRenderingEnable(true);
						// Parser.patchLight may return a different light object, so the slot takes
						// its return value.
						lights[slot] = Parser.patchLight(lights[slot], slot, currentLevel, currentLevelRoomCount);
						world.addChild(lights[slot]);
					} catch (Exception e) {
						System.out.println("error light loading");
						e.printStackTrace();
					}
					break;
				case 3:
					switch(slotType) {
					case 1:
						try {
							Object3D[] objects;
							Parser.replaceM3GTexs(objects = Loader.load(path), path);
							for(int k = 0; k < objects.length; ++k) {
								if(objects[k] instanceof World) {
									tempWorld = (World)objects[k];
								}
							}
						} catch (Exception e) {
							System.out.println("error m3g-model loading");							e.printStackTrace();
						}

						// Background and foreground M3G meshes follow the same pattern: find by
						// user id, duplicate, release the source, then scale by the table value.
						tmpMesh = (Mesh)tempWorld.find(modelM3GObjectUserID[modelId]);
						backgroundMeshes[slot] = (Mesh)tmpMesh.duplicate();
						tmpMesh = null;
						System.gc();
						world.addChild(backgroundMeshes[slot]);
						backgroundMeshes[slot].getScale(scaleBuffer);
						for(int k = 0; k < 3; ++k) {
							scaleBuffer[k] *= tableScale;
						}
						backgroundMeshes[slot].setScale(scaleBuffer[0], scaleBuffer[1], scaleBuffer[2]);
						backgroundMeshes[slot].setRenderingEnable(true);
						break;
					case 2:
						try {
							Object3D[] objects;
							Parser.replaceM3GTexs(objects = Loader.load(path), path);
							for(int k = 0; k < objects.length; ++k) {
								if(objects[k] instanceof World) {
									tempWorld = (World)objects[k];
								}
							}
						} catch (Exception e) {
							System.out.println("error m3g-model loading");
							e.printStackTrace();
						}

						tmpMesh = (Mesh)tempWorld.find(modelM3GObjectUserID[modelId]);
						foregroundMeshes[slot] = (Mesh)tmpMesh.duplicate();
						tmpMesh = null;
						System.gc();
						world.addChild(foregroundMeshes[slot]);
						foregroundMeshes[slot].getScale(scaleBuffer);
						for(int k = 0; k < 3; ++k) {
							scaleBuffer[k] *= tableScale;
						}
						foregroundMeshes[slot].setScale(scaleBuffer[0], scaleBuffer[1], scaleBuffer[2]);
						foregroundMeshes[slot].setRenderingEnable(true);
					}
			}

			// Releases the loaded M3G world so that only the duplicated objects stay alive.
			tempWorld = null;
		} catch (Exception e) {
			System.out.println("Type= " + modelFormat[modelId]);
			System.out.println(modelsNames[modelId]);
			e.printStackTrace();
		}
		System.gc();
	}


	/**
	 * Reads a string as one signed length byte followed by that many bytes, each cast to a char.
	 * For example, bytes 3, 'a', 'b', 'c' give "abc". A negative length raises an unchecked
	 * exception that is not caught here.
	 */
	private static String readString(DataInputStream stream) {
		try {
			char[] chars = new char[stream.readByte()];

			for(int i = 0; i < chars.length; ++i) {
				chars[i] = (char)stream.readByte();
			}

			return String.valueOf(chars);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fills the model tables once per run from "/objects". The file has 2 skipped bytes and a
	 * count byte, then per object a format, flags, a name, a texture, two bytes whose meaning
	 * depends on the format, and an int scale in hundredths, where 150 becomes 1.5.
	 */
	private static void loadObjectsList() {
		if(!objectsListLoaded) {
			try {
				DataInputStream stream;
				(stream = Utils.getDataInputStream("/objects")).skip(2L);
				byte objectsCount = stream.readByte();

				for(int i = 0; i < objectsCount; ++i) {
					modelFormat[i] = stream.readByte();
					modelFlags[i] = stream.readByte();
					modelsNames[i] = readString(stream);
					modelsTextures[i] = readString(stream);

					// Format 4 objects store a user id and an animation frame for
					// CharacterBuilder. All other formats store a sprite blend mode and an M3G
					// user id.
					if(modelFormat[i] == 4) {
						modelPersUserID[i] = stream.readByte();
						modelPersAnimFrame[i] = stream.readByte();
					} else {
						spritesBlendModes[i] = stream.readByte();
						modelM3GObjectUserID[i] = stream.readByte();
					}

					additionalModelScale[i] = stream.readInt() / 100.0F;
				}

				// The flag is set only when the whole file was read. A failure part way through
				// leaves it false, so the next level load tries again.
				objectsListLoaded = true;
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads "/l" plus the level number, for example "/l3", into the room tables. Ints are stored
	 * in hundredths and divided by 100, so 250 becomes 2.5, while bytes are stored as they are.
	 * Start room and spawn are 1-based in the file and become 0-based here. An error stops the
	 * read and leaves the tables partly filled.
	 */
	private static void loadLevel(int level) {
		try {
			Parser.resetSky(level);
			DataInputStream stream;
			(stream = Utils.getDataInputStream("/l" + level)).skip(2L);
			stream.readByte();

			currentRoom = (byte)(stream.readByte() - 1);
			spawnIndex = (byte)(stream.readByte() - 1);

			currentLevelRoomCount = stream.readByte();
			for(int r = 0, field; r < currentLevelRoomCount; ++r) {

				for(field = 0; field < 8; ++field) {
					// Field 4 is a single byte and fields 5 to 7 are raw ints. All other room
					// fields are ints in hundredths.
					if(field == 4) {
						roomData[r][field] = stream.readByte();
					} else if(field == 5 || field == 6 || field == 7) {
						roomData[r][field] = stream.readInt();
						if(field == 7) {
							// The clear colour in field 7 goes through Parser.setSky, which may
							// replace it.
							roomData[r][field] = Parser.setSky((int)roomData[r][field], level, currentLevelRoomCount);
						}
					} else {
						roomData[r][field] = stream.readInt() / 100.0F;
					}
				}

				roomDoorCount[r] = stream.readByte();
				for(field = 0; field < roomDoorCount[r]; ++field) {

					for(byte k = 0; k < 8; ++k) {
						if(k < 3) {
							roomDoorData[r][field][k] = stream.readInt() / 100.0F;
						} else if(k == 5 || k == 6) {
							// Doors read their yaw limits in fields 5 and 6 as unsigned bytes, so
							// they range from 0 to 255 degrees.
							roomDoorData[r][field][k] = stream.readUnsignedByte();
						} else {
							roomDoorData[r][field][k] = stream.readByte();
						}
					}

					// The required-item byte is present in the file only for locked doors. Reading
					// it only then keeps the stream aligned.
					if(roomDoorData[r][field][7] != 0.0F) {
						roomRequiredItems[r][field] = (short)stream.readUnsignedByte();
					}
				}

				roomCutsceneCount[r] = stream.readByte();
				byte j;
				for(j = 0; j < roomCutsceneCount[r]; ++j) {
					// The two door numbers are stored added together, which is the key that
					// changeHUDState searches for.
					roomCutsceneData[r][j][0] = stream.readByte() + stream.readByte();

					for(byte k = 1; k < 5; ++k) {
						if(k < 3) {
							roomCutsceneData[r][j][k] = stream.readInt() / 100.0F;
						} else {
							roomCutsceneData[r][j][k] = stream.readByte();
						}
					}
				}

				levelRoomBackgroundCount[r] = stream.readByte();
				for(field = 0; field < levelRoomBackgroundCount[r]; ++field) {

					for(int k = 0; k < 6; ++k) {
						if(k >= 4 && k != 5) {
							roomBackgroundData[r][field][k] = stream.readByte();
							// On level 10 background model id 11 is replaced by id 20 as the file
							// is read.
							if(level == 10 && roomBackgroundData[r][field][k] == 11.0F && k == 4) {
								roomBackgroundData[r][field][k] = 20.0F;
							}
						} else {
							roomBackgroundData[r][field][k] = stream.readInt() / 100.0F;
						}
					}
				}

				levelRoomLightsCount[r] = stream.readByte();
				for(field = 0; field < levelRoomLightsCount[r]; ++field) {
					lightsInfo[r][field][0] = stream.readInt() / 100.0F;
					lightsInfo[r][field][1] = stream.readInt() / 100.0F;
					lightsInfo[r][field][2] = stream.readInt() / 100.0F;
					lightsInfo[r][field][3] = stream.readInt() / 100.0F;

					lightsInfo[r][field][4] = stream.readByte();
				}

				levelRoomForegroundCount[r] = stream.readByte();
				for(field = 0; field < levelRoomForegroundCount[r]; ++field) {
					for(int k = 0; k < 8; ++k) {
						if(k == 6) {
							roomForegroundData[r][field][k] = stream.readByte();
						} else {
							roomForegroundData[r][field][k] = stream.readInt() / 100.0F;
						}
					}
				}

				levelRoomStaticPersCount[r] = stream.readByte();
				for(field = 0; field < levelRoomStaticPersCount[r]; ++field) {
					for(int k = 0; k < 8; ++k) {
						if(k < 6) {
							roomStaticPersData[r][field][k] = stream.readInt() / 100.0F;
						} else {
							roomStaticPersData[r][field][k] = stream.readUnsignedByte();
						}
					}
				}

				levelRoomBotsCount[r] = stream.readByte();
				for(j = 0; j < levelRoomBotsCount[r]; ++j) {
					for(int k = 0; k < 15; ++k) {
						if(k < 8) {
							roomBotData[r][j][k] = stream.readInt() / 100.0F;
						} else {
							roomBotData[r][j][k] = stream.readByte();
						}
					}
				}

				levelRoomSpecialCount[r] = stream.readByte();
				for(j = 0; j < levelRoomSpecialCount[r]; ++j) {
					levelRoomSpecials[r][j] = (short)stream.readUnsignedByte();
				}

				// A 0 flag byte means the room has no radiation bytes at all, and the level is set
				// to -1.
				if(stream.readByte() != 0) {
					roomRadiationLevel[r] = (byte)stream.readUnsignedByte();
					roomRadiationExtra[r] = stream.readByte();
				} else {
					roomRadiationLevel[r] = -1;
				}
			}

			stream.close();
			// flipRoomZ must run once on freshly read values. Running it twice would turn the Z
			// axis back.
			flipRoomZ();
			buildDoorLinks();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Each door link holds the 1-based target room and target spawn point.
	private static void buildDoorLinks() {
		// Copies door fields 3 and 4, the 1-based target room and spawn, into byte pairs. A 0 room
		// becomes -1 when enterDoor and computeDoorAim subtract one.
		for(int r = 0, d; r < currentLevelRoomCount; ++r) {
			for(d = 0; d < roomDoorCount[r]; ++d) {
				roomDoorLinks[r][d][0] = (byte)roomDoorData[r][d][3];
				roomDoorLinks[r][d][1] = (byte)roomDoorData[r][d][4];
			}
		}
	}

	// Negates the Z coordinates of all loaded room data.
	private static void flipRoomZ() {
		// Bot fields 1, 3 and 5 are the z values of the three bot positions, so all three are
		// flipped.
		for(int r = 0, i; r < currentLevelRoomCount; ++r) {
			roomData[r][2] *= -1.0F;

			for(i = 0; i < levelRoomBackgroundCount[r]; ++i) {
				roomBackgroundData[r][i][2] *= -1.0F;
			}

			for(i = 0; i < levelRoomBotsCount[r]; ++i) {
				roomBotData[r][i][1] *= -1.0F;
				roomBotData[r][i][5] *= -1.0F;
				roomBotData[r][i][3] *= -1.0F;
			}

			for(i = 0; i < levelRoomForegroundCount[r]; ++i) {
				roomForegroundData[r][i][2] *= -1.0F;
			}

			for(i = 0; i < roomDoorCount[r]; ++i) {
				roomDoorData[r][i][2] *= -1.0F;
			}

			for(i = 0; i < levelRoomStaticPersCount[r]; ++i) {
				roomStaticPersData[r][i][2] *= -1.0F;
			}

			for(i = 0; i < roomCutsceneCount[r]; ++i) {
				roomCutsceneData[r][i][2] *= -1.0F;
			}

			for(i = 0; i < levelRoomLightsCount[r]; ++i) {
				lightsInfo[r][i][2] *= -1.0F;
			}
		}
	}

	// Keeps background meshes that the next room reuses and removes everything else.
	private static void unloadRoomModels() {
		// Kept meshes are indexed by the next room's entry index, not by the old slot. After the
		// sweep below, slot k of backgroundMeshes already holds the mesh that entry k of the next
		// room needs, and loadModel then reuses it instead of loading it.
		Mesh[] keptMeshes = new Mesh[32];
		byte[] cachedSlots = new byte[64];
		byte[] nextRoomEntries = new byte[64];
		byte index = 0;

		byte k;
        for(k = 0; k < cachedSlots.length; ++k) {
            nextRoomEntries[k] = -1;
            cachedSlots[k] = -1;
        }

		try {
			byte i;
			// For each of the 32 cached background slots, find every next-room entry that uses the
			// same model id. Up to 64 matches fit in the index arrays; later ones are loaded anew.
			for(i = 0; i < 32; ++i) {
				for(k = 0; k < levelRoomBackgroundCount[nextRoom] && index < cachedSlots.length; ++k) {
					if(backgroundModelIds[i] == roomBackgroundData[nextRoom][k][4]) {
						cachedSlots[index] = i;
						nextRoomEntries[index] = k;
						++index;
					}
				}
			}

			for(i = 0; i < cachedSlots.length; ++i) {
				// Only the first cached match for each next-room entry is kept. Duplicating before
				// the removal sweep keeps the mesh alive after its slot is cleared.
				if(cachedSlots[i] != -1 && backgroundMeshes[cachedSlots[i]] != null && keptMeshes[nextRoomEntries[i]] == null) {
					keptMeshes[nextRoomEntries[i]] = (Mesh)backgroundMeshes[cachedSlots[i]].duplicate();
				}
			}

			for(i = 0; i < 32; ++i) {
				world.removeChild(backgroundMeshes[i]);
				backgroundMeshes[i] = null;
				world.removeChild(backgroundSprites[i]);
				backgroundSprites[i] = null;
			}

			for(i = 0; i < 32; ++i) {
				if(keptMeshes[i] != null) {
					// A second duplicate goes into the slot, so the temporary array can be cleared
					// and nothing is shared with it.
					backgroundMeshes[i] = (Mesh)keptMeshes[i].duplicate();
				}
			}

			for(i = 0; i < keptMeshes.length; ++i) {
				keptMeshes[i] = null;
			}

			System.gc();
			byte botCount = levelRoomBotsCount[nextRoom];

			// Bot slot 0 is never removed here. Slots from the next room's bot count upwards are
			// dropped, so with 3 bots, slots 3 to 9 go and 0 to 2 are kept for CharacterBuilder to
			// rebuild.
			for(i = 1; i < 10; ++i) {
				if(i >= botCount) {
					world.removeChild(botGroups[i]);
					botGroups[i] = null;
				}
			}

			for(i = 0; i < 32; ++i) {
				world.removeChild(foregroundMeshes[i]);
				foregroundMeshes[i] = null;
			}

			System.gc();

			for(i = 0; i < 10; ++i) {
				world.removeChild(staticPersMeshes[i]);
				staticPersMeshes[i] = null;
			}

			for(i = 0; i < lights.length; ++i) {
				world.removeChild(lights[i]);
				lights[i] = null;
			}

			for(i = 0; i < 10; ++i) {
				world.removeChild(staticPersGroups[i]);
				staticPersGroups[i] = null;
			}

			// The ambient light is removed too, because setAmbientLight creates a new one for each
			// room.
			world.removeChild(ambientLight);
			ambientLight = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads every model the room's tables name into the slot arrays. Backgrounds go first, then
	 * statics, bots, foregrounds and lights. It only loads and adds nodes, and setupRoom positions
	 * them afterwards.
	 */
	private static void loadRoomModels(int levelRoom) {
		try {
			System.gc();
			// The pause after collecting garbage gives memory a chance to be freed before the big
			// load starts.
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		LoadingScreen.gc();
		initGameSprites();
		LoadingScreen.gc();

		for(byte i = 0, m; i < levelRoomBackgroundCount[levelRoom]; ++i) {
			m = (byte)roomBackgroundData[levelRoom][i][4];
			loadModel(m, i, (byte) 1);
			// Recording the model ids lets the next unloadRoomModels call find meshes it can keep.
			backgroundModelIds[i] = m;
		}

		LoadingScreen.gc();

		for(byte i = 0; i < levelRoomStaticPersCount[levelRoom]; ++i) {
			loadModel((byte)roomStaticPersData[levelRoom][i][6], i, (byte) 100);
			staticPersModelIds[i] = (byte)roomStaticPersData[levelRoom][i][6];
		}

		LoadingScreen.gc();
		loadEnemyModel = true;

		// The bot template in slot 0 always exists, so it is hidden when the room has no bots of
		// its own.
		if(levelRoomBotsCount[levelRoom] == 0) {
            botGroups[0].setRenderingEnable(false);
        }

		for(byte i = 0, m; i < levelRoomBotsCount[levelRoom]; ++i) {
			m = (byte)roomBotData[levelRoom][i][14];
            loadModel(m, i, (byte) 4);
        }
        loadEnemyModel = false;
        LoadingScreen.gc();

		for(byte i = 0, m; i < levelRoomForegroundCount[levelRoom]; ++i) {
			m = (byte)roomForegroundData[levelRoom][i][6];
			loadModel(m, i, (byte) 2);
			foregroundModelIds[i] = m;
		}

		LoadingScreen.gc();
		for(byte i = 0, m; i < levelRoomLightsCount[levelRoom]; ++i) {
			m = (byte)lightsInfo[levelRoom][i][4];
			loadModel(m, i, (byte) 3);
		}

		LoadingScreen.gc();
		LoadingScreen.gc();
        needsReload = false;
    }

	/**
	 * The two effect sprites are created on first use and then kept across rooms, only being
	 * hidden at each room load.
	 */
	private static void initGameSprites() {
		if(bloodSprite == null) {
			bloodSprite = ResourceLoader.getSprite(-100);
			bloodSprite.setScale(0.6F, 0.6F, 0.6F);
			world.addChild(bloodSprite);
		}

		bloodSprite.setRenderingEnable(false);
		LoadingScreen.gc();
		if(weaponFireSprite == null) {
			weaponFireSprite = ResourceLoader.getSprite(-101);
			world.addChild(weaponFireSprite);
		}

		weaponFireSprite.setRenderingEnable(false);
	}

	/**
	 * Weapons 1 to 3 add the template mesh with user id 22, 23 or 24 to the player actor. Weapon 0
	 * and any other value add nothing. The actor's rotation is then cleared and it is shown.
	 */
	private static void showCutsceneActor(byte weapon) {
		byte meshId = 0;
		switch (weapon) {
			case 0:
				meshId = 0;
				break;
			case 1:
				meshId = 22;
				break;
			case 2:
				meshId = 23;
				break;
			case 3:
				meshId = 24;
				break;
			default:
				break;
		}

		if(meshId != 0) {
			tmpMesh = (Mesh) templateWorld.find(meshId);
			playerGroup.addChild((Mesh)tmpMesh.duplicate());
			tmpMesh = null;
		}

		playerGroup.setOrientation(0.0F, 0.0F, 0.0F, 0.0F);
		playerGroup.setRenderingEnable(true);
	}

	/**
	 * Builds the player actor only once, as a copy of bot slot 0 when that exists, with its own
	 * texture and an extra mesh.
	 */
	private static void ensurePlayerGroup() {
		if(playerGroup == null) {
			playerGroup = new Group();
			if(botGroups[0] != null) {
				playerGroup = (Group)botGroups[0].duplicate();
			}

			setupPlayerGroup();
			world.addChild(playerGroup);
		}

	}

	private static void setupPlayerGroup() {
		CompositingMode compositing = new CompositingMode();
		Appearance appearance;
		(appearance = new Appearance()).setTexture(0, ResourceLoader.getTexture("pstalker.png"));
		compositing.setBlending(CompositingMode.REPLACE);
		Material material = new Material();
		appearance.setCompositingMode(compositing);
		appearance.setMaterial(material);

		// Every mesh with user id 1 to 12 gets one shared Appearance with the "pstalker.png"
		// texture and REPLACE blending.
		for(byte i = 0; i < 12; ++i) {
			((Mesh)playerGroup.find(i + 1)).setAppearance(0, appearance);
			System.gc();
		}

		tmpMesh = (Mesh)templateWorld.find(25);
		playerGroup.addChild((Mesh)tmpMesh.duplicate());
		tmpMesh = null;
	}

	private static void saveCameraPosition() {
		System.arraycopy(cameraPosition, 0, savedCameraPosition, 0, 3);
	}

	/**
	 * Creates this room's ambient light and sets the clear colour. The light is added to the world
	 * only if its intensity after Parser.patchAmbientLight is above 0.
	 */
	private static void setAmbientLight(int room) {
		// Field 6 is a percentage, so 75 becomes an intensity of 0.75. Field 5 is the colour,
		// passed through unchanged.
		float intensity = roomData[room][6] / 100.0F;
		ambientLight = new Light();
		ambientLight.setMode(Light.AMBIENT);

		Parser.patchAmbientLight(ambientLight, currentLevel, currentLevelRoomCount, intensity, (int)roomData[room][5]);

		if(ambientLight.getIntensity() > 0.0F) {
			world.addChild(ambientLight);
		} else {
			ambientLight = null;
		}

		ambientColor = (int)roomData[room][7];

		// The Background never clears colour, because clearScreen fills the screen with
		// ambientColor before each render.
		if (world.getBackground() == null) {
			Background background = new Background();
			background.setColorClearEnable(false);
			world.setBackground(background);
		}
	}

	/**
	 * Positions the lights loaded into the first slots and notes the last one that has animation
	 * tracks.
	 */
	private static void initLights(int r) {

		animatedLightIndex = -1;

		for(byte i = 0; i < levelRoomLightsCount[r]; ++i) {
			lights[i].setOrientation(lightsInfo[r][i][3], 0.0F, 1.0F, 0.0F);
			lights[i].setTranslation(lightsInfo[r][i][0], lightsInfo[r][i][1], lightsInfo[r][i][2]);
			if (lights[i].getAnimationTrackCount() != 0) {
				animatedLightIndex = i;
			}
		}
	}

	/**
	 * Places each bot at its base position (fields 0, 6 and 1) and starts its timers: the first
	 * attack is due one shotInterval later (2000 ms by default) and the return delay ends 500 ms
	 * later.
	 */
	private static void initBots(int r) {

		activeBot = -1;
		deadBotCount = 0;

		for(byte i = 0; i < levelRoomBotsCount[r]; ++i) {
			botNextShot[i] = (int)currentTime + shotInterval;
			botDelayEnd[i] = (int)currentTime + 500;
			botAttackType[i] = 2;
			botGroups[i].setOrientation(roomBotData[r][i][7], 0, 1, 0);
			setBotPosition(i, roomBotData[r][i][0], roomBotData[r][i][6], roomBotData[r][i][1]);
			botGroups[i].setTranslation(botPosition[i][0], botPosition[i][1], botPosition[i][2]);
		}
		if(levelRoomBotsCount[r] == 0) {
			// A room without bots hands over its items at once.
			PlayerData.collectRoomItems();
		}
		updateBotVisibility();

	}

    /**
     * Places background entries. Meshes multiply their current scale by the entry's scale, so a
     * table scale of 1.5 and an entry scale of 2 give 3. Sprites take the entry scale directly,
     * replacing the table scale loadModel applied.
     */
    private static void placeBackgroundModels(int r) {

        for(int i = 0; i < levelRoomBackgroundCount[r]; ++i) {
            float x = roomBackgroundData[r][i][0];
            float y = roomBackgroundData[r][i][1];
            float z = roomBackgroundData[r][i][2];
            float scale = roomBackgroundData[r][i][5];
            if (backgroundMeshes[i] != null) {
                backgroundMeshes[i].getScale(scaleBuffer);
                for (byte k = 0; k < 3; ++k) {
                    scaleBuffer[k] *= scale;
                }
                backgroundMeshes[i].setScale(scaleBuffer[0], scaleBuffer[1], scaleBuffer[2]);
                backgroundMeshes[i].setOrientation(roomBackgroundData[r][i][3], 0.0F, 1.0F, 0.0F);
                backgroundMeshes[i].setTranslation(x, y, z);
            } else if (backgroundSprites[i] != null) {
                backgroundSprites[i].setTranslation(x, y, z);
                backgroundSprites[i].setScale(scale, scale, scale);
            }
        }
    }

    /**
     * Places foreground meshes. The three preRotate calls each compose with the current
     * orientation, so their order X, Z, Y fixes the result and swapping them changes it.
     */
    private static void placeForegroundModels(int r) {

        for(int i = 0; i < levelRoomForegroundCount[r]; ++i) {
            if (foregroundMeshes[i] != null) {

                float scale = roomForegroundData[r][i][7];

                foregroundMeshes[i].getScale(scaleBuffer);

                for (byte k = 0; k < 3; ++k) {
                    scaleBuffer[k] *= scale;
                }

                foregroundMeshes[i].setScale(scaleBuffer[0], scaleBuffer[1], scaleBuffer[2]);

                float x = roomForegroundData[r][i][0];
                float y = roomForegroundData[r][i][1];
                float z = roomForegroundData[r][i][2];

                foregroundMeshes[i].setTranslation(x, y, z);
                foregroundMeshes[i].preRotate(roomForegroundData[r][i][3], 1.0F, 0.0F, 0.0F);
                foregroundMeshes[i].preRotate(roomForegroundData[r][i][5], 0.0F, 0.0F, 1.0F);
                foregroundMeshes[i].preRotate(roomForegroundData[r][i][4], 0.0F, 1.0F, 0.0F);
            }
        }
    }

    /**
     * Static entries are either a plain mesh or, for format 4, a group built by CharacterBuilder.
     * Either gets the entry's yaw and position.
     */
    private static void placeStaticPers(int room) {
        for (int i = 0; i < levelRoomStaticPersCount[room]; i++) {
            if (staticPersMeshes[i] != null) {
                staticPersMeshes[i].setOrientation(roomStaticPersData[room][i][4], 0, 1, 0);
                float x = roomStaticPersData[room][i][0];
                float y = roomStaticPersData[room][i][1];
                float z = roomStaticPersData[room][i][2];
                staticPersMeshes[i].setTranslation(x, y, z);
            } else if (staticPersGroups[i] != null) {
                staticPersGroups[i].setOrientation(roomStaticPersData[room][i][4], 0, 1, 0);
                float x = roomStaticPersData[room][i][0];
                float y = roomStaticPersData[room][i][1];
                float z = roomStaticPersData[room][i][2];
                staticPersGroups[i].setTranslation(x, y, z);
            }
        }
    }

    // Angle at the camera between the room center and the -Z direction, by the law of cosines.
    private static float calcRoomYaw(int room) {
		float cx = cameraPosition[0];
		float cz = cameraPosition[2];
		float rx = roomData[room][0];
		float rz = roomData[room][2];
		float aheadZ = cz - 1.0F;
		float toRoom = Utils.distance2D(cx, cz, rx, rz);
		float toAhead = Utils.distance2D(cx, cz, cx, aheadZ);
		float roomToAhead = Utils.distance2D(rx, rz, cx, aheadZ);
		float cosine;
		// A cosine of exactly -1 means the room center is directly behind the camera (180
		// degrees). That case returns 3.1415927 (pi, not 180) without going through acosDegrees.
		if((cosine = (toRoom * toRoom + toAhead * toAhead - roomToAhead * roomToAhead) / (2.0F * toRoom * toAhead)) == -1.0F) {
			return 3.1415927F;
		} else {
			System.gc();
			return (float)Utils.acosDegrees(cosine);
		}
	}

	/**
	 * Angle at point 0 between the directions to points 1 and 2, by the law of cosines. It returns
	 * -500 when either direction has zero length, for example when a target stands exactly at the
	 * camera.
	 */
	private static float angleBetween(float x0, float z0, float x1, float z1, float x2, float z2) {
		float d01 = Utils.distance2D(x0, z0, x1, z1);
		float d02 = Utils.distance2D(x0, z0, x2, z2);
		float d12 = Utils.distance2D(x1, z1, x2, z2);
			return d01 != 0.0F && d02 != 0.0F?(float)Utils.acosDegrees((d01 * d01 + d02 * d02 - d12 * d12) / (2.0F * d01 * d02)):-500.0F;
    }

	/**
	 * Angle at A between B and P in 3D. The callers put P 1.6 below the camera, so the angle is
	 * measured from straight down and subtracting 90 gives a pitch: a target at camera height
	 * gives 90, which is pitch 0.
	 */
	private static float angleAt(float ax, float ay, float az, float bx, float by, float bz, float px, float py, float pz) {
		float dAB = Utils.distance3D(ax, ay, az, bx, by, bz);
		float dAP = Utils.distance3D(ax, ay, az, px, py, pz);
		float dBP = Utils.distance3D(bx, by, bz, px, py, pz);
		return (float)Utils.acosDegrees((dAB * dAB + dAP * dAP - dBP * dBP) / (2.0F * dAB * dAP));
	}

	/**
	 * Clears all per-room aim and hover state before a room is entered. lastTickTime is reset so
	 * that the first radiation tick comes one second after entry.
	 */
	private static void resetRoomState() {
		byte i;
		for(i = 0; i < doorHovered.length; ++i) {
			doorHovered[i] = false;
		}

		for(i = 0; i < 10; ++i) {
			botHovered[i] = false;
		}

		aimYaw = 0.0F;
		aimPitch = 0.0F;
		moveSpeedZ = 0.0F;
		moveSpeedY = 0.0F;
		moveSpeedX = 0.0F;
		spriteAnimated = new boolean[32];
		lastTickTime = (int)currentTime;
		shakingCamera = false;
		autoAiming = false;
		// Replaced by an array sized to the current room's door count, so its length always equals
		// roomDoorCount[currentRoom].
		doorUnlocked = new boolean[roomDoorCount[currentRoom]];
		doorHovered = new boolean[5];
		staticPersHovered = new boolean[10];
		botHovered = new boolean[10];

		for(i = 0; i < doorUnlocked.length; ++i) {
			doorUnlocked[i] = roomDoorData[currentRoom][i][7] == 0.0F;
		}

		pendingShotBot = -1;
		PlayerData.clearLockShown();
	}

	/**
	 * Creates a new camera at the spawn door's position and turns it to face the room centre. Then
	 * it recomputes the yaw and pitch windows of every door, bot and static entry of the room from
	 * that position.
	 */
	private static void placeCamera(byte room, byte spawn) {
		world.removeChild(camera);
		camera = null;
		camera = new Camera();
		camera.setPerspective(50.0F, (float)Menu.screenWidth / Menu.screenHeight, 0.1F, 10000.0F);
		world.addChild(camera);
		camera.setRenderingEnable(true);
		world.setActiveCamera(camera);
		float cx = cameraPosition[0] = roomDoorData[room][spawn][0];
		cameraPosition[1] = roomDoorData[room][spawn][1];
		float cz = cameraPosition[2] = roomDoorData[room][spawn][2];
		float rx = roomData[room][0];
		float rz = roomData[room][2];
		float[] ahead = vector2(cx, cz, cx, cz - 10.0F);
		float[] toRoom = vector2(cx, cz, rx, rz);
		// The unsigned angle from calcRoomYaw is given a sign by the cross product, so the camera
		// faces the room center. aimYaw is then relative to that offset.
		cameraYawOffset = sideSign(ahead, toRoom) * (int)calcRoomYaw(room);
		setCameraTranslation(cameraPosition[0], cameraPosition[1], cameraPosition[2]);
		saveCameraPosition();
		camera.setOrientation(cameraYawOffset, 0.0F, 1.0F, 0.0F);

		byte i;
		for(i = 0; i < roomDoorCount[room]; ++i) {
			computeDoorAim(i, room);
		}

		for(i = 0; i < levelRoomBotsCount[room]; ++i) {
			computeBotAim(i, room, botAttackType[i]);
		}

		for(i = 0; i < levelRoomStaticPersCount[room]; ++i) {
			computeStaticAim(i, room);
		}

	}

	/**
	 * Difference vector from point 0 to point 1 in the x,z plane.
	 */
	private static float[] vector2(float x0, float z0, float x1, float z1) {
		return new float[]{x1 - x0, z1 - z0};
	}

	/**
	 * Sign of a cross product. With a = (0, -10) pointing ahead and b = (5, 0) pointing to +x,
	 * a[1]*b[0] - a[0]*b[1] is -50, so the result is -1. A zero product also gives -1.
	 */
	private static byte sideSign(float[] a, float[] b) {
		return (byte)(a[1] * b[0] - a[0] * b[1] > 0.0F?1:-1);
	}

	/**
	 * Computes the aim window for one bot at the position its attack type uses: types 0 and 1 use
	 * fields 2 and 3, type 2 uses fields 0 and 1, and types 3 and 4 use fields 4 and 5. Types 0
	 * and 4 are low stance, with a window from the floor to 1.1 above it. The others span 0.9 to
	 * 1.8. botLowStance stays set for tryAutoAim.
	 */
	private static void computeBotAim(byte bot, byte r, byte attackType) {
		float rx = roomData[r][0];
		float rz = roomData[r][2];

		float cx = cameraPosition[0];
		float cy = cameraPosition[1];
		float cz = cameraPosition[2];
		float cg = cameraPosition[1] - 1.6F;

		botLowStance = attackType == 0 || attackType == 4;

		float wx = 0.0F;
		float yt = roomBotData[r][bot][6] + (botLowStance?1.0999999F:1.8F);
		float yg = roomBotData[r][bot][6] + (botLowStance?0.0F:0.9F);
		float wz = 0.0F;

		switch(attackType) {
			case 0:
			case 1:
				wx = roomBotData[r][bot][2];
				wz = roomBotData[r][bot][3];
				break;
			case 2:
				wx = roomBotData[r][bot][0];
				wz = roomBotData[r][bot][1];
				break;
			case 3:
			case 4:
				wx = roomBotData[r][bot][4];
				wz = roomBotData[r][bot][5];
		}

		// The angle is measured from the room-centre direction, which is what aimYaw 0 faces, so
		// the signed result is the aimYaw that points at the bot.
		botYaw[bot] = angleBetween(cx, cz, wx, wz, rx, rz);

		botYaw[bot] *= sideSign(vector2(cx, cz, rx, rz), vector2(cx, cz, wx, wz));

		// Both branches give the same value, angleAt minus 90: above the camera the pitch is
		// positive, below it is negative.
		if(yt <= cy) {
			botPitchMax[bot] = -(90.0F - angleAt(cx, cy, cz, wx, yt, wz, cx, cg, cz));
			botPitchMin[bot] = -(90.0F - angleAt(cx, cy, cz, wx, yg, wz, cx, cg, cz));
		} else {
			botPitchMax[bot] = angleAt(cx, cy, cz, wx, yt, wz, cx, cg, cz) - 90.0F;
			botPitchMin[bot] = angleAt(cx, cy, cz, wx, yg, wz, cx, cg, cz) - 90.0F;
		}

	}

    private static void computeDoorAim(byte door, byte r) {

        float rx = roomData[r][0];
        float rz = roomData[r][2];

        float cx = cameraPosition[0];
        float cy = cameraPosition[1];
        float cz = cameraPosition[2];

        float wx = roomDoorData[r][door][0];
        // A door's vertical window runs from 0.4 above its stored y down to 1.6 below it, 2 units
        // in all.
        float yt = roomDoorData[r][door][1] + 0.4F;
        float yg = yt - 2.0F;
        float wz = roomDoorData[r][door][2];
        float cg = cameraPosition[1] - 1.6F;

        doorYaw[door] = angleBetween(cx, cz, wx, wz, rx, rz);

        doorYaw[door] *= sideSign(vector2(cx, cz, rx, rz), vector2(cx, cz, wx, wz));

        // Doors without a target room can never be aimed at.
        if(roomDoorLinks[currentRoom][door][0] - 1 < 0) {
            doorYaw[door] = -500.0F;
        }

        if(yt <= cy) {
            doorPitchMax[door] = -(90.0F - angleAt(cx, cy, cz, wx, yt, wz, cx, cg, cz));
            doorPitchMin[door] = -(90.0F - angleAt(cx, cy, cz, wx, yg, wz, cx, cg, cz));
        } else {
            doorPitchMax[door] = angleAt(cx, cy, cz, wx, yt, wz, cx, cg, cz) - 90.0F;
            doorPitchMin[door] = angleAt(cx, cy, cz, wx, yg, wz, cx, cg, cz) - 90.0F;
        }

    }

	/**
	 * Returns the yaw that turns from the room-centre direction to the path end point, and the
	 * extra turn at that end point towards the target door. The turn is 180 minus the angle
	 * between the previous door and the target door: when they lie in a straight line through the
	 * end point the angle is 180 and the turn is 0. It also sets isCutScene.
	 */
	private static float[] computeCutsceneAim(byte door, boolean cutScene) {
		float rx = roomData[currentRoom][0];
		float rz = roomData[currentRoom][2];
		float cx = cameraPosition[0];
		float cz = cameraPosition[2];
		float ex = cutsceneEndX;
		float ez = cutsceneEndZ;
		float dx = roomDoorData[currentRoom][door][0];
		float dz = roomDoorData[currentRoom][door][2];
		float tx = roomDoorData[currentRoom][cutsceneTarget - 1][0];
		float tz = roomDoorData[currentRoom][cutsceneTarget - 1][2];
		isCutScene = cutScene;
		float startYaw = angleBetween(cx, cz, ex, ez, rx, rz);
		float[] first = vector2(cx, cz, rx, rz);
		float[] second = vector2(cx, cz, ex, ez);
		byte startSign = sideSign(first, second);
		float turnAngle = angleBetween(ex, ez, tx, tz, dx, dz);
		first = vector2(ex, ez, tx, tz);
		second = vector2(ex, ez, dx, dz);
		byte turnSign = sideSign(first, second);
		return new float[]{startYaw * startSign, (180.0F - turnAngle) * turnSign};
	}

	private static void computeStaticAim(byte pers, byte r) {
		float rx = roomData[r][0];
		float rz = roomData[r][2];
		float cx = cameraPosition[0];
		float cy = cameraPosition[1];
		float cz = cameraPosition[2];
		float wx = roomStaticPersData[r][pers][0];
		// A static entry's window covers 1.5 units upwards from its stored y.
		float yt = roomStaticPersData[r][pers][1] + 1.5F;
		float yg = yt - 1.5F;
		float wz = roomStaticPersData[r][pers][2];
		float cg = cameraPosition[1] - 1.6F;
		staticPersYaw[pers] = angleBetween(cx, cz, wx, wz, rx, rz);

		staticPersYaw[pers] *= sideSign(vector2(cx, cz, rx, rz), vector2(cx, cz, wx, wz));
		if(cy <= yt) {
			staticPersPitchMax[pers] = -(90.0F - angleAt(cx, cy, cz, wx, yt, wz, cx, cg, cz));
			staticPersPitchMin[pers] = -(90.0F - angleAt(cx, cy, cz, wx, yg, wz, cx, cg, cz));
		} else {
			staticPersPitchMax[pers] = angleAt(cx, cy, cz, wx, yt, wz, cx, cg, cz) - 90.0F;
			staticPersPitchMin[pers] = angleAt(cx, cy, cz, wx, yg, wz, cx, cg, cz) - 90.0F;
		}

	}

	/**
	 * Sets the hover flag of each door whose window holds the current aim. The yaw window is ±10
	 * degrees around the door yaw cut to an int, so a yaw of 23.7 accepts aims strictly between 13
	 * and 33. Nothing is updated while live bots remain in a room that is not cleared.
	 */
	private static void checkDoorHover() {
		GameHud.lockShown = false;
		// Doors can only be hovered once the room is cleared, no bots are alive, or freeMode is
		// on. lockShown flags a locked door under the aim.
		if(levelRoomCleared[currentLevel][currentRoom] || aliveBots == 0 || Parser.freeMode) {
			for(byte i = 0; i < roomDoorCount[currentRoom]; ++i) {
				if(aimYaw > (int)doorYaw[i] - 10 && aimYaw < (int)doorYaw[i] + 10 && aimPitch >= doorPitchMin[i] && aimPitch <= doorPitchMax[i]) {
					doorHovered[i] = true;
					GameHud.lockShown = !doorUnlocked[i] && !Parser.freeMode;
				} else {
					doorHovered[i] = false;
				}
			}
		}

	}

	/**
	 * Only the active bot can be hovered. It gets ±10 degrees of yaw and 5 extra degrees of pitch
	 * on each side. A bot whose attack has ended, with type -1, is never hovered.
	 */
	private static void checkBotHover() {
		byte bot = activeBot;
		if(activeBot >= 0) {
			if(aimYaw > botYaw[bot] - 10.0F && aimYaw < botYaw[bot] + 10.0F && aimPitch >= botPitchMin[bot] - 5.0F && aimPitch <= botPitchMax[bot] + 5.0F) {
				botHovered[bot] = botAttackType[activeBot] != -1;
			} else {
				botHovered[bot] = false;
			}
		}

	}

	/**
	 * Static entries use a narrower ±5 degree yaw window than doors. Flags are left as they are
	 * while live bots remain, and resetRoomState clears them on room entry.
	 */
	private static void checkStaticPersHover() {

		if(levelRoomCleared[currentLevel][currentRoom] || aliveBots == 0 || Parser.freeMode) {
			for(byte i = 0; i < levelRoomStaticPersCount[currentRoom]; ++i) {
				if(aimYaw > staticPersYaw[i] - 5.0F && aimYaw < staticPersYaw[i] + 5.0F && aimPitch >= staticPersPitchMin[i] && aimPitch <= staticPersPitchMax[i]) {
					staticPersHovered[i] = true;
				} else {
					staticPersHovered[i] = false;
				}
			}
		}

	}

	/**
	 * Because a larger yaw lies further left, a bot yaw at or above the current aim means the
	 * active bot is on the left.
	 */
	public static boolean isFireDamageFromLeft() {
		return activeBot >= 0 && botYaw[activeBot] - aimYaw >= 0.0F;
	}

	/**
	 * Returns true at most once per 1000 ms of game time and restarts the count each time it does.
	 */
	private static boolean tickDue() {
		if((int)currentTime - lastTickTime >= 1000) {
			lastTickTime = (int)currentTime;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Counts the anti-radiation effect down by frameDelta and rearms it at 20000 ms when it runs
	 * out. In a radiated room, damage is applied once per second, and the damage indicator is
	 * cleared 500 ms after each tick.
	 */
	private static void updateRadiation() {
		if(PlayerData.showAntiRadiation) {
			PlayerData.antiRadiationTimeLeft -= frameDelta;
			if(PlayerData.antiRadiationTimeLeft <= 0) {
				PlayerData.showAntiRadiation = false;
				PlayerData.antiRadiationTimeLeft = 20000;
			}
		}

		if(roomRadiationLevel[currentRoom] == -1) {
			clearRadiation();
		} else {
			if(tickDue()) {
				applyRadiationDamage();
			} else if(currentTime - lastTickTime >= 500L) {
				clearRadiation();
			}
		}

	}

	/**
	 * Damage is 4 at radiation level 0 and 7 above it, reduced by the average of water and food in
	 * percent. With water 60 and food 40 the average is 50, so 7 - 7 * 50 / 100 = 7 - 3 = 4, using
	 * integer division.
	 */
	private static void applyRadiationDamage() {
		if(!PlayerData.showAntiRadiation) {
			int damage = roomRadiationLevel[currentRoom] > 0?7:4;
			showRadiationDamage = true;
			PlayerData.damageToPlayer(damage - damage * ((PlayerData.water + PlayerData.food) / 2) / 100);
		}

	}

	private static void clearRadiation() {
		showRadiationDamage = false;
	}

	/**
	 * Returns the first hovered door, other than the one the camera stands at, that can be used:
	 * free mode is on, the door is unlocked, or its required item is in a weapon slot.
	 */
	public static boolean findHoveredDoor() {
		for(byte i = 0; i < roomDoorCount[currentRoom]; ++i) {
			if(i != spawnIndex && doorHovered[i] && (Parser.freeMode || doorUnlocked[i] || containsShort(roomRequiredItems[currentRoom][i], PlayerData.weaponSlots))) {
				locationUnderPointer = i;
				return true;
			}
		}

		return false;
	}

	public static boolean findHoveredStaticPers() {

		for(byte i = 0; i < levelRoomStaticPersCount[currentRoom]; ++i) {
			if(staticPersHovered[i] && getStaticPersFlag(i) != 0) {
				aimedStaticPers = i;
				return true;
			}
		}

		return false;
	}

	/**
	 * Starts the 500 ms return of bot i. animateBotReturn measures elapsed time as 500 minus the
	 * time left before botDelayEnd, so it reaches 500 exactly when this delay is over.
	 */
	public static void setPendingShot(byte i) {
		pendingShotBot = i;
		botDelayEnd[i] = (int) currentTime + 500;
	}

	/**
	 * Returns true when the active bot is hovered, alive, in view and the room is not cleared.
	 * While the HUD is not locked it also turns the aim towards the bot in 300 ms turns,
	 * restarting from the current aim after each turn. The turns happen only when Parser.autoAIM
	 * is on.
	 */
	public static boolean tryAutoAim() {

		final byte bot = activeBot;
		aimedBot = -100;

		if(bot < 0) {
			return false;
		}

		if(botHovered[bot] && !botDead[currentRoom][bot] && botInView[bot] && !levelRoomCleared[currentLevel][currentRoom]) {

			aimedBot = bot;

			if(!PlayerData.hudLocked) {
				if(autoAimStartTime == -1) {
					autoAimStartTime = (int)currentTime;
					autoAimStartYaw = aimYaw;
					autoAimStartPitch = aimPitch;
				}

				// Turns the view towards the bot over 300 ms.
				if(currentTime - autoAimStartTime < 300L) {
					if (Parser.autoAIM) {
						aimYaw = autoAimStartYaw + (botYaw[bot] - autoAimStartYaw) * (currentTime - autoAimStartTime) / 300.0F;
						// The target pitch sits a quarter of the window below the top for low
						// stance and halfway otherwise. A window from 2 to 10 gives 10 - 8 / 2 =
						// 6.
						float targetPitch = botPitchMax[bot] - (botPitchMax[bot] - botPitchMin[bot]) / (botLowStance ? 4 : 2);
						aimPitch = autoAimStartPitch + (targetPitch - autoAimStartPitch) * (currentTime - autoAimStartTime) / 300.0F;
					}
				} else {
					autoAimStartTime = -1;
				}
			}

			autoAiming = Parser.autoAIM;
			return true;

		} else {
			autoAiming = false;
			return false;
		}

	}

	/**
	 * Switches state and runs the entry work of the new state. State 0 stops sound and, outside
	 * the main menu, unloads HUD images. State 1 sets up a door walk, state 13 stops sound, and
	 * state 14 starts the credits.
	 */
	public static void changeHUDState(short newState) {
		previousHUDState = currentHUDState;
		currentHUDState = newState;
		if(currentHUDState == 2 && previousHUDState == 9) {
			HudImagesAndRMS.unloadImages();
		}

		switch (currentHUDState) {
			case 0:

				GameHud.gcCount = 0;

				Audio.stopSound();

				if(!isMainMenu) {
					HudImagesAndRMS.unloadImages();
				}

				return;
			case 1:
                // Choosing the door the camera already stands at starts no walk. updateState then
                // finishes the transition at once.
                if(transitionDoorIndex == previousSpawnIndex) {
					return;
				}

                byte startDoor = (byte)(previousSpawnIndex + 1);

				byte cutscene = 0;

                // Finds the walk path that leads from the previous spawn point to the chosen door.
                while (cutscene < roomCutsceneCount[currentRoom]) {
                    // A path's key is the sum of the 1-based start and target door numbers. From
                    // door 1 to door index 2 (door 3) the key is 4, and 4 - 1 = 3 matches 2 + 1.
                    cutsceneTarget = (byte)(roomCutsceneData[currentRoom][cutscene][0] - startDoor);

					if(cutsceneTarget != transitionDoorIndex + 1) {
						++cutscene;
						continue;
					}

					cutsceneEndX = roomCutsceneData[currentRoom][cutscene][1];
					cutsceneEndZ = roomCutsceneData[currentRoom][cutscene][2];

					// Durations are in thirds of a second, so a stored 6 becomes 2000 ms. Walking
					// towards a lower door number swaps the two phases, so the same path works in
					// both directions.
					if(cutsceneTarget - 1 > previousSpawnIndex) {
						cutsceneFirstPhaseMs = (int)roomCutsceneData[currentRoom][cutscene][3] * 1000 / 3;
						cutsceneSecondPhaseMs = (int)roomCutsceneData[currentRoom][cutscene][4] * 1000 / 3;
					} else {
						cutsceneFirstPhaseMs = (int)roomCutsceneData[currentRoom][cutscene][4] * 1000 / 3;
						cutsceneSecondPhaseMs = (int)roomCutsceneData[currentRoom][cutscene][3] * 1000 / 3;
					}

					break;
				}

				float[] aim = computeCutsceneAim(previousSpawnIndex, levelIsCutscene[currentLevel] == 1);
				// A start yaw of exactly 180 is replaced by 0.
				cutsceneStartYaw = aim[0] != 180.0F?aim[0]:0.0F;
				cutsceneEndYaw = cutsceneStartYaw + aim[1];
				transitionStartTime = (int)currentTime;
				saveCameraPosition();
				if(isCutScene) {
					showCutsceneActor(PlayerData.currentWeapon);
				}

				return;
			case 13:
				GameHud.gcCount = 0;
				Audio.stopSound();
				return;
			case 14:
				GameHud.initCredits();
			default:
		}
	}

	/**
	 * Switches state at once without running changeHUDState's entry work. checkDelayedState acts
	 * on the new state once delay milliseconds of game time have passed, so a death with 3000
	 * returns to the menu 3 s later.
	 */
	public static void changeHUDStateDelayed(short state, int delay) {
		hudStateEndTime = (int)currentTime + delay;
		previousHUDState = currentHUDState;
		currentHUDState = state;
	}

	private static void checkDelayedState() {
		if(currentTime >= hudStateEndTime) {
			switch (currentHUDState) {
				case 4:
					goToMenu();
					return;
				case 11:
					goToMenu();
				default:
			}
		}
	}

	private static void goToMenu() {
		PlayScreen.exitToMenu();
	}

	/**
	 * Starts the scripted ghost sequence. Dialog 19 is opened with the actor shown, bots attack
	 * every 500 ms instead of 2000, and updatePlayer measures the intro from ghostIntroStart.
	 */
	private static void startGhostSequence() {
		PlayerData.dialogState19 = 2;
		ensurePlayerGroup();
		showCutsceneActor(PlayerData.currentWeapon);
		PlayerData.startDialog((short)19, (byte)0);
		shotInterval = 500;
		ghostIntroStart = (int)currentTime;
	}

	/**
	 * Runs one frame of the current state. In state 2, room-cleared status is updated before bot
	 * visibility, so aliveBots and the bot animation see this frame's status, and the hover checks
	 * after that use the new aliveBots.
	 */
	private static void updateState() {
		switch(currentHUDState) {
			case -2:
			case 3:
				changeHUDState((short) 0);
				return;
			case 0:
				enterLevel(currentLevel);
				if(isMainMenu) {
					changeHUDState((short) 14);
				} else {
					changeHUDState((short) 2);
				}

				return;
			case 1:
				if(transitionDoorIndex == previousSpawnIndex) {
					GameHud.gcCount = 0;
					finishRoomTransition();
				} else {
					updatePlayer();
				}

				return;
			case 2:
				updateRoomCleared();
				updateBotVisibility();
				checkBotHover();
				checkDoorHover();
				checkStaticPersHover();
				updateRadiation();
				if(PlayerData.playerHp <= 0) {
					// The state becomes 4 at once, so later frames go to case 4 and this is not
					// repeated.
					changeHUDStateDelayed((short) 4, 3000);
				}

				updatePlayer();
				return;
			case 4:
				return;
			case 5:
				return;
			case 13:
				// State 13 is entered by finishRoomTransition after the old room was unloaded and
				// currentRoom already points at the new room.
				loadRoomModels(currentRoom);
				ResourceLoader.clearTextures();
				setupRoom(currentRoom);
				changeHUDState((short) 2);
				// One fixed level, room and spawn combination starts the ghost sequence as soon as
				// its room is built.
				if(currentLevel == 16 && currentRoom == 6 && spawnIndex == 0) {
					startGhostSequence();
				}
			default:
		}
	}

	/**
	 * Yaw about world Y first, then pitch about the camera's own X axis, so pitch does not tilt
	 * the turning axis.
	 */
	private static void applyCameraRotation() {
		camera.setOrientation(cameraYawOffset + aimYaw, 0.0F, 1.0F, 0.0F);
		camera.postRotate(aimPitch, 1.0F, 0.0F, 0.0F);
	}

	/**
	 * Walking through a door is only possible once the room is cleared, no bots are alive, or free
	 * mode is on. A door whose link holds room 0 gives nextRoom -1 and is ignored.
	 */
	public static void enterDoor(byte door) {
		if(levelRoomCleared[currentLevel][currentRoom] || aliveBots == 0 || Parser.freeMode) {
			previousSpawnIndex = spawnIndex;
			nextRoom = (byte)(roomDoorLinks[currentRoom][door][0] - 1);
			if(nextRoom >= 0) {
				spawnIndex = (byte)(roomDoorLinks[currentRoom][door][1] - 1);
				transitionDoorIndex = door;
				changeHUDState((short)1);
			}
		}
	}

	private static void setCameraTranslation(float x, float y, float z) {
		camera.setTranslation(x, y, z);
	}

	/**
	 * Fills the whole screen with the room colour before the 3D render, because the Background
	 * does not clear colour itself.
	 */
	private static void clearScreen(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(ambientColor);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Caps each step at 250 ms, so a one-second stall advances the clocks by only 250 ms. A clock
	 * that jumps backwards adds 0.
	 */
	private static void updateTime(){
		long now = System.currentTimeMillis();
		frameDelta = Math.min(250, (int)(now - lastFrameTime));
		if(frameDelta < 0) {
			frameDelta = 0;
		}

		totalElapsed += frameDelta;
		lastFrameTime = now;
		if(!timePaused) {
			currentTime += frameDelta;
		}
	}

	private static void updateAnimations(){
		animateLight();
		updateSpriteFrames();
	}

	private static void animateLight(){
		if(animatedLightIndex != -1) {
			lights[animatedLightIndex].animate((int)currentTime & 1000);
		}
	}

	/**
	 * A shake lasts 200 ms of game time: pitch rises and yaw drops to 3 degrees off the aim at 100
	 * ms (6 * 100 / 200), then both return. Below 10 fps the camera simply holds still. At the end
	 * the normal orientation comes back and the blood sprite is hidden.
	 */
	private static void updateCameraShake() {
		if(shakingCamera) {
			boolean lowFps = Utils.fps < 10;
			int elapsed;
			if((elapsed = (int)currentTime - shakeStartTime) <= 200) {
				if(!lowFps) {
					if(elapsed <= 100) {
						float pitch = aimPitch + 6.0F * elapsed / 200.0F;
						float yaw = cameraYawOffset + aimYaw - 6.0F * elapsed / 200.0F;
						camera.setOrientation(0.0F, 0.0F, 0.0F, 0.0F);
						camera.preRotate(pitch, 1.0F, 0.0F, 0.0F);
						camera.preRotate(yaw, 0.0F, 1.0F, 0.0F);
					} else {
						float pitch = aimPitch + 6.0F * (200 - elapsed) / 200.0F;
						float yaw = cameraYawOffset + aimYaw - 6.0F * (200 - elapsed) / 200.0F;
						camera.setOrientation(0.0F, 0.0F, 0.0F, 0.0F);
						camera.preRotate(pitch, 1.0F, 0.0F, 0.0F);
						camera.preRotate(yaw, 0.0F, 1.0F, 0.0F);
					}
				}
			} else {
				camera.setOrientation(cameraYawOffset + aimYaw, 0.0F, 1.0F, 0.0F);
				camera.postRotate(aimPitch, 1.0F, 0.0F, 0.0F);
				shakingCamera = false;
				bloodSprite.setRenderingEnable(false);
			}
		}

	}

	/**
	 * Moves the blood sprite to the aimed bot's child node with user id 30 for low-stance types 0
	 * and 4, or 31 for the others. Elements 3, 7 and 11 of the row-major world matrix are its
	 * translation.
	 */
	public static void positionBloodSprite() {
		switch(botAttackType[aimedBot]) {
			case 0:
			case 4:
				tmpMesh = (Mesh)botGroups[aimedBot].find(30);
				tmpMesh.getTransformTo(world, tmpTransform);
				tmpTransform.get(tmpMatrix);
				bloodSprite.setTranslation(tmpMatrix[3], tmpMatrix[7], tmpMatrix[11]);
				tmpMesh = null;
				break;
			case 1:
			case 2:
			case 3:
				tmpMesh = (Mesh)botGroups[aimedBot].find(31);
				tmpMesh.getTransformTo(world, tmpTransform);
				tmpTransform.get(tmpMatrix);
				bloodSprite.setTranslation(tmpMatrix[3], tmpMatrix[7], tmpMatrix[11]);
				tmpMesh = null;
		}

		bloodSprite.setRenderingEnable(true);
	}

	private static void applyWalkBob() {
		int phase;
		if((phase = (int)currentTime & 1000) <= 1000) {
			if(phase <= 500) {
				float pitch = aimPitch + 2.0F * phase / 1000.0F;
				camera.postRotate(pitch, 1.0F, 0.0F, 0.0F);
			} else {
				float pitch = aimPitch + 2.0F * (1000 - phase) / 1000.0F;
				camera.postRotate(pitch, 1.0F, 0.0F, 0.0F);
			}
		} else {
			camera.postRotate(aimPitch, 1.0F, 0.0F, 0.0F);
		}

	}

	/**
	 * Plays the bot's return animation during its 500 ms delay. For type 2 at 250 ms the frame is
	 * 1700 + 300 * 250 / 500 = 1850. Once the delay is over it clears pendingShotBot, reports the
	 * return done and hides the blood sprite.
	 */
	private static void animateBotReturn(byte bot, byte type) {
		int elapsed = 500 - (botDelayEnd[bot] - (int)currentTime);
		if(elapsed <= 500) {
			short startFrame = 0;
			short endFrame = 0;
			switch(type) {
			case 0:
			case 4:
				startFrame = 1500;
				endFrame = 2000;
				break;
			case 1:
			case 2:
			case 3:
				startFrame = 1700;
				endFrame = 2000;
			}

			botGroups[bot].animate(startFrame + (endFrame - startFrame) * elapsed / 500);
			botReturned = false;
			return;
		} else {
			pendingShotBot = -1;
			botReturned = true;
			bloodSprite.setRenderingEnable(false);
			return;
		}
	}

	/**
	 * Drives one attack of the active bot. With an interval of 2000 ms, the bot moves out from its
	 * base and plays frames minT to maxT during the first 250 ms, fires from 250 to 1750 ms, and
	 * walks back during the last 250 ms. After the interval its attack type becomes -1.
	 */
	private static void animateBotFire(byte bot, byte type) {
		short minT = 0;
		short maxT = 0;
		switch(type) {
		case 0:
			minT = 300;
			maxT = 500;
			break;
		case 1:
			minT = 900;
			maxT = 1100;
			break;
		case 2:
			minT = 0;
			maxT = 200;
			break;
		case 3:
			minT = 1200;
			maxT = 1400;
			break;
		case 4:
			minT = 600;
			maxT = 800;
		}

		int elapsed = shotInterval - (botNextShot[bot] - (int)currentTime);
		int interval = shotInterval;
        weaponFireSprite.setRenderingEnable(false);

		// The bot fires during the 1.5 s window around the middle of its interval.
		if(elapsed > interval / 2 - 750 && elapsed < interval / 2 + 750) {
			botShooting = true;
			botGroups[bot].animate(maxT);

			// The muzzle flash shows for the first 150 ms of every 300 ms, at the node with user
			// id 50.
			if(elapsed % 300 <= 150) {
				loadedLight = (Light)botGroups[activeBot].find(50);
				loadedLight.getTransformTo(world, tmpTransform);
				tmpTransform.get(tmpMatrix);
				weaponFireSprite.setTranslation(tmpMatrix[3], tmpMatrix[7], tmpMatrix[11]);
				loadedLight = null;
				weaponFireSprite.setRenderingEnable(true);
			} else {
				weaponFireSprite.setRenderingEnable(false);
			}
		} else {
			botShooting = false;
			float dx = botPosition[bot][0] - botOriginalPosition[bot][0];
			float dz = botPosition[bot][2] - botOriginalPosition[bot][2];
			float x = 0.0F;
			float y = roomBotData[currentRoom][bot][6];
			float z = 0.0F;
			if(elapsed <= interval) {
				if(elapsed <= interval / 2 - 750) {
					x = botOriginalPosition[bot][0] + dx * elapsed / (shotInterval / 2 - 750);
					z = botOriginalPosition[bot][2] + dz * elapsed / (shotInterval / 2 - 750);
					botGroups[bot].animate(minT + (maxT - minT) * elapsed / (shotInterval / 2 - 750));
				}

				if(elapsed >= interval / 2 + 750) {
					x = botOriginalPosition[bot][0] + dx * (interval - elapsed) / (shotInterval / 2 - 750);
					z = botOriginalPosition[bot][2] + dz * (interval - elapsed) / (shotInterval / 2 - 750);
					botGroups[bot].animate(minT + (maxT - minT) * (interval - elapsed) / (shotInterval / 2 - 750));
				}

				botGroups[bot].setTranslation(x, y, z);
			} else {
				botAttackType[bot] = -1;
			}
		}
	}

	/**
	 * When only one bot is left, it waits an extra 2000 ms past its due time before acting again.
	 */
	private static boolean canBotAct(byte bot) {
		return bot == -1?true:(levelRoomBotsCount[currentRoom] - deadBotCount == 1?currentTime >= botNextShot[bot] + 2000:currentTime >= botNextShot[bot]);
	}

	private static boolean canBotShoot(byte bot) {
		return botInView[bot] && !botDead[currentRoom][bot] && canBotAct(activeBot);
	}

	/**
	 * Runs the bot AI for one frame: it may start a new attack by a random bot and random type,
	 * then animates the active bot and handles the return animation and visibility. It is called
	 * from updateBotVisibility, so it runs once per frame while playing and once when a room is
	 * set up.
	 */
	private static void updateBots() {
		byte botCount;
        if ((botCount = levelRoomBotsCount[currentRoom]) == 0) {
            return;
        }

		float targetX = 0;
		float targetZ = 0;

        byte bot = (byte)Utils.randomInt(botCount);
        float botHeight = roomBotData[currentRoom][bot][6];

        // A single reroll makes it less likely that the active bot is picked again, without ruling
        // it out.
        if(bot == activeBot) {
            bot = (byte)Utils.randomInt(botCount);
        }

        if (botCount - deadBotCount == 0) {
			autoAiming = false;
			weaponFireSprite.setRenderingEnable(false);
            if(pendingShotBot != -1) {
				animateBotReturn(pendingShotBot, botAttackType[activeBot]);
				return;
			}
		}

		// This picks one of four attack types, 0-3 (assuming randomInt(n) returns 0..n-1). Type 4
		// then never comes from here.
		byte attackType = (byte)Utils.randomInt(4);
		singleBotLeft = botCount - deadBotCount == 1;

		// With one bot left, that bot is always the one picked.
		if(singleBotLeft) {
			for(byte i = 0; i < botCount; ++i) {
				if(!botDead[currentRoom][i]) {
					bot = i;
					break;
				}
			}
		}

		// A new attack starts only if the room data enables this attack type for the bot (field 9
		// plus the type), the bot can shoot, and no return animation is pending.
		if(roomBotData[currentRoom][bot][9 + attackType] != 0.0F && canBotShoot(bot) && pendingShotBot == -1) {

			switch(attackType) {
			case 0:
			case 1:
				targetX = roomBotData[currentRoom][bot][2];
				targetZ = roomBotData[currentRoom][bot][3];
				break;
			case 2:
				targetX = roomBotData[currentRoom][bot][0];
				targetZ = roomBotData[currentRoom][bot][1];
				break;
			case 3:
			case 4:
				targetX = roomBotData[currentRoom][bot][4];
				targetZ = roomBotData[currentRoom][bot][5];
			}

			PlayerData.playerHurt = false;
			botAttackType[bot] = attackType;
			computeBotAim(bot, currentRoom, attackType);
			activeBot = bot;
			setBotPosition(bot, targetX, botHeight, targetZ);
			botOriginalPosition[bot][0] = roomBotData[currentRoom][bot][0];
			botOriginalPosition[bot][1] = roomBotData[currentRoom][bot][6];
			botOriginalPosition[bot][2] = roomBotData[currentRoom][bot][1];
			botNextShot[bot] = (int)currentTime + shotInterval;

		}

		if(activeBot != -1 && !botDead[currentRoom][activeBot]) {
			if(!PlayerData.hudLocked) {
				animateBotFire(activeBot, botAttackType[activeBot]);
			} else {
				animateBotFire(activeBot, (byte) 2);
			}

		}

		// While the HUD is locked, every bot stands at its base position in the still pose at
		// frame 200.
		if(PlayerData.hudLocked) {

			for(byte i = 0; i < botCount; ++i) {
				targetX = roomBotData[currentRoom][i][0];
				targetZ = roomBotData[currentRoom][i][1];
				botHeight = roomBotData[currentRoom][i][6];
				setBotPosition(i, targetX, botHeight, targetZ);
				botGroups[i].animate(200);
			}

		}

		if(pendingShotBot != -1 && activeBot != -1) {
			weaponFireSprite.setRenderingEnable(false);
			animateBotReturn(pendingShotBot, botAttackType[activeBot]);
		} else {

			for(byte i = 0; i < botCount; ++i) {
				if(PlayerData.hudLocked) {
					botGroups[i].setRenderingEnable(true);
				} else {

					if(!botDead[currentRoom][i] && i != activeBot) {
						botGroups[i].setRenderingEnable(false);
					}

					if(botDead[currentRoom][i]) {
						botGroups[i].animate(2000);
					}

				}
			}
		}
	}

	/**
	 * Keeps botPosition and the group's translation equal. animateBotFire reads botPosition as the
	 * point an attack moves towards.
	 */
	private static void setBotPosition(byte bot, float x, float y, float z) {
		botPosition[bot][0] = x;
		botPosition[bot][1] = y;
		botPosition[bot][2] = z;
		botGroups[bot].setTranslation(x, y, z);
	}

	// Animated sprites are strips of 8 frames; only the first 5 are cycled.
	private static void updateSpriteFrames(){
		for(byte i = 0; i < 32; ++i) {
			if(spriteAnimated[i]) {
				int frameWidth = spriteStripWidth[i] / 8;
				// Frames step every 200 ms and each slot is offset by 300 ms, so sprites do not
				// flicker together. For slot 1 at 1450 ms: (1450 + 300) % 1000 = 750, and 750 /
				// 200 is frame 3.
				int frameIndex = (int)(currentTime + i * 300) % 1000 / 200;
				backgroundSprites[i].setCrop(frameWidth * frameIndex, 0, frameWidth, spriteFrameHeight[i]);
			}
		}

	}

	/**
	 * During loading states 0, 13 and -2 the clocks are not advanced, so time spent loading never
	 * counts as game time.
	 */
	public static void update(){
		if(currentHUDState != 0 && currentHUDState != 13 && currentHUDState != -2) {
			updateTime();
			updateAnimations();
			updateState();
			checkDelayedState();
		} else {
			updateState();
		}
	}

	private static void updateRoomCleared(){
		if(levelRoomBotsCount[currentRoom] == 0) {
			levelRoomCleared[currentLevel][currentRoom] = true;
		}

		byte dead = 0;

        for(int i = 0; i < levelRoomBotsCount[currentRoom]; ++i) {
			if(botDead[currentRoom][i]) {
				++dead;
			}
		}

		// A room is cleared when every bot in it is dead. A room without bots compares 0 with 0
		// and is cleared too.
		levelRoomCleared[currentLevel][currentRoom] = dead == levelRoomBotsCount[currentRoom];
	}

	/**
	 * Shows only the bots whose spawn field matches the current spawn, and counts the living ones
	 * among them into aliveBots. Dead bots and bots of a cleared room stay rendered.
	 */
	private static void updateBotVisibility() {

		aliveBots = 0;

		for(int i = 0; i < levelRoomBotsCount[currentRoom]; ++i) {
			if(PlayerData.hudLocked) {
				botGroups[i].setRenderingEnable(true);
			} else {
				if(roomBotData[currentRoom][i][8] - 1.0F != spawnIndex) {
					botGroups[i].setRenderingEnable(false);
					botInView[i] = false;
				} else {
					botGroups[i].setRenderingEnable(true);
					botInView[i] = true;
					if(!botDead[currentRoom][i]) {
						++aliveBots;
					}
				}

				if(levelRoomCleared[currentLevel][currentRoom] || botDead[currentRoom][i]) {
					botGroups[i].setRenderingEnable(true);
				}
			}
		}
		updateBots();

	}

	// Turns towards the path, walks to its end point and then to the target door.
	private static void animateCamera(Node node) {
		int elapsed;

		if((elapsed = (int)currentTime - transitionStartTime) <= 500) {
			float yaw = aimYaw + (cutsceneStartYaw - aimYaw) * elapsed / 500.0F;
			camera.setOrientation(cameraYawOffset + yaw, 0.0F, 1.0F, 0.0F);
		} else {

			if ((elapsed = (int)currentTime - (transitionStartTime + 500)) < cutsceneFirstPhaseMs + cutsceneSecondPhaseMs) {
				if(elapsed <= cutsceneFirstPhaseMs) {

					float x = savedCameraPosition[0] + (cutsceneEndX - savedCameraPosition[0]) * elapsed / cutsceneFirstPhaseMs;
					// The camera keeps its height, while the actor walks on y = 0 and faces 180
					// degrees further round, away from the camera.
					float y = !isCutScene?cameraPosition[1]:0.0F;
					float z = savedCameraPosition[2] + (cutsceneEndZ - savedCameraPosition[2]) * elapsed / cutsceneFirstPhaseMs;

					node.setTranslation(x, y, z);

					float yaw = cutsceneStartYaw + (cutsceneEndYaw - cutsceneStartYaw) * elapsed / cutsceneFirstPhaseMs;

					if(isCutScene) {
						node.setOrientation(cameraYawOffset + 180 + cutsceneStartYaw, 0.0F, 1.0F, 0.0F);
					} else {
						node.setOrientation(cameraYawOffset + yaw, 0.0F, 1.0F, 0.0F);
					}
				} else {

					elapsed = (int)currentTime - (transitionStartTime + 500 + cutsceneFirstPhaseMs);

					float x = cutsceneEndX + (roomDoorData[currentRoom][cutsceneTarget - 1][0] - cutsceneEndX) * elapsed / cutsceneSecondPhaseMs;
					float y = !isCutScene?cameraPosition[1]:0.0F;
					float z = cutsceneEndZ + (roomDoorData[currentRoom][cutsceneTarget - 1][2] - cutsceneEndZ) * elapsed / cutsceneSecondPhaseMs;

					node.setTranslation(x, y, z);

					if(isCutScene) {
						node.setOrientation(cameraYawOffset + 180 + cutsceneEndYaw, 0.0F, 1.0F, 0.0F);
					} else {
						node.setOrientation(cameraYawOffset + cutsceneEndYaw, 0.0F, 1.0F, 0.0F);
					}
				}

				if(isCutScene) {
					node.animate(2400 + 390 * (int)(currentTime & 1000L) / 1000);
				} else {
					applyWalkBob();
				}

				// A footstep sound plays during the first 100 ms of every 800 ms of a phase.
				if(elapsed % 800 < 100) {
					Parser.playWalkSound();
				}

			} else {
				if(isCutScene) {
					playerGroup.setRenderingEnable(false);
				}

                finishRoomTransition();
			}
		}
	}

	/**
	 * In state 1 the walk moves the actor on cutscene levels and the camera otherwise. In other
	 * states it plays the ghost intro or outro, or aims the camera, applies free-mode movement and
	 * then any shake.
	 */
	private static void updatePlayer() {
		try {
			switch(currentHUDState) {
			case 1:
				if(isCutScene) {
					animateCamera(playerGroup);
				} else {
					animateCamera(camera);
				}

				return;
			default:
				if(PlayerData.hudLocked && !ghostSequence) {
					int elapsed = (int)currentTime - ghostIntroStart;
					setCameraTranslation(61.5F, 3.0F, 134.0F);
					playerGroup.setTranslation(75.2F, 0.0F, 130.0F);
					playerGroup.setOrientation(cameraYawOffset + 180, 0.0F, 1.0F, 0.0F);
					// The intro holds still for 5000 ms, then over the last 1000 ms turns the
					// camera from 65 to 88 degrees and plays the actor from frame 1700 to 2000.
					if(elapsed <= 6000) {
						if(elapsed >= 5000) {
							playerGroup.animate(1700 + 300 * (1000 - (6000 - elapsed)) / 1000);
							camera.setOrientation(cameraYawOffset + 65 + 23 * (1000 - (6000 - elapsed)) / 1000, 0.0F, 1.0F, 0.0F);
							camera.postRotate(-10.0F, 1.0F, 0.0F, 0.0F);
						} else {
							camera.setOrientation(cameraYawOffset + 65, 0.0F, 1.0F, 0.0F);
							camera.postRotate(-10.0F, 1.0F, 0.0F, 0.0F);
							playerGroup.animate(200);
						}
					} else {
						ghostOutroStart = (int)currentTime;
						ghostSequence = true;
					}
				} else if(ghostSequence) {
					int elapsed = (int)currentTime - ghostOutroStart;
					float startX = 61.5F;
					float endX = 75.2F;
					float startY = 3.0F;
					float startZ = 134.0F;
					float endZ = 130.0F;
					// The outro moves along a path timed for 5000 ms but stops at 3750 ms, three
					// quarters of the way, and then unlocks the HUD and opens dialog 20.
					if(elapsed <= 3750) {
						float x = startX + (endX - startX) * elapsed / 5000.0F;
						float y = startY + 0.0F * elapsed / 5000.0F;
						float z = startZ + (endZ - startZ) * elapsed / 5000.0F;
						setCameraTranslation(x, y, z);
					} else {
						PlayerData.hudLocked = false;
						PlayerData.startDialog((short)20, (byte)0);
						ghostSequence = false;
					}
				} else {
					applyCameraRotation();
					if(Parser.freeMode) {
						if(Math.abs(moveSpeedX) < 1.0E-6F) {
							moveSpeedX = 0.0F;
						}

						if(Math.abs(moveSpeedZ) < 1.0E-6F) {
							moveSpeedZ = 0.0F;
						}

						// Moves only while no obstacle is closer than 8 units along the axis.
						if(moveSpeedX != 0.0F || moveSpeedZ != 0.0F) {
							RayIntersection ray = new RayIntersection();
							boolean hit;
							if(moveSpeedX != 0.0F) {
								hit = world.pick(-1, cameraPosition[0], cameraPosition[1], cameraPosition[2], moveSpeedX, 0.0F, 0.0F, ray);
								// Each axis is tested with its own ray, so the camera can slide
								// along a wall it cannot pass through. Vertical movement is not
								// tested.
								if(!hit || hit && ray.getDistance() > 8.0F && ray.getDistance() > Math.abs(moveSpeedX)) {
									cameraPosition[0] += moveSpeedX;
								}
							}

							if(moveSpeedZ != 0.0F) {
								hit = world.pick(-1, cameraPosition[0], cameraPosition[1], cameraPosition[2], 0.0F, 0.0F, moveSpeedZ, ray);
								if(!hit || hit && ray.getDistance() > 8.0F && ray.getDistance() > Math.abs(moveSpeedZ)) {
									cameraPosition[2] += moveSpeedZ;
								}
							}
						}

						cameraPosition[1] += moveSpeedY;
						// Zeroing the speeds means each walk call moves the camera in one frame
						// only.
						moveSpeedZ = moveSpeedY = moveSpeedX = 0.0F;
					}

					setCameraTranslation(cameraPosition[0], cameraPosition[1], cameraPosition[2]);
					updateCameraShake();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes every room object, bot slot 0 and the player actor from the world. The blood and
	 * fire sprites and the camera stay.
	 */
	public static void unloadAll() {
		animatedLightIndex = -1;

		int i;
		for(i = 0; i < 32; ++i) {
			world.removeChild(backgroundMeshes[i]);
			backgroundMeshes[i] = null;
			world.removeChild(backgroundSprites[i]);
			backgroundSprites[i] = null;
		}

		System.gc();

		for(i = 0; i < 10; ++i) {
			world.removeChild(botGroups[i]);
			botGroups[i] = null;
		}

		System.gc();

		for(i = 0; i < 32; ++i) {
			world.removeChild(foregroundMeshes[i]);
			foregroundMeshes[i] = null;
		}

		System.gc();

		for(i = 0; i < 10; ++i) {
			world.removeChild(staticPersMeshes[i]);
			staticPersMeshes[i] = null;
		}

		System.gc();

		for(i = 0; i < 32; ++i) {
			world.removeChild(lights[i]);
			lights[i] = null;
		}

		System.gc();

		for(i = 0; i < 10; ++i) {
			world.removeChild(staticPersGroups[i]);
			staticPersGroups[i] = null;
		}

		System.gc();
		world.removeChild(playerGroup);
		playerGroup = null;
		System.gc();
		world.removeChild(ambientLight);
		ambientLight = null;
		System.gc();
		needsReload = true;
    }

	/**
	 * The unload runs while nextRoom still names the room being entered, so matching background
	 * meshes are kept. State 13 then loads and builds the new currentRoom on the next update.
	 */
	private static void finishRoomTransition() {
		unloadRoomModels();
		isCutScene = false;
		currentRoom = nextRoom;
		resetRoomState();
		changeHUDState((short) 13);
    }

	/**
	 * Loading states and state 14 draw nothing in 3D.
	 */
	public static void render3D(Graphics g) {
		try {
			Utils.nextFrame();
			if(currentHUDState != -2 && currentHUDState != 0 && currentHUDState != 13 && currentHUDState != 14) {
				clearScreen(g);
				g3d.bindTarget(g);
				g3d.render(world);
				g3d.releaseTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Limits pitch to ±80 degrees in free mode and ±50 otherwise, so 63 becomes 50 outside free
	 * mode.
	 */
	private static float limitXCameraAngle(float angle) {
		if(Parser.freeMode) {
			return angle >= 80.0F?80.0F:(angle <= -80.0F?-80.0F:angle);
		} else {
			return angle >= 50.0F?50.0F:(angle <= -50.0F?-50.0F:angle);
		}
	}

    /**
     * In free mode yaw wraps into -180 to 180, so 190 becomes -170. Otherwise it is clamped by the
     * spawn door's limits, left positive and right negative: limits 40 and 30 allow -30 to 40.
     */
    private static float limitYCameraAngle(float angle) {
        if(Parser.freeMode) {
            while (angle > 180.0F) {
                angle -= 360.0F;
            }
            while (angle < -180.0F) {
                angle += 360.0F;
            }
            return angle;
        } else {
            float maxLeft = roomDoorData[currentRoom][spawnIndex][5];
            float maxRight = roomDoorData[currentRoom][spawnIndex][6];
            return angle <= -maxRight?-maxRight:(angle >= maxLeft?maxLeft:angle);
        }
    }

	/**
	 * Scratch transform shared by walkForward and walkSide.
	 */
	static Transform cameraTransform = new Transform();

	/**
	 * Speed is scaled by frame length against a 16 ms frame, so a 32 ms frame doubles the step.
	 * Matrix elements 2 and 10 hold the camera's Z axis in x and z, and the camera looks down -Z,
	 * so the step is subtracted.
	 */
	public static void walkForward(float speed) {
		speed = speed * Utils.frameLength / 16.0F;
		float[] mat = new float[16];
		camera.getCompositeTransform(cameraTransform);
		cameraTransform.get(mat);
		moveSpeedX -= mat[2] * speed;
		moveSpeedZ -= mat[10] * speed;
	}

	/**
	 * Elements 0 and 8 hold the camera's X axis, which points to its right.
	 */
	public static void walkSide(float speed) {
		speed = speed * Utils.frameLength / 16.0F;
		float[] mat = new float[16];
		camera.getCompositeTransform(cameraTransform);
		cameraTransform.get(mat);
		moveSpeedX += mat[0] * speed;
		moveSpeedZ += mat[8] * speed;
	}

	public static void flyUp(float speed) {
		speed = speed * Utils.frameLength / 16.0F;
		moveSpeedY += speed;
	}

	/**
	 * With autoAIM on, each call turns 2 degrees, or 8 when the key is accelerating. Without
	 * autoAIM the 2 degrees are scaled against a 20 ms frame. Nothing happens while auto-aim is
	 * turning the view.
	 */
	public static void lookLeft() {
		if(!autoAiming) {
			float speed = (Keyboard.leftAcceleration && Parser.autoAIM) ? 8.0F : 2.0F;
			if(!Parser.autoAIM) {
				speed = speed * Utils.frameLength / 20.0F;
			}

			aimYaw += speed;
			aimYaw = limitYCameraAngle(aimYaw);
		}

	}

	public static void lookRight() {
		if(!autoAiming) {
			float speed = (Keyboard.rightAcceleration && Parser.autoAIM) ? 8.0F : 2.0F;
			if(!Parser.autoAIM) {
				speed = speed * Utils.frameLength / 20.0F;
			}

			aimYaw -= speed;
			aimYaw = limitYCameraAngle(aimYaw);
		}

	}

	public static void lookUp() {
		if(!autoAiming) {
			float speed = (Keyboard.upAcceleration && Parser.autoAIM) ? 8.0F : 2.0F;
			if(!Parser.autoAIM) {
				speed = speed * Utils.frameLength / 20.0F;
			}
			
			aimPitch += speed;
			aimPitch = limitXCameraAngle(aimPitch);
		}

	}

	/**
	 * Looking down accelerates to 10 degrees per call instead of 8.
	 */
	public static void lookDown() {
		if(!autoAiming) {
			float speed = (Keyboard.downAcceleration && Parser.autoAIM) ? 10.0F : 2.0F;
			if(!Parser.autoAIM) {
				speed = speed * Utils.frameLength / 20.0F;
			}

			aimPitch -= speed;
			aimPitch = limitXCameraAngle(aimPitch);
		}

	}

	static {
		new Transform();
		// Table sizes fix the limits: 15 rooms per level, 32 background, foreground and light
		// slots, 10 bots and statics, 5 doors, 4 walk paths and 127 model ids.
		world = new World();
		cameraPosition = new float[3];
		savedCameraPosition = new float[3];
		botOriginalPosition = new float[10][3];
		botPosition = new float[10][3];
		currentHUDState = -2;
		roomBackgroundData = new float[15][32][6];
		lightsInfo = new float[15][32][5];
		roomForegroundData = new float[15][32][8];
		roomBotData = new float[15][10][15];
		roomData = new float[15][8];
		roomDoorData = new float[15][5][8];
		roomCutsceneData = new float[15][4][5];
		roomStaticPersData = new float[15][10][8];
		levelRoomSpecials = new short[15][10];
		roomRadiationLevel = new byte[15];
		roomRadiationExtra = new byte[15];
		roomRequiredItems = new short[15][5];
		levelRoomCleared = new boolean[17][15];
		modelFormat = new byte[127];
		modelFlags = new byte[127];
		modelsNames = new String[127];
		modelsTextures = new String[127];
		spritesBlendModes = new byte[127];
		modelM3GObjectUserID = new byte[127];
		additionalModelScale = new float[127];
		modelPersUserID = new byte[100];
		modelPersAnimFrame = new byte[100];
		roomDoorLinks = new byte[15][5][2];
		scaleBuffer = new float[]{1.0F, 1.0F, 1.0F};
		firstLoad = true;
		backgroundMeshes = new Mesh[32];
		foregroundMeshes = new Mesh[32];
		staticPersMeshes = new Mesh[10];
		lights = new Light[32];
		backgroundSprites = new Sprite3D[32];
		tempWorld = null;
		staticPersGroups = new Group[10];
		botGroups = new Group[10];
		templateWorld = new World();
		roomDoorCount = new byte[15];
		roomCutsceneCount = new byte[15];
		levelRoomBackgroundCount = new byte[15];
		levelRoomLightsCount = new byte[15];
		levelRoomForegroundCount = new byte[15];
		levelRoomBotsCount = new byte[15];
		levelRoomStaticPersCount = new byte[15];
		levelRoomSpecialCount = new byte[15];
		spriteAnimated = new boolean[32];
		backgroundModelIds = new byte[32];
		foregroundModelIds = new byte[32];
		staticPersModelIds = new byte[10];
		animatedLightIndex = -1;
		doorUnlocked = new boolean[5];
		doorYaw = new float[5];
		doorPitchMax = new float[5];
		doorPitchMin = new float[5];
		botYaw = new float[10];
		botPitchMax = new float[10];
		botPitchMin = new float[10];
		staticPersYaw = new float[10];
		staticPersPitchMax = new float[10];
		staticPersPitchMin = new float[10];
		doorHovered = new boolean[5];
		botHovered = new boolean[10];
		staticPersHovered = new boolean[10];
		autoAimStartTime = -1;
		levelIsCutscene = new byte[]{0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0};
		// Captured once when the class is loaded, so clearScreen keeps the size Menu had at that
		// moment.
		screenWidth = Menu.screenWidth;
		screenHeight = Menu.screenHeight;
		tmpTransform = new Transform();
		tmpMatrix = new float[16];
		botReturned = true;
		pendingShotBot = -1;
		botNextShot = new int[10];
		botDelayEnd = new int[10];
		shotInterval = 2000;
		botAttackType = new byte[10];
		activeBot = -1;
		spriteStripWidth = new int[32];
		spriteFrameHeight = new int[32];
		botDead = new boolean[15][10];
		botInView = new boolean[10];
		needsReload = true;
	}
}
