/*
 * Puts a recording screen into slot 0 of the scene manager, then sends raw key codes and logs what
 * that screen receives. Name-ascending order runs the key test while the frame thread still runs,
 * and the TextBox test afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Phone keys reach the active screen as engine ids, once a press and once a release; TextBox
 * wraps (after the keys: it stops the frame thread).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KeysAndTextTest {

    /**
     * Shared by the recorder and keys(), and cleared before each key.
     */
    private static StringBuffer log = new StringBuffer();

    @BeforeClass
    public static void start() throws Exception {
        GameDriver.startToMenu(new String[0], false);
        GameState recorder = new GameState() {
            protected void onKeyPressed(int keyCode) {
                log.append("p").append(keyCode).append(' ');
            }

            protected void onKeyReleased() {
                log.append("r ");
            }

            protected void onPaint(Graphics g) {
            }
        };
        ScreenManager m = (ScreenManager) GameDriver.get(MainCanvas.instance, "sceneManager");
        // The recorder replaces slot 0 and switchTo makes it the active screen, so no game screen
        // consumes the keys.
        m.setState(0, recorder, null);
        GameState.switchTo(0, true);
        GameDriver.waitActive(0);
    }

    /**
     * Unlike GameDriver.key, this sends press and release with plain frame waits, so a key that
     * produces nothing leaves the log empty.
     */
    private static String keys(int code) throws Exception {
        log.setLength(0);
        MainCanvas.instance.keyPressed(code);
        GameDriver.frames(2);
        MainCanvas.instance.keyReleased(code);
        GameDriver.frames(2);
        return log.toString().trim();
    }

    @Test
    public void keyCodesBecomeEngineIdsOnceEach() throws Exception {
        // Number keys 1, 4 and 8 become 17, 20 and 24; pound becomes 3.
        assertEquals("p17 r", keys(Canvas.KEY_NUM1));
        assertEquals("p20 r", keys(Canvas.KEY_NUM4));
        assertEquals("p24 r", keys(Canvas.KEY_NUM8));
        assertEquals("p3 r", keys(Canvas.KEY_POUND));
        // Star produces neither a press nor a release.
        assertEquals("", keys(Canvas.KEY_STAR));
        assertEquals("p1 r", keys(GameDriver.gameKey(Canvas.UP)));
        assertEquals("p2 r", keys(GameDriver.gameKey(Canvas.LEFT)));
        assertEquals("p5 r", keys(GameDriver.gameKey(Canvas.RIGHT)));
        assertEquals("p6 r", keys(GameDriver.gameKey(Canvas.DOWN)));
        assertEquals("p8 r", keys(GameDriver.gameKey(Canvas.FIRE)));
        // The soft keys map to 27 and 29, and swapSoftKeys exchanges them.
        assertEquals("p27 r", keys(GameDriver.LEFT_SOFT));
        assertEquals("p29 r", keys(GameDriver.RIGHT_SOFT));
        GameScreen.swapSoftKeys = true;
        assertEquals("p29 r", keys(GameDriver.LEFT_SOFT));
        assertEquals("p27 r", keys(GameDriver.RIGHT_SOFT));
        GameScreen.swapSoftKeys = false;
    }

    @Test
    public void textBoxWrapsAtSpacesAndLineBreaks() throws Exception {
        // The frame thread is stopped so the TextBox calls set the shared Ui's font undisturbed.
        MainCanvas.instance.stop();
        GameDriver.frames(2);
        Ui ui = MainCanvas.instance;
        ui.setFont(MainCanvas.spriteSetA);
        int w = ui.stringWidth("x");
        TextBox box = new TextBox(ui);
        // The test measures in widths of "x": "aa bb" fits in 5 widths and "cc" wraps to a second
        // line.
        box.setText("aa bb cc", 5 * w);
        assertEquals(2, box.getLineCount());
        assertEquals(5 * w, box.getWidth());
        // The newline forces a break, and "bb cc dd" at 8 widths sets the box width.
        box.setText("aa\nbb cc dd", 100 * w);
        assertEquals(2, box.getLineCount());
        assertEquals(8 * w, box.getWidth());
        // A word wider than the limit is not split: "longerword" takes a line of 10 widths, and
        // "a" goes below it.
        box.setText("longerword a", 3 * w);
        assertEquals(2, box.getLineCount());
        assertEquals(10 * w, box.getWidth());
    }
}
