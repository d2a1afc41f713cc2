/*
 * Boots the game once through GameDriver into the first level's rounds, stops the canvas's frame
 * loop, then writes the scene's private fields by reflection and calls update() by hand, so each
 * case sees exactly the inputs it sets. score() prepares a finished round (scene state 2) and
 * waitFrame() a waiting round (state 1). Each test then reads the outcome back through sceneInt,
 * sceneState and timeLeft. All tests share one scene object, so each case sets the fields it
 * checks before it updates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scoring rules of a round, driven by hand on the running game's scene with the frame thread
 * stopped: each item kind, a miss, the life cost and its regeneration, the 2-second score decay
 * and the order of the end checks.
 */
public class GameRulesTest {

    /**
     * Fetched once in setup; every test mutates this same object, so no test may rely on values
     * left by another.
     */
    private static GameScene scene;

    @BeforeClass
    public static void playing() throws Exception {
        // Sound off, as false makes startToMenu answer the sound question with the right soft key.
        GameDriver.startToMenu(new String[0], false);
        GameDriver.enterGame();
        GameDriver.playRounds();
        // With the frame thread stopped, only the tests call update(); the two frame waits let a
        // frame already in progress finish.
        MainCanvas.instance.stop();
        GameDriver.frames(2);
        scene = GameDriver.scene();
    }

    private static void set(String name, Object value) throws Exception {
        GameDriver.set(scene, name, value);
    }

    private static int get(String name) throws Exception {
        // sceneInt reads through Number, so byte, short and int fields all come back as int.
        return GameDriver.sceneInt(name);
    }

    private static long timeLeft() throws Exception {
        return ((Long) GameDriver.get(scene, "timeLeft")).longValue();
    }

    /** Scores a finished round: kind at slot 2, the key pressed for slot (-1: none). */
    private static void score(int kind, int slot, int score, long time, int lives) throws Exception {
        set("itemKind", new Integer(kind));
        set("targetSlot", new Integer(2));
        set("pressedKey", new Integer(slot < 0 ? -1 : 17 + slot));
        set("score", new Integer(score));
        set("timeLeft", new Long(time));
        set("lives", new Integer(lives));
        set("result", new Byte((byte) 0));
        set("throwing", Boolean.FALSE);
        // gameState is a static Byte on GameScene, so it is set through the class rather than the
        // instance.
        GameDriver.set(GameScene.class, "gameState", new Byte((byte) 2));
        // Other tests set this static flag to true; clearing it gives every update the same
        // starting condition.
        PlayScreen.ignoreInput = false;
        scene.update();
    }

    @Test
    public void eachItemKindScoresItsOwnWay() throws Exception {
        // The key for slot 2 is engine id 19 (17 + 2), matching targetSlot 2: a hit. Kind 0 adds
        // the level's bonus and leaves the scene in state 0.
        score(0, 2, 20, 30000, 6);
        assertEquals(20 + LevelData.bonusPoints[0], get("score"));
        assertEquals(0, GameDriver.sceneState());
        score(1, 2, 20, 30000, 6);
        // Kind 1 takes 5 points (20 to 15); from 3 the score stops at 0 instead of going to -2.
        assertEquals(15, get("score"));
        score(1, 2, 3, 30000, 6);
        assertEquals(0, get("score"));
        int hits = get("hits");
        // Kind 2 also takes 5 points, but still counts as a hit.
        score(2, 2, 20, 30000, 6);
        assertEquals(15, get("score"));
        assertEquals(hits + 1, get("hits"));
        // Kind 3 raises lives from 2 to 6.
        score(3, 2, 20, 30000, 2);
        assertEquals(6, get("lives"));
        // Kind 4 takes 5000 ms off the clock (30000 to 25000) and kind 5 adds 5000 (30000 to
        // 35000).
        score(4, 2, 20, 30000, 6);
        assertEquals(25000, timeLeft());
        score(5, 2, 20, 30000, 6);
        assertEquals(35000, timeLeft());
        // From 58000, adding 5000 would give 63000; the result is the level's time limit instead.
        score(5, 2, 20, 58000, 6);
        assertEquals(LevelData.timeLimits[0], timeLeft());
    }

