/*
 * Drives the game from the canvas: each paint call either shows a portrait-mode warning, runs one
 * step of a staged load, or forwards painting to the screen manager once loading has finished.
 * handleEvent turns lifecycle events into pausing or resuming the active screen and into stopping
 * or restarting music, then passes them to the base class. checkOrientation acts only after the
 * first loading frame; it flags any width other than 240 as the wrong orientation, then polls keys
 * and forwards at most one pressed and one released code per call to the screen manager. Shared
 * assets such as sprite sets, the text table and sound players live in static fields filled during
 * loading.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class MainCanvas extends CanvasRenderer {
    private GameScreen screen;
    private ScreenManager sceneManager;
    private boolean loaded;
    private boolean loading;
    public static SoundPlayer controller;
    public static MainCanvas instance;
    public static SpriteFrame[] spriteSetA;
    public static SpriteFrame[] spriteSetB;
    public static SpriteFrame[] spriteSetC;
    public static TextTable font;
    public static int centerX;
    public SoundPlayer sound;
    public ScrollText hud;
    private boolean wrongOrientation;
    private boolean pausedByResize;

    /**
     * Registers this canvas as the static instance and starts the staged load at step 0; loading
     * stays true until step 5 completes.
     */
    public MainCanvas(MIDlet dlet) {
        super(dlet);
        instance = this;
        this.loading = true;
        GameScreen.initStep = 0;
    }

    /**
     * Events 3 and 1 both silence the shared player. Event 1 also pauses the active screen and
     * event 2 resumes it, but only once loading is over, since the manager and its screens are
     * built during the load steps.
     */
    public final void handleEvent(int eventId) {
        if (eventId == 3 && SoundPlayer.player != null) {
            SoundPlayer.player.stopTrack();
            SoundPlayer.player.setEnabled(false);
        }
        if (eventId == 1) {
            if (SoundPlayer.player != null) {
                SoundPlayer.player.stopTrack();
                SoundPlayer.player.setEnabled(false);
            }
            if (!this.loading) {
                GameScreen screenRef = this.screen;
                this.sceneManager.pauseActive();
            }
        }
        if (eventId == 2 && !this.loading) {
            GameScreen screenRef = this.screen;
            this.sceneManager.resumeActive();
        }
        // Event 5 re-enables the player and restarts the music for the current state, unless the
        // pause came from a rotation. In states 0 and 2, track 0 plays only when sound is enabled,
        // play isn't paused and the menu state is not 3, 4, 5 or 8; otherwise sound is stopped.
        if (eventId == 5 && !this.pausedByResize) {
            if (SoundPlayer.player != null) {
                SoundPlayer.player.setEnabled(true);
            }
            MainCanvas self = this;
            if (GameScreen.gameState == 2 || GameScreen.gameState == 0) {
                if (SoundPlayer.enabled && !PlayScreen.paused && MenuScreen.state != 4 && MenuScreen.state != 5 && MenuScreen.state != 3 && MenuScreen.state != 8) {
                    self.sound.playSound(0);
                } else {
                    SoundPlayer soundPlayer = self.sound;
                    SoundPlayer.stopSound();
                }
            }
            // In state 1, mode 3 restarts track 3 and mode 2 restarts track 4, each only while not
            // paused.
            if (GameScreen.gameState == 1) {
                if (PlayScreen.mode == 3 && !PlayScreen.paused) {
                    self.sound.playSound(3);
                }
                if (PlayScreen.mode == 2 && !PlayScreen.paused) {
                    self.sound.playSound(4);
                }
            }
        }
        // Base handling runs last, after the sound and screen state above have been updated.
        super.handleEvent(eventId);
    }

    /**
     * Draws the game only when the width is exactly 240 and no wrong orientation is flagged; any
     * other case falls through to the rotate message below.
     */
    public final void renderFrame(Graphics graphics) {
        if (!this.wrongOrientation && 240 == ((Displayable) this).getWidth()) {
            if (this.loading) {
                // Each loading frame clears to black and centers the loading text with anchor 17
                // (horizontal center, top) before doing one load step.
                graphics.setColor(-16777216);
                graphics.fillRect(0, 0, ((Displayable) this).getWidth(), ((Displayable) this).getHeight());
                graphics.setColor(-1);
                graphics.drawString("Loading...", ((Displayable) this).getWidth() >> 1, ((Displayable) this).getHeight() >> 1, 17);
                // Setting loaded here lets checkOrientation start handling input from the first
                // loading frame on.
                this.loaded = true;
                MainCanvas self = this;
                // one loading step runs per frame
                switch (GameScreen.initStep) {
                    case 0:
                        // Screen size must be captured before GameScreen is built, and the manager
                        // must exist before step 2 registers screens in it.
                        GameScreen.screenHeight = ((CanvasRenderer) self).getScreenHeight();
                        GameScreen.screenWidth = ((CanvasRenderer) self).getScreenWidth();
                        self.screen = new GameScreen();
                        self.sceneManager = new ScreenManager();
                        break;
                    case 1:
                        // centerX comes from the width captured in step 0; e.g. a width of 240
                        // gives 120.
                        centerX = GameScreen.screenWidth >> 1;
                        int screenHeight = GameScreen.screenHeight;
                        self.hud = new ScrollText(self);
                        self.sound = new SoundPlayer(instance);
                        break;
                    case 2:
                        // Registers three screens in slots 1, 2 and 0, then requests a switch to
                        // slot 0 and sets gameState 0 to match.
                        self.sceneManager.initialize(3, self.screen);
                        self.sceneManager.setState(1, new PlayScreen(), null);
                        self.sceneManager.setState(2, new MenuScreen(), null);
                        self.sceneManager.setState(0, new IntroScreen(), null);
                        self.sceneManager.requestSwitch(0, true);
                        GameScreen.gameState = 0;
                        break;
                    case 3:
                        self.screen.updateLayout();
                        controller = new SoundPlayer(this);
                        self.screen.menu = new SoundPlayer(this);
                        break;
                    case 4:
                        // Each sprite set loads only while still null, so running this step again
                        // keeps frames that are already loaded.
                        if (spriteSetA == null) {
                            spriteSetA = ByteUtil.loadFrames(1026);
                        }
                        if (spriteSetB == null) {
                            spriteSetB = ByteUtil.loadFrames(1024);
                        }
                        if (spriteSetC == null) {
                            spriteSetC = ByteUtil.loadFrames(1025);
                        }
                        break;
                    case 5:
                        // Final step: loads the text table, clears loading so this same frame
                        // already paints through the manager, releases loader resources and
                        // rewinds initStep; the increment below then leaves it at 1.
                        font = ByteUtil.loadText(1031);
                        ((CanvasRenderer) self).initResource(1031);
                        self.loading = false;
                        ByteUtil.releaseResources();
                        GameScreen.initStep = 0;
                        break;
                    default:
                        break;
                }
                // Caps the counter at 100, so it cannot keep growing.
                if (GameScreen.initStep < 100) {
                    GameScreen.initStep++;
                }
            }
            // The frame timer ticks only in play mode 2, so only that mode gets a fresh per-frame
            // delta.
            if (this.loaded && !this.loading) {
                if (PlayScreen.mode == 2) {
                    GameScreen.frameTimer.tick();
                }
                this.sceneManager.paint(graphics);
            }
            return;
        }
        // Fallback view: black fill with two white lines centered horizontally, the first one font
        // height above the vertical middle.
        int width = ((Displayable) this).getWidth();
        int height = ((Displayable) this).getHeight();
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(16777215);
        graphics.drawString("TO VIEW THE APPLICATION PLEASE", width >> 1, (height >> 1) - graphics.getFont().getHeight(), 17);
        graphics.drawString("SWITCH BACK TO THE PORTRAIT MODE", width >> 1, height >> 1, 17);
    }

    /**
     * Events go out only on transitions: moving away from width 240 dispatches pause event 1 once,
     * and coming back dispatches resume event 2 once, so repeated calls don't resend them.
     */
    public final void checkOrientation() {
        if (this.loaded) {
            if (240 != ((Displayable) this).getWidth()) {
                if (!this.wrongOrientation) {
                    // pausedByResize is set before the dispatch and stays true while rotated, so
                    // event 5 won't restart music and key presses are dropped below.
                    this.pausedByResize = true;
                    ((CanvasRenderer) this).dispatchEvent(1);
                }
                this.wrongOrientation = true;
                this.pausedByResize = true;
            } else {
                if (this.wrongOrientation) {
                    ((CanvasRenderer) this).dispatchEvent(2);
                }
                this.wrongOrientation = false;
                this.pausedByResize = false;
            }
            GameScreen screenRef = this.screen;
            ((CanvasRenderer) this).updateKeys();
            MainCanvas self = this;
            // Later checks overwrite earlier ones, so with several keys held the last match wins;
            // e.g. holding 20 and 3 sends 3. Presses are dropped while paused by rotation, but
            // releases are still sent.
            int key = 0;
            if (!self.pausedByResize) {
                if (((CanvasRenderer) self).isKeyPressed((byte) 20)) {
                    key = 20;
                }
                if (((CanvasRenderer) self).isKeyPressed((byte) 18)) {
                    key = 18;
                }
                if (((CanvasRenderer) self).isKeyPressed((byte) 17)) {
                    key = 17;
                }
                if (((CanvasRenderer) self).isKeyPressed((byte) 19)) {
                    key = 19;
                }
                if (((CanvasRenderer) self).isKeyPressed((byte) 20)) {
                    key = 20;
                }
                if (((CanvasRenderer) self).isKeyPressed((byte) 22)) {
                    key = 22;
                }
                if (((CanvasRenderer) self).isKeyPressed((byte) 24)) {
                    key = 24;
                }
                if (((CanvasRenderer) self).isKeyPressed((byte) 1)) {
                    key = 1;
                }
                if (((CanvasRenderer) self).isKeyPressed((byte) 6)) {
                    key = 6;
                }
                if (((CanvasRenderer) self).isKeyPressed((byte) 5)) {
                    key = 5;
                }
                if (((CanvasRenderer) self).isKeyPressed((byte) 2)) {
                    key = 2;
                }
                // swapSoftKeys swaps 27 and 29. Since 29 is checked last, holding both sends 29 when
                // not flipped and 27 when flipped.
                if (((CanvasRenderer) self).isKeyPressed((byte) 27)) {
                    key = 27;
                    if (GameScreen.swapSoftKeys) {
                        key = 29;
                    }
                }
                if (((CanvasRenderer) self).isKeyPressed((byte) 29)) {
                    key = 29;
                    if (GameScreen.swapSoftKeys) {
                        key = 27;
                    }
                }
                if (((CanvasRenderer) self).isKeyPressed((byte) 21)) {
                    key = 21;
                }
                if (((CanvasRenderer) self).isKeyPressed((byte) 8)) {
                    key = 8;
                }
                if (((CanvasRenderer) self).isKeyPressed((byte) 3)) {
                    key = 3;
                }
                // Zero means no key matched, so nothing is forwarded.
                if (key != 0) {
                    self.sceneManager.keyPressed(key);
                }
            }
            MainCanvas target = this;
            // Releases use the same priority order and soft-key swap as presses, so a release maps
            // to the same code its press produced.
            int releasedKey = 0;
            if (((CanvasRenderer) target).isKeyReleased((byte) 20)) {
                releasedKey = 20;
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 18)) {
                releasedKey = 18;
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 17)) {
                releasedKey = 17;
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 19)) {
                releasedKey = 19;
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 20)) {
                releasedKey = 20;
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 22)) {
                releasedKey = 22;
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 24)) {
                releasedKey = 24;
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 1)) {
                releasedKey = 1;
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 6)) {
                releasedKey = 6;
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 5)) {
                releasedKey = 5;
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 2)) {
                releasedKey = 2;
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 27)) {
                releasedKey = 27;
                if (GameScreen.swapSoftKeys) {
                    releasedKey = 29;
                }
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 29)) {
                releasedKey = 29;
                if (GameScreen.swapSoftKeys) {
                    releasedKey = 27;
                }
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 21)) {
                releasedKey = 21;
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 8)) {
                releasedKey = 8;
            }
            if (((CanvasRenderer) target).isKeyReleased((byte) 3)) {
                releasedKey = 3;
            }
            if (releasedKey != 0) {
                target.sceneManager.keyReleased(releasedKey);
            }
            return;
        }
    }

    /**
     * Sends event 3, which stops and disables the shared player and ends the MIDlet.
     */
    public final void exitGame() {
        handleEvent(3);
    }
}
