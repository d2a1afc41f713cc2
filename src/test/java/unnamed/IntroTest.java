/*
 * Starts the game without the menu shortcut and times each intro state as it changes: 1 (logo), 0
 * (splash), 2 (sound question), then 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Logo, splash, the sound question, then the title screen and the main menu. */
public class IntroTest {

    @Test
    public void introRunsToTheTitleAndFireOpensTheMenu() throws Exception {
        GameDriver.start(new String[0]);
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                return IntroScreen.state == 1;
            }
        }, 5000);
        long logo = System.currentTimeMillis();
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                return IntroScreen.state == 0;
            }
        }, 6000);
        long splash = System.currentTimeMillis();
        // The logo state lasts at least 3300 ms before the splash.
        assertTrue(splash - logo >= 3300);
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                return IntroScreen.state == 2;
            }
        }, 7000);
        // The splash lasts at least 4300 ms before the sound question.
        assertTrue(System.currentTimeMillis() - splash >= 4300);

        // The left soft key answers yes: sound is enabled and menu track 0 starts.
        GameDriver.key(GameDriver.LEFT_SOFT);
        assertEquals(3, IntroScreen.state);
        assertTrue(SoundPlayer.enabled);
        GameDriver.waitPlaying(0);

        // Fire is sent as the device's key code for the FIRE game action, not as a number key.
        GameDriver.key(GameDriver.gameKey(Canvas.FIRE));
        GameDriver.frames(2);
        assertEquals(2, GameScreen.gameState);
        assertEquals(0, MenuScreen.state);
    }
}
