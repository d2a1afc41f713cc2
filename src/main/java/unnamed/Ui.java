package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import main.GameMIDlet;

/**
 * The game canvas as the screens see it: glyph text through FontRenderer, one shared byte cursor
 * for resource data, the record store and the application properties.
 */
public abstract class Ui extends GameCanvas {

    /** The one text layout that dialogs share. */
    public static TextBox textLayout;

    /** Data the cursor reads, and the position of the next byte. */
    public static byte[] data;
    public static int pos;

    /** Record being written, and the position of the next int. */
    public static byte[] buffer;
    public static int writePos;

    private static final String STORE_NAME = "GameData";

    private FontRenderer text = new FontRenderer();
    SpriteFrame[] glyphs;

    protected Ui() {
        super(false);
    }

    public final void setFont(SpriteFrame[] frames) {
        glyphs = frames;
        text.setGlyphs(frames);
    }

    public final int getFontHeight() {
        return text.getHeight();
    }

    public final int stringWidth(String s) {
        return text.stringWidth(s, 0, s.length());
    }

    public final void drawString(Graphics g, String s, int x, int y, int anchor) {
        text.drawAligned(g, s, x, y, anchor);
    }

    public static byte readByte() {
        return data[pos++];
    }

    /** Big-endian, as PNG chunk fields are stored. */
    public static int readInt() {
        int v = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16
                | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
        pos += 4;
        return v;
    }

    /** Steps over the 8-byte PNG signature, so the cursor stands on the first chunk. */
    public static void skipSignature() {
        pos += 8;
    }

    /** Appends v to the record buffer, big-endian. */
    public static void write(int v) {
        buffer[writePos++] = (byte) (v >> 24);
        buffer[writePos++] = (byte) (v >> 16);
        buffer[writePos++] = (byte) (v >> 8);
        buffer[writePos++] = (byte) v;
    }

    /** Stores rec as record id of the game's record store, adding records up to id as needed. */
    public static void saveRecord(int id, byte[] rec) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(STORE_NAME, true);
            while (rs.getNumRecords() < id) {
                rs.addRecord(new byte[0], 0, 0);
            }
            rs.setRecord(id, rec, 0, rec.length);
        } catch (Exception e) {
            System.out.println("error while saving record " + id + ": " + e);
        } finally {
            closeStore(rs);
        }
    }

    /** Record id of the game's record store, or null when there is none. */
    public static byte[] loadRecord(int id) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(STORE_NAME, false);
            return rs.getRecord(id);
        } catch (Exception e) {
            return null;
        } finally {
            closeStore(rs);
        }
    }

    private static void closeStore(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    /** The application property name as an int, or def when it is missing or not a number. */
    public static int getInt(String name, int def) {
        try {
            return Integer.parseInt(GameMIDlet.instance.getAppProperty(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static Image createImage(int[] argb, int w, int h, boolean alpha) {
        return Image.createRGBImage(argb, w, h, alpha);
    }

    public static void appendNumber(StringBuffer sb, int n) {
        sb.append(n);
    }

    public static void drawBox(Graphics g, int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }
}
