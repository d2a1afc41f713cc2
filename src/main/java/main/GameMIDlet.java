package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;
import unnamed.SoundPlayer;

/**
 * The MIDlet: reads the game's two properties, makes the game canvas once and shows it.
 */
public class GameMIDlet extends MIDlet {

    public static GameMIDlet instance;
    /** "true" swaps the two soft keys. */
    public static String swapKeysSetting = "false";
    /** "true" lets key '8' win a level at once. */
    public static String cheatMode = "false";

    private MainCanvas canvas;

    public GameMIDlet() {
        instance = this;
    }

    protected void startApp() {
        swapKeysSetting = property("Swap-Soft-Keys");
        cheatMode = property("Cheat-Mode");
        if (canvas == null) {
            canvas = new MainCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    private String property(String name) {
        String value = getAppProperty(name);
        return value == null ? "false" : value.trim();
    }

    protected void pauseApp() {
    }

    /** Ends the game: the frame thread stops and the tracks are released. */
    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stop();
        }
        if (SoundPlayer.player != null) {
            SoundPlayer.player.releaseAll();
        }
    }
}
