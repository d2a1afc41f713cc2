/*
 * Checks the menu cursor through menuRow and the selection bar through GameScreen.progressMode and
 * GameScreen.progress.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Five rows, the cursor wraps both ways, a row starts through the selection bar. */
public class MainMenuTest {

    @Test
    public void cursorWrapsAndSelectRunsTheBarBeforeTheRow() throws Exception {
        GameDriver.startToMenu(new String[0], false);
        assertEquals(1, GameDriver.menuRow());
        // Up from row 1 wraps to 5, and down from 5 wraps to 1.
        GameDriver.key(Canvas.KEY_NUM2);
        assertEquals(5, GameDriver.menuRow());
        GameDriver.key(Canvas.KEY_NUM8);
        assertEquals(1, GameDriver.menuRow());
        GameDriver.key(GameDriver.gameKey(Canvas.DOWN));
        GameDriver.key(GameDriver.gameKey(Canvas.DOWN));
        assertEquals(3, GameDriver.menuRow());

        // row 2, sound: the bar runs and the keys wait until it passes the title
        GameDriver.key(GameDriver.gameKey(Canvas.UP));
        // A raw press with no release starts the bar, and the wait watches progressMode turn on.
        MainCanvas.instance.keyPressed(Canvas.KEY_NUM5);
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                return GameScreen.progressMode;
            }
        }, 1000);
        // The 8 sent while the bar runs leaves the cursor on row 2.
        GameDriver.key(Canvas.KEY_NUM8);
        assertEquals(2, GameDriver.menuRow());
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                return !GameScreen.progressMode;
            }
        }, 3000);
        // When the bar ends, progress is back at 0.
        assertEquals(0, GameScreen.progress);

        // Down to row 3 then fire opens help (state 3) with the bar no longer running.
        GameDriver.key(Canvas.KEY_NUM8);
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.frames(2);
        assertEquals(3, MenuScreen.state);
        assertFalse(GameScreen.progressMode);
        assertTrue(GameDriver.hudText().length() > 0);
    }
}
