#!/usr/bin/env python3
"""Makes the game data the game loads from the class path: everything under src/main/resources
(placeholder PNG images, the .mou/.frm sprite tables, the /datas/*.thumb tables, the city maps and
scripts, the battle maps and scripts, the 12-pixel font and tiny MIDI tunes).

Plainest working content: flat-colour placeholder images of the sizes the code relies on, tables in
the exact binary formats of unnamed.ResourceStore / unnamed.DataLoader / GameScreen.loadFontData
(big-endian like DataOutputStream, strings as writeUTF), and the least content a play-through needs:
the world map (scene 0), the village (scene 6) with its shops, blacksmith, mission board, exit and
battle gate, the first battle (stage 13 episode 9) and the village battle (stage 0 episode 0).
The font covers every character of the string and char literals in src/main/java/main and
src/main/java/unnamed plus the texts made here (wide glyphs are hollow boxes, ASCII is a 5x7 font).

Run from anywhere:  python3 tools/gamedata/gen.py   (re-run after adding game texts)
"""
import os
import re
import struct
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
RES = os.path.join(ROOT, "src", "main", "resources")
TEXTS = []          # every string written into a table (for the font)


# ---------------------------------------------------------------- binary writer (DataOutputStream)
class Out:
    def __init__(self):
        self.b = bytearray()

    def byte(self, v):
        self.b += struct.pack(">b", v)
        return self

    def short(self, v):
        self.b += struct.pack(">h", v)
        return self

    def int(self, v):
        self.b += struct.pack(">i", v)
        return self

    def utf(self, s):
        TEXTS.append(s)
        data = bytearray()
        for ch in s:
            c = ord(ch)
            if 0 < c < 0x80:
                data.append(c)
            elif c < 0x800:
                data += bytes([0xC0 | c >> 6, 0x80 | c & 0x3F])
            else:
                data += bytes([0xE0 | c >> 12, 0x80 | c >> 6 & 0x3F, 0x80 | c & 0x3F])
        self.b += struct.pack(">H", len(data)) + data
        return self


def save(path, data):
    full = os.path.join(RES, path.lstrip("/"))
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, "wb") as f:
        f.write(bytes(data))


# ---------------------------------------------------------------- nested tables (ResourceStore)
def short_nd(o, v, depth):
    if depth == 0:
        o.short(v)
        return
    o.short(len(v))
    for e in v:
        short_nd(o, e, depth - 1)


def byte_nd(o, v, depth):
    if depth == 0:
        o.byte(v)
        return
    o.byte(len(v))
    for e in v:
        byte_nd(o, e, depth - 1)


def save_short(path, v, depth):
    o = Out()
    short_nd(o, v, depth)
    save(path, o.b)


def save_byte(path, v, depth):
    o = Out()
    byte_nd(o, v, depth)
    save(path, o.b)


def save_strings(path, v):                      # loadStrings: byte n, n x UTF
    o = Out().byte(len(v))
    for s in v:
        o.utf(s)
    save(path, o.b)


def save_strings4(path, v):                     # loadStrings3D: byte counts at every level
    o = Out().byte(len(v))
    for a in v:
        o.byte(len(a))
        for b in a:
            o.byte(len(b))
            for row in b:
                o.byte(len(row))
                for s in row:
                    o.utf(s)
    save(path, o.b)


# ---------------------------------------------------------------- PNG (RGBA, zlib)
def png(w, h, fill=(0, 0, 0, 0), pixels=None):
    rows = bytearray()
    for y in range(h):
        rows.append(0)
        for x in range(w):
            p = pixels.get((x, y), fill) if pixels else fill
            rows += bytes(p)

    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(bytes(rows), 9)) + chunk(b"IEND", b""))


def rgba(c, a=255):
    return ((c >> 16) & 255, (c >> 8) & 255, c & 255, a)


class Canvas:
    def __init__(self, w, h, color=0, alpha=0):
        self.w, self.h, self.fill, self.px = w, h, rgba(color, alpha), {}

    def rect(self, x, y, w, h, color, alpha=255):
        for j in range(max(0, y), min(self.h, y + h)):
            for i in range(max(0, x), min(self.w, x + w)):
                self.px[(i, j)] = rgba(color, alpha)
        return self

    def frame(self, x, y, w, h, color):
        self.rect(x, y, w, 1, color).rect(x, y + h - 1, w, 1, color)
        return self.rect(x, y, 1, h, color).rect(x + w - 1, y, 1, h, color)

    def text(self, x, y, s, color, scale=1, mirrored=False):
        for n, ch in enumerate(s):
            rows = GLYPHS.get(ch.upper())
            if rows:
                for j, row in enumerate(rows):
                    for i, c in enumerate(row):
                        if c == "#":
                            dx = (len(s) * 6 - 2 - n * 6 - i) if mirrored else (n * 6 + i)
                            self.rect(x + dx * scale, y + j * scale, scale, scale, color)
        return self

    def png(self):
        return png(self.w, self.h, self.fill, self.px)


def save_png(path, w, h, color=0, alpha=255):
    save(path, Canvas(w, h, color, alpha).png())


# ---------------------------------------------------------------- sprite tables (.mou / .frm)
def save_mou(path, modules):                    # short n; n x {image, x, y, w, h}
    o = Out().short(len(modules))
    for m in modules:
        for v in m:
            o.short(v)
    save(path, o.b)


