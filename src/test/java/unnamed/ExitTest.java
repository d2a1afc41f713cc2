/*
 * Opens the menu and reaches state 5 with two number keys, then checks both answers. The right
 * soft key returns to state 0 with the MIDlet still current; the left soft key makes the
 * emulator's current MIDlet change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import main.GameMIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Row 5 asks (text 52); the right soft key closes the dialog, the left one ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitDialogClosesOrEndsTheMidlet() throws Exception {
        GameDriver.startToMenu(new String[0], false);
        GameDriver.key(Canvas.KEY_NUM2);
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.frames(4);
        assertEquals(5, MenuScreen.state);
        GameDriver.key(GameDriver.RIGHT_SOFT);
        assertEquals(0, MenuScreen.state);
        assertSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());

        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.frames(4);
        assertEquals(5, MenuScreen.state);
        // The key goes straight to the canvas, and the MIDlet's end is awaited for up to three
        // seconds rather than checked at once.
        MainCanvas.instance.keyPressed(GameDriver.LEFT_SOFT);
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                return MIDletBridge.getCurrentMIDlet() != GameMIDlet.instance;
            }
        }, 3000);
        assertNotSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
