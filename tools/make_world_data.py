#!/usr/bin/env python3
# Placeholder world data: writes /objects, /l0../l16, the .z1 models and blank PNG textures and sprites
# into src/main/resources. Run from anywhere: python3 tools/make_world_data.py (standard library only).
#
# All numbers are big-endian as DataInputStream reads them: s8/u8 = 1 byte, s32 = 4 bytes.
# "x100" = an s32 holding the value times 100 (1.25 -> 125). Z values are given here in world
# coordinates and stored negated, because GraphicsClass.loadLevel negates them after reading.
import math
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
EYE = 1.4           # camera eye height at every door / spawn point

# ---------------------------------------------------------------------------------------------
# Models (.z1, see the 3D-loading format): int vertexCount, per vertex 8 floats (x y z nx ny nz u v),
# int polygonCount, per polygon UTF texture, int alphaThreshold, int a, b, c.
# Model units are world units x 10 (ResourceLoader.loadZ1Model gives every mesh the base scale 0.1).
# Every model here is a box; the origin is the centre of its bottom face.

# UV rectangles (u0, v0, u1, v1): SHINY1 lies inside ModelReparser's texobj1.png rect (128,64,64,64),
# SHINY2 inside its texobj2.png rect (96,96,64,48); PLAIN lies outside every rect of both lists.
SHINY1 = (0.55, 0.30, 0.70, 0.45)
SHINY2 = (0.42, 0.42, 0.58, 0.53)
PLAIN = (0.05, 0.02, 0.70, 0.20)
FULL = (0.0, 0.0, 1.0, 1.0)


def box(w, h, d, faces, inward=False):
    """faces: 6 (texture, uv rect) for top, bottom, +z, -z, +x, -x. inward: seen from inside."""
    x, z = w / 2.0, d / 2.0
    quads = [((0, 1, 0), [(-x, h, z), (x, h, z), (x, h, -z), (-x, h, -z)]),
             ((0, -1, 0), [(-x, 0, -z), (x, 0, -z), (x, 0, z), (-x, 0, z)]),
             ((0, 0, 1), [(-x, 0, z), (x, 0, z), (x, h, z), (-x, h, z)]),
             ((0, 0, -1), [(x, 0, -z), (-x, 0, -z), (-x, h, -z), (x, h, -z)]),
             ((1, 0, 0), [(x, 0, z), (x, 0, -z), (x, h, -z), (x, h, z)]),
             ((-1, 0, 0), [(-x, 0, -z), (-x, 0, z), (-x, h, z), (-x, h, -z)])]
    verts, polys = [], []
    for (n, corners), (tex, (u0, v0, u1, v1)) in zip(quads, faces):
        if inward:
            n, corners = tuple(-c for c in n), corners[::-1]
        uvs = [(u0, v1), (u1, v1), (u1, v0), (u0, v0)]
        if inward:
            uvs = uvs[::-1]
        base = len(verts)
        for (px, py, pz), (u, v) in zip(corners, uvs):
            verts.append((px * 10, py * 10, pz * 10) + n + (u, v))
        polys += [(tex, 0, base, base + 1, base + 2), (tex, 0, base, base + 2, base + 3)]
    return verts, polys


def z1_bytes(model):
    verts, polys = model
    b = struct.pack('>i', len(verts)) + b''.join(struct.pack('>8f', *v) for v in verts)
    b += struct.pack('>i', len(polys))
    for tex, alpha, a, c, d in polys:
        t = tex.encode('ascii')
        b += struct.pack('>H', len(t)) + t + struct.pack('>4i', alpha, a, c, d)
    return b


