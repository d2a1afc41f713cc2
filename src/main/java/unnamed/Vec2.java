/*
 * Mutable integer x and y pair, both starting at zero.
 */
package unnamed;

public final class Vec2 {

    public int x = 0;
    public int y = 0;

    public Vec2() {
    }
}
