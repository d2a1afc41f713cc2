package unnamed;

/**
 * How ScreenManager drives one screen: whether it is told when it is left and entered, whether
 * it is dropped when left, whether its keys are cleared when shown, and its paint timer.
 */
public final class Animator {

    public boolean notifyOnSwitch = false;
    public boolean discardOnLeave = false;
    public boolean resetOnShow = true;
    public boolean restartTimer = true;
    public boolean repeat = false;
    public long interval = 50L;
}
