/*
 * Holds three GameState slots and routes key, pause, resume and paint calls to the active one. A
 * switch request only records a pending index; the switch happens on the next paint, and keys,
 * pause and resume are ignored while a switch is pending. After a forced switch, or a resume whose
 * animator asks for it, a deadline built from the animator interval makes paint call onPaint again
 * each time it runs out, as long as repeat is set. setState, keys, pause, resume and paint do
 * nothing until initialize has created the slots.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScreenManager {

    private GameState[] states = null;

    private int activeIndex = -1;

    private int pendingIndex = -1;

    private boolean forceRedraw = false;

    private long timerDeadline = -1;

    /**
     * Only the first call has an effect: it registers this manager and the shared context on
     * GameState and creates three empty slots.
     */
    public final void initialize(int maxStates, Object data) {
        if (states == null) {
            GameState.manager = this;
            GameState.context = data;
            states = new GameState[3];
        }
    }

    /**
     * Ignores a null state, a slot outside the array, or a state equal to the one already in that
     * slot.
     */
    public final void setState(int slot, GameState state, Animator animator) {
        if (states != null && state != null && slot >= 0 && slot < states.length
                && !state.equals(states[slot])) {
            if (states[slot] != null) {
                states[slot] = null;
            }
            states[slot] = state;
        } else {
            return;
        }
    }

    public final void requestSwitch(int targetSlot, boolean force) {
        pendingIndex = targetSlot;
        forceRedraw = force;
    }

    /**
     * Does the same as requestSwitch; GameState.switchTo reaches it.
     */
    final void switchToState(int newState, boolean force) {
        System.out.println("switchToState...........");
        pendingIndex = newState;
        forceRedraw = force;
    }

    /**
     * Sets bit keyCode - 16 of the active state's heldKeys, so keyCode 18 adds 4, then calls its
     * handler; any exception thrown is caught and dropped.
     */
    public final void keyPressed(int keyCode) {
        try {
            if (states == null || pendingIndex >= 0 || activeIndex < 0
                    || states[activeIndex] == null) {
                return;
            }
            GameState activeState = states[activeIndex];
            activeState.heldKeys |= 1 << keyCode - 16;
            states[activeIndex].onKeyPressed(keyCode);
        } catch (Exception ex) {
        }
    }

    public final void keyReleased(int keyCode) {
        try {
            if (states == null || pendingIndex >= 0 || activeIndex < 0
                    || states[activeIndex] == null) {
                return;
            }
            states[activeIndex].heldKeys &= ~(1 << keyCode - 16);
            states[activeIndex].onKeyReleased();
        } catch (Exception ex) {
        }
    }

    /**
     * Disarms the timer before hiding, so no timed repaint runs while paused.
     */
    public final void pauseActive() {
        if (states != null && pendingIndex < 0 && activeIndex >= 0
                && states[activeIndex] != null) {
            timerDeadline = -1;
            states[activeIndex].onHide(true);
        } else {
            return;
        }
    }

    /**
     * Calls onShow(true), clears held keys and restores visibility if resetOnShow is set, and
     * re-arms the timer if restartTimer is set.
     */
    public final void resumeActive() {
        if (states != null && pendingIndex < 0 && activeIndex >= 0
                && states[activeIndex] != null) {
            states[activeIndex].onShow(true);
            if (states[activeIndex].animator.resetOnShow) {
                states[activeIndex].heldKeys = 0;
                states[activeIndex].visible = true;
            }
            if (states[activeIndex].animator.restartTimer) {
                resetTimer();
            }
        } else {
            return;
        }
    }

    public final void paint(Graphics g) {
        if (states != null) {
            // Switch order: notify the old state, optionally discard it, activate the target,
            // reset its held keys, notify it, then paint once and arm the timer if forced.
            if (pendingIndex >= 0) {
                timerDeadline = -1;
                if (activeIndex >= 0 && states[activeIndex] != null) {
                    if (states[activeIndex].animator.notifyOnSwitch) {
                        states[activeIndex].onHide(false);
                    }
                    if (states[activeIndex].animator.discardOnLeave) {
                        states[activeIndex] = null;
                    }
                }
                int targetIndex = pendingIndex;
                int oldIndex = activeIndex;
                // If the target slot is out of range or empty, activeIndex keeps its old value,
                // even when that state was just discarded, and the pending request is still
                // cleared.
                if (pendingIndex < states.length && states[pendingIndex] != null) {
                    activeIndex = pendingIndex;
                    if (states[pendingIndex].animator.resetOnShow) {
                        states[pendingIndex].heldKeys = 0;
                        states[pendingIndex].visible = true;
                    }
                    if (states[pendingIndex].animator.notifyOnSwitch) {
                        states[pendingIndex].onShow(false);
                    }
                    if (forceRedraw) {
                        states[pendingIndex].onPaint(g);
                        resetTimer();
                    }
                }
                pendingIndex = -1;
                return;
            }
            // Fires once the current time is past the deadline: an interval of 100 armed at 1000
            // fires on a paint at 1101. Repeating states are painted and re-armed; others are
            // disarmed.
            if (activeIndex >= 0 && timerDeadline >= 0) {
                long currentTimeMs = System.currentTimeMillis();
                if (timerDeadline - currentTimeMs < 0) {
                    int tIdx = activeIndex;
                    if (states[activeIndex].animator.repeat) {
                        states[activeIndex].onPaint(g);
                        resetTimer();
                    } else {
                        timerDeadline = -1;
                    }
                    if (states[activeIndex].visible) {
                        int aIdx = activeIndex;
                    }
                }
            }

            return;
        } else {
            return;
        }
    }

    /**
     * Needs a non-null active state, because the interval is read from its animator.
     */
    private void resetTimer() {
        timerDeadline = System.currentTimeMillis() + states[activeIndex].animator.interval;
    }

}
