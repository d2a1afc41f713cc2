/*
 * Starts the MIDlet headless from its JAD and checks the current display, the 240x320 canvas size
 * and the JAD properties that GameMIDlet reads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import main.GameMIDlet;

import org.junit.Test;

/** The MIDlet starts from the JAD in MicroEmulator and shows the game canvas. */
public class StartTest {

    @Test
    public void midletStartsFromTheJadOnA240x320Canvas() throws Exception {
        GameDriver.start(new String[0]);
        assertSame(MainCanvas.instance, Display.getDisplay(GameMIDlet.instance).getCurrent());
        assertEquals(240, MainCanvas.instance.getWidth());
        assertEquals(320, MainCanvas.instance.getHeight());
        assertEquals("1.0.0", GameMIDlet.instance.getAppProperty("MIDlet-Version"));
        // With no extra properties given, both settings hold the string "false".
        assertEquals("false", GameMIDlet.swapKeysSetting);
        assertEquals("false", GameMIDlet.cheatMode);
    }
}
