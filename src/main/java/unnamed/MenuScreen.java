/*
 * Runs the front-end menu as a small state machine held in the static state field. The states are
 * 0 for the main menu, 3 for the level list or a level's text, 4 for the info text, 5 for the exit
 * dialog, 6 for the level picker and 8 for the saved-progress dialog. onShow loads the shared
 * sprites and onHide releases them. onKeyPressed moves the menuIndex cursor and changes state,
 * mode and option; on the main menu it mostly just sets GameScreen.progressMode. Each onPaint
 * first applies that queued choice, rebuilds the level list and then draws the view for the
 * current state, so keys and painting cooperate through GameScreen statics.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import main.GameMIDlet;

public final class MenuScreen extends GameState {

    private MainCanvas game;
    private GameScreen screen;
    /**
     * The active view: 0, 3, 4, 5, 6 or 8. It is public and static, and the back key sets it to 0
     * from most other states.
     */
    public static int state;
    /**
     * The 1-based cursor row, shared by the main menu (1..5), the level picker and the level list.
     * It is static, so it outlives instances, and onShow resets it to 1.
     */
    private static int menuIndex = 1;
    /**
     * Used only in state 3. 0 shows the list of level names; 1, 2 and 3 show the texts 65, 66 and
     * 64 in the hud.
     */
    private int mode;
    private String pendingText;
    /**
     * Rebuilt by buildLevelList on every paint. It always ends with at least one entry, so
     * levelNames[menuIndex - 1] has an entry when menuIndex is 1.
     */
    public static String[] levelNames;
    private Sprite bgTexture;
    /**
     * Added to the font height to give titleY. drawMainMenu sets it to 4 before drawing the title.
     */
    private int textOffset = 0;
    /**
     * The shared sprites are static. onShow loads each one only if it is null, and onHide releases
     * them and sets them back to null, which forces a reload on the next show.
     */
    public static Sprite tileTexture;
    public static Sprite iconTexture;
    private static Sprite frameTexture;
    public static Sprite gridTexture;
    public static Sprite buttonTexture;
    public static Sprite fontTexture;
    private PlayScreen layout;
    /**
     * In state 3, the select key does nothing while this is true. The back key clears it when it
     * returns from a text to the list.
     */
    private boolean pendingInit;
    private int titleY;
    /**
     * The column choice in state 6. Its keys keep it within 0..2 with wrap-around.
     */
    public static int option = 0;

    /**
     * Sets the inherited animator to repeat with interval 50 and casts the inherited context to
     * GameScreen. That context must be a GameScreen or the cast throws.
     */
    public MenuScreen() {
        new Board();
        pendingInit = true;
        titleY = 0;
        // MainCanvas.instance must already be set, because game is used for drawing and the hud in
        // every state.
        game = MainCanvas.instance;
        animator.notifyOnSwitch = true;
        animator.interval = 50L;
        animator.repeat = true;
        screen = (GameScreen) context;
        layout = new PlayScreen();
        new Board();
    }

    // Collects the names of the enabled levels
    private static void buildLevelList() {
        // A single config value decides whether the name at the same index in names is enabled. A
        // nonzero value enables it.
        int[] UNLOCK_CFG = { Ui.getInt("1", 0) };
        
        String[] names = { "Love Phool" };
        // The first pass counts the enabled entries so the array can be sized exactly before the
        // second pass fills it.
        int c = 0;
        for (int i = 0; i < UNLOCK_CFG.length; i++) {
            if (UNLOCK_CFG[i] != 0) c++;
        }
        levelNames = new String[c];
        // levelCount takes the count before the fallback runs. With the value 1, c is 1,
        // levelNames is {"Love Phool"} and levelCount is 1. With the value 0, levelCount becomes 0
        // while the fallback below still gives levelNames one entry.
        GameScreen.levelCount = c;
        int k = 0;
        for (int i = 0; i < UNLOCK_CFG.length; i++) {
            if (UNLOCK_CFG[i] != 0) {
                levelNames[k] = names[i];
                k++;
            }
        }
        // Ensures the list is never empty, since the paint and key code index levelNames[menuIndex
        // - 1].
        if (levelNames.length == 0) {
            String[] fallback = { "Love Phool" };
            levelNames = new String[fallback.length];
            for (int i = 0; i < fallback.length; i++)
                levelNames[i] = fallback[i];
        }
    }
    /**
     * Acts only when flag is false. tileTexture and iconTexture are just set to null, while the
     * other five sprites get release() before being set to null.
     */
    public final void onHide(boolean flag) {
        if (!flag) {
            if (tileTexture != null)
                tileTexture = null;
            if (iconTexture != null)
                iconTexture = null;
            if (bgTexture != null) {
                bgTexture.release();
                bgTexture = null;
            }
            if (fontTexture != null) {
                fontTexture.release();
                fontTexture = null;
            }
            if (frameTexture != null) {
                frameTexture.release();
                frameTexture = null;
            }
            if (buttonTexture != null) {
                buttonTexture.release();
                buttonTexture = null;
            }
            if (gridTexture != null) {
                gridTexture.release();
                gridTexture = null;
            }
        }
    }

    /**
     * When flag is false, it puts the cursor back on row 1, restarts the dialog animation and
     * loads each sprite that is missing. Sprites still loaded are reused as they are.
     */
    public final void onShow(boolean flag) {
        if (!flag) {
            menuIndex = 1;
            screen.resetDialogAnim();
            if (tileTexture == null) {
                tileTexture = new Sprite();
                tileTexture.load(9216);
            }
            if (iconTexture == null) {
                iconTexture = new Sprite();
                iconTexture.load(7170);
            }
            if (fontTexture == null) {
                fontTexture = new Sprite();
                fontTexture.load(10241);
            }
            if (frameTexture == null) {
                frameTexture = new Sprite();
                frameTexture.load(17409);
            }
            if (gridTexture == null) {
                gridTexture = new Sprite();
                gridTexture.load(19456);
            }
            if (buttonTexture == null) {
                buttonTexture = new Sprite();
                buttonTexture.load(18433);
            }
            if (bgTexture == null) {
                bgTexture = new Sprite();
                bgTexture.load(3072);
            }
        }
    }

    /**
     * Keys are ignored while a main-menu choice is still pending (progressMode) or a dialog is
     * moving. This stops a second selection from starting before onPaint has finished the first.
     */
    public final void onKeyPressed(int i) {
        if (GameScreen.progressMode)
            return;
        if (GameScreen.dialogMoving)
            return;
        switch (i) {
        // Keys 2 and 20 act only in state 6, where they lower option with wrap-around: 1 becomes
        // 0, and 0 becomes 2.
        case 2: // '\002'
        case 20: // '\024'
            switch (state) {
            case 6: // '\006'
                if (option > 0) {
                    option--;
                    return;
                } else {
                    option = 2;
                    return;
                }
            }
            return;

        // Keys 5 and 22 act only in state 6, where they raise option and wrap 2 back to 0. In
        // every other state they fall through and do nothing.
        case 5: // '\005'
        case 22: // '\026'
            switch (state) {
            case 6: // '\006'
                if (option < 2) {
                    option++;
                    return;
                } else {
                    option = 0;
                    return;
                }
            }
            break;

        // Keys 1 and 18 decrement the cursor. On the main menu row 1 wraps to row 5: 1 becomes 0,
        // which is reset to 5.
        case 1: // '\001'
        case 18: // '\022'
            switch (state) {
            case 0: // '\0'
                menuIndex--;
                if (menuIndex <= 0) {
                    menuIndex = 5;
                    return;
                }
                break;

            case 6: // '\006'
                menuIndex--;
                if (menuIndex <= 0) {
                    // In the picker the cursor wraps to the last name, so with one name it stays
                    // on 1.
                    menuIndex = levelNames.length;
                    return;
                }
                break;

            case 3: // '\003'
                switch (mode) {
                case 0: // '\0'
                    menuIndex--;
                    if (menuIndex <= 0) {
                        // The list wraps using levelCount, not levelNames.length.
                        menuIndex = GameScreen.levelCount;
                        return;
                    }
                    break;

                case 1: // '\001'
                case 2: // '\002'
                case 3: // '\003'
                    // While a level text is shown, these keys scroll the hud instead of moving the
                    // cursor. scroll(true) is used here and scroll(false) for the opposite keys.
                    game.hud.scroll(true);
                    break;
                }
                return;

            case 4: // '\004'
                game.hud.scroll(true);
                return;
            }
            return;

        // Keys 6 and 24 increment the cursor with wrap to 1. On the main menu 5 becomes 6, which
        // is reset to 1.
        case 6: // '\006'
        case 24: // '\030'
            switch (state) {
            case 0: // '\0'
                menuIndex++;
                if (menuIndex > 5) {
                    menuIndex = 1;
                    return;
                }
                break;

            case 6: // '\006'
                menuIndex++;
                if (menuIndex > levelNames.length) {
                    menuIndex = 1;
                    return;
                }
                break;

            case 3: // '\003'
                switch (mode) {
                case 0: // '\0'
                    menuIndex++;
                    if (menuIndex > GameScreen.levelCount) {
                        menuIndex = 1;
                        return;
                    }
                    break;

                case 1: // '\001'
                case 2: // '\002'
                case 3: // '\003'
                    game.hud.scroll(false);
                    break;
                }
                return;

            case 4: // '\004'
                game.hud.scroll(false);
                return;
            }
            return;

        // Select keys. On the main menu most rows only set progressMode, and onPaint carries out
        // the action on the next frame.
        case 8: // '\b'
        case 21: // '\025'
        case 27: // '\033'
            switch (state) {
            case 0: // '\0'
                switch (menuIndex) {
                case 1: // '\001'
                case 3: // '\003'
                case 4: // '\004'
                case 5: // '\005'
                case 111:
                    GameScreen.progressMode = true;
                    return;

                // Any other row value is ignored, and progressMode stays unchanged.
                default:
                    return;

                // The sound row toggles SoundPlayer.enabled right away. It also sets
                // soundSwitching and progressMode, so onPaint can flip the row label once barEnd
                // passes titleRight. Turning sound on plays sound 0 through the screen menu;
                // turning it off stops playback.
                case 2: // '\002'
                    GameScreen.progressMode = true;
                    GameScreen.soundSwitching = true;
                    SoundPlayer.enabled = !SoundPlayer.enabled;
                    if (SoundPlayer.enabled) {
                        screen.menu.playSound(0);
                        return;
                    } else {
                        SoundPlayer.stopSound();
                        return;
                    }
                }

            case 6: // '\006'
                // Names are matched exactly to PlayScreen modes: C.I.T 1, Rancho Run 2, Love
                // Phool 3. Any other name does nothing.
                if (levelNames[menuIndex - 1].equals("C.I.T")) {
                    PlayScreen.mode = 1;
                    PlayScreen.subMode = 1;
                    SoundPlayer.stopSound();
                    GameState.switchTo(1, true);
                    GameScreen.gameState = 1;
                    return;
                }
                if (levelNames[menuIndex - 1].equals("Rancho Run")) {
                    PlayScreen.mode = 2;
                    PlayScreen.subMode = 2;
                    SoundPlayer.stopSound();
                    GameState.switchTo(1, true);
                    GameScreen.gameState = 1;
                    return;
                }
                if (levelNames[menuIndex - 1].equals("Love Phool")) {
                    PlayScreen.mode = 3;
                    PlayScreen.subMode = 3;
                    SoundPlayer.stopSound();
                    GameState.switchTo(1, true);
                    GameScreen.gameState = 1;
                    return;
                }
                return;

            // In the saved-progress dialog only key 27 starts the level, keeping the saved
            // progress. Keys 8 and 21 do nothing here. PlayScreen.mode was already set by onPaint
            // before this state was entered.
            case 8: // '\b'
                if (i != 8 && i != 21) {
                    SoundPlayer.stopSound();
                    GameState.switchTo(1, true);
                    GameScreen.gameState = 1;
                }
                return;

            case 3: // '\003'
                // Blocks select until the back key has cleared pendingInit.
                if (pendingInit)
                    return;
                if (mode == 0) {
                    // Text modes number the levels differently from PlayScreen.mode: Rancho Run
                    // 1, Love Phool 2, C.I.T 3. These match texts 65, 66 and 64 below.
                    if (levelNames[menuIndex - 1].equals("C.I.T"))
                        mode = 3;
                    else if (levelNames[menuIndex - 1].equals("Rancho Run"))
                        mode = 1;
                    if (levelNames[menuIndex - 1].equals("Love Phool"))
                        mode = 2;
                    // Setting this makes the next check return. So from the list, select only
                    // records the chosen mode, and the text switch below runs only when mode is
                    // already 1 to 3 and pendingInit is false. A name other than the three leaves
                    // mode at 0 but still sets the flag.
                    pendingInit = true;
                }
                if (pendingInit)
                    return;
                switch (mode) {
                case 1: // '\001'
                    pendingText = MainCanvas.font.getString(65);
                    // Each branch sets scrollOffset to 0 before setText so the new text starts at
                    // its top. setText uses the lineHeight chosen in onPaint.
                    game.hud.scrollOffset = 0;
                    game.hud.setText(pendingText, GameScreen.lineHeight);
                    break;
                case 2: // '\002'
                    pendingText = MainCanvas.font.getString(66);
                    game.hud.scrollOffset = 0;
                    game.hud.setText(pendingText, GameScreen.lineHeight);
                    break;

                case 3: // '\003'
                    pendingText = MainCanvas.font.getString(64);
                    game.hud.scrollOffset = 0;
                    game.hud.setText(pendingText, GameScreen.lineHeight);
                    break;
                }
                // Set after a text load so that further selects return early instead of reloading
                // the text.
                pendingInit = true;
                return;

            // In the exit dialog only key 27 calls exitGame. Keys 8 and 21 leave the dialog open.
            case 5: // '\005'
                if (i != 8 && i != 21) {
                    game.exitGame();
                    return;
                } else {
                    return;
                }
            }
            return;

        // Key 29 steps back one level from the current state.
        case 29: // '\035'
            switch (state) {
            case 3: // '\003'
                switch (mode) {
                case 1: // '\001'
                case 2: // '\002'
                case 3: // '\003'
                    // With one level name the list view was skipped, so back from a text goes
                    // straight to the main menu. With more names it returns to list mode 0 and
                    // clears pendingInit.
                    if (levelNames.length == 1) {
                        // Since state is 3 here, the cursor lands on main-menu row 3, the row that
                        // opened this view.
                        menuIndex = state;
                        if (SoundPlayer.enabled)
                            screen.menu.playSound(0);
                        else
                            SoundPlayer.stopSound();
                        state = 0;
                        return;
                    }
                    mode = 0;
                    pendingInit = false;
                    break;
                case 0: // '\0'
                    menuIndex = state;
                    if (SoundPlayer.enabled)
                        screen.menu.playSound(0);
                    else
                        SoundPlayer.stopSound();
                    state = 0;
                    return;
                }
                return;

            case 4: // '\004'
                // The same trick as above: state is 4, so the cursor returns to row 4, the info
                // row.
                menuIndex = state;
                if (SoundPlayer.enabled)
                    screen.menu.playSound(0);
                else
                    SoundPlayer.stopSound();
                state = 0;
                return;

            // Closing the exit dialog keeps menuIndex on row 5. It restarts the dialog animation
            // and plays the menu sound only when sound is enabled.
            case 5: // '\005'
                state = 0;
                if (SoundPlayer.enabled)
                    screen.menu.playSound(0);
                screen.resetDialogAnim();
                return;

            // Leaving the picker always puts the cursor back on row 1.
            case 6: // '\006'
                menuIndex = 1;
                state = 0;
                return;

            case 0: // '\0'
                return;

            case 8: // '\b'
                // Back discards the saved progress for the current PlayScreen.mode and saves it.
                // Only mode 3 then starts the level; modes 1 and 2 stay in state 8.
                switch (PlayScreen.mode) {
                case 1: // '\001'
                    SoundPlayer.stopSound();
                    GameScreen.level1Progress = 0;
                    // saveData writes the zeroed progress value at once, so the reset persists.
                    screen.saveData();
                    return;

                case 2: // '\002'
                    SoundPlayer.stopSound();
                    GameScreen.level2Progress = 0;
                    screen.saveData();
                    return;
                case 3: // '\003'
                    SoundPlayer.stopSound();
                    GameScreen.savedProgress = 0;
                    screen.saveData();
                    SoundPlayer.stopSound();
                    GameState.switchTo(1, true);
                    GameScreen.gameState = 1;
                    return;
                }
                return;
            }
            return;
        }
    }

    /**
     * Each frame sets lineHeight, applies any queued main-menu choice, rebuilds the level list and
     * then draws the view for the current state, in that order.
     */
    public final void onPaint(Graphics gr) {
        // Screens up to 305 pixels high use a line height of 13 and taller ones use 15. For
        // example, 240x320 gives 15 and 176x220 gives 13.
        if (GameScreen.screenHeight <= 305)
            GameScreen.lineHeight = 13;
        else
            GameScreen.lineHeight = 15;
        // Apply the selection made in onKeyPressed
        if (GameScreen.progressMode)
            switch (state) {
            // Applies the selection queued by onKeyPressed. Each branch that completes clears
            // progressMode, progress and barEnd, so keys are accepted again.
            default:
                break;
            // Only main-menu selections are queued, so only state 0 has work to apply.
            case 0: // '\0'
                switch (menuIndex) {
                default:
                    break;
                case 1: // '\001'
                	// With one level name, row 1 starts that level directly. With more names it
                	// opens the state 6 picker at row 1.
                	if (levelNames.length == 1) {
                		if (levelNames[menuIndex - 1].equals("C.I.T")) {
                			PlayScreen.mode = 1;
							PlayScreen.subMode = 1;
							GameState.switchTo(1, true);
			    			GameScreen.gameState = 1;
                		} else if (levelNames[menuIndex - 1].equals("Rancho Run")) {
                			PlayScreen.mode = 2;
							PlayScreen.subMode = 2;
							GameState.switchTo(1, true);
			    			GameScreen.gameState = 1;
                		} else if (levelNames[menuIndex - 1].equals("Love Phool")) {
                			PlayScreen.mode = 3;
							PlayScreen.subMode = 3;
							// Love Phool with savedProgress above 0 opens the state 8 dialog
							// instead of starting, so the player can keep or discard the save.
							if (GameScreen.savedProgress > 0) {
								SoundPlayer.stopSound();
								state = 8;
							} else {
								SoundPlayer.stopSound();
								GameState.switchTo(1, true);
								GameScreen.gameState = 1;
							}
                		}
                	} else{
                       state = 6;
                        menuIndex = 1;
                    }
                    // These flags are cleared whether or not a level was started, so keys work
                    // again on the next press.
                    GameScreen.progressMode = false;
                    GameScreen.progress = 0;
                    GameScreen.barEnd = 0;
                    break;

                // Row 3 opens state 3. With one name it skips the list and loads that level's text
                // straight into the hud with the matching mode. Otherwise it shows the list in
                // mode 0.
                case 3: // '\003'
                    SoundPlayer.stopSound();
                    state = 3;
                    menuIndex = 1;
                    if (levelNames.length == 1) {
                        if (levelNames[0].equals("Rancho Run")) {
                            mode = 1;
                            pendingText = MainCanvas.font.getString(65);
                            game.hud.scrollOffset = 0;
                            game.hud.setText(pendingText, GameScreen.lineHeight);
                        }
                        if (levelNames[0].equals("Love Phool")) {
                            mode = 2;
                            pendingText = MainCanvas.font.getString(66);
                            game.hud.scrollOffset = 0;
                            game.hud.setText(pendingText, GameScreen.lineHeight);
                        }
                        if (levelNames[0].equals("C.I.T")) {
                            mode = 3;
                            pendingText = MainCanvas.font.getString(64);
                            game.hud.scrollOffset = 0;
                            game.hud.setText(pendingText, GameScreen.lineHeight);
                        }
                    } else
                        mode = 0;
                    GameScreen.progressMode = false;
                    GameScreen.progress = 0;
                    GameScreen.barEnd = 0;
                    break;

                // Builds a four-line text from text 67, a version line from the MIDlet-Version
                // application property, and texts 68 and 69, joined by newlines. It then shows
                // that text as state 4.
                case 4: // '\004'
                    SoundPlayer.stopSound();
                    String header = MainCanvas.font.getString(67);
                    String version = "Game version: " + ((MIDlet) GameMIDlet.instance).getAppProperty("MIDlet-Version");
                    String s1 = MainCanvas.font.getString(68);
                    String s2 = MainCanvas.font.getString(69);
                    String msg = (new StringBuffer(String.valueOf(header)))
                            .append("\n").append(version).append("\n").append(s1)
                            .append("\n").append(s2).toString();
                    game.hud.scrollOffset = 0;
                    game.hud.setText(msg, GameScreen.lineHeight);
                    state = 4;
                    GameScreen.progressMode = false;
                    GameScreen.progress = 0;
                    GameScreen.barEnd = 0;
                    break;

                case 2: // '\002'
                    // The sound toggle completes only once barEnd exceeds titleRight, the
                    // right edge set by the last title drawn. Until then progressMode stays true
                    // and keys are ignored.
                    if (!GameScreen.soundOff) {
                        if (GameScreen.barEnd > GameScreen.titleRight) {
                            GameScreen.soundOff = true;
                            GameScreen.progressMode = false;
                            GameScreen.progress = 0;
                            GameScreen.barEnd = 0;
                            GameScreen.soundSwitching = false;
                        }
                    } else if (GameScreen.barEnd > GameScreen.titleRight) {
                        GameScreen.soundOff = false;
                        GameScreen.progressMode = false;
                        GameScreen.progress = 0;
                        GameScreen.barEnd = 0;
                        GameScreen.soundSwitching = false;
                    }
                    break;

                // Row 5 opens the exit dialog. onPaint then draws it over the main menu.
                case 5: // '\005'
                    SoundPlayer.stopSound();
                    state = 5;
                    GameScreen.progressMode = false;
                    GameScreen.progress = 0;
                    GameScreen.barEnd = 0;
                    break;

                // This branch switches straight to state 1 and clears progressMode and progress.
                case 111: // 'o'
                    GameState.switchTo(1, true);
                    GameScreen.gameState = 1;
                    GameScreen.progressMode = false;
                    GameScreen.progress = 0;
                    break;
                }
                break;
            }
        // Runs on every paint, so levelNames and levelCount follow the config value frame by
        // frame.
        buildLevelList();
        Graphics g = gr;
        // States without a case here, such as 1, draw nothing in this method.
        switch (state) {
        case 0: // '\0'
            drawMainMenu(g);
            break;
        // The exit dialog is drawn on top of a full main-menu frame.
        case 5: // '\005'
            drawMainMenu(g);
            screen.drawDialog(g, MainCanvas.font.getString(52), MainCanvas.font
                    .getString(16), MainCanvas.font.getString(19), GameScreen.dialogStyle,
                    GameScreen.dialogColor, true, null);
            break;
        case 3: // '\003'
            drawLevelMenu(g);
            break;
        case 6: // '\006'
            screen.drawTwoLabels(g, MainCanvas.font.getString(15),
                    MainCanvas.font.getString(20));
            break;
        // The saved-progress dialog gets a plain background fill instead of the menu artwork.
        case 8: // '\b'

            g.setColor(GameScreen.backgroundColor);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            screen.drawDialog(g, MainCanvas.font.getString(0x66), MainCanvas.font
                    .getString(16), MainCanvas.font.getString(19), GameScreen.dialogStyle,
                    GameScreen.dialogColor, true, null);
            break;
        // The info view draws a header bar, the hud text at 40, and then restores a full-screen
        // clip before drawing the two labels.
        case 4: // '\004'
            g.setColor(GameScreen.backgroundColor);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.renderer.drawRect(g, 0, 0, GameScreen.screenWidth,
                    screen.headerHeight, GameScreen.headerStyle, true);
            drawHeader(g, MainCanvas.font.getString(5));
            game.hud.paint(g, 40);
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            screen.drawTwoLabels(g, MainCanvas.font.getString(14),
                    MainCanvas.font.getString(20));
            break;
        }
    }

    /**
     * Sets the shared title bounds to the centre x plus or minus half the text width plus 5. On a
     * 240-wide screen with text 100 wide, halfWidth is 55, titleLeft 65 and titleRight 175. The
     * bounds are set even when the text is "menu" (ignoring case), which is not drawn. Anchor 17
     * is Graphics.HCENTER | Graphics.TOP. The width uses whichever font is set before this call.
     */
    private void drawCenteredTitle(Graphics g, String text) {
        titleY = ((Ui) game).getFontHeight() + textOffset;
        int halfWidth = ((Ui) game).stringWidth(text) / 2 + 5;
        GameScreen.titleX = GameScreen.screenWidth >> 1;
        GameScreen.titleBaseY = GameScreen.marginTop + GameScreen.bannerHeight + GameScreen.titleGap;
        GameScreen.titleRight = (GameScreen.screenWidth >> 1) + halfWidth;
        GameScreen.titleLeft = (GameScreen.screenWidth >> 1) - halfWidth;
        if (!text.equalsIgnoreCase("menu")) {
            ((Ui) game).setFont(MainCanvas.spriteSetB);
            ((Ui) game).drawString(g, text, GameScreen.titleX, GameScreen.titleBaseY, 17);
        }
    }

    /**
     * Same bounds as drawCenteredTitle, but the title sits at half the header height minus 5.
     */
    private void drawHeader(Graphics g, String text) {
        titleY = ((Ui) game).getFontHeight() + textOffset;
        int halfWidth = ((Ui) game).stringWidth(text) / 2 + 5;
        GameScreen.titleX = GameScreen.screenWidth >> 1;
        GameScreen.titleBaseY = (screen.headerHeight >> 1) - 5;
        GameScreen.titleRight = (GameScreen.screenWidth >> 1) + halfWidth;
        GameScreen.titleLeft = (GameScreen.screenWidth >> 1) - halfWidth;
        if (!text.equalsIgnoreCase("menu")) {
            ((Ui) game).setFont(MainCanvas.spriteSetB);
            ((Ui) game).drawString(g, text, GameScreen.titleX, GameScreen.titleBaseY, 17);
        }
    }

    private void drawMainMenu(Graphics g) {
        
        // Picks a vertical offset for the menu rows on known resolutions. Any other size keeps
        // whatever menuOffsetY already holds.
        if (GameScreen.screenHeight <= 225 && GameScreen.screenWidth == 320) {
            GameScreen.menuOffsetY = 16;
        } else if (GameScreen.screenHeight <= 305 && GameScreen.screenWidth == 240) {
            GameScreen.menuOffsetY = 30;
        } else if (GameScreen.screenWidth == 480 && GameScreen.screenHeight <= 320) {
            GameScreen.menuOffsetY = 50;
        } else if (GameScreen.screenWidth == 360 && GameScreen.screenHeight <= 400) {
            GameScreen.menuOffsetY = 70;
        } else if (GameScreen.screenWidth == 128
                && (GameScreen.screenHeight == 148 || GameScreen.screenHeight == 149)) {
            GameScreen.menuOffsetY = 22;
        }

        layout.pendingFlag = false;

        String title = MainCanvas.font.getString(0);
        drawBackground(g);
        textOffset = 4;
        drawCenteredTitle(g, title);
        ((Ui) game).setFont(MainCanvas.spriteSetB);

        // contentTop marks where content below the title begins. drawLevelMenu also uses it to
        // centre the list.
        GameScreen.contentTop = GameScreen.titleBaseY + titleY + 20;

        int rowGap = ((Ui) game).getFontHeight() + GameScreen.lineSpacing;
        // Centres five rows between contentTop and mid-screen. With screenHeight 320, contentTop
        // 60 and rowGap 20, topY is (160 + 60 - 100) >> 1 = 60.
        int topY = ((GameScreen.screenHeight >> 1) + GameScreen.contentTop - 5 * rowGap) >> 1;
        int startY = topY + GameScreen.menuOffsetY;
        int cursorX = (GameScreen.screenWidth >> 1) - GameScreen.menuShiftX;
        // Places the cursor on the selected row, two font heights lower. With menuIndex 3, topY
        // 60, rowGap 20 and font 16, cursorY is 60 + 40 + 32 = 132.
        int cursorY = topY + (menuIndex - 1) * rowGap + (((Ui) game).getFontHeight() << 1);

        draw3DPanel(g);
        // Stacks menuIndex + 2 grid tiles from y 0. With menuIndex 3 the loop runs i = 0..4 and
        // draws five tiles.
        for (int i = 0; i <= menuIndex + 1; i++) {
            Sprite s2 = gridTexture;
            int ox = (GameScreen.screenWidth >> 3) - (gridTexture.width + screen.sideMargin);
            int oy = i * gridTexture.height;
            RectPainter.drawImageRegion(g, s2, ox, oy, 0, 0, gridTexture.width, gridTexture.height, 0);
        }
        screen.drawMenu(g, cursorX, cursorY, false);

        // The five rows use texts 2 to 6, each centred at the screen middle plus menuShiftX.
        for (int i = 0; i < 5; i++) {
            String item = MainCanvas.font.getString(i + 2);
            // Row 2 shows text 3 or text 101 depending on soundOff.
            if (item.equals("Sound On")) {
                if (!GameScreen.soundOff) {
                    ((Ui) game).drawString(g, MainCanvas.font.getString(3), (GameScreen.screenWidth >> 1) + GameScreen.menuShiftX, startY, Graphics.HCENTER | Graphics.TOP);
                } else {
                    ((Ui) game).drawString(g, MainCanvas.font.getString(101), (GameScreen.screenWidth >> 1) + GameScreen.menuShiftX, startY, Graphics.HCENTER | Graphics.TOP);
                }
            } else {
                ((Ui) game).drawString(g, MainCanvas.font.getString(i + 2), (GameScreen.screenWidth >> 1) + GameScreen.menuShiftX, startY, Graphics.HCENTER | Graphics.TOP);
            }
            // On 176x220 each row gets one extra pixel of spacing.
            if (GameScreen.screenHeight == 220 && GameScreen.screenWidth == 176) {
                startY += GameScreen.lineSpacing + 1 + ((Ui) game).getFontHeight();
            } else {
                startY += GameScreen.lineSpacing + ((Ui) game).getFontHeight();
            }
        }

        screen.drawTwoLabels(g, MainCanvas.font.getString(15), "");
    }

    /**
     * Fills the screen with a fixed colour and centres bgTexture on it. bgTexture must have been
     * loaded by onShow.
     */
    private void drawBackground(Graphics g) {
        g.setColor(2326980);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        int bx = (GameScreen.screenWidth - bgTexture.width) >> 1;
        int by = (GameScreen.screenHeight - bgTexture.height) >> 1;
        RectPainter.drawImageRegion(
            g, bgTexture, bx, by,
            0, 0, bgTexture.width, bgTexture.height,
            0
        );
    }

    /**
     * Draws the frame at the bottom of the screen with its right edge on the horizontal centre.
     */
    private void draw3DPanel(Graphics g) {
        int sx = (GameScreen.screenWidth >> 1) - frameTexture.width;
        int sy = GameScreen.screenHeight - frameTexture.height;
        RectPainter.drawImageRegion(
            g, frameTexture, sx, sy,
            0, 0, frameTexture.width, frameTexture.height,
            0
        );
    }

    private void drawLevelMenu(Graphics g) {
        switch (mode) {
            case 0:
                g.setColor(GameScreen.backgroundColor);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                drawCenteredTitle(g, MainCanvas.font.getString(4));
                ((Ui) game).setFont(MainCanvas.spriteSetB);

                // Centres the list using levelCount rows between contentTop and mid-screen. The
                // loop below draws every entry of levelNames.
                int startY = ((GameScreen.screenHeight >> 1) + GameScreen.contentTop -
                        GameScreen.levelCount * (((Ui) game).getFontHeight() + GameScreen.lineSpacing)) >> 1;
                int drawY = startY;
                for (int i = 0; i < levelNames.length; i++) {
                    ((Ui) game).drawString(g, levelNames[i], GameScreen.screenWidth >> 1, drawY, Graphics.HCENTER | Graphics.TOP);
                    drawY += GameScreen.lineSpacing + ((Ui) game).getFontHeight();
                }
                // Passes half the selected name's width plus 5 to drawMenu as its x value.
                int cursorX = ((Ui) game).stringWidth(levelNames[0 + (menuIndex - 1)]) / 2 + 5;
                // Puts the cursor halfway down the selected row, raised by baselineOffset.
                int cursorY = startY + (menuIndex - 1) * (GameScreen.lineSpacing + ((Ui) game).getFontHeight()) + (((Ui) game).getFontHeight() / 2) - GameScreen.baselineOffset;
                screen.drawMenu(g, cursorX, cursorY, false);
                screen.drawTwoLabels(g, MainCanvas.font.getString(15), MainCanvas.font.getString(20));
                break;

            // The text modes draw the header bar and the scrollable hud text. Up and down keys
            // scroll this text in onKeyPressed.
            case 1:
            case 2:
            case 3:
                g.setColor(GameScreen.backgroundColor);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                GameScreen.renderer.drawRect(g, 0, 0, GameScreen.screenWidth,
                        screen.headerHeight, GameScreen.headerStyle, true);
                drawHeader(g, MainCanvas.font.getString(4));
                game.hud.paint(g, 40);
                g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                screen.drawTwoLabels(g, MainCanvas.font.getString(14), MainCanvas.font.getString(20));
                break;
        }
    }
}