def save_frm(path, frames, strike=(0, 0, 0, 0), body=(0, 0, 0, 0)):
    """indices = strike box, offsets = body box (4 shorts per frame, Actor.updateHitBox/updateAttackBox);
    frames = pieces {module, transform, dx, dy}."""
    o = Out()
    for box in (strike, body):
        o.short(4 * len(frames))
        for _ in frames:
            for v in box:
                o.short(v)
    o.short(len(frames))
    for f in frames:
        o.short(4 * len(f))
        for piece in f:
            for v in piece:
                o.short(v)
    save(path, o.b)


# ---------------------------------------------------------------- tiny ASCII font (5x7)
GLYPHS = {}
_FONT = """
0 .###. #...# #..## #.#.# ##..# #...# .###.
1 ..#.. .##.. ..#.. ..#.. ..#.. ..#.. .###.
2 .###. #...# ....# ..##. .#... #.... #####
3 ####. ....# ....# .###. ....# ....# ####.
4 ...#. ..##. .#.#. #..#. ##### ...#. ...#.
5 ##### #.... ####. ....# ....# #...# .###.
6 .###. #.... #.... ####. #...# #...# .###.
7 ##### ....# ...#. ..#.. .#... .#... .#...
8 .###. #...# #...# .###. #...# #...# .###.
9 .###. #...# #...# .#### ....# ....# .###.
A .###. #...# #...# ##### #...# #...# #...#
B ####. #...# #...# ####. #...# #...# ####.
C .###. #...# #.... #.... #.... #...# .###.
D ####. #...# #...# #...# #...# #...# ####.
E ##### #.... #.... ####. #.... #.... #####
F ##### #.... #.... ####. #.... #.... #....
G .###. #...# #.... #.### #...# #...# .####
H #...# #...# #...# ##### #...# #...# #...#
I .###. ..#.. ..#.. ..#.. ..#.. ..#.. .###.
J ..### ...#. ...#. ...#. ...#. #..#. .##..
K #...# #..#. #.#.. ##... #.#.. #..#. #...#
L #.... #.... #.... #.... #.... #.... #####
M #...# ##.## #.#.# #.#.# #...# #...# #...#
N #...# #...# ##..# #.#.# #..## #...# #...#
O .###. #...# #...# #...# #...# #...# .###.
P ####. #...# #...# ####. #.... #.... #....
Q .###. #...# #...# #...# #.#.# #..#. .##.#
R ####. #...# #...# ####. #.#.. #..#. #...#
S .#### #.... #.... .###. ....# ....# ####.
T ##### ..#.. ..#.. ..#.. ..#.. ..#.. ..#..
U #...# #...# #...# #...# #...# #...# .###.
V #...# #...# #...# #...# #...# .#.#. ..#..
W #...# #...# #...# #.#.# #.#.# #.#.# .#.#.
X #...# #...# .#.#. ..#.. .#.#. #...# #...#
Y #...# #...# .#.#. ..#.. ..#.. ..#.. ..#..
Z ##### ....# ...#. ..#.. .#... #.... #####
/ ....# ....# ...#. ..#.. .#... #.... #....
: ..... ..#.. ..#.. ..... ..#.. ..#.. .....
+ ..... ..#.. ..#.. ##### ..#.. ..#.. .....
- ..... ..... ..... ##### ..... ..... .....
% ##..# ##..# ...#. ..#.. .#... #..## #..##
. ..... ..... ..... ..... ..... .##.. .##..
, ..... ..... ..... ..... .##.. ..#.. .#...
( ...#. ..#.. .#... .#... .#... ..#.. ...#.
) .#... ..#.. ...#. ...#. ...#. ..#.. .#...
! ..#.. ..#.. ..#.. ..#.. ..#.. ..... ..#..
? .###. #...# ....# ..##. ..#.. ..... ..#..
= ..... ..... ##### ..... ##### ..... .....
< ...#. ..#.. .#... #.... .#... ..#.. ...#.
> .#... ..#.. ...#. ....# ...#. ..#.. .#...
* ..... #.#.# .###. ##### .###. #.#.# .....
# .#.#. .#.#. ##### .#.#. ##### .#.#. .#.#.
& .##.. #..#. #.#.. .#... #.#.# #..#. .##.#
_ ..... ..... ..... ..... ..... ..... #####
' ..#.. ..#.. ..... ..... ..... ..... .....
" .#.#. .#.#. ..... ..... ..... ..... .....
| ..#.. ..#.. ..#.. ..#.. ..#.. ..#.. ..#..
[ .###. .#... .#... .#... .#... .#... .###.
] .###. ...#. ...#. ...#. ...#. ...#. .###.
"""
for _line in _FONT.strip("\n").split("\n"):
    _parts = _line.split()
    GLYPHS[_parts[0]] = [p[:5] for p in _parts[1:8]]


def half_glyph(ch):                             # 6x12 cell, 1 byte a row, pixel set where (b+128) has bit 128>>x
    rows = [0] * 12
    art = GLYPHS.get(ch.upper())
    if art:
        for j, row in enumerate(art):
            for i, c in enumerate(row):
                if c == "#":
                    rows[j + 3] |= 0x80 >> i
    return bytes(r ^ 0x80 for r in rows)


def wide_glyph():                               # 12x12 hollow box, 2 bytes a row
    rows = []
    for j in range(12):
        if j in (1, 10):
            bits = 0x7FE0
        elif 1 < j < 10:
            bits = 0x4020
        else:
            bits = 0
        rows += [(bits >> 8) ^ 0x80, (bits & 255) ^ 0x80]
    return bytes(rows)


