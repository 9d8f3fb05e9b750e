"""Writes the blank placeholder images: /logo/*.png (Extra.init) and /img/<name>.png for every
Tools.FILESNAME entry. Each image is fully transparent unless listed in FLAT, and at least as
large as every region the code cuts from it. Run: python3 make_images.py (Python 3 stdlib)."""
import os
import struct
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))


def png(path, w, h, rgba):
    row = b"\0" + bytes(rgba) * w
    raw = row * h

    def chunk(kind, data):
        c = kind + data
        return struct.pack(">I", len(data)) + c + struct.pack(">I", zlib.crc32(c) & 0xffffffff)

    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n")
        f.write(chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0)))
        f.write(chunk(b"IDAT", zlib.compress(raw, 9)))
        f.write(chunk(b"IEND", b""))


# Tools.FILESNAME, in the same order as Tools.java.
names = [str(i) for i in range(281)]
for i in range(4):
    names[49 + i] = "r%d" % i
for i in range(33):
    names[53 + i] = "f%d" % i
for i in range(40):
    names[86 + i] = "eft%d" % i
for i in range(10):
    names[126 + i] = "head%d" % i
names[136] = "tile"
names[137] = "deco"
for i in range(47):
    names[197 + i] = "s%d" % i

# Sizes by index: the largest region the code cuts, 360x360 for
# full-screen backgrounds, 32x32 for other whole-image uses and unused slots.
size = {}
for i in (0, 1, 2, 3, 4, 181, 195, 196):
    size[i] = (360, 360)
size.update({
    6: (60, 41), 8: (23, 39), 9: (38, 42), 10: (49, 41), 11: (60, 40), 12: (62, 37), 13: (48, 39),
    15: (75, 142), 16: (140, 19), 17: (140, 19), 18: (35, 10), 19: (94, 22), 31: (104, 12),
    43: (69, 23), 44: (128, 128), 48: (96, 39), 174: (200, 69), 182: (78, 133), 183: (78, 133),
    184: (78, 133), 185: (48, 12), 193: (116, 58), 248: (109, 71), 250: (32, 200), 252: (30, 13),
    253: (16, 11), 255: (115, 85), 256: (14, 50), 259: (115, 62), 260: (55, 76), 261: (76, 104),
    262: (92, 23), 263: (98, 68), 264: (43, 280), 266: (113, 37), 268: (32, 120), 269: (29, 15),
    270: (80, 10), 271: (55, 8), 272: (140, 16), 274: (59, 160), 279: (12, 12), 280: (37, 30),
    # skill icons: 23x23 per icon, skillIcon 0..15; skill names 81x27 per icon
    265: (23 * 16, 92), 275: (81, 27 * 16), 276: (81, 27 * 16), 277: (81, 27 * 16), 278: (81, 27 * 16),
    # the map's tileset strip (tile t at (16t, 0)) and decorations
    136: (256, 16), 137: (64, 64),
})
for i, n in enumerate(names):
    if n[0] in "rfs" or n.startswith("eft"):
        size[i] = (128, 128)

# Flat colours where a transparent image would hide what the screen shows: the menu background
# that nothing clears underneath, the panels black text sits on, the title menu's entries and
# its cursor.
FLAT = {181: (0x20, 0x30, 0x48, 255), 255: (0xe5, 0xd5, 0x6f, 255),
        182: (0x6d, 0x4c, 0x1e, 255), 279: (0xff, 0xd8, 0x00, 255)}
CLEAR = (0, 0, 0, 0)

os.makedirs(os.path.join(HERE, "img"), exist_ok=True)
for i, n in enumerate(names):
    w, h = size.get(i, (32, 32))
    png(os.path.join(HERE, "img", n + ".png"), w, h, FLAT.get(i, CLEAR))

# Extra.init: bg and last are drawn at (0, 0) as full screens; the exit screens draw text on
# last without clearing, so it is opaque black.
os.makedirs(os.path.join(HERE, "logo"), exist_ok=True)
logos = ["gameLogo", "soundAsk", "logo0", "logo1", "logo2", "logo3", "logo4", "logo5",
         "logo51", "logo52"]
for n in logos:
    png(os.path.join(HERE, "logo", n + ".png"), 32, 32, CLEAR)
png(os.path.join(HERE, "logo", "bg.png"), 360, 360, CLEAR)
png(os.path.join(HERE, "logo", "last.png"), 360, 360, (0, 0, 0, 255))
