/*
 * Plays the first level from the main menu. KEY_NUM5 passes the two instruction steps, and the HUD
 * text is checked at each one. Reflection then fixes the next round's item and wait time, and the
 * test throws at the target slot. It waits in turn for a restartable throw frame, an upward shot
 * and the end of the throw. Last it checks the score against the bonus less the decay.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Instructions, the first level's hint, then rounds: an item waits, a key throws at it. */
public class PlayLevelTest {

    @Test
    public void instructionsHintThenAThrowScores() throws Exception {
        GameDriver.startToMenu(new String[0], false);
        GameDriver.enterGame();
        assertEquals(0, GameScreen.currentLevel);
        assertEquals(0, GameScreen.currentStep);
        assertTrue(GameDriver.hudText().startsWith(GameDriver.text(84).substring(0, 10)));
        GameDriver.key(Canvas.KEY_NUM5);
        assertEquals(1, GameScreen.currentStep);
        assertTrue(GameDriver.hudText().startsWith(GameDriver.text(85).substring(0, 10)));
        GameDriver.key(Canvas.KEY_NUM5);
        // After the second step no transition is pending and input is open at scene state 4; one
        // more select starts the rounds.
        assertFalse(GameScreen.transitionPending);
        assertFalse(PlayScreen.ignoreInput);
        assertEquals(4, GameDriver.sceneState());
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.playRounds();

        final GameScene scene = GameDriver.scene();
        // Fixing item 0 and a 3000 ms wait makes the round last the 3 seconds that the score bound
        // at the end assumes.
        GameDriver.set(scene, "itemKind", new Integer(0));
        GameDriver.set(scene, "waitTime", new Long(3000));
        int slot = GameDriver.sceneInt("targetSlot");
        int score = GameDriver.sceneInt("score");
        assertEquals(6, GameDriver.sceneInt("lives"));
        // KEY_NUM1 to KEY_NUM9 are consecutive codes, so slot 0 presses KEY_NUM1. The throw starts
        // at once and costs one life, 6 to 5.
        GameDriver.key(Canvas.KEY_NUM1 + slot);
        assertTrue(((Boolean) GameDriver.get(scene, "throwing")).booleanValue());
        assertEquals(5, GameDriver.sceneInt("lives"));
        // Each check returns false when reflection throws, so a failed lookup counts as not yet
        // and waitFor keeps polling until its timeout.
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                try {
                    return ((Boolean) GameDriver.get(scene, "throwing")).booleanValue()
                            && ((Board) GameDriver.get(scene, "board")).actor.restartable;
                } catch (Exception e) {
                    return false;
                }
            }
        }, 2000);
        // The y recorded at the restartable frame must then decrease, so the shot is seen moving
        // up the screen.
        final int shotY = ((Offset) GameDriver.get(scene, "shotPos")).y;
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                try {
                    return ((Offset) GameDriver.get(scene, "shotPos")).y < shotY;
                } catch (Exception e) {
                    return false;
                }
            }
        }, 1000);
        // The round has ended once throwing is false and the scene has left state 1.
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                try {
                    return !((Boolean) GameDriver.get(scene, "throwing")).booleanValue()
                            && GameDriver.sceneState() != 1;
                } catch (Exception e) {
                    return false;
                }
            }
        }, 6000);
        GameDriver.frames(2);
        // the bonus, less at most two 2-second decays during the 3-second round
        assertTrue(GameDriver.sceneInt("score") >= score + LevelData.bonusPoints[0] - 2 * LevelData.scoreDecay[0]);
    }
}
