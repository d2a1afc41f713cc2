/*
 * Drives ScreenManager directly with recording GameState screens, without playing the game. Each
 * callback appends a word to one shared log, and take returns the log and clears it. Switch
 * requests, keys sent before the first screen is shown, and pause and resume requests all take
 * effect only at the next paint. A switch runs leave, enter and then paint, in that order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** ScreenManager: a switch waits for the next paint (leave, enter, first paint); pause and resume. */
public class ScreenManagerTest {

    /**
     * Shared by every Screen instance, so take must clear it between checks.
     */
    private static StringBuffer log = new StringBuffer();

    private static final class Screen extends GameState {
        private String name;

        Screen(String name) {
            this.name = name;
            animator.notifyOnSwitch = true;
            animator.repeat = true;
            animator.interval = 0;
        }

        protected void onKeyPressed(int keyCode) {
            log.append(name).append(".key").append(keyCode).append(' ');
        }

        protected void onKeyReleased() {
            log.append(name).append(".release ");
        }

        protected void onHide(boolean paused) {
            log.append(name).append(paused ? ".hide " : ".leave ");
        }

        protected void onShow(boolean resumed) {
            log.append(name).append(resumed ? ".show " : ".enter ");
        }

        protected void onPaint(Graphics g) {
            log.append(name).append(".paint ");
        }
    }

    private static String take() {
        // trim drops the space each append leaves at the end.
        String s = log.toString().trim();
        log.setLength(0);
        return s;
    }

    @Test
    public void switchesOnTheNextPaintAndPausesTheTimer() throws Exception {
        ScreenManager m = new ScreenManager();
        // Three slots; the context object is stored in the static GameState.context.
        m.initialize(3, "data");
        assertEquals("data", GameState.context);
        Screen a = new Screen("a");
        Screen b = new Screen("b");
        m.setState(0, a, null);
        m.setState(1, b, null);
        // The switch is only queued, so a key before the first paint reaches no screen.
        m.requestSwitch(0, true);
        m.keyPressed(20);
        assertEquals("", take());
        m.paint(null);
        assertEquals("a.enter a.paint", take());
        m.keyPressed(20);
        m.keyReleased(20);
        assertEquals("a.key20 a.release", take());
        // After the release no key is counted as held.
        assertEquals(0, a.heldKeys);

        // The static switchTo also waits for paint. The key and the pause request made before it
        // log nothing, and a leaves before b enters.
        GameState.switchTo(1, true);
        m.keyPressed(21);
        m.pauseActive();
        assertEquals("", take());
        m.paint(null);
        assertEquals("a.leave b.enter b.paint", take());
        Thread.sleep(2);
        m.paint(null);
        assertEquals("b.paint", take());

        // After a pause the next paint only calls onHide(true) and draws nothing; after a resume
        // it calls onShow(true) and then paints.
        m.pauseActive();
        Thread.sleep(2);
        m.paint(null);
        assertEquals("b.hide", take());
        m.resumeActive();
        Thread.sleep(2);
        m.paint(null);
        assertEquals("b.show b.paint", take());
    }

    @Test
    public void requestSwitchTakesItsSlotAndForce() {
        ScreenManager m = new ScreenManager();
        m.initialize(3, "data");
        m.setState(0, new Screen("a"), null);
        m.setState(2, new Screen("c"), null);
        // Slot 1 stays empty; a switch to slot 2 with force false logs c's enter at the next
        // paint, but no paint, unlike the forced switch above.
        m.requestSwitch(2, false);
        m.paint(null);
        assertEquals("c.enter", take());
    }
}
