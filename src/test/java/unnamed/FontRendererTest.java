/*
 * Tests FontRenderer against a nine-glyph table built here, each glyph drawing from a solid red
 * image. Sizes are checked through stringWidth, charWidth and getHeight. Placement is checked by
 * drawing at 30,20 into a white 60x40 image and bounding every non-white pixel. Sentinel slot 6
 * set to 0 or 1 changes the extent that HCENTER and RIGHT use, and a renderer without glyphs uses
 * the platform default font.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Glyph tables made here, drawn into a mutable image whose non-white pixels are measured. */
public class FontRendererTest {

    static final int LEFT_TOP = Graphics.LEFT | Graphics.TOP;
    static Image red;

    @BeforeClass
    public static void initDevice() {
        // Starts a headless emulated device with an in-memory record store and a resizable 240x320
        // screen before any lcdui image is made.
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320"});
        int[] px = new int[8 * 8];
        for (int i = 0; i < px.length; i++) {
            px[i] = 0xffff0000;
        }
        red = Image.createRGBImage(px, 8, 8, false);
    }

    /**
     * Codes A B C D E F H J and U+263A, stored as deltas. Draw offsets, size and advance:
     * A (1,2) 3x4 adv 6; B (0,1) 4x5 adv 5; C (0,0) 2x2 adv 4; J (-2,0) 3x3 adv 4.
     * Sentinels: line height 10, baseline 8, missing advance 7, slot 6 = measure.
     */
    static SpriteFrame[] glyphs(int measure) throws Exception {
        // Columns 0 and 1 hold the code delta's high and low bytes, 4 and 5 the size, 6 and 7 the
        // draw offsets, 8 the advance and 9 the sentinel. In the last row, 0x263a - 74 is the step
        // from J's code 74.
        int[][] a = {
            {0, 65, 0, 0, 3, 4, 1, 2, 6, 10},
            {0, 1, 0, 0, 4, 5, 0, 1, 5, 8},
            {0, 1, 0, 0, 2, 2, 0, 0, 4, 7},
            {0, 1, 0, 0, 1, 1, 0, 0, 3, 255},
            {0, 1, 0, 0, 1, 1, 0, 0, 3, 0},
            {0, 1, 0, 0, 1, 1, 0, 0, 3, 0},
            {0, 2, 0, 0, 1, 1, 0, 0, 3, measure},
            {0, 2, 0, 0, 3, 3, -2, 0, 4, 0},
            {0x263a - 74 >> 8, 0x263a - 74 & 255, 0, 0, 2, 2, 0, 0, 9, 0}};
        // The frames' image field is private, so reflection sets it to the red image after
        // setFromArray has taken each row.
        Field image = SpriteFrame.class.getDeclaredField("image");
        image.setAccessible(true);
        SpriteFrame[] f = new SpriteFrame[a.length];
        short[] attr = new short[10];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < 10; j++) {
                attr[j] = (short) a[i][j];
            }
            f[i] = new SpriteFrame();
            f[i].setFromArray(attr);
            image.set(f[i], red);
        }
        return f;
    }

    static FontRenderer renderer(int measure) throws Exception {
        FontRenderer fr = new FontRenderer();
        fr.setGlyphs(glyphs(measure));
        return fr;
    }

    /** {left, top, right, bottom} (exclusive) of the non-white pixels after drawing s at 30,20. */
    static int[] box(FontRenderer fr, String s, int anchor) {
        Image img = Image.createImage(60, 40);
        fr.drawAligned(img.getGraphics(), s, 30, 20, anchor);
        int[] px = new int[60 * 40];
        img.getRGB(px, 0, 60, 0, 0, 60, 40);
        // Starts at 99,99,-1,-1 and stays that way when nothing is drawn, which the missing-glyph
        // case asserts.
        int[] b = {99, 99, -1, -1};
        for (int i = 0; i < px.length; i++) {
            if (px[i] != 0xffffffff) {
                b[0] = Math.min(b[0], i % 60);
                b[1] = Math.min(b[1], i / 60);
                b[2] = Math.max(b[2], i % 60 + 1);
                b[3] = Math.max(b[3], i / 60 + 1);
            }
        }
        return b;
    }

    static void assertBox(String what, int l, int t, int r, int b, int[] box) {
        // Compares all four edges as one string, so a failure shows the whole box.
        assertEquals(what, l + "," + t + "," + r + "," + b, box[0] + "," + box[1] + "," + box[2] + "," + box[3]);
    }

    @Test
    public void codesConvertOnceAndGlyphsAreFoundByCode() throws Exception {
        // Setting the same frames twice, and again on a new renderer, must not convert the deltas
        // again: afterwards slot 7 still holds J and slot 8 the smiley's full code.
        SpriteFrame[] g = glyphs(0);
        FontRenderer fr = new FontRenderer();
        fr.setGlyphs(g);
        fr.setGlyphs(g);
        new FontRenderer().setGlyphs(g);
        assertEquals(0, g[3].sentinel);
        assertEquals('J', g[7].prevX);
        assertEquals(0x263a, (char) g[8].prevX);
        assertEquals(-2, g[7].offsetX);
        assertEquals(6, fr.stringWidth("A", 0, 1));
        assertEquals(6 + 5 + 4 + 3 + 4 + 9, fr.stringWidth("ABCHJ\u263a", 0, 6));
        // G and Z are missing: slot 2's advance
        assertEquals(6 + 7 + 5 + 7, fr.stringWidth("AGBZ", 0, 4));
        // Offset 2 and length 1 measure just the B.
        assertEquals(5, fr.stringWidth("xxBxx", 2, 1));
        assertEquals(7, fr.charWidth('@'));
        assertEquals(10, fr.getHeight());
        // B's offsets 0,1 and its 4x5 size put it at 30..34 by 21..26. In GA the missing G still
        // advances 7, so A lands at 37 + 1 = 38.
        assertBox("B alone", 30, 21, 34, 26, box(fr, "B", LEFT_TOP));
        assertBox("missing glyph draws nothing", 99, 99, -1, -1, box(fr, "G", LEFT_TOP));
        assertBox("A after a missing glyph", 38, 22, 41, 26, box(fr, "GA", LEFT_TOP));
    }

    @Test
    public void anchors() throws Exception {
        FontRenderer fr = renderer(0);
        // A at 31..34 x 22..26, B at 36..40 x 21..26
        assertBox("LEFT|TOP", 31, 21, 40, 26, box(fr, "AB", LEFT_TOP));
        // Baseline 8 lifts the top to 12, and A's offset 2 puts it at 14. BOTTOM uses line height
        // 10, so the top is 10 and A starts at 12.
        assertBox("BASELINE", 31, 14, 34, 18, box(fr, "A", Graphics.LEFT | Graphics.BASELINE));
        assertBox("BOTTOM", 31, 12, 34, 16, box(fr, "A", Graphics.LEFT | Graphics.BOTTOM));
        // extent of ABC: right edge of C at 11 + 0 + 2 = 13
        assertEquals(31 - 6, box(fr, "ABC", Graphics.HCENTER | Graphics.TOP)[0]);
        assertEquals(31 - 13, box(fr, "ABC", Graphics.RIGHT | Graphics.TOP)[0]);
        assertEquals(30, box(fr, "ABC", Graphics.RIGHT | Graphics.TOP)[2]);
        // a missing glyph in the middle still moves the last one: 6 + 7 + 0 + 4 = 17
        assertEquals(31 - 17, box(fr, "AGB", Graphics.RIGHT | Graphics.TOP)[0]);
        // J's negative left bearing widens the extent: 4 + 1 + 3 + 2 = 10, pen at 20
        assertBox("JA RIGHT", 18, 20, 28, 26, box(fr, "JA", Graphics.RIGHT | Graphics.TOP));
    }

    @Test
    public void measureBySummedAdvances() throws Exception {
        // With sentinel 1 the extent is the summed advances. ABC is 6 + 5 + 4 = 15, halved to 7
        // for HCENTER, and AGB is 6 + 7 + 5 = 18.
        FontRenderer fr = renderer(1);
        assertEquals(31 - 7, box(fr, "ABC", Graphics.HCENTER | Graphics.TOP)[0]);
        assertEquals(31 - 15, box(fr, "ABC", Graphics.RIGHT | Graphics.TOP)[0]);
        assertEquals(31 - 18, box(fr, "AGB", Graphics.RIGHT | Graphics.TOP)[0]);
    }

    @Test
    public void platformFontWithoutGlyphs() throws Exception {
        // Without glyphs, every measure comes from the platform default font, including substrings
        // by offset and length and an empty string of width 0.
        Font f = Font.getDefaultFont();
        FontRenderer fr = new FontRenderer();
        assertFalse(fr.hasGlyphs());
        assertEquals(f.getHeight(), fr.getHeight());
        assertEquals(f.stringWidth("Hello"), fr.stringWidth("Hello", 0, 5));
        assertEquals(f.stringWidth("ell"), fr.stringWidth("Hello", 1, 3));
        assertEquals(f.charWidth('W'), fr.charWidth('W'));
        assertEquals(0, fr.stringWidth("", 0, 0));
        fr = renderer(0);
        // Passing null drops the glyph table that was set, and RIGHT still places the platform
        // text so it ends at or left of x.
        fr.setGlyphs(null);
        assertEquals(f.stringWidth("AB"), fr.stringWidth("AB", 0, 2));
        int[] b = box(fr, "Hello", Graphics.RIGHT | Graphics.TOP);
        assertTrue("text drawn left of x", b[2] <= 30 && b[0] >= 30 - f.stringWidth("Hello") && b[0] < 30);
    }
}
