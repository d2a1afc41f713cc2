/*
 * One popup step: a string id held in delay, a byte array and a mode.
 */
package unnamed;

public final class MoveData {

    short delay;
    byte[] data;
    byte mode;

    public final void set(int s, byte[] b, byte m) {
        delay = (short) s;
        data = b;
        mode = m;
    }
}
