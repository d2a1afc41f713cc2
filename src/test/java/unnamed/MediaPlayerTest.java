/*
 * Stops the frame thread and tests a separate MediaPlayer built on the canvas, so the game's own
 * SoundPlayer does not interfere.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** MediaPlayer: loop counts reach the MMAPI players; sound off stops and blocks play. */
public class MediaPlayerTest {

    private static int loops(MediaPlayer mp, int track) throws Exception {
        Object[] players = (Object[]) GameDriver.get(mp, "players");
        // iLoopCount is read from the MMAPI player that MediaPlayer holds for the track, showing
        // the loop count it was given.
        return ((Integer) GameDriver.get(players[track], "iLoopCount")).intValue();
    }

    @Test
    public void enableDisableAndLoops() throws Exception {
        GameDriver.start(new String[0]);
        MainCanvas.instance.stop();
        GameDriver.frames(2);
        MediaPlayer mp = new MediaPlayer(MainCanvas.instance, 10);
        mp.setupTrack(0, 11267, -1, 1);
        mp.setupTrack(6, 11269, 1, 1);
        // Track 3 was never set up, so playTrack(3) does nothing.
        assertFalse(mp.hasTrack(3));
        mp.playTrack(3);
        assertFalse(mp.isPlaying(3));

        mp.playTrack(0);
        assertTrue(mp.isPlaying(0));
        assertEquals(-1, loops(mp, 0));
        // Starting track 6 stops track 0, which was playing; 6 got a loop count of 1, while 0 kept
        // -1.
        mp.playTrack(6);
        assertFalse(mp.isPlaying(0));
        assertTrue(mp.isPlaying(6));
        assertEquals(1, loops(mp, 6));

        // Disabling stops the current track, and playTrack does nothing until sound is enabled
        // again.
        mp.setEnabled(false);
        assertFalse(mp.isPlaying(6));
        mp.playTrack(0);
        assertFalse(mp.isPlaying(0));
        mp.setEnabled(true);
        mp.playTrack(0);
        assertTrue(mp.isPlaying(0));
        mp.stopTrack();
        assertFalse(mp.isPlaying(0));
        mp.playTrack(0);
        // releaseAll also stops a playing track.
        mp.releaseAll();
        assertFalse(mp.isPlaying(0));
    }
}
