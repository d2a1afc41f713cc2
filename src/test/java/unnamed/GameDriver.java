package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/**
 * Starts main.GameMIDlet in MicroEmulator's Headless host on a 240-wide screen and plays it as
 * the phone would: key codes to the canvas, then frames to run.
 */
final class GameDriver {

    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    interface Check {
        boolean ok();
    }

    /** Starts the game with the JAD's properties, some replaced ("Cheat-Mode", "true", ...). */
    static void start(String[] props) throws Exception {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(System.getProperty("game.jad", "src/main/jad/game.jad"));
        p.load(in);
        in.close();
        for (int i = 0; i + 1 < props.length; i += 2) {
            p.setProperty(props[i], props[i + 1]);
        }
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            sb.append(name).append(": ").append(p.getProperty(name)).append('\n');
        }
        FileOutputStream out = new FileOutputStream(jad);
        out.write(sb.toString().getBytes("UTF-8"));
        out.close();
        Headless.main(new String[] {"--propertiesjad", jad.getPath(), "--rms", "memory",
                "--appclassloader", "system", "--resizableDevice", "240", "320", "main.GameMIDlet"});
        waitFor(new Check() {
            public boolean ok() {
                return MainCanvas.instance != null && MainCanvas.font != null;
            }
        }, 20000);
    }

    /** Starts the game and answers the sound question and the title screen: the main menu. */
    static void startToMenu(String[] props, boolean sound) throws Exception {
        start(props);
        waitFor(new Check() {
            public boolean ok() {
                return IntroScreen.state == 2;
            }
        }, 20000);
        key(sound ? LEFT_SOFT : RIGHT_SOFT);
        key(Canvas.KEY_NUM5);
        waitActive(2);
        frames(2);
    }

    static void waitFor(Check c, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Lets the screens paint n times (a paint every 50 ms, with room for a slow frame). */
    static void frames(int n) throws Exception {
        Thread.sleep(80L * n);
    }

    /** A press and its release, each taken by a frame, then two paints. */
    static void key(int code) throws Exception {
        MainCanvas.instance.keyPressed(code);
        taken("pendingPress");
        MainCanvas.instance.keyReleased(code);
        taken("pendingRelease");
        frames(2);
    }

    private static void taken(final String pending) throws Exception {
        waitFor(new Check() {
            public boolean ok() {
                try {
                    return ((Integer) field(CanvasRenderer.class, pending).get(MainCanvas.instance)).intValue() == 0;
                } catch (Exception e) {
                    return false;
                }
            }
        }, 3000);
        Thread.sleep(20);
    }

    static int gameKey(int action) {
        return MainCanvas.instance.getKeyCode(action);
    }

    /** A field of target (a Class for a static field), private ones included. */
    static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target instanceof Class ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        Class c = target instanceof Class ? (Class) target : target.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The slot of the screen the manager shows, once no switch is pending. */
    static int active() {
        try {
            Object m = get(MainCanvas.instance, "sceneManager");
            return ((Integer) get(m, "pendingIndex")).intValue() >= 0 ? -1 : ((Integer) get(m, "activeIndex")).intValue();
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    static void waitActive(final int slot) throws Exception {
        waitFor(new Check() {
            public boolean ok() {
                return active() == slot;
            }
        }, 3000);
    }

    /** The main menu's cursor row, 1..5. */
    static int menuRow() throws Exception {
        return ((Integer) get(MenuScreen.class, "menuIndex")).intValue();
    }

    static GameState screen(int slot) throws Exception {
        return ((GameState[]) get(get(MainCanvas.instance, "sceneManager"), "states"))[slot];
    }

    /** The play scene inside the game screen (slot 1). */
    static GameScene scene() throws Exception {
        return (GameScene) get(screen(1), "itemPanel");
    }

    static int sceneInt(String name) throws Exception {
        return ((Number) get(scene(), name)).intValue();
    }

    /** The lines of the shared scroll text window. */
    static String hudText() throws Exception {
        Vector lines = (Vector) get(get(MainCanvas.instance.hud, "textBox"), "lines");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            sb.append(lines.elementAt(i)).append(' ');
        }
        return sb.toString();
    }

    static String text(int id) {
        return MainCanvas.font.getString(id);
    }

    static int sceneState() throws Exception {
        return ((Byte) get(GameScene.class, "gameState")).byteValue();
    }

    /** Steps through the level's instructions and the first level's hint, into the rounds. */
    static void playRounds() throws Exception {
        while (GameScreen.transitionPending) {
            key(Canvas.KEY_NUM5);
        }
        if (sceneState() == 4) {
            key(Canvas.KEY_NUM5);
        }
        waitFor(new Check() {
            public boolean ok() {
                try {
                    return sceneState() == 1;
                } catch (Exception e) {
                    return false;
                }
            }
        }, 3000);
    }

    /** Resizes the phone's screen, as the window's Resize does. */
    static void resize(int w, int h) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, w, h));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
    }

    static boolean playing(int track) {
        return SoundPlayer.player != null && SoundPlayer.player.isPlaying(track);
    }

    /** Waits until track is playing (a MIDI player takes a moment to make). */
    static void waitPlaying(final int track) throws Exception {
        waitFor(new Check() {
            public boolean ok() {
                return playing(track);
            }
        }, 3000);
    }

    /** From the main menu, row 1 into the first level, through its instructions. */
    static void enterGame() throws Exception {
        key(Canvas.KEY_NUM5);
        waitFor(new Check() {
            public boolean ok() {
                return active() == 1 && PlayScreen.mode == 3 && GameScreen.transitionPending;
            }
        }, 5000);
        frames(2);
    }
}
