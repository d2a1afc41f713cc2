/*
 * Base for screens that ScreenManager drives by calling these empty hooks; the manager also sets
 * the static manager and context fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameState {

    protected Animator animator = new Animator();

    static ScreenManager manager;

    public static Object context;

    boolean visible = true;

    int heldKeys = 0;

    public GameState() {}

    protected void onKeyPressed(int keyCode) {}

    protected void onKeyReleased() {}

    protected void onHide(boolean paused) {}

    protected void onShow(boolean resumed) {}

    protected void onPaint(Graphics g) {}

    /**
     * Does nothing until ScreenManager.initialize has set manager, and the switch only takes
     * effect on the manager's next paint.
     */
    public static void switchTo(int stateId, boolean force) {
        if (manager != null) {
            manager.switchToState(stateId, force);
        }
    }
}
