/*
 * Runs an instruction popup over the play screen. restart or reload rebuilds the steps for the
 * current mode and level; layout then wraps the current step's string into the controller's hud
 * and sizes a panel centred vertically on the screen. paint draws the panel, a blinking icon, the
 * hud text and two labels, but only while GameScreen.transitionPending is set. handleKey scrolls
 * the text or advances the step and clears the pause flags when the popup closes. The step index
 * is kept in the static GameScreen.currentStep, not in this object.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Step-by-step dialog: a framed panel with step text, a blinking icon and soft keys. Steps depend
 * on PlayScreen.mode and GameScreen.currentLevel.
 */
public final class InstructionPopup {

    private PlayScreen game;

    /**
     * Each entry's delay is the id of the string shown, data is its byte array and mode is the
     * kind of step.
     */
    private MoveData[] steps;

    /**
     * Number of entries allocated in steps; clearSteps relies on it to null them.
     */
    private byte stepCount;

    /**
     * Refers to the last step's data array after buildSteps.
     */
    private byte[] pattern;

    /**
     * Limit on the wrapped text lines shown at once; it is static, so each constructor's choice
     * applies to all instances.
     */
    private static int maxVisibleItems = 10;

    /**
     * Height of the visible text lines: the line count times the font height.
     */
    private int menuX;

    /**
     * Y at which the hud text is painted, before paint shifts it up 5 pixels.
     */
    private int listTop;

    /**
     * Total panel height: menuX plus padding of either two or four font heights.
     */
    private int menuY;

    private int top;

    private int itemPoolSize = 3;

    private Sprite[] items;

    /**
     * Copied from GameScreen when this class initializes, so later changes to the GameScreen field
     * are not seen here.
     */
    private static int selectColor = GameScreen.selectColor;

    private static int normalColor = GameScreen.normalColor;

    private static int frameColor = GameScreen.frameColor;

    private boolean blinkOn = true;

    private int blinkTimer = 0;

    /**
     * Counts finished blink periods; once it passes blinkLimit, blinking stops for blinkLimit
     * paints.
     */
    private int blinkCycles = 0;

    private int blinkLimit = 15;

    /**
     * A period ends once frameCounter exceeds this value, so with 1 the icon toggles on every
     * third paint.
     */
    private int blinkDelay = 1;

    private int frameCounter = 0;

    /**
     * The panel width is the screen width minus this; the panel starts leftMargin pixels from the
     * left.
     */
    private int rightMargin = 15;

    private int leftMargin = 8;

    public InstructionPopup(PlayScreen game) {
        this.game = game;
        new GameScreen();
        if (GameScreen.screenHeight >= 320) {
            maxVisibleItems = 10;
        } else {
            maxVisibleItems = 7;
        }
    }

