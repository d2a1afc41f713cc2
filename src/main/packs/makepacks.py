#!/usr/bin/env python3
"""Makes the game's resource packs (/RP<bank>.rp) from plain data.

All art is a blank placeholder: one colour per image, sized for the 240x320 layout. Glyph
sets draw every character as a plain block, the tracks are silent MIDI files, and the text
table comes from strings.txt (id, a tab, the text). Usage: makepacks.py OUTPUT_DIR
"""
import os
import struct
import sys
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))


def png(w, h, rgb):
    """A one-colour PNG: palette of one entry, 8-bit indices, filter 0 on every row."""
    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xffffffff)
    raw = (b"\0" + b"\0" * w) * h
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 3, 0, 0, 0))
            + chunk(b"PLTE", struct.pack(">BBB", (rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255))
            + chunk(b"IDAT", zlib.compress(raw, 9))
            + chunk(b"IEND", b""))


def le(*shorts):
    return b"".join(struct.pack("<h", s) for s in shorts)


def frames(attrs, image):
    """A frame set: count, ten little-endian shorts a frame, then the shared PNG."""
    return le(len(attrs)) + b"".join(le(*a) for a in attrs) + image


def glyph_set(height, baseline, advance, w, h, rgb):
    """Codes 32..126 in ascending order, stored as deltas (offsetX high byte, offsetY low
    byte); the real draw offset waits in prevX/prevY. Slot 3 is marked 255 (not yet
    converted); slots 0, 1, 2 and 6 carry line height, baseline, missing-glyph advance and
    the measure-by-advances flag."""
    attrs = []
    last = 0
    for code in range(32, 127):
        delta = code - last
        last = code
        gw = 0 if code == 32 else w
        attrs.append([delta >> 8, delta & 255, 0, 0, gw, h, 0, 0, advance, 0])
    attrs[0][9] = height
    attrs[1][9] = baseline
    attrs[2][9] = advance
    attrs[3][9] = 255
    attrs[6][9] = 1
    return frames(attrs, png(w, h, rgb))


def midi():
    """A silent single-track MIDI file of one bar."""
    track = b"\x00\xff\x51\x03\x07\xa1\x20" + b"\x83\x00\xff\x2f\x00"
    return (b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96)
            + b"MTrk" + struct.pack(">I", len(track)) + track)


def model():
    """The actor model in ModelReader's layout: one layer of quads over the actor image, then
    four animation groups (idle, centre, left and right throws) of four frames. A frame's last
    part is the throwing hand."""
    quads = [(0, 0, 60, 90), (0, 0, 12, 12)]
    out = struct.pack("b", 1) + le(8 * len(quads))
    for q in quads:
        out += le(*q)
    hands = {0: [(24, 20)] * 4,
             1: [(24, 20), (24, 8), (24, -4), (24, -12)],
             2: [(16, 20), (8, 8), (2, -4), (0, -12)],
             3: [(32, 20), (40, 8), (46, -4), (48, -12)]}
    out += le(4)
    for g in range(4):
        out += le(4, 0, 0)
        for f in range(4):
            hx, hy = hands[g][f]
            out += le(2, 0, 0, 60, 90)
            out += le(0, 0, 0, 1) + b"\0"
            out += le(hx, hy, 1, 1) + b"\0"
    return out


def text_table():
    strings = {}
    with open(os.path.join(HERE, "strings.txt"), encoding="utf-8") as f:
        for line in f:
            line = line.rstrip("\n")
            if line and not line.startswith("#"):
                key, text = line.split("\t", 1)
                strings[int(key)] = text
    out = struct.pack(">H", max(strings) + 1)
    for i in range(max(strings) + 1):
        data = strings.get(i, "").encode("utf-8")
        out += struct.pack(">H", len(data)) + data
    return out


WHITE, DARK = 0xffffff, 0x202020

