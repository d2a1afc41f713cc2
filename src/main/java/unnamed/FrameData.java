package unnamed;

/**
 * One frame of a model animation group: its parts, offset and size.
 */
public final class FrameData {

    public short partCount;
    public Item[] parts;
    public short offsetX;
    public short offsetY;
    public short width;
    public short height;
}
