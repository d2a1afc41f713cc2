package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen canvas with its own frame thread. Each frame polls the orientation and keys, renders
 * and flushes. Key codes become engine ids: digits 16..25, soft keys 27 (left) and 29 (right), '#'
 * 3, and the game actions UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8.
 */
public abstract class CanvasRenderer extends Ui implements Runnable {

    private static final int FRAME_DELAY = 15;

    private MIDlet midlet;
    private volatile boolean stopped;
    private int pendingPress;
    private int pendingRelease;
    private int pressed;
    private int released;

    public CanvasRenderer(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        new Thread(this).start();
    }

    public abstract void checkOrientation();

    public abstract void renderFrame(Graphics g);

    public void run() {
        while (!stopped) {
            try {
                checkOrientation();
                renderFrame(getGraphics());
                flushGraphics();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(FRAME_DELAY);
            } catch (InterruptedException e) {
            }
        }
    }

    /** Ends the frame thread. */
    public final void stop() {
        stopped = true;
    }

    private int keyId(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return 16 + keyCode - Canvas.KEY_NUM0;
        }
        if (keyCode == -6) {
            return 27;
        }
        if (keyCode == -7) {
            return 29;
        }
        if (keyCode == Canvas.KEY_POUND) {
            return 3;
        }
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        if (action == UP || action == LEFT || action == RIGHT || action == DOWN || action == FIRE) {
            return action;
        }
        return -1;
    }

    public synchronized void keyPressed(int keyCode) {
        int id = keyId(keyCode);
        if (id >= 0) {
            pendingPress |= 1 << id;
        }
    }

    public synchronized void keyReleased(int keyCode) {
        int id = keyId(keyCode);
        if (id >= 0) {
            pendingRelease |= 1 << id;
        }
    }

    /** Latches the presses and releases since the last frame. */
    public final synchronized void updateKeys() {
        pressed = pendingPress;
        released = pendingRelease;
        pendingPress = 0;
        pendingRelease = 0;
    }

    public final boolean isKeyPressed(byte id) {
        return (pressed & 1 << id) != 0;
    }

    public final boolean isKeyReleased(byte id) {
        return (released & 1 << id) != 0;
    }

    public final int getScreenWidth() {
        return getWidth();
    }

    public final int getScreenHeight() {
        return getHeight();
    }

    protected void hideNotify() {
        dispatchEvent(1);
    }

    protected void showNotify() {
        dispatchEvent(2);
        dispatchEvent(5);
    }

    public final void dispatchEvent(int eventId) {
        handleEvent(eventId);
    }

    /** Event 3 ends the MIDlet. */
    public void handleEvent(int eventId) {
        if (eventId == 3) {
            stop();
            midlet.notifyDestroyed();
        }
    }

    public static void fillBox(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    /** Fills the box with the current colour at the given alpha (0..255). */
    public static void fillBoxAlpha(Graphics g, int x, int y, int w, int h, int alpha) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] argb = new int[w * h];
        int c = alpha << 24 | g.getColor() & 0xffffff;
        for (int i = argb.length - 1; i >= 0; i--) {
            argb[i] = c;
        }
        g.drawRGB(argb, 0, w, x, y, w, h, true);
    }

    /**
     * Sets up what needs the loaded text table: the shared dialog layout, and the progress saved
     * by an earlier run (record 1: two ints, then the saved level).
     */
    public void initResource(int key) {
        textLayout = new TextBox(this);
        byte[] rec = loadRecord(1);
        if (rec != null && rec.length >= 12) {
            data = rec;
            pos = 8;
            GameScreen.savedProgress = readInt();
        }
    }
}
