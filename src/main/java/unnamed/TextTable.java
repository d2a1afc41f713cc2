package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The text table: numbered strings, read from a pack entry as a count followed by that many
 * strings in DataInput's UTF form.
 */
public final class TextTable {

    private String[] strings;

    TextTable(DataInputStream in) throws IOException {
        strings = new String[in.readUnsignedShort()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = in.readUTF();
        }
    }

    public final String getString(int id) {
        return strings[id];
    }

    /** Replaces every from in sb with to. */
    public static void replaceAll(StringBuffer sb, String from, String to) {
        String s = sb.toString();
        StringBuffer out = new StringBuffer();
        int i = 0;
        int j;
        while ((j = s.indexOf(from, i)) >= 0) {
            out.append(s.substring(i, j)).append(to);
            i = j + from.length();
        }
        out.append(s.substring(i));
        sb.setLength(0);
        sb.append(out.toString());
    }
}
