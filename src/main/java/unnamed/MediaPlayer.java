package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the numbered tracks through MMAPI. A slot holds a pack key, a loop count (-1 for ever)
 * and flags; each play makes a MIDI Player from the pack entry.
 */
public final class MediaPlayer implements MediaManager {

    private int[] keys;
    private int[] loops;
    private int[] flags;
    private Player[] players;
    private int current = -1;
    private boolean enabled = true;

    /** The players are made from the packs; nothing of the canvas is needed. */
    public MediaPlayer(CanvasRenderer canvas, int slots) {
        keys = new int[slots];
        loops = new int[slots];
        flags = new int[slots];
        players = new Player[slots];
    }

    /** Turning sound off stops the current track, and play does nothing until it is on again. */
    public final void setEnabled(boolean enabled) {
        if (!enabled) {
            stopTrack();
        }
        this.enabled = enabled;
    }

    public final void setupTrack(int track, int resourceId, int loops, int flags) {
        keys[track] = resourceId;
        this.loops[track] = loops;
        this.flags[track] = flags;
    }

    public final void playTrack(int track) {
        if (!enabled || !hasTrack(track)) {
            return;
        }
        stopTrack();
        try {
            if (players[track] == null) {
                players[track] = Manager.createPlayer(ByteUtil.archive.openStream(keys[track]), "audio/midi");
                players[track].realize();
                players[track].prefetch();
            }
            players[track].setLoopCount(loops[track]);
            players[track].start();
            current = track;
        } catch (Exception e) {
            System.out.println("error while playing track " + track + ": " + e);
        }
    }

    public final void stopTrack() {
        if (current >= 0 && players[current] != null) {
            try {
                players[current].stop();
                players[current].setMediaTime(0);
            } catch (Exception e) {
            }
        }
        current = -1;
    }

    public final boolean hasTrack(int track) {
        return keys[track] != 0;
    }

    public final boolean isPlaying(int track) {
        return players[track] != null && players[track].getState() == Player.STARTED;
    }

    public final void releaseAll() {
        stopTrack();
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].close();
                players[i] = null;
            }
        }
    }
}