def java_literal_chars():
    chars = set()
    for sub in ("main", "unnamed"):
        d = os.path.join(ROOT, "src", "main", "java", sub)
        for name in sorted(os.listdir(d)):
            if name.endswith(".java"):
                with open(os.path.join(d, name), encoding="utf-8") as f:
                    chars |= literal_chars(f.read())
    return chars


def literal_chars(src):
    chars, i, n = set(), 0, len(src)
    while i < n:
        c = src[i]
        if src.startswith("//", i):
            i = src.find("\n", i)
            i = n if i < 0 else i
        elif src.startswith("/*", i):
            i = src.find("*/", i + 2)
            i = n if i < 0 else i + 2
        elif c in "\"'":
            i += 1
            while i < n and src[i] != c:
                if src[i] == "\\":
                    i += 1
                    if src[i] == "u":
                        while src[i] == "u":
                            i += 1
                        chars.add(chr(int(src[i:i + 4], 16)))
                        i += 3
                    elif src[i] in "01234567":
                        pass
                    else:
                        chars.add({"n": "\n", "t": "\t", "r": "\r", "b": "\b", "f": "\f"}.get(src[i], src[i]))
                else:
                    chars.add(src[i])
                i += 1
            i += 1
        else:
            i += 1
    return chars


def make_font():
    chars = java_literal_chars()
    for s in TEXTS:
        chars |= set(s)
    ascii_codes = list(range(32, 127))
    wide = sorted(ord(c) for c in chars if ord(c) >= 128)
    o = Out().int(len(ascii_codes))
    for c in ascii_codes:
        o.int(c)
    o.int(len(wide))
    for c in wide:
        o.int(c)
    save("/ziku/hzk12index.data", o.b)
    data = bytearray()
    for c in ascii_codes:
        data += half_glyph(chr(c))
    box = wide_glyph()
    for _ in wide:
        data += box
    save("/ziku/hzk12.data", data)
    return len(wide)


# ---------------------------------------------------------------- MIDI
def save_midi(path, n):
    note = 40 + n * 3
    tempo = b"\x00\xff\x51\x03\x07\xa1\x20"
    events = tempo + b"\x00\xc0" + bytes([n % 8]) + b"\x00\x90" + bytes([note, 64])
    events += b"\x60\x80" + bytes([note, 0]) + b"\x00\xff\x2f\x00"
    save(path, b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk"
         + struct.pack(">I", len(events)) + events)


# ---------------------------------------------------------------- maps and scripts (DataLoader)
def save_map(path, cols, rows, color, clips, groups, grid=None, points=None, header=None):
    """loadMapData (grid) / loadSpriteData (points). groups = [[(type, extra_bytes, entries)]]."""
    o = Out()
    header = header or [cols, rows, 24]
    o.short(len(header))
    for v in header:
        o.short(v)
    o.int(color)
    o.short(len(clips))
    for c in clips:
        for v in c:
            o.short(v)
    o.short(len(groups))
    for g in groups:
        o.short(len(g))
        for ptype, extra, _ in g:
            o.byte(ptype)
            for v in extra:
                o.byte(v)
    for g in groups:
        for ptype, extra, entries in g:
            o.short(len(entries))
            for e in entries:
                for v in e:
                    o.short(v)
    if grid is not None:                         # tileGrid[header[1]][header[0]], row-major
        for r in grid:
            for v in r:
                o.byte(v)
    if points is not None:
        o.short(len(points))
        for p in points:
            for v in p:
                o.short(v)
    save(path, o.b)


def save_tables(path, strings, a, b, c, d, wide):
    """loadShortTables (wide) / loadByteTables: counts are shorts, values shorts or bytes."""
    o = Out()
    val = o.short if wide else o.byte
    o.short(len(strings))
    for s in strings:
        o.utf(s)
    for table in (a, b, c):
        o.short(len(table))
        for row in table:
            o.short(len(row))
            for v in row:
                val(v)
    o.short(len(d))
    for script in d:
        o.short(len(script))
        for step in script:
            o.short(len(step))
            for v in step:
                val(v)
    save(path, o.b)


