/*
 * Builds sprite and model data from a packed stream. initFrames creates one Sprite per id and
 * loads it. readModel positions the stream through ByteUtil.prepare, then reads a layer count
 * byte, one quad table per layer, and a list of animation groups whose frames hold positioned
 * items. Reads mix the ShortReader instance and the Ui byte reader, so the field order here must
 * match the stream exactly.
 */
package unnamed;

public final class ModelReader {
    ShortReader reader;
    int groupCount;
    byte layerCount;
    Quad[][] quadGrid;
    Sprite[] frames;
    Vec2 lookup;
    public AnimationData[] groups;

    public ModelReader() {
        reader = new ShortReader();
        lookup = new Vec2();
        new Vec2();
    }
    /**
     * Replaces any earlier frames array; the sprite at index i is loaded from ids[i], so an empty
     * ids array leaves frames empty.
     */
    public final void initFrames(int[] ids) {
        frames = new Sprite[ids.length];
        for (int i = 0; i < ids.length; i++) {
            frames[i] = new Sprite();
            frames[i].load(ids[i]);
        }
    }
    public final void readModel(int offset) {
        ByteUtil.prepare(offset);
        layerCount = Ui.readByte();
        quadGrid = new Quad[layerCount][];
        for (int layerIndex = 0; layerIndex < layerCount; ++layerIndex) {
            short quadCount = reader.readShort();
            quadGrid[layerIndex] = new Quad[quadCount];
            // One scratch array serves every quad in the layer; its four values are passed to Quad
            // before the next record overwrites them.
            short[] scratch = new short[4];
            for (int quadIndex = 0; quadIndex < (quadCount >> 3); ++quadIndex) {
                for (int j = 0; j < 4; j++) {
                    scratch[j] = reader.readShort();
                }
                quadGrid[layerIndex][quadIndex] = new Quad(scratch[0], scratch[1], scratch[2], scratch[3]);
            }
        }
        groupCount = reader.readShort();
        groups = new AnimationData[groupCount];
        for (int g = 0; g < groupCount; ++g) {
            short frameCount = reader.readShort();
            // Two shorts per group follow the frame count and are read only to move past them;
            // dropping these reads would shift every later field.
            reader.readShort();
            reader.readShort();
            groups[g] = new AnimationData();
            groups[g].frameCount = frameCount;
            groups[g].frames = new FrameData[frameCount];
            for (int f = 0; f < frameCount; ++f) {
                short itemCount = reader.readShort();
                short offsetX = reader.readShort();
                short offsetY = reader.readShort();
                short width = reader.readShort();
                short height = reader.readShort();
                FrameData fd = new FrameData();
                groups[g].frames[f] = fd;
                fd.partCount = itemCount;
                fd.offsetX = offsetX;
                fd.offsetY = offsetY;
                fd.width = width;
                fd.height = height;
                fd.parts = new Item[itemCount];
                for (int k = 0; k < itemCount; k++) {
                    Item it = new Item();
                    // An item record is four shorts from ShortReader, then one byte from
                    // Ui.
                    it.x = reader.readShort();
                    it.y = reader.readShort();
                    it.img = reader.readShort();
                    it.duration = ShortReader.readShort();
                    it.trans = Ui.readByte();
                    fd.parts[k] = it;
                }
            }
        }
    }
}
