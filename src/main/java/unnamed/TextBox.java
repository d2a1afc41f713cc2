package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped into lines with the host's current font: breaks at spaces and at '\n', and a word
 * wider than the line stands alone on it.
 */
public final class TextBox {

    private Ui host;
    private Vector lines = new Vector();
    private SpriteFrame[] font;
    private int width;

    public TextBox(Ui host) {
        this.host = host;
    }

    public final void clear() {
        lines.removeAllElements();
        width = 0;
    }

    public final void setText(String text, int maxWidth) {
        clear();
        font = host.glyphs;
        int start = 0;
        while (start <= text.length()) {
            int nl = text.indexOf('\n', start);
            if (nl < 0) {
                nl = text.length();
            }
            wrap(text.substring(start, nl), maxWidth);
            start = nl + 1;
        }
    }

    private void wrap(String para, int maxWidth) {
        StringBuffer line = new StringBuffer();
        int i = 0;
        while (i < para.length()) {
            int sp = para.indexOf(' ', i);
            if (sp < 0) {
                sp = para.length();
            }
            String word = para.substring(i, sp);
            if (line.length() > 0 && host.stringWidth(line.toString() + " " + word) > maxWidth) {
                addLine(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
            i = sp + 1;
        }
        addLine(line.toString());
    }

    private void addLine(String s) {
        lines.addElement(s);
        int w = host.stringWidth(s);
        if (w > width) {
            width = w;
        }
    }

    public final int getLineCount() {
        return lines.size();
    }

    /** Width of the widest line. */
    public final int getWidth() {
        return width;
    }

    /** x is the block's left edge; with HCENTER each line is centred inside the block. */
    public final void paint(Graphics g, int x, int y, int anchor) {
        host.setFont(font);
        int h = host.getFontHeight();
        for (int i = 0; i < lines.size(); i++) {
            String s = (String) lines.elementAt(i);
            int lx = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                lx += width - host.stringWidth(s) >> 1;
            }
            host.drawString(g, s, lx, y + i * h, Graphics.TOP | Graphics.LEFT);
        }
    }
}