# The 36 models ModelReparser lists: name -> (width, height, depth, seen from inside).
# Each has a texobj1.png top and a texobj2.png front in the marked regions (4 shiny triangles).
# Order fixes the object ids 10..45; ids 11 and 20 are the two ground plates (level 10 shows 20 for 11).
SCENERY = [('Corridor1', 8, 3, 8, True), ('GrassPlot1', 12, 0.1, 12, False), ('Room2', 8, 3.5, 8, True),
           ('Storage1', 8, 4, 8, True), ('Storage2', 8, 4, 8, True), ('SelskiyDom1', 8, 2.8, 8, True),
           ('Box1', 0.8, 0.8, 0.8, False), ('MetalCase1', 0.6, 1.0, 0.5, False),
           ('IndustryBuild1', 6, 5, 6, False), ('IndustryBuild2', 6, 7, 5, False),
           ('GrassPlot2', 12, 0.1, 12, False), ('IndustryBuild4', 7, 6, 6, False),
           ('IndustryBuild5', 4, 9, 4, False), ('IndustryBuild6', 8, 4, 5, False),
           ('IndustryBuildA1', 6, 6, 6, False), ('IndustryBuildA2', 5, 8, 5, False),
           ('IndustryBuildA3', 7, 5, 4, False), ('IndustryBuildB1', 6, 4, 6, False),
           ('IndustryBuildB2', 4, 6, 7, False), ('Room1', 8, 3, 8, True),
           ('IndustryBuild3', 5, 4, 8, False), ('Door1', 1.0, 2.0, 0.1, False),
           ('Door2', 1.2, 2.2, 0.1, False), ('DoorStud1', 0.2, 2.2, 0.2, False),
           ('DoorStud2', 0.25, 2.4, 0.25, False), ('ConcreteSlabs1', 3, 0.6, 1.5, False),
           ('CBlock1', 1.0, 0.6, 0.6, False), ('Box2', 0.5, 0.5, 0.5, False),
           ('WoodTable1', 1.2, 0.8, 0.7, False), ('WoodPanel1', 1.5, 1.0, 0.05, False),
           ('WindowSill1', 1.2, 0.1, 0.3, False), ('Window1', 1.2, 1.0, 0.05, False),
           ('WFence1', 3, 1.5, 0.1, False), ('WFence2', 3, 2.0, 0.1, False),
           ('UAZ1', 1.8, 2.0, 4.0, False), ('MetalGate1', 3, 2.5, 0.15, False)]
SCENERY_FACES = [('texobj1.png', SHINY1), ('texobj1.png', PLAIN), ('texobj2.png', SHINY2),
                 ('texobj2.png', PLAIN), ('texobj1.png', PLAIN), ('texobj2.png', PLAIN)]
# Characters and bots: 0.5 x 1.8 x 0.3 boxes, all faces texpers.png. CharacterBuilder loads one as mesh 1 of a
# character group (facing -z) and reads the object flags: low two bits = weapon class 0..3 (damage 3, 7,
# 9, 15 in PlayerData), the rest = enemy kind (reputation per kill: kind 0 -> 1, 4 -> 5, 6 -> 10, 9 -> 12).
FIGURES = [('Bot1', 0 << 2 | 0), ('Bot2', 4 << 2 | 1), ('Bot3', 6 << 2 | 2), ('Bot4', 9 << 2 | 3),
           ('Pers1', 0), ('Pers2', 0)]

