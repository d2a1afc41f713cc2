package unnamed;

/**
 * A rectangle of the model's image: x, y, width, height.
 */
public final class Quad {

    public short x;
    public short y;
    public short width;
    public short height;

    public Quad(short x, short y, short width, short height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
