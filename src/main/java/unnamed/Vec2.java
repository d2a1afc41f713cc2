package unnamed;

/**
 * Integer pair; both components start at zero.
 */
public final class Vec2 {

    public int posX = 0;
    public int posY = 0;

    public Vec2() {
    }
}