    /**
     * Only mode 3 with currentLevel 0..7 builds steps. Every other combination leaves steps null,
     * and layout and paint index into steps.
     */
    private void buildSteps() {
        switch (PlayScreen.mode) {
            case 3:
                switch (GameScreen.currentLevel) {
                    case 0: {
                        // Each set call takes the string id, the data array and the mode;
                        // advancing in handleKey onto a mode 2 step ends the popup.
                        stepCount = 3;
                        byte[] first = new byte[]{3, 2, 1};
                        byte[] second = new byte[]{6};
                        byte[] third = new byte[]{4, 2, 1};
                        pattern = third;
                        steps = new MoveData[stepCount];

                        for (int i = stepCount - 1; i >= 0; i--) {
                            steps[i] = new MoveData();
                        }

                        steps[0].set(84, first, (byte) 0);
                        steps[1].set(85, second, (byte) 1);
                        steps[2].set(86, third, (byte) 2);
                        return;
                    }

                    case 1: {
                        stepCount = 2;
                        byte[] first = new byte[]{6};
                        byte[] second = new byte[]{3, 2, 4};
                        pattern = second;
                        steps = new MoveData[stepCount];

                        for (int i = stepCount - 1; i >= 0; i--) {
                            steps[i] = new MoveData();
                        }

                        steps[0].set(87, first, (byte) 1);
                        steps[1].set(88, second, (byte) 2);
                        return;
                    }

                    case 2: {
                        stepCount = 2;
                        byte[] first = new byte[]{6};
                        byte[] second = new byte[]{4, 2, 3};
                        pattern = second;
                        steps = new MoveData[stepCount];

                        for (int i = stepCount - 1; i >= 0; i--) {
                            steps[i] = new MoveData();
                        }

                        steps[0].set(89, first, (byte) 1);
                        steps[1].set(90, second, (byte) 2);
                        return;
                    }

                    case 3: {
                        stepCount = 2;
                        byte[] first = new byte[]{6};
                        // Only the first two bytes are set; the third stays 0.
                        byte[] second = new byte[3];
                        second[0] = 4;
                        second[1] = 2;
                        pattern = second;
                        steps = new MoveData[stepCount];

                        for (int i = stepCount - 1; i >= 0; i--) {
                            steps[i] = new MoveData();
                        }

                        steps[0].set(91, first, (byte) 1);
                        // pattern is the same array as second.
                        steps[1].set(92, pattern, (byte) 2);
                        return;
                    }

                    case 4: {
                        stepCount = 2;
                        byte[] first = new byte[]{6};
                        byte[] second = new byte[3];
                        second[0] = 4;
                        second[1] = 2;
                        pattern = second;
                        steps = new MoveData[stepCount];

                        for (int i = stepCount - 1; i >= 0; i--) {
                            steps[i] = new MoveData();
                        }

                        steps[0].set(93, first, (byte) 1);
                        steps[1].set(94, second, (byte) 2);
                        return;
                    }

                    case 5: {
                        stepCount = 2;
                        byte[] first = new byte[]{6};
                        byte[] second = new byte[3];
                        second[0] = 4;
                        second[1] = 2;
                        pattern = second;
                        steps = new MoveData[stepCount];

                        for (int i = stepCount - 1; i >= 0; i--) {
                            steps[i] = new MoveData();
                        }

                        steps[0].set(95, first, (byte) 1);
                        steps[1].set(96, second, (byte) 2);
                        return;
                    }

                    case 6: {
                        stepCount = 2;
                        byte[] first = new byte[]{6};
                        byte[] second = new byte[3];
                        second[0] = 4;
                        second[1] = 2;
                        pattern = second;
                        steps = new MoveData[stepCount];

                        for (int i = stepCount - 1; i >= 0; i--) {
                            steps[i] = new MoveData();
                        }

                        steps[0].set(97, first, (byte) 1);
                        steps[1].set(98, second, (byte) 2);
                        return;
                    }

                    case 7: {
                        stepCount = 2;
                        byte[] first = new byte[]{6};
                        byte[] second = new byte[3];
                        second[0] = 4;
                        second[1] = 2;
                        pattern = second;
                        steps = new MoveData[stepCount];

                        for (int i = stepCount - 1; i >= 0; i--) {
                            steps[i] = new MoveData();
                        }

                        steps[0].set(99, first, (byte) 1);
                        steps[1].set(100, second, (byte) 2);
                        return;
                    }

                    default:
                        return;
                }

            default:
        }
    }

    /**
     * Wraps the current step's string to the hud's text width, caps the line count at
     * maxVisibleItems and works out the panel geometry; the subtraction runs before the shift.
     * Example with font height 16, five lines and mode 1: menuX = 80, menuY = 80 + 32 = 112, and
     * on a 320-pixel screen top = (320 - 112) >> 1 = 104 and listTop = 120. Any other mode pads
     * with 64 and 16 << 1 instead, which gives menuY 144, top 88 and listTop 120.
     */
    public final void layout() {
        // The font is set before this method reads any line count or font height.
        game.controller.setFont(MainCanvas.spriteSetA);
        Ui.textLayout.setText(MainCanvas.font.getString(steps[GameScreen.currentStep].delay), game.controller.hud.textWidth);
        int itemCount = maxVisibleItems <= Ui.textLayout.getLineCount() ? maxVisibleItems : Ui.textLayout.getLineCount();
        menuX = itemCount * game.controller.getFontHeight();
        menuY = menuX + (steps[GameScreen.currentStep].mode == 1
                ? game.controller.getFontHeight() << 1 : game.controller.getFontHeight() << 2);
        this.top = GameScreen.screenHeight - this.menuY >> 1;
        this.listTop = top + (steps[GameScreen.currentStep].mode == 1
                ? game.controller.getFontHeight() : game.controller.getFontHeight() << 1);
        game.controller.hud.setText(MainCanvas.font.getString(steps[GameScreen.currentStep].delay), itemCount);
    }