# ---------------------------------------------------------------------------------------------
# /objects: 2 header bytes (skipped), s8 count, then per object:
#   s8 format (-1 none, 0 z1 mesh, 1 Sprite3D, 4 z1 mesh / CharacterBuilder group as static person),
#   s8 flags, str model file, str sprite image (str = s8 length + ASCII bytes),
#   s8 b1, s8 b2 (format 4: modelPersUserID, modelPersAnimFrame = pose time / 100 ms, 2 = idle;
#   else: spritesBlendModes = CompositingMode constant 64..68, modelM3GObjectUserID),
#   s32 scale x100. Format-4 entries must have an index below 100.
# Object 1 is the template bot (CharacterBuilder.createBot(1, 0)); level files name objects by index.
# Background objects keep scale 1.0: a mesh kept over a room change is reset to the base scale.
OBJECTS = [(-1, 0, '', '', 0, 0, 100)]                                      # 0: nothing
OBJECTS += [(4, flags, f + '_00.z1', '', 0, 2, 100) for f, flags in FIGURES]    # 1..6
OBJECTS += [(1, 0, '', 'sfire1.png', 65, 0, 100)]                           # 7: camp fire, ALPHA_ADD
OBJECTS += [(-1, 0, '', '', 0, 0, 100)] * 2                                 # 8, 9 unused
OBJECTS += [(0, 0, s[0] + '_00.z1', '', 0, 0, 100) for s in SCENERY]        # 10..45
ID = {o[2][:-6]: i for i, o in enumerate(OBJECTS) if o[2]}
BOT1, BOT2, BOT3, BOT4, PERS, PERS2 = 1, 2, 3, 4, 5, 6
FIRE = 7
TRADER = PERS2
CASE, BOX, SMALL = ID['MetalCase1'], ID['Box1'], ID['Box2']
assert OBJECTS[11][2] == 'GrassPlot1_00.z1' and OBJECTS[20][2] == 'GrassPlot2_00.z1'


def objects_bytes():
    b = bytearray(b'\x00\x00') + struct.pack('>b', len(OBJECTS))
    for fmt, flags, name, tex, b1, b2, scale in OBJECTS:
        b += struct.pack('>bb', fmt, flags)
        for s in (name, tex):
            b += struct.pack('>b', len(s)) + s.encode('ascii')
        b += struct.pack('>bbi', b1, b2, scale)
    return bytes(b)


# ---------------------------------------------------------------------------------------------
# Rooms. Every room is an 8 x 8 area (times size) around its centre; doors sit on its walls.
# Door side -> offset from the centre. The small sideways offsets keep a centre from lying exactly
# behind a door (GraphicsClass.calcRoomYaw turns the wrong way there).
SIDES = {'S': (0.3, 3.6), 'N': (-0.3, -3.6), 'E': (3.6, 0.3), 'W': (-3.6, -0.3)}
SPOTS = {'NE': (2.4, -2.4), 'NW': (-2.4, -2.4), 'SE': (2.4, 2.4), 'SW': (-2.4, 2.4)}
# Scenery per room kind: (model, dx, dz, yaw degrees, scale); the first one is the room shell.
KINDS = {
    'room': [('Room1', 0, 0, 0, 1), ('WoodTable1', -1.5, 0.5, 0, 1), ('Window1', 0, -3.9, 0, 1),
             ('WindowSill1', 0, -3.8, 0, 1)],
    'hall': [('Room2', 0, 0, 0, 1), ('WoodPanel1', 3.9, -1.5, 90, 1), ('CBlock1', -1, 1.5, 0, 1)],
    'store': [('Storage1', 0, 0, 0, 1), ('Box1', -3, -3, 0, 1), ('Box1', -3, -2, 20, 1),
              ('Box2', 3, 3, 0, 1)],
    'cellar': [('Storage2', 0, 0, 0, 1), ('Box1', 3, -3, 0, 1), ('CBlock1', -3, 2.5, 0, 1)],
    'house': [('SelskiyDom1', 0, 0, 0, 1), ('WoodTable1', 1.5, 1, 90, 1), ('DoorStud1', -1, -1, 0, 1)],
    'corr': [('Corridor1', 0, 0, 0, 1), ('DoorStud2', 1.5, -1.5, 0, 1), ('CBlock1', -2.8, 2.8, 0, 1)],
    'yard': [('GrassPlot1', 0, 0, 0, 1), ('IndustryBuild1', 0, -10, 0, 1),
             ('IndustryBuild2', -10, 0, 0, 1), ('IndustryBuild3', 10, -2, 0, 1),
             ('IndustryBuild4', 9, 9, 30, 1), ('WFence1', -3, 4.5, 0, 1), ('WFence2', 3, -4.5, 0, 1),
             ('ConcreteSlabs1', -1.5, -1.5, 30, 1), ('UAZ1', 1.5, 1.8, 60, 1), ('FIRE', -1.2, 1.2, 0, 0.6)],
    'works': [('GrassPlot2', 0, 0, 0, 1), ('IndustryBuild5', 0, -9, 0, 1),
              ('IndustryBuild6', -9, 1, 90, 1), ('IndustryBuildA1', 9, -2, 0, 1),
              ('IndustryBuildA2', -8, -8, 0, 1), ('IndustryBuildA3', 8, 8, 0, 1),
              ('IndustryBuildB1', -8, 8, 0, 1), ('IndustryBuildB2', 8, -8, 0, 1),
              ('MetalGate1', 0, 4.6, 0, 1), ('CBlock1', 1, -1, 15, 1)],
}
# Sky (clear) colours differ per kind: the M3G stand-in draws only this colour.
SKY = {'room': 0x303848, 'hall': 0x483830, 'store': 0x383020, 'cellar': 0x202830, 'house': 0x403828,
       'corr': 0x282828, 'yard': 0x6080A0, 'works': 0x708060}


