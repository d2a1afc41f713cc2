package unnamed;

/**
 * One part of a model frame: its place, the quad it shows, its duration and its transform.
 */
public final class Item {

    public short x;
    public short y;
    public short img;
    public short duration;
    public byte trans;
}
