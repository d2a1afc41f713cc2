/*
 * One image region with drawing offsets, plus fields that FontRenderer reads as character code,
 * advance and header data. setFromArray fills it, and loadImages gives every frame in a set the
 * same Image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteFrame extends AbstractElement {

    public short offsetX;

    public short offsetY;

    public short width;

    private short height;

    public short prevX;

    public short prevY;

    public short advance;

    public short sentinel;

    private short srcX;

    private short srcY;

    private Image image;

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * The value goes to drawRegion as its transform; bit 2 or bit 1 negates the x or y offset and
     * subtracts the size, so mirrored regions stay aligned. Regions with no width or height are
     * skipped.
     */
    public final void draw(Graphics g, int x, int y, int anchor) {
        x += (anchor & 2) == 0 ? (int) offsetX : -(offsetX + width);
        y += (anchor & 1) == 0 ? (int) offsetY : -(offsetY + height);
        short w = width;
        short h = height;
        short sx = srcX;
        short sy = srcY;
        if (w > 0 && h > 0) {
            g.drawRegion(image, sx, sy, w, h, anchor, x, y, 20);
        }
    }

    static void loadImages(SpriteFrame[] frames, int size, byte[] data) {
        Image remImages = ByteUtil.createImage(data, 0, size);
        for (int i = 0; i < frames.length; i++) {
            frames[i].image = remImages;
        }
    }

    final void setFromArray(short[] attr) {
        offsetX = attr[0];
        offsetY = attr[1];
        srcX = attr[2];
        srcY = attr[3];
        width = attr[4];
        height = attr[5];
        prevX = attr[6];
        prevY = attr[7];
        // Masks off the sign bit, so -1 becomes 32767.
        advance = (short) (attr[8] & 32767);
        sentinel = attr[9];
    }

    SpriteFrame() {}
}
