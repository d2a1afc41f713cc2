package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image loaded from the packs by resource key.
 */
public final class Sprite {

    public short width;
    public short height;
    public Image image;

    public final void load(int key) {
        image = ByteUtil.archive.loadImage(key, null);
        width = (short) image.getWidth();
        height = (short) image.getHeight();
    }

    public final void release() {
        image = null;
    }
}
