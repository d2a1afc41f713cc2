/*
 * Builds PNG files byte by byte and decodes each one both with PngDecoder and with ImageIO. Each
 * file has the signature, IHDR, optional PLTE and tRNS, deflated rows split over IDAT chunks, and
 * IEND. Every ARGB pixel must match. filterRows applies the five row filters, so the decoder's
 * unfiltering is covered. The tests vary colour type, bit depth, partial bytes, chunk splits and
 * offsets. check also requires that building a PngDecoder leaves the static Ui.data and Ui.pos as
 * they were, and a truncated file must do the same while throwing.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Decodes PNGs made here and compares every pixel with what ImageIO decodes. */
public class PngDecoderTest {

    /**
     * Starts a headless 240x320 MicroEmulator device once, so the MIDP Image calls in check have
     * an implementation.
     */
    @BeforeClass
    public static void initDevice() {
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320"});
    }

    /**
     * Writes v big-endian. ByteArrayOutputStream.write keeps only the low 8 bits, so the shifts
     * need no mask; 13 becomes 00 00 00 0D.
     */
    private static void put(ByteArrayOutputStream out, int v) {
        out.write(v >> 24);
        out.write(v >> 16);
        out.write(v >> 8);
        out.write(v);
    }

    /**
     * Writes one chunk as length, 4-byte type, data and CRC-32. The CRC covers the type and data
     * but not the length.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int off, int len) {
        byte[] t = type.getBytes();
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data, off, len);
        put(out, len);
        out.write(t, 0, 4);
        out.write(data, off, len);
        put(out, (int) crc.getValue());
    }

    /** A PNG of the given raw (filtered) rows, its compressed data split over idats IDAT chunks. */
    static byte[] png(int w, int h, int depth, int type, byte[] plte, byte[] trns, byte[] raw, int idats) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The fixed eight-byte PNG signature.
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        ByteArrayOutputStream hd = new ByteArrayOutputStream();
        put(hd, w);
        put(hd, h);
        hd.write(depth);
        hd.write(type);
        // Compression, filter and interlace methods are all 0, so every image here is
        // non-interlaced.
        hd.write(0);
        hd.write(0);
        hd.write(0);
        // IHDR data is always 13 bytes: width 4, height 4, then five single bytes.
        chunk(out, "IHDR", hd.toByteArray(), 0, 13);
        if (plte != null) {
            chunk(out, "PLTE", plte, 0, plte.length);
        }
        if (trns != null) {
            chunk(out, "tRNS", trns, 0, trns.length);
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        // The loop calls deflate until the stream is finished, each call appending at offset zl.
        byte[] z = new byte[raw.length * 2 + 64];
        int zl = 0;
        while (!d.finished()) {
            zl += d.deflate(z, zl, z.length - zl);
        }
        d.end();
        // part = zl / idats + 1 yields at most idats chunks with a shorter last one; for zl 100
        // and idats 3, part is 34 and the chunks are 34, 34 and 32.
        int part = zl / idats + 1;
        for (int p = 0; p < zl; p += part) {
            chunk(out, "IDAT", z, p, Math.min(part, zl - p));
        }
        // IEND is empty, so its CRC covers only the type.
        chunk(out, "IEND", new byte[0], 0, 0);
        return out.toByteArray();
    }

    /** Filters each row with filters[y % filters.length], as an encoder does. */
    static byte[] filterRows(byte[][] rows, int bpp, int[] filters) {
        // prev starts as zeros, so the first row predicts from zero bytes above, as PNG defines. a
        // is the byte bpp to the left, b the one above and c the one above-left; a and c are 0 in
        // the first pixel.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] prev = new byte[rows[0].length];
        for (int y = 0; y < rows.length; y++) {
            int f = filters[y % filters.length];
            byte[] r = rows[y];
            // Every row is preceded by its filter type byte.
            out.write(f);
            for (int x = 0; x < r.length; x++) {
                int a = x >= bpp ? r[x - bpp] & 0xff : 0;
                int b = prev[x] & 0xff;
                int c = x >= bpp ? prev[x - bpp] & 0xff : 0;
                int pred = 0;
                if (f == 1) {
                    pred = a;
                } else if (f == 2) {
                    pred = b;
                } else if (f == 3) {
                    // Average rounds down; a 63 and b 126 predict 94.
                    pred = (a + b) / 2;
                } else if (f == 4) {
                    int p = a + b - c;
                    int pa = Math.abs(p - a);
                    int pb = Math.abs(p - b);
                    int pc = Math.abs(p - c);
                    // Paeth breaks ties in the order a, b, c. With a 63, b 126 and c 0, p is 189,
                    // and pa 126, pb 63, pc 189 pick b.
                    pred = pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
                }
                // The difference may be negative; write keeps its low 8 bits, which gives the
                // modulo-256 result the format needs.
                out.write((r[x] & 0xff) - pred);
            }
            // Prediction uses the unfiltered bytes, so prev takes the raw row and not the written
            // one.
            prev = r;
        }
        return out.toByteArray();
    }

