package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.zip.Inflater;

import javax.microedition.lcdui.Image;

/**
 * The one resource archive and the helpers that read its entries.
 */
public final class ByteUtil {

    public static ResourceArchive archive = new ResourceArchive();

    /** The one inflater that every InflaterStream uses, made by init. */
    static Inflater inflater;

    public static void collectGarbage() {
        System.gc();
    }

    /** The inflater's one-time set-up; later calls keep it. */
    public static void init() {
        if (inflater == null) {
            inflater = new Inflater();
        }
    }

    /** Binds entry key to Ui's cursor and returns its size. */
    public static int prepare(int key) {
        return archive.bindEntry(key);
    }

    public static DataInputStream openStream(byte[] buf, int off, int len) {
        return new DataInputStream(new ByteArrayInputStream(buf, off, len));
    }

    public static Image createImage(byte[] buf, int off, int len) {
        return new PngDecoder(buf, off, len).toImage();
    }

    /**
     * The packs hold plain PNGs and no caller passes a palette, so the data is left as it is.
     */
    public static void applyPalette(byte[] buf, int off, byte[] palette) {
    }

    /**
     * A frame set: a count, ten shorts a frame (SpriteFrame.setFromArray's order), then the PNG
     * that all frames share, to the end of the entry.
     */
    public static SpriteFrame[] loadFrames(int key) {
        int size = prepare(key);
        int start = Ui.pos;
        SpriteFrame[] frames = new SpriteFrame[ShortReader.readShort()];
        short[] attr = new short[10];
        for (int i = 0; i < frames.length; i++) {
            for (int j = 0; j < attr.length; j++) {
                attr[j] = ShortReader.readShort();
            }
            frames[i] = new SpriteFrame();
            frames[i].setFromArray(attr);
        }
        int pngSize = size - (Ui.pos - start);
        byte[] png = new byte[pngSize];
        System.arraycopy(Ui.data, Ui.pos, png, 0, pngSize);
        SpriteFrame.loadImages(frames, pngSize, png);
        return frames;
    }

    public static TextTable loadText(int key) {
        try {
            return new TextTable(archive.openStream(key));
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    public static void releaseResources() {
        archive.reset();
    }
}
