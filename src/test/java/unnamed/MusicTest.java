/*
 * Starts with sound on and waits on GameDriver.waitPlaying for each expected track as the menu,
 * the game, the pause keys and time-up are driven.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Menu track 0, game track 3, sound-on 5, level end 6 then 8; sound off stops them. */
public class MusicTest {

    @Test
    public void eachScreenPlaysItsTrack() throws Exception {
        GameDriver.startToMenu(new String[0], true);
        GameDriver.waitPlaying(0);
        GameDriver.enterGame();
        GameDriver.waitPlaying(3);
        assertFalse(GameDriver.playing(0));
        GameDriver.playRounds();

        // The left soft key pauses; two downs and fire stop track 3, and a further fire starts
        // track 5.
        GameDriver.key(GameDriver.LEFT_SOFT);
        GameDriver.key(Canvas.KEY_NUM8);
        GameDriver.key(Canvas.KEY_NUM8);
        GameDriver.key(Canvas.KEY_NUM5);
        assertFalse(GameDriver.playing(3));
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.waitPlaying(5);
        // Two ups and fire bring the game's track 3 back.
        GameDriver.key(Canvas.KEY_NUM2);
        GameDriver.key(Canvas.KEY_NUM2);
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.waitPlaying(3);

        // With 100 ms left, time runs out: track 8 plays, and by then track 6 is not playing.
        GameDriver.set(GameDriver.scene(), "timeLeft", new Long(100));
        GameDriver.waitPlaying(8);
        assertFalse(GameDriver.playing(6));
    }
}
