/*
 * With the sound question answered false, soundOff is set and the player disabled; one KEY_NUM8
 * and a select then run the progress bar. Once it ends the player is enabled, music 0 plays and
 * soundOff is cleared.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** After No at the sound question: the labels say "Sound Off", one select turns it on. */
public class SoundOffAfterNoTest {

    @Test
    public void noLeavesSoundOffAndOneSelectTurnsItOn() throws Exception {
        GameDriver.startToMenu(new String[0], false);
        assertTrue(GameScreen.soundOff);
        assertFalse(SoundPlayer.enabled);
        GameDriver.key(Canvas.KEY_NUM8);
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                return !GameScreen.progressMode;
            }
        }, 3000);
        assertTrue(SoundPlayer.enabled);
        GameDriver.waitPlaying(0);
        assertFalse(GameScreen.soundOff);
    }
}