    /**
     * Draws nothing unless transitionPending is set; each of the three filled rectangles sits 2
     * pixels inside the one before it, which makes a border.
     */
    public final void paint(Graphics g) {
        if (GameScreen.transitionPending) {
            GameScreen.renderer.drawRect(g, 0 + leftMargin, top, GameScreen.screenWidth - rightMargin, menuY, selectColor, true);
            GameScreen.renderer.drawRect(g, 2 + leftMargin, top + 2, GameScreen.screenWidth - 4 - rightMargin, menuY - 4, normalColor, true);
            GameScreen.renderer.drawRect(g, 4 + leftMargin, top + 4, GameScreen.screenWidth - rightMargin - 8, menuY - 8, frameColor, true);

            // The icon sprite is created once and shared through MenuScreen.iconTexture.
            if (MenuScreen.iconTexture == null) {
                MenuScreen.iconTexture = new Sprite();
                MenuScreen.iconTexture.load(7170);
            }

            // The icon's bottom edge lands 8 pixels below the panel top; the texture's left half
            // is drawn while blinkOn is true and its right half otherwise.
            int iconY = top + 8 - MenuScreen.iconTexture.height;
            if (steps[GameScreen.currentStep].mode != 1) {
                if (blinkOn) {
                    RectPainter.drawImageRegion(g, MenuScreen.iconTexture, 0, iconY, 0, 0, MenuScreen.iconTexture.width / 2, MenuScreen.iconTexture.height, 0);
                } else {
                    RectPainter.drawImageRegion(g, MenuScreen.iconTexture, 0, iconY, MenuScreen.iconTexture.width / 2, 0, MenuScreen.iconTexture.width / 2, MenuScreen.iconTexture.height, 0);
                }
            } else if (blinkOn) {
                RectPainter.drawImageRegion(g, MenuScreen.iconTexture, 0, iconY, 0, 0, MenuScreen.iconTexture.width / 2, MenuScreen.iconTexture.height, 0);
            } else {
                RectPainter.drawImageRegion(g, MenuScreen.iconTexture, 0, iconY, MenuScreen.iconTexture.width / 2, 0, MenuScreen.iconTexture.width / 2, MenuScreen.iconTexture.height, 0);
            }

            // Once more than blinkLimit periods have passed, the timer is loaded with blinkLimit
            // and drops by one each paint; toggling waits for it to reach 0 while periods keep
            // counting.
            if (blinkCycles > blinkLimit) {
                blinkTimer = blinkLimit;
                blinkCycles = 0;
            }

            if (blinkTimer > 0) {
                --blinkTimer;
            } else {
                blinkTimer = 0;
            }

            if (frameCounter > blinkDelay) {
                if (blinkTimer == 0) {
                    blinkOn = !blinkOn;
                }

                frameCounter = 0;
                ++blinkCycles;
            } else {
                ++frameCounter;
            }

            for (int i = 0; i < steps[GameScreen.currentStep].data.length; ++i) {
                if (steps[GameScreen.currentStep].data[i] != 6) {
                    for (int j = 0; j < i; ++j) {
                        short width = items[j].width;
                    }
                }
            }

            game.controller.hud.paint(g, listTop - 5);
            // The clip is reset to the whole screen before strings 11 and 14 are drawn as the two
            // labels.
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            game.state.drawTwoLabels(g, MainCanvas.font.getString(11), MainCanvas.font.getString(14));
        }
    }

    /**
     * Keys 1 and 18 scroll the hud one way and 6 and 24 the other way; 8, 21 and 27 advance a
     * step, and any other key does nothing. Advancing past the last step, or onto a step whose
     * mode is 2, closes the popup: it clears ignoreInput, paused and transitionPending, which also
     * stops paint from drawing, and resets frameTimer.
     */
    public final void handleKey(int key) {
        switch (key) {
            case 1:
            case 18:
                game.controller.hud.scroll(true);
                return;
            case 6:
            case 24:
                game.controller.hud.scroll(false);
                break;
            case 8:
            case 21:
            case 27:
                if (GameScreen.currentStep < steps.length - 1) {
                    ++GameScreen.currentStep;
                    // Scroll and layout are reset before the new step's mode is checked, so the
                    // hud holds the new step's text even when the popup closes.
                    game.controller.hud.scrollOffset = 0;
                    this.layout();
                    if (steps[GameScreen.currentStep].mode == 2) {
                        PlayScreen.ignoreInput = false;
                        PlayScreen.paused = false;
                        GameScreen.transitionPending = false;
                        GameScreen.frameTimer.reset();
                        return;
                    }
                    break;
                }
                PlayScreen.ignoreInput = false;
                PlayScreen.paused = false;
                GameScreen.transitionPending = false;
                GameScreen.frameTimer.reset();
                return;
            case 22:
            case 29:
                return;
            default:
                break;
        }
    }

    /**
     * Nulls each entry up to stepCount, which still holds the earlier build's count, then drops
     * the array.
     */
    private void clearSteps() {
        if (steps != null) {
            for (int i = 0; i < stepCount; ++i) {
                steps[i] = null;
            }

            steps = null;
        }

    }

    /**
     * Resets the step index and scroll, rebuilds the steps for the current mode and level,
     * allocates the Sprite pool only on first use, then lays out step 0.
     */
    public final void restart() {
        GameScreen.currentStep = 0;
        game.controller.hud.scrollOffset = 0;
        this.clearSteps();
        this.buildSteps();
        if (items == null) {
            items = new Sprite[itemPoolSize];

            for (int i = items.length - 1; i >= 0; --i) {
                items[i] = new Sprite();
            }
        }

        this.layout();
    }

    /**
     * Does the same as restart but leaves the Sprite pool untouched.
     */
    public final void reload() {
        GameScreen.currentStep = 0;
        game.controller.hud.scrollOffset = 0;
        this.clearSteps();
        this.buildSteps();
        this.layout();
    }
}
