/*
 * Drives the running game through its pause menu with simulated key presses and checks what each
 * row does to the static state of PlayScreen, GameScreen and SoundPlayer. pauseAt opens the menu
 * and steps down to a row. The single test then visits the rows in order: resume, restart, sound,
 * help and quit. Each step leaves the game either playing or paused in the state the next step
 * needs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The left soft key pauses; five rows: resume, restart, sound, help, quit. */
public class PauseMenuTest {

    /**
     * Reads PlayScreen's menuIndex field by reflection through GameDriver.get, so the highlighted
     * row can be checked without an accessor.
     */
    private static int row() throws Exception {
        return ((Integer) GameDriver.get(PlayScreen.class, "menuIndex")).intValue();
    }

    /**
     * Must be called while the game plays unpaused; the menu always opens on page 0 at row 0, and
     * each KEY_NUM8 moves one row down. The final check catches a press that was lost or that
     * wrapped.
     */
    private static void pauseAt(int row) throws Exception {
        GameDriver.key(GameDriver.LEFT_SOFT);
        assertTrue(PlayScreen.paused);
        assertEquals(0, PlayScreen.page);
        for (int i = 0; i < row; i++) {
            GameDriver.key(Canvas.KEY_NUM8);
        }
        assertEquals(row, row());
    }

    @Test
    public void pauseMenuRowsResumeRestartSoundHelpAndQuit() throws Exception {
        GameDriver.startToMenu(new String[0], true);
        GameDriver.enterGame();
        GameDriver.playRounds();

        pauseAt(0);
        // Up from row 0 wraps to row 4, the last of the five rows.
        GameDriver.key(Canvas.KEY_NUM2);
        assertEquals(4, row());
        // Down from row 4 wraps back to row 0, resume; selecting it unpauses, and input reaches
        // the game again.
        GameDriver.key(Canvas.KEY_NUM8);
        GameDriver.key(Canvas.KEY_NUM5);
        assertFalse(PlayScreen.paused);
        assertFalse(PlayScreen.ignoreInput);
        GameDriver.waitPlaying(3);

        pauseAt(1);
        GameDriver.key(Canvas.KEY_NUM5);
        // Restart shows page 7 first; the left soft key then starts the level over at step 0, so
        // rounds must be played again before the next pause.
        assertEquals(7, PlayScreen.page);
        GameDriver.frames(4);
        GameDriver.key(GameDriver.LEFT_SOFT);
        assertFalse(PlayScreen.paused);
        assertTrue(GameScreen.transitionPending);
        assertEquals(0, GameScreen.currentStep);
        GameDriver.playRounds();

        pauseAt(2);
        // Sound selected twice flips soundOff and SoundPlayer.enabled together each time, and the
        // menu stays open while music 5 plays.
        GameDriver.key(Canvas.KEY_NUM5);
        assertTrue(GameScreen.soundOff);
        assertFalse(SoundPlayer.enabled);
        GameDriver.key(Canvas.KEY_NUM5);
        assertFalse(GameScreen.soundOff);
        assertTrue(SoundPlayer.enabled);
        GameDriver.waitPlaying(5);
        assertTrue(PlayScreen.paused);

        // Row 3 opens help page 4; down scrolls the HUD text, and the right soft key returns to
        // page 0 with row 3 kept.
        GameDriver.key(Canvas.KEY_NUM8);
        GameDriver.key(Canvas.KEY_NUM5);
        assertEquals(4, PlayScreen.page);
        assertEquals(74, ((Integer) GameDriver.get(GameDriver.screen(1), "textY")).intValue());
        assertTrue(GameDriver.hudText().startsWith(GameDriver.text(66).substring(0, 20)));
        GameDriver.key(Canvas.KEY_NUM8);
        assertTrue(MainCanvas.instance.hud.scrollOffset < 0);
        GameDriver.key(GameDriver.RIGHT_SOFT);
        assertEquals(0, PlayScreen.page);
        assertEquals(3, row());

        // Quit shows page 6, where the right soft key backs out with row 4 kept; select and the
        // left soft key then leave the game for screen 2 and music 0.
        GameDriver.key(Canvas.KEY_NUM8);
        GameDriver.key(Canvas.KEY_NUM5);
        assertEquals(6, PlayScreen.page);
        GameDriver.frames(4);
        GameDriver.key(GameDriver.RIGHT_SOFT);
        assertEquals(0, PlayScreen.page);
        assertEquals(4, row());
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.frames(4);
        GameDriver.key(GameDriver.LEFT_SOFT);
        GameDriver.waitActive(2);
        assertEquals(2, GameScreen.gameState);
        assertFalse(PlayScreen.paused);
        GameDriver.waitPlaying(0);
    }
}
