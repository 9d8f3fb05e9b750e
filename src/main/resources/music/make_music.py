#!/usr/bin/env python3
"""Writes the silent placeholder music /music/<id>.mid that SoundPlayerUtil.playmusic loads.

Each file is a one-track MIDI file with no notes: 8 seconds of silence (so a looped track does
not restart many times a second), then the end of the track.
ids: 1 title, 2 battle (SoundPlayerUtil.Music_战斗), 3 and 4 the maps of scenes 0 and 1, 6 jingle.
Run it in this folder: python3 make_music.py
"""
import struct

IDS = [1, 2, 3, 4, 6]
DIVISION = 96          # ticks per quarter note; the default tempo is 120 bpm
SILENCE = 16 * DIVISION  # 16 quarter notes = 8 s


def varlen(n):
    out = [n & 0x7F]
    n >>= 7
    while n:
        out.insert(0, 0x80 | (n & 0x7F))
        n >>= 7
    return bytes(out)


def silent_midi():
    track = varlen(SILENCE) + b"\xff\x2f\x00"  # end of track after the silence
    return (b"MThd" + struct.pack(">IHHH", 6, 0, 1, DIVISION)
            + b"MTrk" + struct.pack(">I", len(track)) + track)


for i in IDS:
    with open("%d.mid" % i, "wb") as f:
        f.write(silent_midi())