# bank: {entry: bytes}; entries missing below a used one stay empty
BANKS = {
    1: {0: glyph_set(14, 9, 9, 8, 9, WHITE),        # 1024 font B (titles, menus)
        1: glyph_set(12, 9, 7, 6, 9, DARK),         # 1025 font C (results, hints)
        2: glyph_set(12, 9, 7, 6, 9, DARK),         # 1026 font A (body text, labels)
        5: png(140, 80, 0xe04080),                  # 1029 item sheet
        7: text_table()},                           # 1031 text table
    2: {0: frames([[0, 0, 0, 0, 12, 6, 0, 0, 12, 0], [0, 0, 0, 6, 12, 6, 0, 0, 12, 0]],
                  png(12, 12, WHITE)),              # 2048 scroll arrows: up, down
        2: png(200, 120, 0x3060c0)},                # 2050 splash
    3: {0: png(240, 320, 0x2381c4),                 # 3072 menu background
        1: png(240, 30, 0x4c33a4),                  # 3073 title footer
        2: png(240, 320, 0x608040),                 # 3074 backdrop, levels 3 and 7
        3: png(240, 200, 0xf0c040)},                # 3075 title
    4: {0: png(240, 320, 0x80a060)},                # 4096 backdrop, levels 2 and 6
    5: {0: png(60, 40, 0xc02020),                   # 5120 lower penalty strip, 3 columns
        1: png(80, 40, 0x20c020)},                  # 5121 lower bonus strip, 4 columns
    7: {0: png(80, 40, 0x20c020),                   # 7168 upper bonus strip, 4 columns
        1: png(240, 320, 0x70b0d0),                 # 7169 backdrop, levels 1 and 5
        2: png(48, 24, 0xffe040)},                  # 7170 popup icon, two halves
    9: {0: png(48, 24, 0xffe040)},                  # 9216 dialog icon, two halves
    10: {0: png(90, 24, 0x404040),                  # 10240 score panel
         1: png(100, 24, 0x4c33a4),                 # 10241 menu panel
         2: png(8, 8, 0xffffff),                    # 10242 projectile
         3: png(40, 55, 0x404040)},                 # 10243 lives panel
    11: {0: png(60, 90, 0x8040c0),                  # 11264 actor image
         1: png(24, 48, 0xc08020),                  # 11265 upper hit image, 2 rows
         2: midi(), 3: midi(), 4: midi(), 5: midi(), 6: midi()},  # 11266..11270 tracks
    12: {0: png(240, 320, 0x90c070)},               # 12288 backdrop, levels 0 and 4
    13: {0: png(60, 40, 0xc02020)},                 # 13312 upper penalty strip, 3 columns
    17: {0: png(24, 48, 0xc08020),                  # 17408 lower hit image, 2 rows
         1: png(100, 120, 0x1a5a94)},               # 17409 menu frame
    18: {0: png(90, 24, 0x404040),                  # 18432 level panel
         1: png(40, 30, 0xf0c040),                  # 18433 menu badge
         2: png(200, 150, 0xf0c040)},               # 18434 final screen
    19: {0: png(24, 24, 0xf0c040)},                 # 19456 menu tile
    20: {0: model(),                                # 20480 actor model
         1: png(120, 80, 0x3060c0)},                # 20481 logo
}
WIDE = (11, 20)  # banks written with 4-byte sizes


def pack(entries, wide):
    blobs = [entries.get(i, b"") for i in range(max(entries) + 1)]
    head = struct.pack(">BH", 1 if wide else 0, len(blobs))
    head += b"".join(struct.pack(">I" if wide else ">H", len(b)) for b in blobs)
    head += b"\0" * len(blobs)
    data = b"".join(blobs)
    return head + struct.pack(">I", len(data)) + data


def main():
    out = sys.argv[1]
    os.makedirs(out, exist_ok=True)
    for bank, entries in BANKS.items():
        with open(os.path.join(out, "RP%d.rp" % bank), "wb") as f:
            f.write(pack(entries, bank in WIDE))


if __name__ == "__main__":
    main()
