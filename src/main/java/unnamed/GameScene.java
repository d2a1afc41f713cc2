package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public final class GameScene implements LevelData {

    private PlayScreen screen;
    /**
     * This field is static, so a new GameScene starts in whatever state the last one left.
     * handleKey, update and paint all switch on it.
     */
    private static byte gameState;
    private Sprite backdrop;
    private Sprite finishImage;
    private Sprite itemSheet;
    private Sprite lowerBonusAnim;
    private Sprite lowerHitImage;
    private Sprite upperHitImage;
    private Sprite upperPenaltyAnim;
    private Sprite upperBonusAnim;
    private Sprite lowerPenaltyAnim;
    private Sprite projectile;
    private Sprite scorePanel;
    private Sprite levelPanel;
    private Sprite livesPanel;
    private int targetSlot;
    private int itemKind;
    private long waitTime;
    private int lowerBonusOffset = 5;
    private int penaltyOffset = 5;
    private long timeLeft;
    private int score;
    private int pressedKey;
    private boolean throwing;
    private boolean keyPressed;
    private boolean throwConsumed;
    private int lives;
    /**
     * This is the default shot origin at the bottom centre. The release frame in update replaces
     * it.
     */
    private int startX = GameScreen.screenWidth >> 1;
    private int startY = GameScreen.screenHeight;

    private Board board;
    private byte result;
    private Offset shotPos;
    private int bonusFrame;
    private int penaltyFrame;
    private int[][] slots;
    private int itemOffsetX;
    private int itemOffsetY;
    private int livesY;
    private int livesX;
    private int[][] lifeDots;
    private int upperHitOffsetY;
    private int lowerHitOffsetY;
    private int upperHitOffsetX;
    private int timeCounter;
    private boolean blinkOn;
    private int blinkCountdown;
    private int blinkCount;
    private int blinkLimit;
    private int blinkPeriod;
    private int blinkTick;
    private int hintX;
    private int hits;
    private int lifePickups;
    private int totalScore;
    private int effectFrame;

    public GameScene(PlayScreen screen) {
        // Rows are {x, y, width, height}. Slots 0..2 form the upper row and 3..5 the lower row,
        // and slot 4 is larger. A 320 px layout is centred vertically: a screen 400 tall adds 40,
        // so the rows sit at y 80 and 190.
        this.slots = new int[][]{{15, 40 + (GameScreen.screenHeight - 320 >> 1), 31, 30}, {95, 40 + (GameScreen.screenHeight - 320 >> 1), 31, 30}, {175, 40 + (GameScreen.screenHeight - 320 >> 1), 31, 30}, {15, 150 + (GameScreen.screenHeight - 320 >> 1), 31, 30}, {95, 150 + (GameScreen.screenHeight - 320 >> 1), 63, 42}, {175, 150 + (GameScreen.screenHeight - 320 >> 1), 31, 30}};
        this.itemOffsetX = 10;
        this.itemOffsetY = 5;
        this.livesY = GameScreen.screenHeight - 16 - 39;
        this.livesX = GameScreen.screenWidth - 40;
        // Six life markers in rows of 1, 2 and 3 inside the lives panel, which is anchored 40 px
        // from the right edge and 55 px from the bottom.
        this.lifeDots = new int[][]{{this.livesX + 11, this.livesY}, {this.livesX + 2, this.livesY + 13}, {this.livesX + 20, this.livesY + 13}, {this.livesX + 11 - 18, this.livesY + 26}, {this.livesX + 11, this.livesY + 26}, {this.livesX + 11 + 18, this.livesY + 26}};
        this.upperHitOffsetY = 4;
        this.lowerHitOffsetY = 1;
        this.upperHitOffsetX = 8;
        this.blinkOn = true;
        this.blinkCountdown = 0;
        this.blinkCount = 0;
        this.blinkLimit = 15;
        this.blinkPeriod = 1;
        this.blinkTick = 0;
        this.hintX = 10;
        this.screen = screen;
        this.shotPos = new Offset(this);
        this.board = new Board();
        new GameScreen();
    }

    /**
     * Moves the shot a fixed fraction of the whole start-to-target distance. Targets in slots 0..2
     * take fifths and slots 3..5 take thirds. A start y of 300 and a target y of 60 give dy =
     * -240, so the step is -48 per frame for an upper slot and -80 for a lower one. The division
     * is integer, so the shot can overshoot; paint clamps it onto the target.
     */
    private void stepShot(int fromX, int fromY, int toX, int toY) {
        try {
            int dx = toX - fromX;
            int dy = toY - fromY;
            if (this.targetSlot <= 2) {
                this.shotPos.x += dx / 5;
                this.shotPos.y += dy / 5;
            } else {
                this.shotPos.x += dx / 3;
                this.shotPos.y += dy / 3;
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Starts a throw animation when one was requested and the actor is idle at frame 0. Group 0
     * loops. Groups 1..3 play once and then return to group 0 at frame 1, not at frame 0.
     */
    private void animateActor() {
        if (this.board.actor.removeWhenDone && this.board.actor.direction == 0 && this.board.actor.elapsed == 0) {
            this.board.actor.removeWhenDone = false;
            this.board.actor.direction = this.board.actor.phase;
        }

        switch (this.board.actor.direction) {
            case 0:
                this.board.actor.elapsed++;
                if (this.board.actor.elapsed >= this.board.actor.motion.groups[this.board.actor.direction].frameCount) {
                    this.board.actor.elapsed = 0;
                    this.board.actor.direction = 0;
                }
                break;
            case 1:
            case 2:
            case 3:
                this.board.actor.elapsed++;
                if (this.board.actor.elapsed >= this.board.actor.motion.groups[this.board.actor.direction].frameCount) {
                    this.board.actor.elapsed = 1;
                    this.board.actor.direction = 0;
                }
                break;
            default:
                break;
        }

        ActorState actor = this.board.actor;
        ModelReader motion = actor.motion;
        byte direction = actor.direction;
        int elapsed = actor.elapsed;
        // The frame offset is copied only when both indices are in range. velocity then refers to
        // the same Offset object as motion.offset, not a copy.
        if (direction < motion.groupCount && elapsed < motion.groups[direction].frameCount && direction >= 0 && elapsed >= 0) {
            motion.lookup.x = motion.groups[direction].frames[elapsed].offsetX;
            motion.lookup.y = motion.groups[direction].frames[elapsed].offsetY;
        }
        actor.velocity = motion.lookup;
    }

    /**
     * Keys 17..22 aim at slots 0..5 (pressedKey - 17). Slots in the same column share an animation
     * group: slots 0 and 3 use group 2, slots 1 and 4 use group 1, and slots 2 and 5 use group 3.
     * A throw is accepted only when none is in flight and lives remain.
     */
    public final void handleKey(int key) {
        switch (key) {
            case 3:
                return;
            case 8:
            case 21:
            case 27:
                switch (gameState) {
                    case 1:
                        // In play, key 27 pauses: it stops the music and blocks input until the
                        // menu page clears it.
                        if (key == 27) {
                            PlayScreen.page = 0;
                            SoundPlayer.stopSound();
                            PlayScreen.paused = true;
                            PlayScreen.ignoreInput = true;
                            GameScreen.resultShown = false;
                        }
                        break;
                    case 3:
                        // result 1 means time ran out, and key 27 retries the same level. result 2
                        // means the level was won and advances it, up to level 7. After level 7
                        // the game goes to the final screen in gameState 5.
                        switch (this.result) {
                            case 1:
                                if (key == 27) {
                                    GameScreen.frameTimer.reset();
                                    this.screen.state.resetDialogAnim();
                                    this.resetLevel();
                                    this.screen.popup.reload();
                                    this.screen.state.menu.playSound(3);
                                    GameScreen.gameState = 1;
                                }
                                break;
                            case 2:
                                if (GameScreen.currentLevel < 7) {
                                    GameScreen.savedProgress = GameScreen.currentLevel + 1;
                                    GameScreen.currentLevel = (byte) GameScreen.savedProgress;
                                    this.screen.state.saveData();
                                    this.resetLevel();
                                    this.screen.popup.reload();
                                    PlayScreen.ignoreInput = true;
                                    GameScreen.transitionPending = true;
                                    GameScreen.currentStep = (byte) 0;
                                } else {
                                    GameScreen.savedProgress = 0;
                                    this.screen.state.saveData();
                                    this.screen.state.menu.playSound(6);
                                    GameScreen.gameState = GameScreen.resultScreen;
                                    gameState = 5;
                                    GameScreen.resultShown = true;
                                    GameScreen.gameState = GameScreen.resultScreen;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 4:
                        gameState = 0;
                        GameScreen.frameTimer.reset();
                        break;
                    case 5:
                        // currentLevel stays 7 while the level tables below are read. It becomes 0
                        // only afterwards.
                        GameScreen.currentLevel = 7;
                        GameScreen.savedProgress = 0;
                        if (MenuScreen.levelNames.length == 1) {
                            MenuScreen.state = 0;
                            GameState.switchTo(2, true);
                            GameScreen.gameState = 2;
                        } else {
                            MenuScreen.state = 6;
                            GameState.switchTo(2, true);
                            GameScreen.gameState = 2;
                        }
                        this.waitTime = GameScreen.nextInt(LevelData.levelStart[GameScreen.currentLevel][0], LevelData.levelStart[GameScreen.currentLevel][1]);
                        this.lives = 6;
                        this.timeLeft = LevelData.timeLimits[GameScreen.currentLevel];
                        this.score = LevelData.startScores[GameScreen.currentLevel];
                        this.board.actor.restartable = false;
                        this.pressedKey = -1;
                        this.board.actor.direction = 0;
                        GameScreen.currentLevel = (byte) 0;
                        this.throwing = false;
                        this.timeCounter = 0;
                        SoundPlayer.stopSound();
                        this.screen.state.menu.playSound(0);
                        break;
                    default:
                        break;
                }

                // Key 21 is also the throw key for slot 4. The soft-key handling above runs first.
                if (key == 21 && !this.throwing && this.lives > 0) {
                    this.pressedKey = 21;
                    this.board.actor.phase = 1;
                    this.board.actor.removeWhenDone = true;
                    this.keyPressed = true;
                    return;
                }
                break;
            case 17:
                if (!this.throwing && this.lives > 0) {
                    this.pressedKey = 17;
                    this.board.actor.phase = 2;
                    this.board.actor.removeWhenDone = true;
                    this.keyPressed = true;
                    return;
                }
                break;
            case 18:
                if (!this.throwing && this.lives > 0) {
                    this.pressedKey = 18;
                    this.board.actor.phase = 1;
                    this.board.actor.removeWhenDone = true;
                    this.keyPressed = true;
                    return;
                }
                break;
            case 19:
                if (!this.throwing && this.lives > 0) {
                    this.pressedKey = 19;
                    this.board.actor.phase = 3;
                    this.board.actor.removeWhenDone = true;
                    this.keyPressed = true;
                    return;
                }
                break;
            case 20:
                if (!this.throwing && this.lives > 0) {
                    this.pressedKey = 20;
                    this.board.actor.phase = 2;
                    this.board.actor.removeWhenDone = true;
                    this.keyPressed = true;
                    return;
                }
                break;
            case 22:
                if (!this.throwing && this.lives > 0) {
                    this.pressedKey = 22;
                    this.board.actor.phase = 3;
                    this.board.actor.removeWhenDone = true;
                    this.keyPressed = true;
                    return;
                }
                break;
            case 24:
                // Only when cheatMode is "true", "TRUE" or " " does this key set the winning score
                // and move to the next level.
                if (GameMIDlet.cheatMode.equals("true") || GameMIDlet.cheatMode.equals("TRUE") || GameMIDlet.cheatMode.equals(" ")) {
                    this.score = 52;
                    if (GameScreen.currentLevel < 7) {
                        GameScreen.savedProgress = GameScreen.currentLevel + 1;
                        GameScreen.currentLevel = (byte) GameScreen.savedProgress;
                        this.screen.state.saveData();
                        this.resetLevel();
                        this.screen.popup.reload();
                        PlayScreen.ignoreInput = true;
                        GameScreen.transitionPending = true;
                        GameScreen.currentStep = (byte) 0;
                    }
                }
                break;
            case 29:
                switch (gameState) {
                    case 3:
                        // result 1 leaves for the menu. result 2 only closes the popup and keeps
                        // the win state.
                        switch (this.result) {
                            case 1:
                                this.screen.popup.reload();
                                this.screen.state.resetDialogAnim();
                                if (MenuScreen.levelNames.length == 1) {
                                    MenuScreen.state = 0;
                                    GameState.switchTo(2, true);
                                    GameScreen.gameState = 2;
                                } else {
                                    MenuScreen.state = 6;
                                    GameState.switchTo(2, true);
                                    GameScreen.gameState = 2;
                                }

                                SoundPlayer.stopSound();
                                this.screen.state.menu.playSound(0);
                                return;
                            case 2:
                                this.screen.popup.reload();
                                return;
                            default:
                                return;
                        }
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    private void nextRound() {
        this.waitTime = GameScreen.nextInt(LevelData.levelStart[GameScreen.currentLevel][0], LevelData.levelStart[GameScreen.currentLevel][1]);
        this.targetSlot = GameScreen.nextInt(this.slots.length);
        gameState = 1;
        this.pressedKey = -1;
        this.board.actor.direction = 0;
        this.board.actor.restartable = false;
        int roll = GameScreen.nextInt(1, 100);
        // cumulative weights decide which item appears
        byte limit0 = LevelData.weight0[GameScreen.currentLevel];
        int limit1 = limit0 + LevelData.weight1[GameScreen.currentLevel];
        int limit2 = limit1 + LevelData.weight2[GameScreen.currentLevel];
        int limit3 = limit2 + LevelData.weight3[GameScreen.currentLevel];
        int limit4 = limit3 + LevelData.weight4[GameScreen.currentLevel];
        int limit5 = limit4 + LevelData.weight5[GameScreen.currentLevel];
        if (roll <= limit0) {
            this.itemKind = 3;
        } else if (roll > limit0 && roll <= limit1) {
            this.itemKind = 0;
        } else if (roll > limit1 && roll <= limit2) {
            this.itemKind = 1;
        } else if (roll > limit2 && roll <= limit3) {
            this.itemKind = 2;
        } else if (roll > limit3 && roll <= limit4) {
            this.itemKind = 4;
        } else if (roll > limit4 && roll <= limit5) {
            this.itemKind = 5;
        }

        GameScreen.nextInt(0, 1);
        // bonusFrame picks one of the four columns drawn with width >> 2. penaltyFrame picks one
        // of the three columns drawn with width / 3.
        this.bonusFrame = GameScreen.nextInt(0, 3);
        this.penaltyFrame = GameScreen.nextInt(0, 2);
    }

    /**
     * The score bar is one pixel per point, so it is at most 52 px wide. The time bar is 53 px
     * when full. With 30 s left of a 60 s limit, it is 30 * 53 / 60 = 26 px. Both times are cut to
     * whole seconds first.
     */
    public final void paintScores(Graphics graphics) {
        int progressX = this.score * 52 / 52;
        int timeBarW = (int) (this.timeLeft / 1000L * 53L / (LevelData.timeLimits[GameScreen.currentLevel] / 1000L));
        GameScreen.renderer.drawImageRegion(graphics, this.scorePanel, 0, 0, 0, 0, this.scorePanel.width, this.scorePanel.height, 0);
        GameScreen.renderer.drawImageRegion(graphics, this.levelPanel, GameScreen.screenWidth - this.levelPanel.width, 0, 0, 0, this.levelPanel.width, this.levelPanel.height, 0);
        GameScreen.renderer.drawRect(graphics, this.scorePanel.width / 3 + 5, 12, progressX, 4, -16580844, true);
        graphics.setColor(-20415);
        GameScreen.renderer.drawRect(graphics, GameScreen.screenWidth - (this.levelPanel.width - 20), 12, timeBarW, 4, -65022, true);
        MainCanvas.instance.drawString(graphics, "L " + (GameScreen.currentLevel + 1), GameScreen.screenWidth - this.levelPanel.width + 2, (this.levelPanel.height >> 1) - 3, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Reloads the backdrop on every reset so a level change gets its own image. Levels 0 and 4, 1
     * and 5, 2 and 6, and 3 and 7 each share a backdrop. Lives, time, score and hits start over,
     * and gameState 0 makes the next update draw a round.
     */
    private void resetLevel() {
        this.hits = 0;
        if (this.backdrop != null) {
            this.backdrop.release();
            this.backdrop = null;
        }

        if (this.backdrop == null) {
            this.backdrop = new Sprite();
            if (GameScreen.currentLevel != 0 && GameScreen.currentLevel != 4) {
                if (GameScreen.currentLevel == 1 || GameScreen.currentLevel == 5) {
                    this.backdrop.load(7169);
                }

                if (GameScreen.currentLevel == 2 || GameScreen.currentLevel == 6) {
                    this.backdrop.load(4096);
                }

                if (GameScreen.currentLevel == 3 || GameScreen.currentLevel == 7) {
                    this.backdrop.load(3074);
                }
            } else {
                this.backdrop.load(12288);
            }
        }

        this.lives = 6;
        this.result = 0;
        gameState = 0;
        this.keyPressed = false;
        this.lives = 6;
        this.timeLeft = LevelData.timeLimits[GameScreen.currentLevel];
        this.score = LevelData.startScores[GameScreen.currentLevel];
        this.board.actor.restartable = false;
        this.throwing = false;
        this.timeCounter = 0;
    }

    /**
     * Level 0 shows the hint box (gameState 4) before play starts.
     */
    public final void finishLevel() {
        this.screen.popup.reload();
        GameScreen.transitionPending = true;
        this.resetLevel();
        if (GameScreen.currentLevel == 0) {
            gameState = 4;
        }
    }

    /**
     * waitTime counts down by the frame delta and never goes below zero. While it runs, the player
     * may throw.
     */
    private void updateWait() {
        if (this.waitTime > 0L) {
            this.waitTime -= GameScreen.frameTimer.getLastDelta();
            if (this.waitTime < 0L) {
                this.waitTime = 0L;
            }

            // A throw only starts if the key came while the wait was still running and this
            // round's press was not already spent. Keys 17 to 22 are the only ones that count,
            // which keeps pressedKey - 17 inside slots[0..5] wherever throwing is true.
            if (this.keyPressed && this.lives > 0 && this.waitTime > 0L && !this.throwConsumed && this.pressedKey != -1 && this.pressedKey >= 17 && this.pressedKey <= 22) {
                this.throwing = true;
            }

            // Every round's first key press costs one life, whether or not it starts a throw.
            // throwConsumed is cleared only in gameState 0, so later presses in the same round
            // cost nothing.
            if (this.keyPressed) {
                if (!this.throwConsumed) {
                    --this.lives;
                    if (this.lives < 0) {
                        this.lives = 1;
                    }
                }

                this.throwConsumed = true;
            }
        }
    }

    /**
     * Gives one life back each time the elapsed ms pass the level's lifeRegenTime, up to 6. The
     * counter restarts at 0, so any overshoot is dropped.
     */
    private void regenerateLife() {
        this.timeCounter += GameScreen.frameTimer.getLastDelta();
        if (this.timeCounter > LevelData.lifeRegenTime[GameScreen.currentLevel]) {
            this.timeCounter = 0;
            ++this.lives;
            if (this.lives > 6) {
                this.lives = 6;
            }
        }
    }

    /**
     * Nothing advances while input is blocked, and that includes the time limit. State 0 draws a
     * round, state 1 waits for a throw, and state 2 scores it.
     */
    public final void update() {
        if (!PlayScreen.ignoreInput) {
            if (this.throwing) {
                this.animateActor();
                int frameWidth = this.board.actor.motion.groups[this.board.actor.direction].frames[this.board.actor.elapsed].width;
                int frameHeight = this.board.actor.motion.groups[this.board.actor.direction].frames[this.board.actor.elapsed].height;
            }

            switch (gameState) {
                case 0:
                    this.throwConsumed = false;
                    this.nextRound();
                    return;
                case 1:
                    GameScreen.frameTimer.tick();
                    if (this.timeLeft > 0L) {
                        this.timeLeft -= GameScreen.frameTimer.getLastDelta();
                    } else {
                        this.timeLeft = 0L;
                    }

                    // A score decay fires when timeLeft crosses a multiple of 2000 ms during this
                    // frame, that is, when the remainder is smaller than the frame's delta. With
                    // timeLeft 40010 and delta 50, 10 < 50, so the score drops once for that
                    // two-second step.
                    if (this.timeLeft % 2000L < GameScreen.frameTimer.getLastDelta()) {
                        this.score -= LevelData.scoreDecay[GameScreen.currentLevel];
                        if (this.score < 0) {
                            this.score = 0;
                        }
                    }

                    this.updateWait();
                    this.regenerateLife();
                    // The round ends only when the wait is over and no shot is in flight.
                    if (this.waitTime <= 0L && !this.throwing) {
                        this.waitTime = 0L;
                        gameState = 2;
                    }

                    // 52 is both the cap and the winning score that checkRoundEnd tests.
                    if (this.score > 52) {
                        this.score = 52;
                    }

                    if (this.timeLeft <= 0L) {
                        this.screen.state.menu.playSound(6);
                        gameState = 3;
                        this.result = 1;
                        this.screen.state.menu.playSound(8);
                        GameScreen.gameState = GameScreen.resultScreen;
                        GameScreen.resultShown = true;
                    }

                    // the last part of the throw frame gives the shot's start point
                    if (this.board.actor.direction == 3 && this.board.actor.elapsed == 3) {
                        this.board.actor.restartable = true;
                        int throwX = this.board.actor.position.x + 20 + this.board.actor.motion.groups[this.board.actor.direction].frames[this.board.actor.elapsed].parts[this.board.actor.motion.groups[this.board.actor.direction].frames[this.board.actor.elapsed].partCount - 1].x;
                        int throwY = this.board.actor.position.y + this.board.actor.motion.groups[this.board.actor.direction].frames[this.board.actor.elapsed].parts[this.board.actor.motion.groups[this.board.actor.direction].frames[this.board.actor.elapsed].partCount - 1].y;
                        this.shotPos.x = this.startX = throwX;
                        this.shotPos.y = this.startY = throwY;
                    }

                    if (this.board.actor.direction == 2 && this.board.actor.elapsed == 3) {
                        this.board.actor.restartable = true;
                        int throwX = this.board.actor.position.x + this.board.actor.motion.groups[this.board.actor.direction].frames[this.board.actor.elapsed].parts[this.board.actor.motion.groups[this.board.actor.direction].frames[this.board.actor.elapsed].partCount - 1].x;
                        int throwY = this.board.actor.position.y + this.board.actor.motion.groups[this.board.actor.direction].frames[this.board.actor.elapsed].parts[this.board.actor.motion.groups[this.board.actor.direction].frames[this.board.actor.elapsed].partCount - 1].y;
                        this.shotPos.x = this.startX = throwX;
                        this.shotPos.y = this.startY = throwY;
                    }

                    if (this.board.actor.direction == 1 && this.board.actor.elapsed == 3) {
                        this.board.actor.restartable = true;
                        int throwX = this.board.actor.position.x + 10 + this.board.actor.motion.groups[this.board.actor.direction].frames[this.board.actor.elapsed].parts[this.board.actor.motion.groups[this.board.actor.direction].frames[this.board.actor.elapsed].partCount - 1].x;
                        int throwY = this.board.actor.position.y + this.board.actor.motion.groups[this.board.actor.direction].frames[this.board.actor.elapsed].parts[this.board.actor.motion.groups[this.board.actor.direction].frames[this.board.actor.elapsed].partCount - 1].y;
                        this.shotPos.x = this.startX = throwX;
                        this.shotPos.y = this.startY = throwY;
                    }
                    break;
                case 2:
                    if (this.result == 0) {
                        // When no key was pressed, pressedKey is -1, which gives -18 and never
                        // matches a slot. A round without a throw therefore counts as a miss.
                        if (this.targetSlot == this.pressedKey - 17) {
                            switch (this.itemKind) {
                                case 0:
                                    this.score += LevelData.bonusPoints[GameScreen.currentLevel];
                                    break;
                                case 1:
                                    this.score -= 5;
                                    if (this.score < 0) {
                                        this.score = 0;
                                    }
                                    break;
                                case 2:
                                    this.score -= 5;
                                    if (this.score < 0) {
                                        this.score = 0;
                                    }

                                    ++this.hits;
                                    break;
                                case 3:
                                    ++this.lifePickups;
                                    this.lives = 6;
                                    break;
                                case 4:
                                    // This can push timeLeft below zero. checkRoundEnd's <= 0 test
                                    // catches it on the same frame.
                                    this.timeLeft -= 5000L;
                                    break;
                                case 5:
                                    this.timeLeft += 5000L;
                                    if (this.timeLeft > (long) LevelData.timeLimits[GameScreen.currentLevel]) {
                                        this.timeLeft = (long) LevelData.timeLimits[GameScreen.currentLevel];
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            gameState = 0;
                        }

                        this.checkRoundEnd();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The order of the checks sets priority. Running out of time beats reaching the score of 52,
     * and that beats running out of lives. Every other outcome leaves gameState 0, so the next
     * update starts a new round.
     */
    private void checkRoundEnd() {
        if (this.timeLeft <= 0L) {
            gameState = 3;
            this.result = 1;
            this.screen.state.menu.playSound(8);
            GameScreen.gameState = GameScreen.resultScreen;
            GameScreen.resultShown = true;
        } else if (this.score >= 52) {
            // While a level transition is still counting, input stays blocked so the result dialog
            // is not answered early.
            if (GameScreen.currentStep != 0) {
                GameScreen.transitionPending = true;
                PlayScreen.ignoreInput = true;
            }

            gameState = 3;
            this.result = 2;
        } else if (this.lives <= 0) {
            gameState = 0;
        } else {
            this.waitTime = GameScreen.nextInt(LevelData.levelStart[GameScreen.currentLevel][0], LevelData.levelStart[GameScreen.currentLevel][1]);
            gameState = 0;
        }
    }

    public final void paint(Graphics graphics) {
        switch (gameState) {
            case 0:
                this.paintBackground(graphics);
                this.paintScores(graphics);
                if (!PlayScreen.paused) {
                    this.screen.state.drawTwoLabels(graphics, MainCanvas.font.getString(12), MainCanvas.font.getString(14));
                }
                break;
            case 1:
                this.paintPlaying(graphics);
                if (this.throwing && this.board.actor.restartable) {
                    int slot = this.pressedKey - 17;
                    int itemX = this.slots[slot][0];
                    int itemY = this.slots[slot][GameScreen.yIndex];
                    int targetX = this.slots[slot][0] + 20;
                    int targetY = this.slots[slot][GameScreen.yIndex] + 10;
                    // The shot moves upward, so y falls. When it passes above the target, it snaps
                    // onto the target and the hit effect starts. effectFrame then runs 0..4 and
                    // the throw ends after frame 4.
                    if (!PlayScreen.ignoreInput && this.shotPos.y < targetY) {
                        this.shotPos.y = targetY;
                        this.shotPos.x = targetX;
                        int drawX = 0;
                        int drawY = 0;
                        int srcX = 0;
                        int srcY = 0;
                        int srcW = 0;
                        int srcH = 0;
                        if (this.targetSlot == this.pressedKey - 17) {
                            switch (this.itemKind) {
                                case 0:
                                    itemX += 10;
                                    itemY += 10;
                                    srcW = LevelData.scoreRect[GameScreen.widthIndex];
                                    srcH = LevelData.scoreRect[GameScreen.heightIndex];
                                    // Centres the effect inside the item's box and lifts it 5 px
                                    // per effect frame. A 30 px box with a 20 px source sits 5 px
                                    // in.
                                    drawX = itemX + (LevelData.kindSizes[this.itemKind][GameScreen.widthIndex] - srcW >> 1);
                                    drawY = itemY + (LevelData.kindSizes[this.itemKind][GameScreen.heightIndex] - srcH >> 1) - this.effectFrame * 5;
                                    srcX = LevelData.scoreRect[0];
                                    srcY = LevelData.scoreRect[GameScreen.yIndex];
                                    break;
                                case 1:
                                    if (this.effectFrame < LevelData.penaltyFrames.length) {
                                        itemX += 10;
                                        itemY += 10;
                                        srcW = LevelData.penaltyFrames[this.effectFrame][GameScreen.widthIndex];
                                        srcH = LevelData.penaltyFrames[this.effectFrame][GameScreen.heightIndex];
                                        drawX = itemX + (LevelData.kindSizes[this.itemKind][GameScreen.widthIndex] - srcW >> 1);
                                        drawY = itemY + (LevelData.kindSizes[this.itemKind][GameScreen.heightIndex] - srcH >> 1) - this.effectFrame * 5;
                                        srcX = LevelData.penaltyFrames[this.effectFrame][0];
                                        srcY = LevelData.penaltyFrames[this.effectFrame][GameScreen.yIndex];
                                    }
                                    break;
                                case 2:
                                    if (this.effectFrame < LevelData.hitFrames.length) {
                                        srcW = LevelData.hitFrames[this.effectFrame][GameScreen.widthIndex];
                                        srcH = LevelData.hitFrames[this.effectFrame][GameScreen.heightIndex];
                                        drawX = itemX + (LevelData.kindSizes[this.itemKind][GameScreen.widthIndex] - srcW >> 1);
                                        drawY = itemY + (LevelData.kindSizes[this.itemKind][GameScreen.heightIndex] - srcH >> 1) - this.effectFrame * 5;
                                        srcX = LevelData.hitFrames[this.effectFrame][0];
                                        srcY = LevelData.hitFrames[this.effectFrame][GameScreen.yIndex];
                                    }
                                    break;
                                case 3:
                                    srcW = LevelData.lifeRect[GameScreen.widthIndex];
                                    srcH = LevelData.lifeRect[GameScreen.heightIndex];
                                    drawX = itemX + (LevelData.kindSizes[this.itemKind][GameScreen.widthIndex] - srcW >> 1);
                                    drawY = itemY + (LevelData.kindSizes[this.itemKind][GameScreen.heightIndex] - srcH >> 1) - this.effectFrame * 5;
                                    srcX = LevelData.lifeRect[0];
                                    srcY = LevelData.lifeRect[GameScreen.yIndex];
                                    break;
                                case 4:
                                    srcW = LevelData.timeLossRect[GameScreen.widthIndex];
                                    srcH = LevelData.timeLossRect[GameScreen.heightIndex];
                                    drawX = itemX + (LevelData.kindSizes[this.itemKind][GameScreen.widthIndex] - srcW >> 1);
                                    drawY = itemY + (LevelData.kindSizes[this.itemKind][GameScreen.heightIndex] - srcH >> 1) - this.effectFrame * 5;
                                    srcX = LevelData.timeLossRect[0];
                                    srcY = LevelData.timeLossRect[GameScreen.yIndex];
                                    break;
                                case 5:
                                    srcW = LevelData.timeGainRect[GameScreen.widthIndex];
                                    srcH = LevelData.timeGainRect[GameScreen.heightIndex];
                                    drawX = itemX + (LevelData.kindSizes[this.itemKind][GameScreen.widthIndex] - srcW >> 1);
                                    drawY = itemY + (LevelData.kindSizes[this.itemKind][GameScreen.heightIndex] - srcH >> 1) - this.effectFrame * 5;
                                    srcX = LevelData.timeGainRect[0];
                                    srcY = LevelData.timeGainRect[GameScreen.yIndex];
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // A miss jumps straight to the last effect frame, so the throw ends on
                            // this same frame and nothing is drawn.
                            this.effectFrame = 4;
                        }

                        if (this.targetSlot == this.pressedKey - 17) {
                            GameScreen.renderer.drawImageRegion(graphics, this.itemSheet, drawX, drawY, srcX, srcY, srcW, srcH, 0);
                        }

                        ++this.effectFrame;
                        if (this.effectFrame > 4) {
                            this.effectFrame = 0;
                            this.throwing = false;
                        }
                    }

                    // The projectile is drawn only before impact. Once the effect starts,
                    // effectFrame is above 0.
                    if (this.throwing && this.effectFrame == 0) {
                        GameScreen.renderer.drawImageRegion(graphics, this.projectile, this.shotPos.x, this.shotPos.y, 0, 0, this.projectile.width, this.projectile.height, 0);
                    }

                    if (!PlayScreen.ignoreInput) {
                        // Steps are taken from the fixed start point, not from shotPos, so each
                        // frame moves the shot by the same amount.
                        this.stepShot(this.startX, this.startY, targetX, targetY);
                    }
                }

                this.paintScores(graphics);
                if (!PlayScreen.paused) {
                    this.screen.state.drawTwoLabels(graphics, MainCanvas.font.getString(12), MainCanvas.font.getString(14));
                }
                break;
            case 3:
                this.paintBackground(graphics);
                this.paintScores(graphics);
                if (!GameScreen.transitionPending) {
                    switch (this.result) {
                        case 1:
                            this.screen.state.drawDialog(graphics, MainCanvas.font.getString(36), MainCanvas.font.getString(14), MainCanvas.font.getString(14), GameScreen.dialogStyle, GameScreen.dialogColor, true, null);
                            this.screen.state.drawLabelsPlain(graphics, MainCanvas.font.getString(16), MainCanvas.font.getString(19));
                            break;
                        case 2:
                            this.paintResults(graphics);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 4:
                this.paintBackground(graphics);
                this.paintScores(graphics);
                if (!GameScreen.transitionPending) {
                    this.paintBackground(graphics);
                    this.paintScores(graphics);
                    MainCanvas.instance.setFont(MainCanvas.spriteSetA);
                    String hint = MainCanvas.font.getString(81);
                    Ui.textLayout.setText(hint, GameScreen.screenWidth - 40);
                    int boxHeight = MainCanvas.instance.getFontHeight() * Ui.textLayout.getLineCount() + 40;
                    this.screen.state.drawBox(graphics, boxHeight, MainCanvas.font.getString(11), MainCanvas.font.getString(14), null);
                    Ui.textLayout.paint(graphics, GameScreen.screenWidth - Ui.textLayout.getWidth() >> 1, (GameScreen.screenHeight - boxHeight >> 1) + (boxHeight - Ui.textLayout.getLineCount() * MainCanvas.instance.getFontHeight() >> 1), Graphics.TOP | Graphics.LEFT);
                    if (MenuScreen.tileTexture == null) {
                        MenuScreen.tileTexture = new Sprite();
                        MenuScreen.tileTexture.load(9216);
                    }

                    // The blinking marker is skipped on 320-wide screens that are 220 px tall or
                    // less.
                    if (GameScreen.screenWidth != 320 || GameScreen.screenHeight > 220) {
                        // The marker texture holds two halves side by side, and blinkOn picks the
                        // left or the right half.
                        if (this.blinkOn) {
                            GameScreen.renderer.drawImageRegion(graphics, MenuScreen.tileTexture, 0 + this.hintX, (GameScreen.screenHeight - boxHeight >> 1) + boxHeight - (MenuScreen.tileTexture.height >> 2), 0, 0, MenuScreen.tileTexture.width / 2, MenuScreen.tileTexture.height, 0);
                        } else {
                            GameScreen.renderer.drawImageRegion(graphics, MenuScreen.tileTexture, 0 + this.hintX, (GameScreen.screenHeight - boxHeight >> 1) + boxHeight - (MenuScreen.tileTexture.height >> 2), MenuScreen.tileTexture.width / 2, 0, MenuScreen.tileTexture.width / 2, MenuScreen.tileTexture.height, 0);
                        }
                    }

                    // With blinkPeriod 1, the half flips every third frame. After more than
                    // blinkLimit periods, flipping pauses for blinkLimit frames.
                    if (this.blinkCount > this.blinkLimit) {
                        this.blinkCountdown = this.blinkLimit;
                        this.blinkCount = 0;
                    }

                    if (this.blinkCountdown > 0) {
                        --this.blinkCountdown;
                    } else {
                        this.blinkCountdown = 0;
                    }

                    if (this.blinkTick > this.blinkPeriod) {
                        if (this.blinkCountdown == 0) {
                            this.blinkOn = !this.blinkOn;
                        }

                        this.blinkTick = 0;
                        ++this.blinkCount;
                    } else {
                        ++this.blinkTick;
                    }
                }
                break;
            case 5:
                this.paintBackground(graphics);
                this.paintScores(graphics);
                GameScreen.renderer.drawImageRegion(graphics, this.finishImage, GameScreen.screenWidth - this.finishImage.width >> 1, GameScreen.screenHeight - this.finishImage.height >> 1, 0, 0, this.finishImage.width, this.finishImage.height, 0);
                this.screen.state.drawLabelsPlain(graphics, MainCanvas.font.getString(11), MainCanvas.font.getString(14));
                break;
            default:
                break;
        }

        // The press flag lasts for one frame only. update sees keyPressed only until the next
        // paint clears it.
        this.keyPressed = false;
    }

    /**
     * Each whole second left is worth 10 points and each hit costs 50. With 23.9 s left and 2
     * hits, the total is 230 - 100 = 130. Values are drawn at screenWidth/2 + screenWidth/8, which
     * is 150 on a 240-wide screen.
     */
    private void paintResults(Graphics graphics) {
        int timeBonus = (int) (this.timeLeft / 1000L) * 10;
        int hitPenalty = -(this.hits * 50);
        this.totalScore = timeBonus + hitPenalty;
        this.screen.controller.setFont(MainCanvas.spriteSetC);
        int boxHeight = this.screen.controller.getFontHeight() * 5 + 40;
        int top = (GameScreen.screenHeight - boxHeight >> 1) + GameScreen.hudOffset + 10;
        this.screen.state.drawBox(graphics, boxHeight, MainCanvas.font.getString(11), MainCanvas.font.getString(14), null);
        this.screen.controller.drawString(graphics, MainCanvas.font.getString(55), GameScreen.screenWidth >> 1, top, Graphics.TOP | Graphics.HCENTER);
        GameScreen.renderer.drawRect(graphics, GameScreen.screenWidth - this.screen.controller.stringWidth(MainCanvas.font.getString(55)) >> 1, top + this.screen.controller.getFontHeight(), this.screen.controller.stringWidth(MainCanvas.font.getString(55)), 2, -16777216, true);
        this.screen.controller.drawString(graphics, MainCanvas.font.getString(56), GameScreen.hudOffset + 20, top + 2 * this.screen.controller.getFontHeight(), Graphics.TOP | Graphics.LEFT);
        this.screen.controller.drawString(graphics, ":  " + timeBonus, (GameScreen.screenWidth >> 1) + (GameScreen.screenWidth >> 3), top + 2 * this.screen.controller.getFontHeight(), Graphics.TOP | Graphics.LEFT);
        this.screen.controller.drawString(graphics, MainCanvas.font.getString(57), GameScreen.hudOffset + 20, top + 3 * this.screen.controller.getFontHeight(), Graphics.TOP | Graphics.LEFT);
        this.screen.controller.drawString(graphics, ":  " + hitPenalty, (GameScreen.screenWidth >> 1) + (GameScreen.screenWidth >> 3), top + 3 * this.screen.controller.getFontHeight(), Graphics.TOP | Graphics.LEFT);
        this.screen.controller.drawString(graphics, MainCanvas.font.getString(59), GameScreen.hudOffset + 20, top + 4 * this.screen.controller.getFontHeight(), Graphics.TOP | Graphics.LEFT);
        this.screen.controller.drawString(graphics, ":  " + this.totalScore, (GameScreen.screenWidth >> 1) + (GameScreen.screenWidth >> 3), top + 4 * this.screen.controller.getFontHeight(), Graphics.TOP | Graphics.LEFT);
    }

    private void paintBackdrop(Graphics graphics) {
        GameScreen.renderer.drawImageRegion(graphics, this.backdrop, GameScreen.screenWidth - this.backdrop.width >> 1, GameScreen.screenHeight - this.backdrop.height >> 1, 0, 0, this.backdrop.width, this.backdrop.height, 0);
    }

    /**
     * Clamps the score before it is drawn, so the score bar never passes 52 px.
     */
    public final void paintBackground(Graphics graphics) {
        if (this.score > 52) {
            this.score = 52;
        }

        this.paintBackdrop(graphics);
        this.board.paint(graphics, 1, this.board.actor);
        this.paintFrame(graphics);
    }

    private void paintFrame(Graphics graphics) {
        GameScreen.renderer.drawImageRegion(graphics, this.livesPanel, GameScreen.screenWidth - this.livesPanel.width, GameScreen.screenHeight - this.livesPanel.height, 0, 0, this.livesPanel.width, this.livesPanel.height, 0);
        graphics.setColor(-1);
        // the loop over the life markers draws nothing
        for (int i = this.lifeDots.length - 1; i >= 6 - this.lives; i--) {
        }
        MainCanvas.instance.setFont(MainCanvas.spriteSetC);
    }

    public final void paintPlaying(Graphics graphics) {
        new Sprite();
        int slotX = this.slots[this.targetSlot][0];
        int slotY = this.slots[this.targetSlot][GameScreen.yIndex];
        this.paintBackdrop(graphics);
        this.board.paint(graphics, 1, this.board.actor);
        // A kind 1 item switches to the kindSizes[6] image once its effect has started.
        if (this.itemKind == 1 && this.effectFrame > 0) {
            GameScreen.renderer.drawImageRegion(graphics, this.itemSheet, slotX, slotY, LevelData.kindSizes[6][0], LevelData.kindSizes[6][GameScreen.yIndex], LevelData.kindSizes[6][GameScreen.widthIndex], LevelData.kindSizes[6][GameScreen.heightIndex], 0);
        } else if (this.itemKind == 2) {
            // Slots above 2 form the lower row and use the lower images. Only the top half of each
            // hit image is drawn.
            if (this.targetSlot > 2) {
                GameScreen.renderer.drawImageRegion(graphics, this.lowerHitImage, slotX, slotY + this.lowerHitOffsetY, 0, 0, this.lowerHitImage.width, this.lowerHitImage.height >> 1, 0);
            } else {
                GameScreen.renderer.drawImageRegion(graphics, this.upperHitImage, slotX + this.upperHitOffsetX, slotY + this.upperHitOffsetY, 0, 0, this.upperHitImage.width, this.upperHitImage.height >> 1, 0);
            }
        } else {
            GameScreen.renderer.drawImageRegion(graphics, this.itemSheet, slotX + this.itemOffsetX, slotY - this.itemOffsetY, LevelData.kindSizes[this.itemKind][0], LevelData.kindSizes[this.itemKind][GameScreen.yIndex], LevelData.kindSizes[this.itemKind][GameScreen.widthIndex], LevelData.kindSizes[this.itemKind][GameScreen.heightIndex], 0);
        }

        if (this.itemKind == 0) {
            if (this.targetSlot > 2) {
                GameScreen.renderer.drawImageRegion(graphics, this.lowerBonusAnim, slotX - this.lowerBonusOffset, slotY, this.bonusFrame * (this.lowerBonusAnim.width >> 2), 0, this.lowerBonusAnim.width >> 2, this.lowerBonusAnim.height >> 1, 0);
            } else {
                GameScreen.renderer.drawImageRegion(graphics, this.upperBonusAnim, slotX, slotY, this.bonusFrame * (this.upperBonusAnim.width >> 2), 0, this.upperBonusAnim.width >> 2, this.upperBonusAnim.height >> 1, 0);
            }
        }

        if (this.itemKind == 1) {
            if (this.targetSlot > 2) {
                GameScreen.renderer.drawImageRegion(graphics, this.lowerPenaltyAnim, slotX + this.penaltyOffset, slotY, this.penaltyFrame * (this.lowerPenaltyAnim.width / 3), 0, this.lowerPenaltyAnim.width / 3, this.lowerBonusAnim.height >> 1, 0);
            } else {
                GameScreen.renderer.drawImageRegion(graphics, this.upperPenaltyAnim, slotX + (this.penaltyOffset << 1), slotY, this.penaltyFrame * (this.upperPenaltyAnim.width / 3), 0, this.upperPenaltyAnim.width / 3, this.upperBonusAnim.height >> 1, 0);
            }
        }

        this.paintFrame(graphics);
    }

    /**
     * A pause only blocks input and stops the music during play states 0..2. Sprites are kept. A
     * full hide releases the sprites and the actor model and leaves board.actor null, so onResume
     * must build the actor again before any update or paint.
     */
    public final void onHide(boolean paused) {
        if (paused) {
            if (gameState == 0 || gameState == 1 || gameState == 2) {
                PlayScreen.paused = true;
                PlayScreen.ignoreInput = true;
                PlayScreen.page = 0;
            }

            SoundPlayer.stopSound();
            return;
        }

        if (this.backdrop != null) {
            this.backdrop.release();
            this.backdrop = null;
        }

        if (this.itemSheet != null) {
            this.itemSheet.release();
            this.itemSheet = null;
        }

        if (this.lowerBonusAnim != null) {
            this.lowerBonusAnim.release();
            this.lowerBonusAnim = null;
        }

        if (this.upperPenaltyAnim != null) {
            this.upperPenaltyAnim.release();
            this.upperPenaltyAnim = null;
        }

        if (this.projectile != null) {
            this.projectile.release();
            this.projectile = null;
        }

        if (this.livesPanel != null) {
            this.livesPanel.release();
            this.livesPanel = null;
        }

        if (this.scorePanel != null) {
            this.scorePanel.release();
            this.scorePanel = null;
        }

        if (this.finishImage != null) {
            this.finishImage.release();
            this.finishImage = null;
        }

        if (this.lowerHitImage != null) {
            this.lowerHitImage.release();
            this.lowerHitImage = null;
        }

        if (this.upperHitImage != null) {
            this.upperHitImage.release();
            this.upperHitImage = null;
        }

        if (this.board.actor.motion != null) {
            ModelReader motion = this.board.actor.motion;

            for (byte i = 0; i < motion.frames.length; ++i) {
                if (motion.frames[i] != null) {
                    motion.frames[i].release();
                    motion.frames[i] = null;
                }
            }

            if (motion.frames != null) {
                motion.frames = null;
            }

            ModelReader model = this.board.actor.motion;
            // groupCount is read before groups is dropped, because the loop needs it.
            int groupCount = model.groupCount;
            if (model.groups != null) {
                for (int i = 0; i < groupCount; ++i) {
                    int frameCount = model.groups[i].frameCount;

                    for (int j = 0; j < frameCount; ++j) {
                        if (model.groups[i].frames[j].parts != null) {
                            model.groups[i].frames[j].parts = null;
                        }
                    }

                    model.groups[i].frameCount = 0;
                    if (model.groups[i].frames != null) {
                        model.groups[i].frames = null;
                    }
                }

                model.groups = null;
            }

            if (model.quadGrid != null) {
                for (int i = 0; i < model.quadGrid.length; ++i) {
                    if (model.quadGrid[i] != null) {
                        model.quadGrid[i] = null;
                    }
                }

                model.quadGrid = null;
            }

            model.groupCount = 0;
            this.board.actor.motion = null;
        }

        ActorState actor;
        if ((actor = this.board.actor).position != null) {
            actor.position = null;
        }

        if (actor.velocity != null) {
            actor.velocity = null;
        }

        this.board.actor = null;
    }

    /**
     * A full resume starts the pending level with input blocked and a transition running. Only
     * missing sprites are loaded, so resuming twice does not load them again.
     */
    public final void onResume(boolean paused) {
        if (!paused) {
            GameScreen.currentLevel = (byte) GameScreen.savedProgress;
            PlayScreen.ignoreInput = true;
            GameScreen.transitionPending = true;
            GameScreen.currentStep = (byte) 0;
            System.out.println("in load action" + this.backdrop);
            if (this.itemSheet == null) {
                this.itemSheet = new Sprite();
                this.itemSheet.load(1029);
            }

            if (this.lowerBonusAnim == null) {
                this.lowerBonusAnim = new Sprite();
                this.lowerBonusAnim.load(5121);
            }

            if (this.finishImage == null) {
                this.finishImage = new Sprite();
                this.finishImage.load(18434);
            }

            if (this.lowerHitImage == null) {
                this.lowerHitImage = new Sprite();
                this.lowerHitImage.load(17408);
            }

            if (this.upperHitImage == null) {
                this.upperHitImage = new Sprite();
                this.upperHitImage.load(11265);
            }

            if (this.upperPenaltyAnim == null) {
                this.upperPenaltyAnim = new Sprite();
                this.upperPenaltyAnim.load(13312);
            }

            if (this.upperBonusAnim == null) {
                this.upperBonusAnim = new Sprite();
                this.upperBonusAnim.load(7168);
            }

            if (this.lowerPenaltyAnim == null) {
                this.lowerPenaltyAnim = new Sprite();
                this.lowerPenaltyAnim.load(5120);
            }

            if (this.projectile == null) {
                this.projectile = new Sprite();
                this.projectile.load(10242);
            }

            if (this.scorePanel == null) {
                this.scorePanel = new Sprite();
                this.scorePanel.load(10240);
            }

            if (this.levelPanel == null) {
                this.levelPanel = new Sprite();
                this.levelPanel.load(18432);
            }

            if (this.livesPanel == null) {
                this.livesPanel = new Sprite();
                this.livesPanel.load(10243);
            }

            // A new actor and its frames are made only when MenuScreen.option is 0.
            if (MenuScreen.option == 0) {
                int[] images = new int[]{11264};
                this.board.actor = new ActorState(this.board);
                if (this.board.actor.motion != null) {
                    this.board.actor.motion.readModel(20480);
                    this.board.actor.motion.initFrames(images);
                }
            }

            // The actor is centred on the width of group 1, frame 0. Its y depends on whether the
            // throw frame fits below slot 4 less half a kind 1 item's height.
            this.board.actor.position.x = GameScreen.screenWidth - this.board.actor.motion.groups[1].frames[0].width >> 1;
            if (GameScreen.screenHeight - this.board.frameHeight((byte) 1, 3) > this.slots[4][GameScreen.yIndex] + this.slots[4][GameScreen.heightIndex] - (LevelData.kindSizes[1][GameScreen.heightIndex] >> 1)) {
                this.board.actor.position.y = GameScreen.screenHeight - this.board.frameHeight((byte) 1, 0) + 6;
            } else {
                this.board.actor.position.y = GameScreen.screenHeight - this.board.frameHeight((byte) 1, 0) + 3 + (this.board.frameHeight((byte) 1, 0) >> 2);
            }

            this.resetLevel();
            this.screen.state.menu.playSound(3);
            // Level 0 opens on the hint box. Other levels start a round directly.
            if (GameScreen.currentLevel == 0) {
                gameState = 4;
                return;
            }

            gameState = 0;
        }
    }

}
