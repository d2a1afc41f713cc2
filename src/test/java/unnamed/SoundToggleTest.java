/*
 * Toggles the sound from main-menu row 2 and checks the player, the music and soundOff. The player
 * and music change at once, while soundOff follows only after the progress bar.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Main-menu row 2 turns the sound off and on; the label follows when the bar is done. */
public class SoundToggleTest {

    /**
     * Selects and waits until progress mode ends. One more frame lets the label be drawn with the
     * new state.
     */
    private static void toggle() throws Exception {
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                return !GameScreen.progressMode;
            }
        }, 3000);
        GameDriver.frames(1);
    }

    @Test
    public void rowTwoTogglesSoundMusicAndLabel() throws Exception {
        GameDriver.startToMenu(new String[0], true);
        GameDriver.waitPlaying(0);
        assertFalse(GameScreen.soundOff);
        assertEquals("Sound On", GameDriver.text(3));
        GameDriver.key(Canvas.KEY_NUM8);

        MainCanvas.instance.keyPressed(Canvas.KEY_NUM5);
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                return GameScreen.progressMode;
            }
        }, 1000);
        assertFalse(SoundPlayer.enabled);
        assertFalse(GameDriver.playing(0));
        assertFalse(GameScreen.soundOff);
        MainCanvas.instance.keyReleased(Canvas.KEY_NUM5);
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                return !GameScreen.progressMode;
            }
        }, 3000);
        assertTrue(GameScreen.soundOff);
        assertTrue(GameScreen.barEnd == 0);

        toggle();
        assertTrue(SoundPlayer.enabled);
        GameDriver.waitPlaying(0);
        assertFalse(GameScreen.soundOff);
    }
}
