#!/usr/bin/env python3
# Placeholder text and HUD data: writes the font stream /text.bin (font 0, font 1, string table, HUD
# tables), the HUD sheets, the big images and the 2D HUD images into src/main/resources.
# Sounds (Audio.loadSounds), all silent: /0.mid (MIDI), /1.amr../4.amr (AMR-NB), /5.wav../10.wav (PCM).
# Run from anywhere: python3 tools/make_text_data.py (standard library only).
#
# All numbers are big-endian as DataInputStream reads them (s8/u8 = 1 byte, s16/u16 = 2 bytes).
# Strings are glyph bytes, never text: an ordinary string i shows "[i]" (bracket glyphs around the
# digits of i); long texts add placeholder words (boxes) split by -1, with -2 as paragraph breaks.
#
# HUD tables (HudImagesAndRMS.readHudTables), after the string table:
#   u8 S, S x UTF            sheet image names (frame sheet index = position in this list)
#   u8 B, then B blocks      one per screen size; the block matching the screen is used, else block 0
#     s16 screenW, s16 screenH
#     u16 F, F x {s8 sheet (-1 = none), s16 x, y, w, h}                      frame ids 0..F-1
#     u16 N, N x layout                                                     layout ids 0..N-1
#       layout: s16 w, h (getLayoutWidth/getLayoutHeight), u8 G, G x group
#       group:  u8 I, I x item {s16 frame (-1 = anchor only), s16 x, y, w, h}
#   drawBorders draws every item whose frame is >= 0 at (x+dx, y+dy); getLayoutRect(id, g, i) is the item's
#   {x, y, w, h}; a point p of a layout (getPointX/getPointY) is item 0 of group p.
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

# ---------------------------------------------------------------------------------------------
# PNG (palette images, colour type 3)

PALETTE = [(0, 0, 0), (0x9a, 0x9a, 0x7a), (0x20, 0x26, 0x20), (0xf0, 0xf0, 0xf0), (0xd8, 0x30, 0x20),
           (0x40, 0xc0, 0x40), (0xee, 0x9e, 0x31), (0x90, 0x90, 0x90), (0, 0, 0), (0xc0, 0x10, 0x10),
           (0xff, 0xe0, 0x40), (0x30, 0x40, 0x30), (0x40, 0x50, 0x60)]
ALPHA = [0, 255, 255, 255, 255, 255, 255, 255, 255, 110]
CLEAR, LINE, FILL, WHITE, RED, GREEN, ORANGE, GREY, BLACK, BLOOD, YELLOW, DARK, BLUE = range(13)


