/*
 * Calls the canvas's hideNotify and showNotify directly, first in the menu and then during play,
 * and checks the player, the pause flag and the scene manager's timer.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Hide stops the music (and pauses play), show resumes painting and the fitting music. */
public class InterruptionTest {

    private static long deadline() throws Exception {
        // The scene manager's timerDeadline is negative while hidden and zero or more once shown
        // again.
        return ((Long) GameDriver.get(GameDriver.get(MainCanvas.instance, "sceneManager"), "timerDeadline")).longValue();
    }

    @Test
    public void hideAndShowInTheMenuAndDuringPlay() throws Exception {
        GameDriver.startToMenu(new String[0], true);
        GameDriver.waitPlaying(0);
        MainCanvas.instance.hideNotify();
        assertFalse(GameDriver.playing(0));
        MainCanvas.instance.showNotify();
        GameDriver.waitPlaying(0);

        GameDriver.enterGame();
        GameDriver.playRounds();
        GameDriver.waitPlaying(3);
        MainCanvas.instance.hideNotify();
        assertFalse(GameDriver.playing(3));
        assertTrue(PlayScreen.paused);
        assertTrue(deadline() < 0);
        MainCanvas.instance.showNotify();
        assertTrue(deadline() >= 0);
        // After show during play, the game stays paused and silent; only the left soft key
        // unpauses it and brings track 3 back.
        GameDriver.frames(3);
        assertFalse(GameDriver.playing(3));
        assertTrue(PlayScreen.paused);
        GameDriver.key(GameDriver.LEFT_SOFT);
        assertFalse(PlayScreen.paused);
        GameDriver.waitPlaying(3);
    }
}
