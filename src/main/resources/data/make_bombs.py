# Makes /data/b<mapID>.bin, the roaming enemies GameEngine.initBomb reads with readItemData:
# short rows, then per row byte 4 and four shorts {unused, x, y, dir}. x, y are world pixels
# (here tile centres, 16c+8, 16r+8); dir is the map-file direction (0 up, 1 right, 2 down,
# 3 left) of a patrol, or -1 for one that stands until the player comes near.
import struct, os

def tile(c, r, d):
    return (0, 16 * c + 8, 16 * r + 8, d)

BOMBS = {
    0: [tile(20, 8, 1), tile(12, 20, -1)],
    1: [tile(18, 18, -1)],
}

here = os.path.dirname(os.path.abspath(__file__))
for m, rows in BOMBS.items():
    with open(os.path.join(here, 'b%d.bin' % m), 'wb') as f:
        f.write(struct.pack('>h', len(rows)))
        for row in rows:
            f.write(struct.pack('>b', len(row)) + struct.pack('>4h', *row))