class Canvas:
    def __init__(self, w, h, c=CLEAR):
        self.w, self.h, self.px = w, h, bytearray([c]) * (w * h)

    def fill(self, x, y, w, h, c):
        for j in range(max(0, y), min(self.h, y + h)):
            for i in range(max(0, x), min(self.w, x + w)):
                self.px[j * self.w + i] = c

    def rect(self, x, y, w, h, c):
        self.fill(x, y, w, 1, c)
        self.fill(x, y + h - 1, w, 1, c)
        self.fill(x, y, 1, h, c)
        self.fill(x + w - 1, y, 1, h, c)

    def line(self, x0, y0, x1, y1, c):
        n = max(abs(x1 - x0), abs(y1 - y0), 1)
        for k in range(n + 1):
            self.fill(x0 + (x1 - x0) * k // n, y0 + (y1 - y0) * k // n, 1, 1, c)

    def chunks(self, palette=PALETTE, alpha=ALPHA):
        raw = b''.join(b'\0' + bytes(self.px[j * self.w:(j + 1) * self.w]) for j in range(self.h))
        return [(b'IHDR', struct.pack('>IIBBBBB', self.w, self.h, 8, 3, 0, 0, 0)),
                (b'PLTE', bytes(v for rgb in palette for v in rgb)), (b'tRNS', bytes(alpha)),
                (b'IDAT', zlib.compress(raw, 9))]


def crc(t, data):
    return struct.pack('>I', zlib.crc32(t + data) & 0xffffffff)


def png(canvas):
    out = b'\x89PNG\r\n\x1a\n'
    for t, data in canvas.chunks() + [(b'tEXt', b'Comment\0placeholder'), (b'IEND', b'')]:
        out += struct.pack('>I', len(data)) + t + data + crc(t, data)
    return out


def save(name, data):
    path = os.path.join(OUT, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


# ---------------------------------------------------------------------------------------------
# Fonts (TextRenderer.readFont): 128 glyphs, 16 per row in 8 px cells. Glyphs 0-9 are digits,
# 10/11 brackets, 12-14 the unit marks of strings 64-66, 61 a marker, 63 the decimal mark, the rest
# boxes.

SEGMENTS = ['abcdef', 'bc', 'abged', 'abgcd', 'fgbc', 'afgcd', 'afgedc', 'abc', 'abcdefg', 'abcdfg']
GLYPHS = 128


def digit(c, x, y, w, h, d, col):
    ym, y1, x1 = y + (h - 1) // 2, y + h - 1, x + w - 1
    parts = {'a': (x, y, w, 1), 'g': (x, ym, w, 1), 'd': (x, y1, w, 1), 'f': (x, y, 1, ym - y + 1),
             'b': (x1, y, 1, ym - y + 1), 'e': (x, ym, 1, y1 - ym + 1), 'c': (x1, ym, 1, y1 - ym + 1)}
    for s in SEGMENTS[d]:
        c.fill(*parts[s], col)


def font(fid):
    h, rgb = (11, PALETTE[ORANGE]) if fid == 0 else (9, PALETTE[GREY])
    col = 1
    dw, top = (5, 1) if fid == 0 else (4, 1)
    c = Canvas(128, 8 * (h + 1))
    xs, ys, ws = [], [], []
    for i in range(GLYPHS):
        x, y = (i % 16) * 8, (i // 16) * (h + 1)
        base, xh = h - 2, h - 5                      # baseline row and x-height top
        if i < 10:
            w = dw
            digit(c, x, y + top, w, h - 2, i, col)
        elif i in (10, 11):
            w = 3
            e = x if i == 10 else x + 2
            c.fill(e, y + top, 1, h - 2, col)
            c.fill(x, y + top, 3, 1, col)
            c.fill(x, y + base, 3, 1, col)
        elif i == 12:
            w = 4
            c.fill(x, y + top + 2, 1, base - top - 1, col)
            c.fill(x + 1, y + base - 2, 3, 3, col)
        elif i == 13:
            w = 4
            c.line(x, y + base, x + 3, y + top, col)
        elif i == 14:
            w = 5
            c.rect(x, y + xh, 5, base - xh + 1, col)
            c.fill(x + 2, y + xh - 2, 1, base - xh + 4, col)
        elif i == 61:
            w = 4
            for j in range(4):
                c.fill(x + j, y + xh + 1 - j, 1, 2 * j + 1, col)
        elif i == 63:
            w = 2
            c.fill(x, y + base - 1, 2, 2, col)
        else:
            w = (4 if fid == 0 else 3) + i % 3
            (c.fill if i % 2 else c.rect)(x, y + xh, w, base - xh + 1, col)
            if (i // 2) % 2:
                c.fill(x, y + top + 1, 1, xh - top, col)
        xs.append(x)
        ys.append(y)
        ws.append(w)
    space = 4 if fid == 0 else 3
    out = bytes([GLYPHS]) + bytes(xs) + bytes(ys) + bytes(ws) + bytes([h, space, 1])
    for t, data in c.chunks([PALETTE[0], rgb], [0, 255]):
        assert len(data) <= 32767
        out += struct.pack('>h', len(data)) + data + crc(t, data)
    return out


# ---------------------------------------------------------------------------------------------
# String table (TextRenderer.readStringTable)

STRINGS = 395
WORD_GLYPHS = list(range(15, 63))


def label(i):
    return [10] + [int(d) for d in str(i)] + [11]


def text(i, words, para=0):
    """label(i) and `words` placeholder words split by -1; every `para` words a -2 break, none among
    the last two separators."""
    out, seed = label(i), i * 7919 + 17
    for k in range(words):
        seed = (seed * 1103515245 + 12345) & 0x7fffffff
        out.append(-2 if para and k % para == para - 1 and k < words - 2 else -1)
        out += [WORD_GLYPHS[(seed >> (8 + j)) % len(WORD_GLYPHS)] for j in range(2 + seed % 5)]
    return out


def strings():
    s = [label(i) for i in range(STRINGS)]
    s[0] = []                                 # "no text" in the dialog tables and the pause separator
    s[60] = list(range(15, 45))               # name-entry alphabet (30 letters)
    s[63] = [-1]                              # word separator
    s[64], s[65], s[66] = [12], [13], [14]    # weight unit, "of" separator, money unit
    s[67] = [61]                              # marker of the selected stats row
    s[377] = [13]                             # ammo separator
    s[30], s[35] = text(30, 240, 15), text(35, 200, 12)         # help texts, longer than the window
    s[378] = text(378, 60, 6)                                   # intro / end credits
    s[385], s[386] = text(385, 10), text(386, 10)               # map notes
    for i in list(range(78, 309)) + [394]:                      # dialog lines
        s[i] = text(i, 6 + i % 15)
    for i in range(354, 367):                                   # level names
        s[i] = text(i, 1)
    for i in range(311, 337):                                   # item names
        s[i] = text(i, 1)
    data, offsets = b'', [0]
    for t in s:
        data += bytes(b & 255 for b in t)
        offsets.append(len(data))
    assert len(data) <= 32767
    return (struct.pack('>H', len(offsets)) + b''.join(struct.pack('>h', o) for o in offsets)
            + struct.pack('>H', len(data)) + data)


# ---------------------------------------------------------------------------------------------
# HUD sheets. Sheet 0: an outline line along row 0 and column 0, a panel fill from (8,8); any
# line or fill frame is a region of these. Sheet 1: the small frames.

SHEETS = ['/hud0.png', '/hud1.png']
FIXED = {}                                   # frame id -> (sheet, x, y, w, h) for ids the code uses
for d in range(10):
    FIXED[95 + d] = (1, d * 7, 0, 6, 9)      # HUD digits, non-negative
    FIXED[147 + d] = (1, d * 7, 10, 6, 9)    # HUD digits, negative
FIXED.update({105: (1, 70, 0, 6, 9), 106: (1, 77, 0, 9, 9), 146: (1, 87, 0, 6, 9),
              157: (1, 70, 10, 6, 9), 159: (1, 77, 10, 6, 9),
              58: (1, 0, 20, 10, 10), 59: (1, 11, 20, 10, 10), 61: (1, 22, 20, 7, 7)})
for k in range(7):
    FIXED[132 + k] = (1, 40 + k * 9, 20, 8, 8)   # menu selector animation
HEART, ICON24, ICON40 = (1, 30, 20, 9, 9), (1, 0, 31, 24, 24), (1, 25, 31, 40, 24)


def sheets():
    s0 = Canvas(328, 328)
    s0.fill(0, 0, 328, 1, LINE)
    s0.fill(0, 0, 1, 328, LINE)
    s0.fill(8, 8, 320, 320, FILL)
    s1 = Canvas(128, 56)
    for d in range(10):
        digit(s1, d * 7, 0, 5, 9, d, WHITE)
        digit(s1, d * 7, 10, 5, 9, d, RED)
    s1.rect(70, 2, 5, 5, WHITE)                  # 105: suffix of non-negative stats
    s1.rect(77, 0, 9, 9, YELLOW)                 # 106: money
    s1.fill(80, 3, 3, 3, YELLOW)
    s1.fill(87, 4, 5, 1, WHITE)                  # 146: plus
    s1.fill(89, 2, 1, 5, WHITE)
    s1.rect(70, 12, 5, 5, RED)                   # 157: suffix of negative stats
    s1.fill(77, 14, 5, 1, RED)                   # 159: minus
    s1.rect(0, 20, 10, 10, RED)                  # 58: level marker
    s1.rect(1, 21, 8, 8, RED)
    s1.fill(11, 20, 10, 10, GREEN)               # 59: passed level marker
    s1.fill(22, 20, 7, 7, YELLOW)                # 61: moving marker
    s1.fill(33, 20, 3, 9, RED)                   # health cross
    s1.fill(30, 23, 9, 3, RED)
    for k in range(7):                           # selector: a triangle that brightens and fades
        col = (GREY, LINE, ORANGE, YELLOW, ORANGE, LINE, GREY)[k]
        for j in range(4):
            s1.fill(40 + k * 9 + j, 20 + j, 1, 8 - 2 * j, col)
    s1.fill(0, 31, 24, 24, DARK)
    s1.rect(0, 31, 24, 24, LINE)
    s1.fill(25, 31, 40, 24, DARK)
    s1.rect(25, 31, 40, 24, LINE)
    save('hud0.png', png(s0))
    save('hud1.png', png(s1))


# ---------------------------------------------------------------------------------------------
# Layouts

class Frames:
    def __init__(self):
        self.ids = {v: k for k, v in FIXED.items()}
        self.next = 160

    def get(self, f):
        if f not in self.ids:
            self.ids[f] = self.next
            self.next += 1
        return self.ids[f]

    def table(self):
        out = [(-1, 0, 0, 0, 0)] * self.next
        for f, i in self.ids.items():
            out[i] = f
        return out


def item(frames, f, x, y):
    return (frames.get(f), x, y, f[3], f[4])


def anchor(x, y, w=0, h=0):
    return (-1, x, y, w, h)


def outline(fr, x, y, w, h):
    return [item(fr, (0, 0, 0, w, 1), x, y), item(fr, (0, 0, 0, w, 1), x, y + h - 1),
            item(fr, (0, 0, 0, 1, h), x, y), item(fr, (0, 0, 0, 1, h), x + w - 1, y)]


def box(fr, x, y, w, h):
    """A filled panel with its outline; item 0 is the panel's rectangle."""
    return [item(fr, (0, 8, 8, w, h), x, y)] + outline(fr, x, y, w, h)


def points(pts):
    """A point set: group p holds point p; ids missing from pts are (0, 0)."""
    return [[anchor(*pts.get(p, (0, 0)))] for p in range(max(pts) + 1)]


def layouts(W, H, radar):
    fr = Frames()
    L = {}
    portrait = H > W
    win = (55, 70, 125, 180) if portrait else (50, 45, 210, 125)   # BaseScreen window
    screen = outline(fr, 0, 0, W, H) + [item(fr, (0, 0, 0, W, 1), 0, 21)]
    soft = box(fr, 0, H - 20, 60, 20) + box(fr, W - 60, H - 20, 60, 20)
    L[0] = [screen + soft]                          # default BaseScreen frame
    L[50] = [screen + soft]                         # choice (questions, name entry) and empty screens
    wx, wy, ww, wh = win
    L[44] = [screen + soft, [], [], [], box(fr, wx - 15, wy - 12, ww + 45, wh + 35)]   # menu panel
    L[45] = points({0: (wx + 12, wy)})                                                  # list column
    L[8] = [box(fr, 0, H - 20, 60, 20)]
    L[9] = [box(fr, W - 60, H - 20, 60, 20)]
    L[radar - 3] = [[anchor(0, H - 30, W, 30)]]                     # weapon baseline above the bar
    L[radar - 1] = [[anchor(4, 4, 12, 11)], [anchor(16, 4, 57, 11)]]    # health: icon, bar
    L[radar] = [[anchor(4, 18, 72, 11)], [anchor(16, 18, 57, 11)]]      # anti-radiation: image, bar
    L[13] = [[anchor(W // 2 - 36, H - 20, 72, 20)]]                 # ammo box
    L[33] = [[anchor(0, 0, 24, 34)]]                                # icon frame: height cap 24
    # in-game bar: ammo box, health icon and the slot of its bar
    L[37] = [box(fr, W // 2 - 36, H - 20, 72, 20) + [item(fr, HEART, 5, 5)] + outline(fr, 15, 4, 59, 11)]
    # dialog frame: title line, character text above the divider, choices below
    L[35] = [outline(fr, 0, 3, W, H - 21) + [item(fr, (0, 0, 0, W, 1), 0, 25),     # drawn at dy -3
                                            item(fr, (0, 0, 0, W, 1), 0, H // 2 + 1)]
             + box(fr, W - 60, H - 17, 60, 20)]
    L[2] = [[] for _ in range(6)] + [[anchor(0, 0, W, 5)] for _ in range(5)]   # heights move the radio title
    grid = [(30 + c * 60 + (r % 2) * 15, 30 + r * 55) if portrait else
            (30 + c * 80 + (r % 2) * 20, 20 + r * 38) for r in range(4) for c in range(4)]
    L[41] = [[] for _ in range(4)] + [[anchor(x, y)] for x, y in grid]    # groups 4..19: levels

    # Inventory strips (InventoryScreen, point set 49): upper = points 14/15 (drawn 2 px lower), lower = 0/1
    su, sl = (186, 240) if portrait else (122, 168)
    strip_pts = {14: (8, su - 2), 15: (W - 8, su + 28), 0: (8, sl), 1: (W - 8, sl + 30)}

    # Item detail (38/39): money and health at the top, 7 equipment slots, the weight line, the
    # item text panel, then the inventory strip.
    slot_y, panel_y, panel_b = (28, 72, 178) if portrait else (26, 60, 112)
    slots = [(6, 40), (50, 40)] + [(94 + 28 * k, 24) for k in range(5)]    # weapon, knife, armour, 4 more
    p39 = {}
    for i, (x, w) in enumerate(slots):
        p39[2 * i], p39[2 * i + 1] = (x, slot_y), (x + w, slot_y + 24)
    wl_x, wl_y = (70, 62) if portrait else (280, 32)
    p39.update({15: (10, panel_y), 16: (W - 10, panel_y), 17: (10, 0), 18: (W - 10, panel_b),
                19: (wl_x + 110, wl_y) if portrait else (wl_x, wl_y + 14), 20: (wl_x, wl_y),
                21: (W - 40, 11)})
    L[39] = points(p39)
    L[38] = ([screen + box(fr, 6, panel_y - 4, W - 12, panel_b - panel_y + 6) + outline(fr, 18, 5, 59, 11)]
             + [[] for _ in range(6)] + [[item(fr, HEART, 8, 6)]])
    L[78] = [outline(fr, 6, su - 2, W - 12, 34)]
    L[80] = [sum((outline(fr, x - 1, slot_y - 1, w + 2, 26) for x, w in slots), [])]

    # Trade (48/49) and stash (46/47): money and weight at the top, the item text panel, the item's
    # weight and price, then the player's strip (label 309) and the trader's or stash's (label 310).
    tb, line_y, lab1, lab2 = (148, 160, 176, 228) if portrait else (92, 104, 114, 160)
    common = {2: (10, 26), 3: (W - 10, 26), 4: (10, 0), 5: (W - 10, tb), 6: (W // 2, lab1),
              7: (W // 4 + 10, line_y)}
    p49 = dict(common)
    p49.update(strip_pts)
    p49.update({10: (W // 2, lab2), 11: (3 * W // 4 - 10, line_y), 12: (W // 4 + 10, 11), 13: (W - 40, 11)})
    L[49] = points(p49)
    p47 = dict(common)
    p47[10] = (W // 4 + 10, 11)
    L[47] = points(p47)
    panel = box(fr, 6, 22, W - 12, tb - 18)
    L[48] = [screen + panel]
    L[46] = [screen + panel]
    L[82] = [outline(fr, 6, su - 2, W - 12, 34) + outline(fr, 6, sl - 2, W - 12, 34)]
    L[91] = [[item(fr, (0, 0, 0, W - 20, 1), 10, line_y + 8)]]
    L[92] = [[item(fr, (0, 0, 0, W - 20, 1), 10, line_y + 8)] + outline(fr, W - 72, 3, 64, 17)]

    # Stats (42/43): rank and its bar, three upgradable rows, free points, the five HUD rows.
    vx, hx, hy = (W - 44, W - 40, 170) if portrait else (150, W - 20, 66)
    p43 = {0: (10, 28), 12: (10, 128), 13: (W // 2 if portrait else 80, 148)}
    for k in range(3):
        p43[2 + 2 * k], p43[3 + 2 * k] = (10, 66 + 20 * k), (vx, 66 + 20 * k)
    for k in range(5):
        p43[14 + k] = (hx, hy + 20 * k)
    L[43] = points(p43)
    bar = [anchor(0, 0)] * 8 + [item(fr, (0, 8, 8, 4, 15), 16, 36), anchor(0, 0)]
    for k, i in enumerate((10, 11, 12, 13, 14)):
        bar.append(anchor(0, 0) if i == 12 else item(fr, (0, 8, 8, 50, 15), 20 + 50 * (k - (k > 2)), 36))
    L[42] = [screen, [], [], [], [], bar + outline(fr, 16, 36, 204, 15)]
    L[86] = [outline(fr, 5, 56, (W - 10) if portrait else 170, 60)]
    L[87] = [outline(fr, 5, 160, W - 10, 100) if portrait else outline(fr, W - 140, 56, 135, 100)]

    # Item icons 51..75 (drawn at a strip or slot position): knife and weapons 40 wide, the rest 24,
    # each showing its number in HUD digits.
    for n in range(51, 76):
        f = ICON40 if n <= 54 else ICON24
        d = n - 50
        L[n] = [[item(fr, f, 0, 0), item(fr, FIXED[95 + d // 10], 3, 3), item(fr, FIXED[95 + d % 10], 10, 3)]]
    return fr, L


def size(groups):
    """Bounding box of group 0 (the sizes getLayoutWidth and getLayoutHeight report)."""
    g = groups[0] if groups else []
    if not g:
        return 0, 0
    return (max(i[1] + i[3] for i in g) - min(i[1] for i in g),
            max(i[2] + i[4] for i in g) - min(i[2] for i in g))


def hud_block(W, H, radar):
    fr, L = layouts(W, H, radar)
    frames = fr.table()
    out = struct.pack('>hhH', W, H, len(frames))
    out += b''.join(struct.pack('>bhhhh', *f) for f in frames)
    n = max(L) + 1
    out += struct.pack('>H', n)
    for i in range(n):
        groups = L.get(i, [])
        out += struct.pack('>hhB', *size(groups), len(groups))
        for g in groups:
            out += struct.pack('>B', len(g)) + b''.join(struct.pack('>hhhhh', *it) for it in g)
    return out


def hud():
    out = struct.pack('>B', len(SHEETS))
    for s in SHEETS:
        b = s.encode()
        out += struct.pack('>H', len(b)) + b
    # Parser.screenRadarId: 20 on 240x320, 24 on 320x240
    return out + struct.pack('>B', 2) + hud_block(240, 320, 20) + hud_block(320, 240, 24)


# ---------------------------------------------------------------------------------------------
# Big images (getImage 0 splash, 2 menu background, 12 map) and the 2D HUD images

def images():
    c = Canvas(320, 320, DARK)                  # 320 x 320 covers both screen shapes from (0, 0)
    c.rect(20, 100, 200, 120, LINE)
    c.fill(40, 130, 160, 60, BLUE)
    save('img0.png', png(c))
    c = Canvas(240, 320, BLACK)
    for k in range(8):
        c.rect(20 + 5 * k, 40 + 5 * k, 200 - 10 * k, 200 - 10 * k, (LINE, DARK)[k % 2])
    save('img2.png', png(c))
    c = Canvas(320, 320, DARK)
    for k in range(0, 320, 30):
        c.fill(k, 0, 1, 320, GREY)
        c.fill(0, k, 320, 1, GREY)
    save('img12.png', png(c))
    for i, (w, h) in enumerate(((60, 70), (70, 80), (90, 90), (100, 90))):      # weapon overlays
        c = Canvas(w, h)
        c.fill(w // 3, h // 4, w - w // 3, h - h // 4, GREY)
        c.rect(w // 3, h // 4, w - w // 3, h - h // 4, LINE)
        c.fill(w // 3 + 4, 0, 8, h // 4, GREY)
        save('g2d/w%d.png' % i, png(c))
    c = Canvas(15, 15)                                                          # talk / use target
    c.rect(0, 0, 15, 15, GREEN)
    save('g2d/0.png', png(c))
    c = Canvas(15, 15)                                                          # crosshair
    c.fill(7, 0, 1, 6, WHITE)
    c.fill(7, 9, 1, 6, WHITE)
    c.fill(0, 7, 6, 1, WHITE)
    c.fill(9, 7, 6, 1, WHITE)
    save('g2d/1.png', png(c))
    c = Canvas(200, 200)                                                        # sniper scope
    c.rect(0, 0, 200, 200, BLACK)
    c.rect(1, 1, 198, 198, BLACK)
    c.fill(100, 0, 1, 200, BLACK)
    c.fill(0, 100, 200, 1, BLACK)
    save('g2d/2.png', png(c))
    c = Canvas(16, 16)                                                          # locked door
    c.rect(4, 0, 8, 8, YELLOW)
    c.fill(1, 7, 14, 9, YELLOW)
    save('lock.png', png(c))
    c = Canvas(24, 100, BLOOD)                                                  # damage flash
    save('dmgL.png', png(c))
    c = Canvas(24, 24)                                                          # muzzle flash
    c.line(0, 12, 23, 12, YELLOW)
    c.line(12, 0, 12, 23, YELLOW)
    c.line(3, 3, 20, 20, YELLOW)
    c.line(3, 20, 20, 3, YELLOW)
    c.fill(8, 8, 8, 8, YELLOW)
    save('wm.png', png(c))
    c = Canvas(72, 11)                                                          # anti-radiation bar
    c.fill(5, 1, 3, 9, GREEN)
    c.fill(2, 4, 9, 3, GREEN)
    c.rect(11, 0, 61, 11, LINE)
    save('antirad.png', png(c))


# ---------------------------------------------------------------------------------------------
# Silent sounds: a format-0 MIDI file (tempo 500000 us a quarter, a 48-tick rest at 96 ticks a
# quarter, end of track), AMR-NB NO_DATA frames (FT 15, Q 1, 20 ms each), 0.1 s of 8 kHz 8-bit PCM.

def sounds():
    trk = b'\0\xff\x51\x03\x07\xa1\x20' + b'\x30\xff\x2f\0'
    save('0.mid', b'MThd' + struct.pack('>IHHH4sI', 6, 0, 1, 96, b'MTrk', len(trk)) + trk)
    for i in range(1, 5):
        save('%d.amr' % i, b'#!AMR\n' + b'\x7c' * 5)
    for i in range(5, 11):
        save('%d.wav' % i, struct.pack('<4sI4s4sIHHIIHH4sI', b'RIFF', 836, b'WAVE', b'fmt ', 16, 1, 1, 8000,
                                       8000, 1, 8, b'data', 800) + b'\x80' * 800)


def main():
    save('text.bin', font(0) + font(1) + strings() + hud())
    sheets()
    images()
    sounds()


if __name__ == '__main__':
    main()
