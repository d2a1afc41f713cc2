package unnamed;

/**
 * The eight levels' tables, and the item sheet's rects as {x, y, w, h}.
 */
public interface LevelData {

    int[] timeLimits = {60000, 58000, 56000, 54000, 52000, 50000, 48000, 46000};
    int[] startScores = {10, 10, 10, 10, 10, 10, 10, 10};
    int[] scoreDecay = {1, 1, 1, 1, 1, 1, 1, 1};
    int[] bonusPoints = {8, 8, 8, 8, 8, 8, 8, 8};
    int[] lifeRegenTime = {3000, 3000, 3500, 3500, 4000, 4000, 4500, 4500};

    // Percent chances of each roll band; a level's six add up to 100.
    byte[] weight0 = {5, 5, 6, 6, 7, 7, 8, 8};
    byte[] weight1 = {55, 52, 50, 48, 46, 44, 42, 40};
    byte[] weight2 = {5, 6, 6, 7, 7, 8, 8, 9};
    byte[] weight3 = {15, 15, 16, 16, 17, 17, 18, 18};
    byte[] weight4 = {10, 11, 11, 12, 12, 13, 13, 14};
    byte[] weight5 = {10, 11, 11, 11, 11, 11, 11, 11};

    /** A round's wait range in ms. */
    int[][] levelStart = {{1800, 2600}, {1700, 2500}, {1600, 2400}, {1500, 2300},
            {1400, 2200}, {1300, 2100}, {1200, 2000}, {1100, 1900}};

    int[] scoreRect = {0, 20, 20, 10};
    int[] lifeRect = {20, 20, 20, 10};
    int[] timeLossRect = {40, 20, 20, 10};
    int[] timeGainRect = {60, 20, 20, 10};
    /** Each kind's image; row 6 is kind 1's image after a hit. */
    int[][] kindSizes = {{0, 0, 20, 20}, {20, 0, 20, 20}, {40, 0, 20, 20}, {60, 0, 20, 20},
            {80, 0, 20, 20}, {100, 0, 20, 20}, {120, 0, 20, 20}};
    int[][] penaltyFrames = {{0, 40, 16, 16}, {16, 40, 16, 16}, {32, 40, 16, 16}, {48, 40, 16, 16},
            {64, 40, 16, 16}};
    int[][] hitFrames = {{0, 60, 16, 16}, {16, 60, 16, 16}, {32, 60, 16, 16}, {48, 60, 16, 16},
            {64, 60, 16, 16}};
}