# ================================================================ content
def actor_set(set_dir, images, body, color, frames, hero_parts=False):
    """Battle actor: image 0 = body, 1 = weapon bar, 2 = face (3..5 extra bars of the transformed hero).
    Drawn facing right (+x); facingRight = true (facing left) mirrors it. Frames: 0 idle, 1-2 walk, 3-5 attack,
    6 hurt, 7 lying, the rest idle copies. Strike box reaches 90 px ahead, body box is the body."""
    bw, bh = body
    save("%s/0.png" % set_dir, Canvas(bw, bh, color, 255).frame(0, 0, bw, bh, 0x000000).png())
    for k in range(1, images):                  # the extra bars (3..5) in colours of their own
        save_png("%s/%d.png" % (set_dir, k), 48, 8, (0x6D4C41, 0xFFFFFF, 0x1E88E5, 0x8E24AA, 0x00ACC1)[k - 1])
    mods = [(0, 0, 0, bw, bh), (1, 0, 0, 48, 8), (2, 0, 0, 8, 8)]
    mods += [(k, 0, 0, 48, 8) for k in range(3, images)]
    save_mou("%s/0.mou" % set_dir, mods)
    x0, y0 = -bw // 2, -bh
    face = (2, 0, -x0 - 12, y0 + 10)
    extra = [(k, 0, x0 - 4, y0 + 30 + 4 * k) for k in range(3, images)] if hero_parts else []
    table = []
    for f in range(frames):
        if f in (1, 2):
            fr = [(0, 0, x0, y0 - 2 * (f - 1)), face]
        elif f in (3, 4, 5):
            fr = [(0, 0, x0, y0), face, (1, 0, -x0 + (-30, 4, -6)[f - 3], y0 + bh // 3)]
        elif f == 6:
            fr = [(0, 0, x0 - 4, y0), (2, 0, -x0 - 16, y0 + 10)]
        elif f == 7:
            fr = [(0, 5, bh // 2, -bw)]
        else:
            fr = [(0, 0, x0, y0), face]
        table.append(fr + extra)
    save_frm("%s/0.frm" % set_dir, table, strike=(-10, -70, 90, 0), body=(-18, -bh, 18, 0))


def simple_set(base, size, color, frames, offset, images=1, mou_name="0", label=None):
    w, h = size
    for k in range(images):
        c = Canvas(w, h, color + 0x101010 * k, 255).frame(0, 0, w, h, 0x000000)
        if label:
            c.text(2, 2, label, 0x000000)
        save("%s/%d.png" % (base, k), c.png())
    save_mou("%s/%s.mou" % (base, mou_name), [(k, 0, 0, w, h) for k in range(images)])
    save_frm("%s/%s.frm" % (base, mou_name), [[(f % images, 0, offset[0], offset[1])] for f in range(frames)],
             strike=(-w // 2, -h, w // 2, 0), body=(-w // 2, -h, w // 2, 0))


# well-apart colours for the images of a series, so that neighbours tell apart
PALETTE = (0xE53935, 0x43A047, 0x1E88E5, 0x8E24AA, 0x00ACC1, 0x6D4C41, 0xD81B60, 0x7CB342, 0x3949AB, 0x546E7A,
           0xFDD835, 0xFB8C00)                  # the first ten stand apart from the heroes' orange and yellow


def images_and_sprites():
    # start-up
    save_png("/loading.png", 640, 8, 0xFFB300)
    save("/logo/0.png", Canvas(240, 80, 0xFFFFFF, 255).text(96, 30, "LOGO", 0xFF6F00, 2).png())
    save("/logo/cwa.png", Canvas(320, 120, 0x263238, 255).text(130, 50, "CWA", 0xFFFFFF, 3).png())
    # title and main menu: frames up to 35 (introFrames), 27/28 main menu, 5 fade; 2.png = 6 bars 148x33
    save("/menu/0.png", Canvas(640, 360, 0x1A237E, 255).png())
    save("/menu/1.png", Canvas(300, 100, 0xFFC107, 255).frame(0, 0, 300, 100, 0x000000)
         .text(54, 29, "WUKONG 2", 0x000000, 6).png())
    bars = Canvas(148, 198, 0, 0)
    for k, name in enumerate(("NEW", "SOUND", "HELP", "ABOUT", "EXIT", "CONTINUE")):
        bars.rect(0, 33 * k, 148, 33, (0xE53935, 0x43A047, 0x1E88E5, 0x8E24AA, 0x6D4C41, 0xFB8C00)[k])
        bars.frame(0, 33 * k, 148, 33, 0xFFFFFF).text(74 - len(name) * 6, 33 * k + 9, name, 0xFFFFFF, 2)
    save("/menu/2.png", bars.png())
    save_mou("/menu/0.mou", [(0, 0, 0, 640, 360), (1, 0, 0, 300, 100), (2, 0, 0, 148, 198)])
    save_frm("/menu/0.frm", [[(0, 0, -320, -178), (1, 0, -150, -120)] for _ in range(36)])
    # comic: 4 panels 240x320, frames up to 31 (cartoonOrder)
    for k in range(4):
        save("/menucartoon/%d.png" % k, Canvas(240, 320, (0xFFF3E0, 0xE3F2FD, 0xF1F8E9, 0xFCE4EC)[k], 255)
             .frame(0, 0, 240, 320, 0x000000).text(60, 140, "PAGE %d" % (k + 1), 0x000000, 3).png())
    save_mou("/menucartoon/0.mou", [(k, 0, 0, 240, 320) for k in range(4)])
    save_frm("/menucartoon/0.frm", [[(f % 4, 0, 0, 0)] for f in range(32)])
    # UI layers: >= 36 frames, frame 4 >= 54 pieces, 15 >= 32, 8 >= 7; modules up to 77 (a square at the layer's corner)
    save("/interface/0.png", Canvas(8, 8, 0x6D4C41, 255).frame(0, 0, 8, 8, 0x000000).png())
    save("/interface/1.png", Canvas(8, 8, 0x00897B, 255).frame(0, 0, 8, 8, 0x000000).png())
    save("/interface/2.png", Canvas(16, 10, 0, 0).rect(0, 0, 16, 4, 0xFFEB3B).rect(4, 4, 8, 3, 0xFFEB3B)
         .rect(6, 7, 4, 3, 0xFFEB3B).png())
    save_mou("/interface/0.mou", [(0, 0, 0, 8, 8)] * 80)
    pieces = {4: 56, 8: 8, 15: 32}
    save_frm("/interface/0.frm", [[(0, 0, 0, 0)] * pieces.get(f, 2) for f in range(40)])
    save_png("/dialog.png", 60, 90, 0x202040, 200)
    for k in range(4):
        c = Canvas((40, 56, 68, 68)[k], (40, 20, 68, 68)[k], (0x1565C0, 0x2E7D32, 0xF9A825, 0xF57F17)[k], 255)
        save("/rpg/%d.png" % k, c.frame(0, 0, c.w, c.h, 0xFFFFFF).text(4, 4, ("MENU", "MAP", "5", "5")[k], 0xFFFFFF).png())
    for k in range(24):
        w, h = (54, 10) if k == 17 else (16, 16)
        save("/state/%d.png" % k, Canvas(w, h, 0xCFD8DC if k == 17 else PALETTE[k % 12], 255).frame(0, 0, w, h, 0x000000).png())
    for k in range(15):
        save("/fight/%d.png" % k, Canvas(32, 32, PALETTE[k % 12], 255).frame(0, 0, 32, 32, 0x000000).png())
    for base, n, first in (("/damage", 4, 0), ("/hit", 3, 4)):
        for k in range(n):
            c = Canvas(100, 14, 0, 0)
            for d in range(10):
                c.text(d * 12, 0, str(d), PALETTE[first + k], 2)
            save("%s/%d.png" % (base, k), c.png())
    # items: frame per kind 0..61, 48..51 double as element badges; /item/1 = salvage animation (empty frames)
    cats = (0xB0BEC5, 0x8D6E63, 0x7986CB, 0xFFD54F, 0xE57373, 0x4FC3F7, 0xBA68C8, 0x81C784)
    sheet = Canvas(272, 30, 0, 0)
    for k, col in enumerate(cats):
        sheet.rect(30 * k, 0, 30, 30, col).frame(30 * k, 0, 30, 30, 0x000000)
    for g in range(4):
        sheet.rect(240 + 8 * g, 0, 8, 8, (0x9E9E9E, 0xF44336, 0x2196F3, 0x4CAF50)[g])
    save("/item/0.png", sheet.png())
    save_png("/item/1.png", 16, 16, 0xFFFFFF)
    digits = Canvas(50, 7, 0, 0)
    for d in range(10):
        for j, row in enumerate(GLYPHS[str(d)]):
            for i, ch in enumerate(row):
                if ch == "#" and i < 5:
                    digits.rect(d * 5 + i, j, 1, 1, 0xFFFFFF)
    save("/item/2.png", digits.png())
    mods = [(0, 30 * k, 0, 30, 30) for k in range(8)] + [(0, 240 + 8 * g, 0, 8, 8) for g in range(4)]
    save_mou("/item/0.mou", mods)
    category = [0] * 6 + [1] * 6 + [2] * 6 + [3] + [4] * 8 + [5] + [6] * 24 + [3] * 3 + [7] * 7
    frames = [[(category[k], 0, 0, 0)] for k in range(62)]
    for g in range(4):
        frames[48 + g] = [(8 + g, 0, 22, 0)]
    save_frm("/item/0.frm", frames)
    save_mou("/item/1.mou", [(1, 0, 0, 16, 16)] * 10)
    save_frm("/item/1.frm", [[] for _ in range(12)])
    # small sprite sets drawn by Motion.drawSprite / Actor.drawFrame
    simple_set("/key", (20, 20), 0xFFEB3B, 2, (-10, -20), label="5")
    simple_set("/xingzou", (12, 12), 0xFFFFFF, 11, (-6, -6))
    simple_set("/phiz", (24, 20), 0xFFFFFF, 32, (-12, -20), label="..")
    simple_set("/city/cue", (24, 24), 0xE53935, 3, (-12, -24))
    simple_set("/level", (200, 40), 0x37474F, 8, (-100, -20), label="STAGE")
    simple_set("/war", (40, 40), 0xFF7043, 24, (-20, -40))
    simple_set("/actor/15", (32, 32), 0xFFF176, 24, (-16, -32), images=4)
    simple_set("/actor/16", (32, 32), 0xCE93D8, 24, (-16, -32), images=2)
    save("/city/0.png", Canvas(16, 16, 0, 0).rect(4, 0, 8, 8, 0xFFEB3B).rect(0, 8, 16, 4, 0xFFEB3B)
         .rect(4, 12, 8, 4, 0xFFEB3B).png())
    # battle actors: 0/1 hero forms, 2..13 enemies (ids 14/15 use set id-9)
    actor_set("/actor/0", 3, (40, 72), 0xFF9800, 48)
    actor_set("/actor/1", 6, (48, 80), 0xFFD600, 48, hero_parts=True)
    for a in range(2, 14):
        actor_set("/actor/%d" % a, 3, (40, 72), 0xC62828 + 0x000A10 * a, 16)
    for k in list(range(0, 8)) + list(range(11, 16)):      # weapon/rank layers, same size as the parts they replace
        save_png("/actor/14/%d.png" % k, 48, 8, PALETTE[k % 10])
    # city hero (24 frames: up 0-1, side 2-3, down 4-5, walk down 6-11, up 12-17, side 18-23)
    save("/city/npc/0/0.png", Canvas(24, 36, 0xFF9800, 255).frame(0, 0, 24, 36, 0x000000).png())
    save_png("/city/npc/0/1.png", 6, 6, 0x000000)
    save_mou("/city/npc/0/0.mou", [(0, 0, 0, 24, 36), (1, 0, 0, 6, 6)])
    hero = []
    for f in range(24):
        bob = -2 if f >= 6 and f % 2 else 0
        body = (0, 0, -12, -36 + bob)
        if f < 2 or 12 <= f < 18:
            hero.append([body])
        elif f < 4 or f >= 18:                  # side: drawn facing right, mirrored when walking left
            hero.append([body, (1, 0, 4, -30 + bob)])
        else:
            hero.append([body, (1, 0, -3, -30 + bob)])
    save_frm("/city/npc/0/0.frm", hero, body=(-10, -16, 10, 0))
    # village NPCs 1..8 (one image each, 6 frames)
    for npc in range(1, 9):
        col = (0x1E88E5, 0x8E24AA, 0x5D4037, 0x00897B, 0xD81B60, 0x3949AB, 0x7CB342, 0x546E7A)[npc - 1]
        save("/city/npc/%d.png" % npc, Canvas(32, 32, 0, 0).rect(0, 0, 24, 32, col).frame(0, 0, 24, 32, 0x000000)
             .text(10, 12, str(npc), 0xFFFFFF, mirrored=True).rect(24, 0, 6, 6, 0x000000).png())
        save_mou("/city/npc/%d.mou" % npc, [(0, 0, 0, 24, 32), (0, 24, 0, 6, 6)])
        save_frm("/city/npc/%d.frm" % npc, [[(0, 0, -12, -32 + (f % 2)), (1, 0, -3, -26)] for f in range(6)],
                 body=(-10, -16, 10, 0))
    # tiles: world map (/city/0) and village (/city/2)
    save("/city/0/0.png", Canvas(72, 24, 0, 0).rect(0, 0, 24, 24, 0x66BB6A).rect(24, 0, 24, 24, 0xD7B377)
         .rect(48, 0, 24, 24, 0x757575).frame(48, 0, 24, 24, 0x424242).png())
    save("/city/0/1.png", Canvas(48, 48, 0, 0).rect(4, 20, 40, 28, 0x8D6E63).rect(0, 4, 48, 18, 0xC62828)
         .text(12, 30, "INN", 0xFFFFFF).png())
    save("/city/0/2.png", Canvas(24, 24, 0, 0).rect(4, 2, 16, 14, 0x2E7D32).rect(10, 16, 4, 8, 0x5D4037).png())
    save("/city/2/0.png", Canvas(72, 24, 0, 0).rect(0, 0, 24, 24, 0xE0D2A8).rect(24, 0, 24, 24, 0x8B5A2B)
         .frame(24, 0, 24, 24, 0x4E342E).rect(48, 0, 24, 24, 0x9E9E9E).png())
    save("/city/2/1.png", Canvas(48, 48, 0, 0).rect(4, 20, 40, 28, 0xA1887F).rect(0, 4, 48, 18, 0x1565C0).png())
    save("/city/2/2.png", Canvas(24, 24, 0, 0).rect(2, 2, 20, 20, 0x4FC3F7).frame(2, 2, 20, 20, 0x01579B).png())
    # battle backdrops (one image per stage: sky and ground tiles 64x64)
    for stage, sky, ground in ((13, 0x4A148C, 0x3E2723), (0, 0x81D4FA, 0x558B2F)):
        save("/fightscene/%d/0.png" % stage, Canvas(128, 64, 0, 0).rect(0, 0, 64, 64, sky)
             .rect(64, 0, 64, 64, ground).frame(64, 0, 64, 64, ground - 0x101010).png())
    for n in range(10):
        save_midi("/datas/%d.mid" % n, n)
    for n in range(4):
        save_midi("/sound/%d.mid" % n, n + 10)


# ---------------------------------------------------------------- /datas tables
STATES = 31


def actions():
    """state -> frames ([frame] moves by offsetX/offsetY, so walk states 1/24 use one value) and next."""
    attack, skill = [[3], [4], [4], [5], [5]], [[3], [4], [4], [5], [5], [5]]
    table = {0: ([[0]], 0), 1: ([[1], [1], [2], [2]], 1), 2: ([[0], [0]], 0), 3: ([[6]] * 4, 0),
             4: ([[7]], 4), 5: ([[7], [0]], 0), 6: ([[0]], 0), 7: ([[7]] * 6, 5), 8: ([[6]] * 3, 0),
             9: ([[7]] * 12, 9), 10: ([[6]] * 4, 0), 11: ([[7]] * 2, 7), 18: ([[0]] * 2, 0), 23: ([[0]] * 2, 0),
             24: ([[1], [1], [2], [2]], 24), 25: ([[3], [4], [5]], 0), 26: ([[3], [4], [5]], 0)}
    for s in range(12, 18):
        table[s] = (attack, 0)
    for s in range(19, 23):
        table[s] = (skill, 0)
    frames = [table.get(s, ([[0]], 0))[0] for s in range(STATES)]
    nexts = [[table.get(s, ([[0]], 0))[1], 0, 0 if s == 9 else 1] for s in range(STATES)]
    return frames, nexts


def attack_row(i):
    # [0] damage percent, [1] hit type (0 plain), [2] effect -1, [3] sound -1, [4] effect type -1, [5] guard 0,
    # [6] hit spark (Motion war animation 1, hold 0), [7..12] 0, [13] projectile hit type 0
    return [100, 0, -1, -1, -1, 0, 1, 0, 0, 0, 0, 0, 0, 0]


def enemy_stats(kind, level):
    # {max hp, attack, defense, critical %, exp, souls, rage}; bosses (2..6, 14, 15) have five times the life
    boss = kind < 7 or kind > 13
    return [(200 + 100 * level) * (5 if boss else 1), 70 + 10 * level, 5 + 5 * level, 5, 30 + 10 * level, 20, 10]


def datas():
    frames, nexts = actions()
    save_byte("/datas/actions.thumb", [frames] * 16, 4)
    save_byte("/datas/nextActions.thumb", [nexts] * 16, 3)
    effects = []
    for s in range(18):
        if s == 14:
            effects.append([[k % 6, 0, 15] for k in range(20)])
        elif s in (11, 17):
            effects.append([[k % 6] for k in range(10)])
        else:
            effects.append([[k % 6, 0, 0] for k in range(6)])
    save_byte("/datas/off_actions.thumb", effects, 3)
    save_short("/datas/abilitys.thumb", [[[attack_row(i) for i in range(12)] for _ in range(4)]] * 2, 4)
    # Motion/AiController (battle's layouts): enemy attack rows [kind-2][slot 0..5]; stats [kind-2][level 0..3];
    # AI [kind-2][phase 0..2] = {think ticks, attack %, walk x, walk y, keep distance, cooldown ticks};
    # attack reach [kind-2 of 2..13][slot] = {min dx, max dx, max dy}
    save_short("/datas/abilitys_e.thumb", [[attack_row(i) for i in range(6)] for _ in range(14)], 3)
    save_short("/datas/enemyInfos.thumb", [[enemy_stats(k + 2, lv) for lv in range(4)] for k in range(14)], 3)
    save_byte("/datas/aiDatas.thumb", [[[5, 50, 4, 3, 40, 20]] * 3 for _ in range(14)], 3)
    save_short("/datas/att_bounds.thumb", [[[0, 80, 16] for _ in range(6)] for _ in range(12)], 3)
    # enemies per [stageIndex][episode]: {kind, x/10, y/10, level, faces right 1/0, respawn ticks/10 or -1}
    arisen = [[[] for _ in range(11)] for _ in range(18)]
    for stage, ep, fighters in BATTLES:
        arisen[stage][ep] = [[f[0], f[1] // 10, f[2] // 10, 0, 0, -1] for f in fighters]
    save_byte("/datas/arisenEnemyInfo.thumb", arisen, 4)
    # drops: rows 0/2 (kind, weight) pairs, rows 1/3 weights: quality 0-3, element 4-7, resist mask 8-12
    weights = [40, 40, 15, 5, 25, 25, 25, 25, 20, 20, 20, 20, 20]
    save_short("/datas/odds.thumb", [[[0, 40, 6, 30, 12, 30], weights, [19, 50, 20, 30, 55, 20], weights]
                                     for _ in range(18)], 3)
    info = []
    for kind in range(18):
        k, cat = kind % 6, kind // 6
        row = []
        for q in range(6):
            if cat == 0:
                row += [10 + 20 * k + 10 * q, 5 + k + q]        # attack, critical
            elif cat == 1:
                row += [5 + 10 * k + 5 * q, 20 + 10 * k + 10 * q]  # defense, rage (mp)
            else:
                row += [100 + 100 * k + 50 * q, 0]                 # life (hp)
        info.append(row)
    save_short("/datas/itemInfo.thumb", info, 2)
    # missions [kind 0 main / 1 side][group][n]: {type, (id, stage, count)...}; award {exp, souls, item kind,
    # quality, element, resist mask, cost to accept}; info {title, text}
    sizes = ((9, 16, 21), (5, 14, 17))
    data, award, info = [], [], []
    for kind in range(2):
        data.append([]), award.append([]), info.append([])
        for group in range(3):
            d, a, t = [], [], []
            for i in range(sizes[kind][group]):
                if kind == 0 and group == 0 and i == 0:
                    d.append([1, 19, 0, 2])
                    a.append([100, 50, 1, 1, 1, 0, 10])
                    t.append(["收集仙桃", "村长想要两个仙桃。把两个仙桃带给他。"])
                elif kind == 0 and group == 0 and i == 1:
                    d.append([0, 7, 0, 1])
                    a.append([200, 80, 7, 1, 2, 0, 20])
                    t.append(["讨伐小妖", "到青龙山打败一个小妖。"])
                else:
                    d.append([0, 7, 0, 2 + i % 3])
                    a.append([300, 100, 19, 0, 0, 0, 50])
                    t.append(["除妖%d" % (i + 1), "到青龙山打败几个小妖。"])
            data[kind].append(d), award[kind].append(a), info[kind].append(t)
    save_byte("/datas/missionData.thumb", data, 4)
    save_short("/datas/missionAward.thumb", award, 4)
    save_strings4("/datas/missionInfo.thumb", info)
    save_strings("/datas/missionIntro.thumb", ["打败魔界的小妖。"] * 4 + ["前往小村舍。"] * 7
                 + ["在小村舍接受任务，到青龙山除妖。"] * 53)


# ---------------------------------------------------------------- battles: (stage, episode, fighters {kind, x, y})
# Stage ends an episode when its enemies are beaten: on to the next episode if it has enemies, else to the world map.
BATTLES = [(13, 9, [(7, 360, 280)]), (13, 10, [(7, 420, 290)]), (0, 0, [(7, 400, 290)])]


def battle_files():
    for stage in (13, 0):
        save_map("/fightscene/%d.data" % stage, 0, 0, (0x311B92 if stage == 13 else 0x81D4FA),
                 [(0, 0, 0, 64, 64), (0, 64, 0, 64, 64)],
                 [[(2, (15, 3), [(0, 0, 0, 0)]), (2, (15, 3), [(1, 0, 0, 192)])], []],
                 points=[(0, 220, 960, 130)], header=[40, 15, 24])
    for stage, ep, fighters in BATTLES:
        start = [[0, ep]] + ([[19, 4]] if (stage, ep) == (13, 10) else [])           # prologue over: progress 4
        save_tables("/fightscene/datas/%d/e%d.data" % (stage, ep), [],
                    [[f[0], f[1], f[2], 0] for f in fighters], [],
                    [[0, 120, 280, 0, 0, 2, 0]], [start], True)          # enters facing right (side != 3)


# ---------------------------------------------------------------- world map (scene 0) and village (scene 6)
def town_files():
    # world map 27 x 24 tiles; mountains are solid; the village entrance is an OK-key area at cols 4-6, rows 2-4
    cols, rows = 27, 24
    grid = [[0] * cols for _ in range(rows)]
    statics = []
    for r in range(14, 18):
        for c in range(18, 23):
            grid[r][c] = 15
            statics.append((2, 0, c * 24, r * 24))
    for r in range(5, 11):
        statics.append((1, 0, 5 * 24, r * 24))
    for c in range(6, 14):
        statics.append((1, 0, c * 24, 10 * 24))
    statics += [(4, 0, c * 24, 20 * 24) for c in (2, 3, 8, 12)] + [(3, 0, 4 * 24 + 12, 2 * 24)]
    save_map("/city/0.data", cols, rows, 0x2E7D32,
             [(0, 0, 0, 24, 24), (0, 24, 0, 24, 24), (0, 48, 0, 24, 24), (1, 0, 0, 48, 48), (2, 0, 0, 24, 24)],
             [[(2, (cols, rows), [(0, 0, 0, 0)]), (0, (), statics)], []], grid=grid)
    save_tables("/city/re0.data", ["这里是世界地图。走到小村舍，按5键进入。"], [], [],
                [[0, 13, 8, -1, 0, 0, 1],           # 0: arrival after a battle
                 [0, 5, 6, -1, 0, 0, 1]],           # 1: arrival from the village
                [[[7, 0], [8, 4], [1, 0, 0], [18, 5]],                                     # first arrival
                 [[14, 4, 2, 7, 5, -1, 0, 18], [15, 0, 3], [16], [21, 0, 6, 0], [16]]],  # village entrance
                False)
    # village 27 x 15: walls round it, gate (top, cols 12-14) to the battle, exit (bottom, cols 12-14)
    cols, rows = 27, 15
    grid = [[0] * cols for _ in range(rows)]
    for c in range(cols):
        if c not in (12, 13, 14):
            grid[0][c] = grid[rows - 1][c] = 15
    for r in range(rows):
        grid[r][0] = grid[r][cols - 1] = 15
    npcs = [(1, 3, 4), (2, 6, 4), (3, 9, 4), (4, 17, 4), (5, 20, 4), (6, 23, 4), (7, 6, 10), (8, 20, 10)]
    houses = []
    for _, x, y in npcs:
        if y == 4:
            houses.append((3, 0, (x - 1) * 24, 2 * 24))
            for r in (2, 3):
                grid[r][x - 1] = grid[r][x] = 15
    house_cells = [(x - 1 + i, r) for _, x, y in npcs if y == 4 for i in (0, 1) for r in (2, 3)]
    walls = [(1, 0, c * 24, r * 24) for r in range(rows) for c in range(cols)
             if grid[r][c] == 15 and (c, r) not in house_cells]
    walls += [(2, 0, c * 24, 0) for c in (12, 13, 14)] + [(4, 0, 13 * 24, 7 * 24)]
    save_map("/city/6.data", cols, rows, 0x5D4037,
             [(0, 0, 0, 24, 24), (0, 24, 0, 24, 24), (0, 48, 0, 24, 24), (1, 0, 0, 48, 48), (2, 0, 0, 24, 24)],
             [[(2, (cols, rows), [(0, 0, 0, 0)]), (0, (), walls + houses)], []], grid=grid)
    texts = ["欢迎来到小村舍！村里有商店、铁匠铺和任务榜。",
             "杂货店：欢迎光临。", "鉴定师：我来帮你鉴定物品。", "铁匠：分解和锻造装备找我。",
             "任务榜：看看有什么任务。", "套装商人：上好的套装。", "兑换商人：集齐宝物来兑换。",
             "行脚商：东西虽贵，货真价实。",
             "村民：青龙山的小妖常来捣乱，出北门就到了。", "村民：这件兵器送给你，还没鉴定过。",
             "前方是青龙山，小心妖怪！"]
    opens = [25, 27, 27, 23, 38, 39, 40]                   # identify (NPC 1) through the blacksmith menu (entry 0 fills its list)
    scripts = [[[7, 6], [8, 5], [1, 0, 0], [18, 11]]]                                # first arrival
    scripts += [[[0, k], [1, k + 1, 0], [17, 2, opens[k]], [16]] for k in range(7)]   # NPCs 0-6 open menus
    scripts += [[[0, 7], [1, 8, 0], [26, 1, 1, 1, 1], [1, 9, 0], [16]]]              # NPC 7 talks, gives
    scripts += [[[22, 12, 0, 15, 1], [1, 10, 0], [21, 1, 0, 0], [16]]]              # north gate: battle 0/0
    save_tables("/city/re6.data", texts, [[i, x, y, 0, 0, 0, 1, 0] for i, x, y in npcs], [],
                [[0, 12, 13, 0, 1, 1, 3]],          # 0: south exit (walk down, cols 12-14) to the world map's entrance 1;
                                                    #    also the arrival (324, 336) facing up: every row is an exit
                scripts, False)


def main():
    images_and_sprites()
    datas()
    battle_files()
    town_files()
    wide = make_font()
    print("game data written to %s (%d wide glyphs)" % (RES, wide))


if __name__ == "__main__":
    main()
