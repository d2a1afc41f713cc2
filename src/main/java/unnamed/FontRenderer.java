/*
 * Measures and draws text in one of two ways: with a bitmap set of SpriteFrame glyphs, or with a
 * MIDP Font and an optional color. With glyphs, the sentinel fields of frames 0, 1, 2, 3 and 6 act
 * as header values (height, baseline, fallback advance, a one-time conversion flag and a width
 * mode), and glyphs are found by binary search on character code. Public measure and draw calls
 * first copy the string into a static buffer shared by all instances and then work from that
 * buffer.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FontRenderer {

    /**
     * Packed style bytes indexed by style, built the first time setStyle changes the style and
     * then shared by every instance.
     */
    private static byte[] fontStyles;
    /**
     * Scratch buffer shared by every instance; it only grows, and text is always copied to its
     * start.
     */
    private static char[] charBuffer;
    private Font font = Font.getFont(0, 0, 0);
    /**
     * Starts at 1 while font already holds Font.getFont(0, 0, 0), so a request for style 1 keeps
     * that font.
     */
    private int currentStyle = 1;
    private boolean useColor;
    private int color;
    private SpriteFrame[] glyphs;

    public FontRenderer() {}

    /**
     * Copies either the glyph array reference, whose conversion flag is already cleared so
     * setGlyphs leaves it as is, or the style and, when set, the 24-bit color.
     */
    public FontRenderer(FontRenderer fr) {
        if (fr.hasGlyphs()) {
            setGlyphs(fr.glyphs);
        } else {
            setStyle(fr.currentStyle);
            if (fr.useColor) {
                color = fr.color & 0xffffff;
                useColor = true;
            }
        }
    }

    /**
     * Each style byte packs the three Font.getFont arguments: bits 0x60 give the face, bits 7 the
     * style and bits 0x18 the size. If that lookup returns null, the loop tries faces 0, 32 and
     * 64, skips the one that failed, and keeps the first non-null font.
     */
    private void setStyle(int style) {
        glyphs = null;
        if (currentStyle != style) {
            currentStyle = style;
            if (fontStyles == null) {
                byte[] styles = new byte[6];
                styles[0] = 8;
                styles[2] = 16;
                styles[3] = 9;
                styles[4] = 1;
                styles[5] = 17;
                fontStyles = styles;
            }
            byte s = fontStyles[style];
            font = Font.getFont(s & 0x60, s & 7, s & 0x18);
            if (font == null) {
                int mask = s & 0x60;
                for (int i = 0; i <= 64; i += 32) {
                    if (i != mask && (font = Font.getFont(i, s & 7, s & 0x18)) != null) {
                        return;
                    }
                }
            }
        }
    }

    public final boolean hasGlyphs() {
        return glyphs != null;
    }

    /**
     * Converts a set only once, while glyphs[3].sentinel is 255. On entry offsetX and offsetY hold
     * the high and low bytes of a code step; the running sum becomes each frame's character code
     * in prevX, and prevX and prevY move into offsetX and offsetY as drawing offsets. Example:
     * steps 65, 1 and 2 give codes 65, 66 and 68. The codes must rise for findGlyph to work.
     */
    public final void setGlyphs(SpriteFrame[] frames) {
        glyphs = frames;
        if (glyphs != null && glyphs[3].sentinel == 255) {
            glyphs[3].sentinel = 0;
            short textWidth = 0;
            for (int i = 0; i < glyphs.length; i++) {
                SpriteFrame frame = glyphs[i];
                textWidth += (frame.offsetX << 8) + (frame.offsetY & 255);
                frame.offsetX = frame.prevX;
                frame.offsetY = frame.prevY;
                frame.prevX = textWidth;
            }
        }
    }

    /**
     * Binary search on prevX, which setGlyphs turned into rising character codes; returns null
     * when the character has no glyph or no glyph set is loaded.
     */
    private SpriteFrame findGlyph(char c) {
        SpriteFrame result = null;
        if (glyphs != null) {
            int lo = 0;
            int hi = glyphs.length - 1;

            while (lo <= hi) {
                int mid = (lo + hi) >> 1;
                char val;
                if ((val = (char) glyphs[mid].prevX) < c) {
                    lo = mid + 1;
                } else if (val > c) {
                    hi = mid - 1;
                } else {
                    return glyphs[mid];
                }
            }

        }
        return result;
    }

    public final int getHeight() {
        int height = 0;
        if (glyphs != null) {
            height = glyphs[0].sentinel;
        } else if (font != null) {
            height = font.getHeight();
        }
        return height;
    }

    public final int charWidth(char c) {
        ensureBuffer(1);
        charBuffer[0] = c;
        return measureChars(charBuffer, 0, 1);
    }

    public final int stringWidth(String s, int offset, int len) {
        loadChars(s, offset, len);
        return measureChars(charBuffer, 0, len);
    }

    /**
     * Bitmap width adds up each glyph's advance and uses glyphs[2].sentinel for characters without
     * a glyph; Font width comes from charsWidth, and a zero length gives 0.
     */
    private int measureChars(char[] buf, int offset, int len) {
        int width = 0;
        int i;
        if (glyphs != null) {
            int limit = offset + len;
            for (i = offset; i < limit; ++i) {
                SpriteFrame glyph = findGlyph(buf[i]);
                width += glyph != null ? glyph.advance : glyphs[2].sentinel;
            }

        } else if (len != 0 && font != null) {
            width = font.charsWidth(buf, offset, len);
        }
        return width;
    }

    public final void drawString(Graphics g, String s, int offset, int len, int x, int y, int anchor) {
        loadChars(s, offset, len);
        drawChars(g, charBuffer, 0, len, x, y, anchor);
    }

    public final void drawAligned(Graphics g, String s, int x, int y, int anchor) {
        int len = s.length();
        loadChars(s, 0, len);
        drawChars(g, charBuffer, 0, len, x, y, anchor);
    }

    /**
     * Moves the origin to the top-left corner, then draws. Baseline anchoring (64) raises y by the
     * baseline, and bottom anchoring (32) raises it by the full height. For right (8) or
     * horizontal-centre (1) anchoring, x moves left by the width shifted right by anchor & 1, so a
     * 40-pixel string moves 40 for right and 20 for centre.
     */
    private void drawChars(Graphics g, char[] buf, int offset, int len, int x, int y, int anchor) {
        int i;
        SpriteFrame f;
        int preAdjust;
        if ((anchor & 64) != 0) {
            y -= glyphs != null ? glyphs[1].sentinel : (font != null ? font.getBaselinePosition() : 0);
        } else if ((anchor & 32) != 0) {
            y -= getHeight();
        }

        if ((anchor & 9) != 0) {
            short firstAdvance = 0;
            if (glyphs != null && 0 < buf.length && (f = findGlyph(buf[0])) != null) {
                firstAdvance = f.offsetX;
            }
            short leftBearing = firstAdvance;
            short useKerning = 0;
            if (glyphs != null) {
                useKerning = glyphs[6].sentinel;
            }
            // A nonzero glyphs[6].sentinel measures by summed advances; otherwise the visible
            // extent is used, widened by the first glyph's left bearing when that bearing is
            // negative.
            if (useKerning != 0) {
                preAdjust = measureChars(buf, 0, len);
            } else {
                char[] buffer = buf;
                int offSet = 0;
                int length = len;
                if (glyphs != null) {
                    int limit = length + offSet;
                    int w = 0;
                    i = 0;
                    // extent is the right edge of the last drawn glyph
                    for (int j = offSet; j < limit; j++) {
                        if ((f = findGlyph(buffer[j])) != null) {
                            // Example: a first glyph with offsetX 1, width 5 and advance 7 gives i
                            // = 6 and w = 7; a second glyph with offsetX -1 and width 6 then gives
                            // i = 7 + 5 = 12.
                            i = w + (f.offsetX + f.width);
                            w += f.advance;
                        } else {
                            w += glyphs[2].sentinel;
                        }
                    }
                    preAdjust = (leftBearing < 0) ? (i - leftBearing) : i;
                } else {
                    preAdjust = measureChars(buffer, offSet, length);
                }
            }

            x -= preAdjust >> (anchor & 1);
        }

        if (glyphs != null) {
            for (i = offset; i < len; i++) {
                if ((f = findGlyph(buf[i])) != null) {
                    f.draw(g, x, y, 0);
                    x += f.advance;
                } else {
                    x += glyphs[2].sentinel;
                }
            }

        } else if (len != 0 && font != null) {
            // Font and color are set only when they differ, and the earlier color is restored
            // afterwards; x and y were already adjusted, so drawChars uses TOP | LEFT (20).
            if (g.getFont() != font) {
                g.setFont(font);
            }

            int previousColor = 0;
            if (useColor && (previousColor = g.getColor() & 16777215) != color) {
                g.setColor(color);
            }

            g.drawChars(buf, 0, len, x, y, 20);
            if (useColor && previousColor != color) {
                g.setColor(previousColor);
            }
        }
    }

    private static void ensureBuffer(int length) {
        if (charBuffer == null || charBuffer.length < length) {
            charBuffer = new char[length];
        }
    }

    private void loadChars(String s, int offset, int len) {
        ensureBuffer(len);
        s.getChars(offset, offset + len, charBuffer, 0);
    }
}