def room(kind, doors, pers=(), bots=(), loot=(), rad=None, at=None, size=1):
    """pers: (spot, object, interact id); bots: (visible-from door side, object, attack types as a
    string of '0'..'3', sideways offset); loot: item ids given once the room's bots are dead;
    rad: None, 0 (4 damage/s) or 1 (7 damage/s)."""
    return dict(kind=kind, doors=doors, pers=pers, bots=bots, loot=loot, rad=rad, at=at, size=size)


def level(start, rooms, links):
    """start: (room, door side) where a new visit begins; links: (room, side, room, side, key):
    the first door leads to the second and opens only with key (0 = unlocked); the way back is open."""
    return dict(start=start, rooms=rooms, links=links)


# Quest placement (PlayerData): 4..19 dialog ids, 1..3 traders, 25/26/50..58 containers,
# 100 and >126 picked up at once, other ids <= 126 a one-item stash. Dialogs 20 and 21 are started
# by the code (ghost sequence, walkie-talkie). Keys 127/128 are given in the level that uses them,
# since weaponSlots is cleared on every level entry.
LEVELS = [
    # 0: the new game's level; dialog 16 (pay the medkit from container 55) opens the map to level 1
    level((0, 'S'), [room('room', 'SN', pers=[('NE', PERS, 4), ('NW', CASE, 55)]),
                     room('yard', 'SE', bots=[('S', BOT1, '12', -1.6), ('S', BOT2, '023', 1.6)],
                          loot=[140, 103]),
                     room('house', 'W', pers=[('NE', PERS2, 16)])],
          [(0, 'N', 1, 'S', 0), (1, 'E', 2, 'W', 0)]),
    # 1: hub A: dialog 6 (levels 3, 4, walkie-talkie), trader 1, stash 25, dialogs 7 (level 2) and 5
    level((0, 'S'), [room('yard', 'SNE', pers=[('NW', PERS, 6)], loot=[100]),
                     room('store', 'S', pers=[('NE', TRADER, 1), ('NW', CASE, 25)]),
                     room('room', 'W', pers=[('NE', PERS, 7), ('SE', PERS2, 5)])],
          [(0, 'N', 1, 'S', 0), (0, 'E', 2, 'W', 0)]),
    # 2 (cutscene level): bots, then container 57
    level((0, 'S'), [room('works', 'SN', bots=[('S', BOT1, '0123', 0)], loot=[100, 141]),
                     room('store', 'S', pers=[('NE', CASE, 57), ('NW', SMALL, 147)])],
          [(0, 'N', 1, 'S', 0)]),
    # 3 (cutscene level): container 26 gives key 127 for the locked door to room 2
    level((0, 'S'), [room('yard', 'SN', pers=[('NE', BOX, 26)]),
                     room('store', 'SE', bots=[('S', BOT2, '123', -1.6), ('S', BOT1, '02', 1.6)],
                          loot=[100, 107]),
                     room('room', 'W', pers=[('NE', CASE, 53)])],
          [(0, 'N', 1, 'S', 127), (1, 'E', 2, 'W', 0)]),
    # 4: radiation (7/s) in room 2, anti-radiation 103 as a pickup before it
    level((0, 'S'), [room('corr', 'SN', pers=[('NE', SMALL, 103)], bots=[('S', BOT1, '13', 0)]),
                     room('yard', 'SN', pers=[('NE', CASE, 55)], rad=1),
                     room('works', 'S', bots=[('S', BOT3, '0123', -1.6), ('S', BOT2, '12', 1.6)],
                          loot=[100, 142])],
          [(0, 'N', 1, 'S', 0), (1, 'N', 2, 'S', 0)]),
    # 5 (first walkie-talkie call): dialog 15 unlocks level 6
    level((0, 'S'), [room('works', 'SE', bots=[('S', BOT2, '0123', 0)], loot=[108]),
                     room('house', 'W', pers=[('NE', PERS, 15)])],
          [(0, 'E', 1, 'W', 0)]),
    # 6: hub B: dialogs 9, 10, 11, 8, trader 2, stash 25
    level((0, 'S'), [room('yard', 'SNE', pers=[('NW', PERS, 9)], loot=[100]),
                     room('store', 'S', pers=[('NE', TRADER, 2), ('NW', PERS2, 11), ('SE', CASE, 25)]),
                     room('hall', 'W', pers=[('NE', PERS, 10), ('SE', PERS2, 8)])],
          [(0, 'N', 1, 'S', 0), (0, 'E', 2, 'W', 0)]),
    # 7 (dialog 9's job): container 56 (map, item 125 for dialog 9)
    level((0, 'S'), [room('works', 'SN', bots=[('S', BOT1, '023', -1.6), ('S', BOT2, '13', 1.6)],
                          loot=[141]),
                     room('store', 'S', pers=[('NE', CASE, 56)])],
          [(0, 'N', 1, 'S', 0)]),
    # 8 (dialog 10's job): radiation (4/s) in room 2 with container 54
    level((0, 'S'), [room('yard', 'SE', bots=[('S', BOT3, '0123', 0)], loot=[100, 109]),
                     room('store', 'W', pers=[('NE', CASE, 54)], rad=0)],
          [(0, 'E', 1, 'W', 0)]),
    # 9 (bought from dialog 9): dialog 18 unlocks level 10, container 50
    level((0, 'S'), [room('house', 'SN', pers=[('NE', PERS, 18)]),
                     room('works', 'S', bots=[('S', BOT2, '0123', -1.6), ('S', BOT3, '12', 1.6)],
                          pers=[('NE', CASE, 50)], loot=[143])],
          [(0, 'N', 1, 'S', 0)]),
    # 10 (cutscene level): dialog 17, container 58 opens the map (item 100 would be a walkie-talkie here)
    level((0, 'S'), [room('yard', 'SN', bots=[('S', BOT1, '0123', 0)], loot=[102]),
                     room('room', 'SE', pers=[('NE', PERS, 17)]),
                     room('store', 'W', pers=[('NE', CASE, 58)])],
          [(0, 'N', 1, 'S', 0), (1, 'E', 2, 'W', 0)]),
    # 11 (second walkie-talkie call): radiation (7/s) with pickups 103 and 144
    level((0, 'S'), [room('works', 'SN', bots=[('S', BOT3, '023', -1.6), ('S', BOT4, '13', 1.6)],
                          loot=[100]),
                     room('yard', 'S', pers=[('NE', SMALL, 103), ('NW', SMALL, 144)], rad=1)],
          [(0, 'N', 1, 'S', 0)]),
    # 12: hub C: dialogs 14 (level 15), 12 (level 14), 13 (level 13), trader 3, stash 25
    level((0, 'S'), [room('yard', 'SNE', pers=[('NW', PERS, 14)], loot=[100]),
                     room('store', 'S', pers=[('NE', TRADER, 3), ('NW', CASE, 25)]),
                     room('hall', 'W', pers=[('NE', PERS, 12), ('SE', PERS2, 13)])],
          [(0, 'N', 1, 'S', 0), (0, 'E', 2, 'W', 0)]),
    # 13: container 51 gives key 128 for the locked door to room 2
    level((0, 'S'), [room('store', 'SN', pers=[('NE', CASE, 51)]),
                     room('corr', 'SN', bots=[('S', BOT2, '0123', 0)], loot=[100]),
                     room('cellar', 'S', pers=[('NE', CASE, 53)])],
          [(0, 'N', 1, 'S', 128), (1, 'N', 2, 'S', 0)]),
    # 14: container 52 gives key 127 for the locked door to room 2
    level((0, 'S'), [room('works', 'SN', pers=[('NE', CASE, 52)]),
                     room('yard', 'SE', bots=[('S', BOT3, '0123', -1.6), ('S', BOT2, '0123', 1.6)],
                          loot=[100, 145]),
                     room('house', 'W', pers=[('NE', SMALL, 102)])],
          [(0, 'N', 1, 'S', 127), (1, 'E', 2, 'W', 0)]),
    # 15 (cutscene level): dialog 19 moves the player to level 16
    level((0, 'S'), [room('yard', 'SN', bots=[('S', BOT1, '0123', -1.6), ('S', BOT4, '0123', 1.6)],
                          loot=[100]),
                     room('works', 'SN', bots=[('S', BOT2, '123', 0)], loot=[102]),
                     room('house', 'S', pers=[('NE', PERS, 19)])],
          [(0, 'N', 1, 'S', 0), (1, 'N', 2, 'S', 0)]),
    # 16: dialog 19 gives key 127, dialog 14 key 128; room 7 entered at its door 1 starts the ghost
    # sequence (GraphicsClass: level 16, room index 6, spawn 0; camera at 61.5, 3, 134)
    level((0, 'S'), [room('corr', 'SN'),
                     room('room', 'SN', pers=[('NE', PERS, 19)]),
                     room('store', 'SN', bots=[('S', BOT1, '0123', 0)]),
                     room('house', 'SN', pers=[('NE', PERS2, 14)]),
                     room('yard', 'SN', bots=[('S', BOT4, '0123', 0)], rad=0),
                     room('cellar', 'SN'),
                     room('yard', 'S', at=(68, 130), size=2)],
          [(0, 'N', 1, 'S', 0), (1, 'N', 2, 'S', 127), (2, 'N', 3, 'S', 0), (3, 'N', 4, 'S', 128),
           (4, 'N', 5, 'S', 0), (5, 'N', 6, 'S', 0)]),
]


