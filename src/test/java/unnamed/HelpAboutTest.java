/*
 * Plays the menu with GameDriver.key: two downs from row 1 reach row 3 (help, MenuScreen.state 3),
 * and one more down reaches row 4 (about, state 4).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Help (text 66) scrolls, about shows the JAD's version; back returns to the row. */
public class HelpAboutTest {

    @Test
    public void helpScrollsAndAboutShowsTheVersion() throws Exception {
        GameDriver.startToMenu(new String[0], false);
        GameDriver.key(Canvas.KEY_NUM8);
        GameDriver.key(Canvas.KEY_NUM8);
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.frames(2);
        assertEquals(3, MenuScreen.state);
        // Only the first 20 characters are compared, because the text box splits the text into
        // lines joined by spaces.
        assertTrue(GameDriver.hudText().startsWith(GameDriver.text(66).substring(0, 20)));
        GameDriver.key(Canvas.KEY_NUM8);
        // Scrolling down moves the offset below zero, and one step up brings it back to 0.
        int down = MainCanvas.instance.hud.scrollOffset;
        assertTrue(down < 0);
        GameDriver.key(Canvas.KEY_NUM2);
        assertEquals(0, MainCanvas.instance.hud.scrollOffset);
        GameDriver.key(GameDriver.RIGHT_SOFT);
        assertEquals(0, MenuScreen.state);
        // Back with the right soft key leaves the cursor on the row that opened the screen.
        assertEquals(3, GameDriver.menuRow());

        GameDriver.key(Canvas.KEY_NUM8);
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.frames(2);
        assertEquals(4, MenuScreen.state);
        assertTrue(GameDriver.hudText().indexOf("Game version: 1.0.0") >= 0);
        GameDriver.key(GameDriver.RIGHT_SOFT);
        assertEquals(0, MenuScreen.state);
        assertEquals(4, GameDriver.menuRow());
    }
}
