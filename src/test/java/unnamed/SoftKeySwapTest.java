/*
 * Starts the game with Swap-Soft-Keys true and checks where drawTwoLabels puts its buttons by
 * sampling pixels. It then walks through the intro and the main menu with the soft keys, checking
 * each state they lead to.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** With the swap property set, labels and the two soft keys change sides. */
public class SoftKeySwapTest {

    /** Whether a soft-key button is drawn in the bottom left and bottom right corners. */
    private static boolean[] buttons(String left, String right) throws Exception {
        // Draws on a fresh 240x320 image and samples (2, 310) and (237, 310), near the bottom
        // corners, against buttonColor.
        Image img = Image.createImage(240, 320);
        ((GameScreen) GameState.context).drawTwoLabels(img.getGraphics(), left, right);
        int[] px = new int[2];
        img.getRGB(px, 0, 1, 2, 310, 1, 1);
        img.getRGB(px, 1, 1, 237, 310, 1, 1);
        return new boolean[] {px[0] == GameScreen.buttonColor, px[1] == GameScreen.buttonColor};
    }

    @Test
    public void labelsAndSoftKeysSwap() throws Exception {
        GameDriver.start(new String[] {"Swap-Soft-Keys", "true"});
        assertTrue(GameScreen.swapSoftKeys);
        // Only the right corner gets the button colour, though text 15 is passed as the left
        // label.
        boolean[] b = buttons(GameDriver.text(15), GameDriver.text(14));
        assertFalse(b[0]);
        assertTrue(b[1]);

        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                return IntroScreen.state == 2;
            }
        }, 20000);
        // At intro state 2 the right soft key leads to state 3 with sound enabled.
        GameDriver.key(GameDriver.RIGHT_SOFT);
        assertEquals(3, IntroScreen.state);
        assertTrue(SoundPlayer.enabled);
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.waitActive(2);
        // Two downs, then the right soft key reaches menu state 3, and the left soft key returns
        // to state 0.
        GameDriver.key(Canvas.KEY_NUM8);
        GameDriver.key(Canvas.KEY_NUM8);
        GameDriver.key(GameDriver.RIGHT_SOFT);
        GameDriver.frames(2);
        assertEquals(3, MenuScreen.state);
        GameDriver.key(GameDriver.LEFT_SOFT);
        assertEquals(0, MenuScreen.state);
    }
}