def signed_yaw(cam, centre, p):
    """The yaw GraphicsClass gives a target: its angle from the centre direction, left positive."""
    a = (centre[0] - cam[0], centre[1] - cam[1])
    b = (p[0] - cam[0], p[1] - cam[1])
    return math.degrees(math.atan2(a[1] * b[0] - a[0] * b[1], a[0] * b[0] + a[1] * b[1]))


def facing(frm, to):
    """Yaw that turns a character at frm (its front is -z) towards to."""
    return math.degrees(math.atan2(frm[0] - to[0], frm[1] - to[1]))


class Out:
    def __init__(self):
        self.b = bytearray()

    def s8(self, *v):
        for x in v:
            self.b += struct.pack('>b', x)

    def u8(self, *v):
        for x in v:
            self.b += struct.pack('>B', x)

    def i32(self, *v):
        for x in v:
            self.b += struct.pack('>i', x)

    def x100(self, *v):
        self.i32(*[int(round(x * 100)) for x in v])


def level_bytes(lv, number):
    rooms = lv['rooms']
    links = {}                                  # (room, side) -> (target room, target side, key)
    for ra, sa, rb, sb, key in lv['links']:
        links[(ra, sa)] = (rb, sb, key)
        links[(rb, sb)] = (ra, sa, 0)
    o = Out()
    sr, ss = lv['start']
    o.u8(0, 0)                                  # 2 skipped bytes
    o.s8(0, sr + 1, rooms[sr]['doors'].index(ss) + 1, len(rooms))   # ignored, start room, spawn, count
    for r, rm in enumerate(rooms):
        k = rm['size']
        cx, cz = rm['at'] or (20 * r, 0)
        doors = [(cx + SIDES[s][0] * k, cz + SIDES[s][1] * k) for s in rm['doors']]
        assert 1 <= len(doors) <= 3             # <= 3 doors: every pair gets its own path sum
        at = lambda spot: (cx + SPOTS[spot][0] * k, cz + SPOTS[spot][1] * k)
        # room header: centre X, (unused), centre Z, (unused), s8 (unused), ambient colour,
        # ambient intensity %, sky colour
        o.x100(cx, 0, -cz, 0)
        o.s8(0)
        o.i32(0xFFFFFF, 100, SKY[rm['kind']])
        # A bot waits at A, 2 units beyond the centre as seen from its spawn; B and C are 1 unit to
        # either side (attacks 0/1 step out to B, 3 to C, 2 stay at A).
        bots = []
        for side, model, types, lateral in rm['bots']:
            cam = doors[rm['doors'].index(side)]
            fx, fz = cx - cam[0], cz - cam[1]
            n = math.hypot(fx, fz)
            fx, fz = fx / n, fz / n
            a = (cx + fx * 2.0 * k - fz * lateral, cz + fz * 2.0 * k + fx * lateral)
            bb = (a[0] - fz * 1.0, a[1] + fx * 1.0)
            c = (a[0] + fz * 1.0, a[1] - fx * 1.0)
            bots.append((side, model, types, a, bb, c, facing(a, cam)))
        # doors: x100 X, Y (eye height), Z; s8 target room, spawn (1-based, 0 = none);
        # u8 yaw limit left, right (wide enough to see every target from there); s8 lock;
        # u8 key item only when locked
        o.s8(len(doors))
        for d, side in enumerate(rm['doors']):
            cam = doors[d]
            tr, ts, key = links.get((r, side), (-1, None, 0))
            targets = [doors[j] for j in range(len(doors)) if j != d and links.get((r, rm['doors'][j]))]
            targets += [at(p[0]) for p in rm['pers']]
            yaws = [signed_yaw(cam, (cx, cz), t) for t in targets]
            seen = yaws + [signed_yaw(cam, (cx, cz), p) for b in bots if b[0] == side for p in b[3:6]]
            limit = min(150, max([60] + [abs(y) + 25 for y in seen]))
            for i in range(len(yaws)):          # door windows are +-10 degrees, persons +-5
                for j in range(i):
                    assert abs(yaws[i] - yaws[j]) >= 16, (number, r, side)
            o.x100(cam[0], EYE, -cam[1])
            o.s8(tr + 1, rooms[tr]['doors'].index(ts) + 1 if tr >= 0 else 0)
            o.u8(int(limit), int(limit))
            o.s8(1 if key else 0)
            if key:
                o.u8(key)
        # walk paths, one per pair of doors: s8, s8 (1-based doors, summed), x100 end X, Z,
        # s8 phase durations in thirds of a second
        pairs = [(i, j) for i in range(len(doors)) for j in range(i + 1, len(doors))]
        o.s8(len(pairs))
        for i, j in pairs:
            ex = (cx + (doors[i][0] + doors[j][0]) / 2) / 2
            ez = (cz + (doors[i][1] + doors[j][1]) / 2) / 2
            o.s8(i + 1, j + 1)
            o.x100(ex, -ez)
            o.s8(3, 3)
        # background: x100 X, Y, Z, yaw; s8 object; x100 scale (a sprite's size; its centre is raised)
        scenery = KINDS[rm['kind']]
        o.s8(len(scenery))
        for name, dx, dz, yaw, scale in scenery:
            o.x100(cx + dx * k, scale * k / 2 if name == 'FIRE' else 0, -(cz + dz * k), yaw)
            o.s8(FIRE if name == 'FIRE' else ID[name])
            o.x100(scale * k)
        o.s8(0)                                 # lights: none (their models would be .m3g)
        # foreground: a door leaf behind each door: x100 X, Y, Z, rotX, rotY, rotZ; s8 object; x100 scale
        o.s8(len(doors))
        for side in rm['doors']:
            fx = cx + SIDES[side][0] * k * 1.1
            fz = cz + SIDES[side][1] * k * 1.1
            o.x100(fx, 0, -fz, 0, 90 if side in 'EW' else 0, 0)
            o.s8(ID['Door2'] if side in 'EW' else ID['Door1'])
            o.x100(1)
        # static persons: x100 X, Y, Z, (unused), yaw, (unused); u8 object; u8 interact id
        o.s8(len(rm['pers']))
        for spot, model, flag in rm['pers']:
            p = at(spot)
            o.x100(p[0], 0, -p[1], 0, facing(p, doors[0]), 0)
            o.u8(model, flag)
        # bots: x100 A(x, z), B(x, z), C(x, z), base Y, yaw; s8 spawn (1-based) it is seen from,
        # attack types 0..3 enabled, type 4 enabled, object
        o.s8(len(bots))
        for side, model, types, a, bb, c, yaw in bots:
            o.x100(a[0], -a[1], bb[0], -bb[1], c[0], -c[1], 0, yaw)
            o.s8(rm['doors'].index(side) + 1, *[1 if str(t) in types else 0 for t in range(4)])
            o.s8(0, model)
        # room loot: s8 count, u8 item ids
        o.s8(len(rm['loot']))
        o.u8(*rm['loot'])
        # radiation: s8 flag; if set, u8 level (> 0: 7 damage/s, 0: 4 damage/s), s8 (unused)
        if rm['rad'] is None:
            o.s8(0)
        else:
            o.s8(1)
            o.u8(rm['rad'])
            o.s8(0)
    return bytes(o.b)