    /** A new round's roll of 1..100 falls in the level's bands: kinds 3, 0, 1, 2, 4, 5 in turn. */
    @Test
    public void eachRollBandPicksItsKind() throws Exception {
        // Rolls sit on the band edges: 1 and 5 both give kind 3, 6 starts kind 0, 61 kind 1, 66
        // kind 2, 81 kind 4 and 100 kind 5.
        int[] rolls = {1, 5, 6, 61, 66, 81, 100};
        int[] kinds = {3, 3, 0, 1, 2, 4, 5};
        // A one-element array lets the anonymous Random read a value that the loop changes on each
        // pass.
        final int[] next = new int[1];
        // The game's shared Random is saved here and put back in the finally block, so later code
        // gets the real generator again.
        Object random = GameDriver.get(GameScreen.class, "random");
        // Only nextInt() is overridden, and it returns rolls[i] - 1 to produce roll rolls[i].
        GameDriver.set(GameScreen.class, "random", new Random() {
            public int nextInt() {
                return next[0];
            }
        });
        // nextRound is private, so it is invoked by reflection.
        Method round = GameScene.class.getDeclaredMethod("nextRound", new Class[0]);
        round.setAccessible(true);
        try {
            for (int i = 0; i < rolls.length; i++) {
                next[0] = rolls[i] - 1;
                round.invoke(scene, new Object[0]);
                assertEquals("roll " + rolls[i], kinds[i], get("itemKind"));
            }
        } finally {
            GameDriver.set(GameScreen.class, "random", random);
        }
    }

    @Test
    public void aMissOrNoThrowScoresNothing() throws Exception {
        // Engine id 18 is slot 1 while the target is slot 2: a miss. The score stays 20 and the
        // state returns to 0.
        score(0, 1, 20, 30000, 6);
        assertEquals(20, get("score"));
        assertEquals(0, GameDriver.sceneState());
        // With no key pressed (-1), nothing is scored either.
        score(0, -1, 20, 30000, 6);
        assertEquals(20, get("score"));
    }

    @Test
    public void endChecksTimeBeforeScoreBeforeLives() throws Exception {
        // Kind 4 takes 5000 ms from 3000, so time runs out. The result is 1 even though 60 points
        // would win, so the time check comes first.
        score(4, 2, 60, 3000, 6);
        assertEquals(3, GameDriver.sceneState());
        assertEquals(1, get("result"));
        // 52 points with 0 lives gives result 2, so the score check comes before the lives check.
        score(0, -1, 52, 30000, 0);
        assertEquals(3, GameDriver.sceneState());
        assertEquals(2, get("result"));
        // With 0 lives and a score below 52, the round does not end: the state goes back to 0.
        score(0, -1, 20, 30000, 0);
        assertEquals(0, GameDriver.sceneState());
    }

    /** One update of a waiting round, with a frame of about 50 ms. */
    private static void waitFrame(long time, boolean pressed) throws Exception {
        set("timeLeft", new Long(time));
        set("keyPressed", pressed ? Boolean.TRUE : Boolean.FALSE);
        // State 1 is the waiting round, in which update() handles presses, life regeneration and
        // decay.
        GameDriver.set(GameScene.class, "gameState", new Byte((byte) 1));
        // Moving the frame timer's stamp back 50 ms makes the update measure a frame of about that
        // length.
        GameDriver.set(GameScreen.frameTimer, "lastStamp", new Long(System.currentTimeMillis() - 50));
        PlayScreen.ignoreInput = false;
        scene.update();
    }

    @Test
    public void firstPressOfARoundCostsALifeAndLivesComeBack() throws Exception {
        set("waitTime", new Long(5000));
        set("throwConsumed", Boolean.FALSE);
        set("lives", new Integer(6));
        set("pressedKey", new Integer(17));
        set("timeCounter", new Integer(0));
        // The first press of a round (engine id 17, throwConsumed false) takes one life, 6 to 5,
        // and starts a throw.
        waitFrame(30500, true);
        assertEquals(5, get("lives"));
        assertTrue(((Boolean) GameDriver.get(scene, "throwing")).booleanValue());
        // Holding the key on the next frame costs nothing more.
        waitFrame(30500, true);
        assertEquals(5, get("lives"));

        set("timeCounter", new Integer(LevelData.lifeRegenTime[0] - 1));
        waitFrame(30500, false);
        assertEquals(6, get("lives"));
        assertEquals(0, get("timeCounter"));
        set("timeCounter", new Integer(LevelData.lifeRegenTime[0] - 1));
        // At 6 lives, the same step leaves lives at 6.
        waitFrame(30500, false);
        assertEquals(6, get("lives"));
    }

    @Test
    public void scoreDecaysOnceEveryTwoSeconds() throws Exception {
        set("waitTime", new Long(5000));
        set("throwing", Boolean.FALSE);
        set("score", new Integer(30));
        // At 4500 ms left, a frame takes nothing off the score. At 4060 ms, a frame takes off
        // exactly one scoreDecay[0].
        waitFrame(4500, false);
        assertEquals(30, get("score"));
        waitFrame(4060, false);
        assertEquals(30 - LevelData.scoreDecay[0], get("score"));
        set("score", new Integer(0));
        // At a score of 0, the decay leaves it at 0 and starts no throw.
        waitFrame(2060, false);
        assertEquals(0, get("score"));
        assertFalse(((Boolean) GameDriver.get(scene, "throwing")).booleanValue());
    }
}
