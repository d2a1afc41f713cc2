/*
 * Drives the game from start-up through the intro and checks the landscape warning. whitePixels
 * renders one frame off-screen, and the test waits on IntroScreen.state, resizes the device and
 * presses the left soft key at each size.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The loading steps, then the intro; the portrait warning at any width but 240. */
public class BootTest {

    /**
     * Renders one main-canvas frame into a new w by h image and counts the pixels whose RGB is
     * white, ignoring alpha; the top-left pixel must be opaque black.
     */
    private static int whitePixels(int w, int h) {
        Image img = Image.createImage(w, h);
        MainCanvas.instance.renderFrame(img.getGraphics());
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, 0, 0, w, h);
        int n = 0;
        for (int i = 0; i < px.length; i++) {
            if ((px[i] & 0xffffff) == 0xffffff) {
                n++;
            }
        }
        assertEquals(0xff000000, px[0]);
        return n;
    }

    @Test
    public void loadsInStepsThenRunsTheIntroAndWarnsAtOtherWidths() throws Exception {
        GameDriver.start(new String[0]);
        assertNotNull(MainCanvas.spriteSetA);
        assertNotNull(MainCanvas.spriteSetB);
        assertNotNull(MainCanvas.spriteSetC);
        assertNotNull(Ui.textLayout);
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                return IntroScreen.state == 1;
            }
        }, 5000);
        assertEquals(0, GameScreen.gameState);
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                return IntroScreen.state == 2;
            }
        }, 12000);

        // At 320x240 the frame must show more than 100 white pixels, and the left soft key leaves
        // state 2 with sound still off.
        GameDriver.resize(320, 240);
        GameDriver.frames(2);
        assertTrue(whitePixels(320, 240) > 100);
        GameDriver.key(GameDriver.LEFT_SOFT);
        assertEquals(2, IntroScreen.state);
        assertFalse(SoundPlayer.enabled);

        // Back at 240x320, the same key moves to state 3 and turns sound on.
        GameDriver.resize(240, 320);
        GameDriver.frames(2);
        GameDriver.key(GameDriver.LEFT_SOFT);
        assertEquals(3, IntroScreen.state);
        assertTrue(SoundPlayer.enabled);
    }
}