# ---------------------------------------------------------------------------------------------
# PNG (8-bit RGB, one IDAT): blank placeholders in flat colours with power-of-two sides.
def png_bytes(w, h, pixel):
    def chunk(t, data):
        return struct.pack('>I', len(data)) + t + data + struct.pack('>I', zlib.crc32(t + data))
    raw = b''.join(b'\x00' + b''.join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


IMAGES = {
    'texobj1.png': (256, 256, lambda x, y: (120, 110, 95)),
    'texobj2.png': (256, 256, lambda x, y: (95, 105, 115)),
    'texpers.png': (64, 64, lambda x, y: (90, 100, 70)),
    'pstalker.png': (128, 128, lambda x, y: (80, 90, 60)),
    'sfire1.png': (256, 32, lambda x, y: (255, 100 + 20 * (x // 32), 0)),   # strip of 8 frames
    'blood.png': (32, 32, lambda x, y: (150, 0, 0)),                        # ResourceLoader sprite -100
    'mfire.png': (32, 32, lambda x, y: (255, 230, 120)),                    # ResourceLoader sprite -101
}


def main():
    os.makedirs(OUT, exist_ok=True)
    files = {'objects': objects_bytes()}
    for n, lv in enumerate(LEVELS):
        files['l%d' % n] = level_bytes(lv, n)
    for name, w, h, d, inward in SCENERY:
        files[name + '_00.z1'] = z1_bytes(box(w, h, d, SCENERY_FACES, inward))
    for name, flags in FIGURES:
        files[name + '_00.z1'] = z1_bytes(box(0.5, 1.8, 0.3, [('texpers.png', FULL)] * 6))
    for name, (w, h, px) in IMAGES.items():
        files[name] = png_bytes(w, h, px)
    for name, data in files.items():
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(data)
    print('%d files written to %s' % (len(files), os.path.normpath(OUT)))


if __name__ == '__main__':
    main()
