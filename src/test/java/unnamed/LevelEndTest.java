/*
 * Starts with Cheat-Mode set to true in the JAD, so the number 8 key skips levels. winRound sets
 * fields on the live scene while the frame thread runs, unlike GameRulesTest, then follows the
 * screens by key presses. The loop advances through levels 1 to 6, and the eighth level,
 * currentLevel 7, is won by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Time up offers a retry or the menu; 52 points shows the closing text, the results and
 * the next level; the cheat key wins at once; after the eighth level the final screen.
 */
public class LevelEndTest {

    /**
     * Polls the static scene state; a reflection failure counts as not yet reached.
     */
    private static void waitScene(final int state) throws Exception {
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean ok() {
                try {
                    return GameDriver.sceneState() == state;
                } catch (Exception e) {
                    return false;
                }
            }
        }, 3000);
    }

    /** Ends the round with the level's winning score, as a last hit would. */
    private static void winRound() throws Exception {
        GameScene scene = GameDriver.scene();
        // The fields are written while ignoreInput is true; once it is cleared, the next frame
        // scores a state-2 round with 52 points and no key.
        PlayScreen.ignoreInput = true;
        GameDriver.frames(1);
        GameDriver.set(scene, "score", new Integer(52));
        GameDriver.set(scene, "pressedKey", new Integer(-1));
        GameDriver.set(scene, "throwing", Boolean.FALSE);
        GameDriver.set(GameScene.class, "gameState", new Byte((byte) 2));
        PlayScreen.ignoreInput = false;
        GameDriver.frames(2);
    }

    @Test
    public void timeUpRetryOrMenuAndWinsLeadToTheNextLevelAndTheEnd() throws Exception {
        GameDriver.startToMenu(new String[] {"Cheat-Mode", "true"}, false);
        GameDriver.enterGame();
        GameDriver.playRounds();

        // A win gives state 3, result 2 and the closing text 86.
        winRound();
        assertEquals(3, GameDriver.sceneState());
        assertEquals(2, GameDriver.sceneInt("result"));
        assertTrue(GameScreen.transitionPending);
        assertTrue(GameDriver.hudText().startsWith(GameDriver.text(86).substring(0, 10)));
        // The first fire clears the pending transition. The second moves to level 1, saves
        // progress 1 and shows text 87.
        GameDriver.key(Canvas.KEY_NUM5);
        assertFalse(GameScreen.transitionPending);
        assertEquals(3, GameDriver.sceneState());
        GameDriver.key(Canvas.KEY_NUM5);
        assertEquals(1, GameScreen.currentLevel);
        assertEquals(1, GameScreen.savedProgress);
        assertTrue(GameScreen.transitionPending);
        assertTrue(GameDriver.hudText().startsWith(GameDriver.text(87).substring(0, 10)));

        GameDriver.playRounds();
        // 100 ms left runs out within a few frames, giving result 1 and the result screen.
        GameDriver.set(GameDriver.scene(), "timeLeft", new Long(100));
        waitScene(3);
        assertEquals(1, GameDriver.sceneInt("result"));
        assertEquals(GameScreen.resultScreen, GameScreen.gameState);
        // The left soft key retries: gameState 1 and a refilled clock above 50000 ms.
        GameDriver.key(GameDriver.LEFT_SOFT);
        assertEquals(1, GameScreen.gameState);
        assertTrue(GameDriver.sceneState() < 3);
        assertTrue(((Long) GameDriver.get(GameDriver.scene(), "timeLeft")).longValue() > 50000);

        for (int level = 1; level < 7; level++) {
            GameDriver.playRounds();
            // Each press of the cheat key moves to the next level.
            GameDriver.key(Canvas.KEY_NUM8);
            assertEquals(level + 1, GameScreen.currentLevel);
        }
        GameDriver.playRounds();
        // Winning currentLevel 7 shows text 100. Two fires reach state 5 and reset the saved
        // progress to 0.
        winRound();
        assertTrue(GameDriver.hudText().startsWith(GameDriver.text(100).substring(0, 10)));
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.key(Canvas.KEY_NUM5);
        assertEquals(5, GameDriver.sceneState());
        assertEquals(0, GameScreen.savedProgress);
        // One more fire returns to the main menu.
        GameDriver.key(Canvas.KEY_NUM5);
        GameDriver.waitActive(2);
        assertEquals(0, MenuScreen.state);
        assertEquals(2, GameScreen.gameState);

        GameDriver.frames(2);
        // A new game starts again at level 0.
        GameDriver.enterGame();
        assertEquals(0, GameScreen.currentLevel);
        GameDriver.playRounds();
        GameDriver.set(GameDriver.scene(), "timeLeft", new Long(100));
        waitScene(3);
        // On time-up, the right soft key goes to the menu instead of retrying.
        GameDriver.key(GameDriver.RIGHT_SOFT);
        GameDriver.waitActive(2);
        assertEquals(2, GameScreen.gameState);
    }
}
