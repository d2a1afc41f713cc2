/*
 * Plays with Cheat-Mode on, where KEY_NUM8 during play sets savedProgress to 1. It checks the
 * level saved in record 1, then reloads resource 1031 to see it read back. Play then reaches menu
 * state 8. There the left soft key continues at level 1, and the right soft key starts at level 0
 * and saves level 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A new level is saved in record 1; the next start reads it and Play offers to continue. */
public class SavedProgressTest {

    private static int savedLevel() throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Ui.loadRecord(1)));
        assertEquals(0, in.readInt());
        assertEquals(0, in.readInt());
        return in.readInt();
    }

    /**
     * Pauses, uses KEY_NUM2 to wrap up to the last row, quit, selects it and confirms with the
     * left soft key. It then waits for screen 2.
     */
    private static void quitToMenu() throws Exception {
        GameDriver.playRounds();
        GameDriver.key(GameDriver.LEFT_SOFT);
        GameDriver.key(Canvas.KEY_NUM2);
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.frames(4);
        GameDriver.key(GameDriver.LEFT_SOFT);
        GameDriver.waitActive(2);
    }

    private static void play() throws Exception {
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.frames(4);
        assertEquals(8, MenuScreen.state);
    }

    /**
     * In game means screen 1 is active with its opening transition pending.
     */
    private static final GameDriver.Check inGame = new GameDriver.Check() {
        public boolean ok() {
            return GameDriver.active() == 1 && GameScreen.transitionPending;
        }
    };

    @Test
    public void progressIsSavedReadBackAndContinuedOrCleared() throws Exception {
        GameDriver.startToMenu(new String[] {"Cheat-Mode", "true"}, false);
        GameDriver.enterGame();
        GameDriver.playRounds();
        GameDriver.key(Canvas.KEY_NUM8);
        assertEquals(1, GameScreen.savedProgress);
        assertEquals(1, savedLevel());
        assertEquals(512, Ui.loadRecord(1).length);
        quitToMenu();

        // the next start reads record 1 back
        GameScreen.savedProgress = 0;
        // savedProgress was just cleared, so the 1 read afterwards must come from initResource
        // reading record 1.
        MainCanvas.instance.initResource(1031);
        assertEquals(1, GameScreen.savedProgress);

        play();
        GameDriver.key(GameDriver.LEFT_SOFT);
        GameDriver.waitFor(inGame, 3000);
        assertEquals(1, GameScreen.currentLevel);
        assertTrue(GameDriver.hudText().startsWith(GameDriver.text(87).substring(0, 10)));
        quitToMenu();

        play();
        GameDriver.key(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor(inGame, 3000);
        assertEquals(0, GameScreen.currentLevel);
        assertEquals(0, GameScreen.savedProgress);
        assertEquals(0, savedLevel());
    }
}