    /** Decodes buf[off, off + len) both ways and compares all pixels and the Ui cursor. */
    static void check(String what, byte[] buf, int off, int len) throws Exception {
        BufferedImage ref = ImageIO.read(new ByteArrayInputStream(buf, off, len));
        // A marker array and position 2 are set before construction. The asserts then demand the
        // very same array object and position after it.
        byte[] marker = new byte[3];
        Ui.data = marker;
        Ui.pos = 2;
        PngDecoder dec = new PngDecoder(buf, off, len);
        assertSame(what + ": Ui.data restored", marker, Ui.data);
        assertEquals(what + ": Ui.pos restored", 2, Ui.pos);
        Image img = dec.toImage();
        int w = ref.getWidth();
        int h = ref.getHeight();
        assertEquals(what + ": width", w, img.getWidth());
        assertEquals(what + ": height", h, img.getHeight());
        int[] got = new int[w * h];
        // Copies the MIDP image row-major with scan length w, so pixel (x, y) is got[y * w + x].
        img.getRGB(got, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Hex strings make a mismatch print both ARGB values readably.
                assertEquals(what + ": pixel " + x + "," + y, Integer.toHexString(refPixel(ref, x, y)),
                        Integer.toHexString(got[y * w + x]));
            }
        }
    }

    /** ImageIO's getRGB turns linear gray into sRGB, so gray and gray+alpha come from the raw samples. */
    static int refPixel(BufferedImage ref, int x, int y) {
        // Gray samples are scaled to 0..255 by 255 / max, so depth 2 sample 1 gives 85 and depth 1
        // sample 1 gives 255. A second band, when present, is the alpha. It is used unscaled,
        // which matches the 8-bit gray+alpha built here.
        if (ref.getColorModel().getColorSpace().getType() == ColorSpace.TYPE_GRAY) {
            int max = (1 << ref.getColorModel().getComponentSize(0)) - 1;
            int g = ref.getRaster().getSample(x, y, 0) * 255 / max;
            int a = ref.getRaster().getNumBands() == 2 ? ref.getRaster().getSample(x, y, 1) : 255;
            return a << 24 | g << 16 | g << 8 | g;
        }
        return ref.getRGB(x, y);
    }

    static void check(String what, byte[] png) throws Exception {
        check(what, png, 0, png.length);
    }

    /** A random truecolour image of the given type, rows filtered 0, 1, 2, 3, 4, 0, ... */
    static byte[] truecolour(int type, int w, int h, int idats, long seed) {
        // Channels per pixel: 2 for type 4, 3 for type 2 and 4 otherwise, type 6. At depth 8 this
        // count is also the bpp that filterRows needs.
        int ch = type == 4 ? 2 : type == 2 ? 3 : 4;
        Random rnd = new Random(seed);
        byte[][] rows = new byte[h][w * ch];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < rows[y].length; x++) {
                // few distinct values, so Paeth meets ties; sums still pass 255
                rows[y][x] = (byte) (rnd.nextInt(5) * 63);
            }
        }
        // Filters cycle 0 to 4, so ten rows use each filter twice.
        return png(w, h, 8, type, null, null, filterRows(rows, ch, new int[] {0, 1, 2, 3, 4}), idats);
    }

    @Test
    public void paletteDepthsWithTransparencyAndPartialBytes() throws Exception {
        int[] depths = {1, 2, 4, 8};
        for (int k = 0; k < depths.length; k++) {
            int depth = depths[k];
            // Depths 1, 2 and 4 fill their palettes with 2, 4 and 16 colours; depth 8 uses 20. All
            // pixel values stay below n, so each index is in the palette.
            int n = depth == 8 ? 20 : 1 << depth;
            Random rnd = new Random(depth);
            byte[] plte = new byte[n * 3];
            rnd.nextBytes(plte);
            // fewer tRNS entries than colours: the rest stay opaque
            byte[] trns = depth == 1 ? new byte[] {(byte) 0x80} : new byte[] {0, (byte) 0x80, (byte) 0xff};
            // Widths 5 and 11 leave unused low bits in the last byte of most rows. At depth 2,
            // width 11 needs 22 bits, so stride 3 leaves 2 bits spare.
            for (int w = 5; w <= 11; w += 6) {
                int h = 4;
                int stride = (w * depth + 7) / 8;
                // Each row is its filter byte plus stride bytes. The filter byte stays 0, None, so
                // the samples are stored unfiltered.
                byte[] raw = new byte[(stride + 1) * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int bit = x * depth;
                        int v = x == 0 ? rnd.nextInt(n) : (x + y) % n;
                        // Packs samples most significant bit first. At depth 2, pixel 5 starts at
                        // bit 10, so it lands in byte 1 shifted by 8 - 2 - 2 = 4.
                        raw[y * (stride + 1) + 1 + bit / 8] |= v << (8 - depth - bit % 8);
                    }
                }
                check("depth " + depth + ", width " + w, png(w, h, depth, 3, plte, trns, raw, 1));
            }
        }
    }

    @Test
    public void plainGrayDepthsWithoutPalette() throws Exception {
        // Depths 1, 2, 4 and 8, with values (x + y * w) mod 2^depth cycling through every gray
        // level the depth allows.
        for (int depth = 1; depth <= 8; depth *= 2) {
            int w = 7;
            int stride = (w * depth + 7) / 8;
            byte[] raw = new byte[(stride + 1) * 3];
            for (int y = 0; y < 3; y++) {
                for (int x = 0; x < w; x++) {
                    int bit = x * depth;
                    raw[y * (stride + 1) + 1 + bit / 8] |= ((x + y * w) % (1 << depth)) << (8 - depth - bit % 8);
                }
            }
            check("gray depth " + depth, png(w, 3, depth, 0, null, null, raw, 1));
        }
    }

    @Test
    public void truecolourTypesWithEveryRowFilter() throws Exception {
        check("gray+alpha", truecolour(4, 7, 10, 1, 1));
        check("RGB", truecolour(2, 7, 10, 1, 2));
        check("RGBA", truecolour(6, 7, 10, 1, 3));
        // At width 1 no pixel has a left neighbour, so a and c are always 0 in every filter.
        check("RGBA width 1", truecolour(6, 1, 10, 1, 4));
    }

    @Test
    public void idatSplitOverSeveralChunks() throws Exception {
        // The decoder must join one zlib stream whose bytes are split across several IDAT chunks.
        check("RGBA in 3 IDATs", truecolour(6, 9, 10, 3, 5));
        check("RGB in 5 IDATs", truecolour(2, 9, 10, 5, 6));
    }

    @Test
    public void pngAtAnOffsetInsideALargerArray() throws Exception {
        for (int idats = 1; idats <= 2; idats++) {
            byte[] p = truecolour(6, 6, 5, idats, 7);
            byte[] buf = new byte[p.length + 40];
            for (int i = 0; i < buf.length; i++) {
                // The bytes around the PNG get a non-zero pattern, so the decoder must keep to
                // [17, 17 + length) rather than read from index 0.
                buf[i] = (byte) (i * 31 + 7);
            }
            System.arraycopy(p, 0, buf, 17, p.length);
            check(idats + " IDATs at offset 17", buf, 17, p.length);
        }
    }

    @Test
    public void failedDecodeStillRestoresUi() {
        byte[] p = truecolour(6, 6, 5, 1, 8);
        // 20 bytes hold the 8-byte signature and only 12 of IHDR's 25 bytes, so the header is
        // incomplete.
        byte[] cut = new byte[20];
        System.arraycopy(p, 0, cut, 0, cut.length);
        byte[] marker = new byte[1];
        Ui.data = marker;
        Ui.pos = 9;
        try {
            new PngDecoder(cut, 0, cut.length);
            fail("a truncated header must fail");
        } catch (RuntimeException e) {
            // expected
        }
        // Even when the constructor throws, the Ui array and position it found must be back in
        // place.
        assertSame(marker, Ui.data);
        assertEquals(9, Ui.pos);
    }
}
