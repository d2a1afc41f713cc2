/*
 * Decodes a PNG held in a byte array into an Image. The constructor points the shared Ui cursor at
 * the source and walks the chunks twice, first for header, palette, transparency and total
 * compressed size, then for the compressed data, which it inflates into pixels. toImage turns
 * those bytes into ARGB ints, through the palette table for depths up to eight bits or by undoing
 * row filters for multi-channel images. It then releases pixels, so it can run only once per
 * decoder.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PngDecoder {
    private byte[] pixels;
    private byte[] palette;
    private int width;
    private int height;
    private byte bitDepth;
    private byte channels;
    private byte colorType;
    private boolean hasAlpha;
    private int[] paletteArgb;
    private int pixelsPerByte;

    /**
     * Saving Ui.data and Ui.pos here and restoring them in finally leaves the caller's Ui cursor
     * as it was, even when decoding throws.
     */
    public PngDecoder(byte[] src, int off, int len) {
        byte[] sd = Ui.data;
        int sp = Ui.pos;
        Ui.data = src;
        Ui.pos = off;
        try {
            Ui.skipSignature();
            int pos = Ui.pos;
            int idatChunkCount = 0;
            int totalCompressed = 0;
            int compressedOff = 0;
            byte[] compressedBuf = null;
            // Two passes are needed because the buffer for split compressed data can only be sized
            // after every data chunk has been counted in pass 1.
            for (int pass = 1; pass <= 2; pass++) {
                boolean done = false;
                int end = off + len;
                int p = pos;
                Ui.pos = p;
                while (!done && Ui.pos < end) {
                    // Each chunk is a length, a type, the data and a trailing four-byte field;
                    // handlers run with Ui.pos at the data start, then skip passes the data and
                    // the trailing field is read and ignored.
                    int chunkLen = Ui.readInt();
                    int chunkType = Ui.readInt();
                    if (pass == 1) {
                        if (chunkType == 0x49484452) {
                            readHeader();
                        } else if (chunkType == 0x504c5445) {
                            palette = new byte[chunkLen];
                            System.arraycopy(src, Ui.pos, palette, 0, chunkLen);
                        } else if (chunkType == 0x49444154) {
                            idatChunkCount++;
                            totalCompressed += chunkLen;
                        } else if (chunkType == 0x74524e53) {
                            // The alpha chunk writes into paletteArgb, which readHeader allocates,
                            // so the header chunk must come before it in the stream.
                            applyAlpha(chunkLen);
                        } else if (chunkType == 0x49454e44) {
                            done = true;
                        }
                    } else if (pass == 2) {
                        if (chunkType == 0x49444154) {
                            // A single data chunk is inflated straight from the source; several
                            // are concatenated into compressedBuf at increasing offsets and
                            // inflated once after both passes.
                            if (idatChunkCount == 1) {
                                inflate(chunkLen);
                            } else {
                                if (compressedBuf == null) {
                                    compressedBuf = new byte[totalCompressed];
                                }
                                System.arraycopy(Ui.data, Ui.pos, compressedBuf, compressedOff, chunkLen);
                                compressedOff += chunkLen;
                            }
                        } else if (chunkType == 0x49454e44) {
                            done = true;
                        }
                    }
                    skip(chunkLen);
                    Ui.readInt();
                }
            }
            // inflate reads from Ui.data at Ui.pos, so both are pointed at the joined buffer's
            // start; finally restores the caller's values afterwards.
            if (compressedBuf != null) {
                Ui.data = compressedBuf;
                int s = 0;
                Ui.pos = s;
                inflate(totalCompressed);
            }
        } catch (Exception e) {
            String msg = e.toString();
            throw new RuntimeException(msg);
        } finally {
            Ui.data = sd;
            Ui.pos = sp;
        }
    }

    /**
     * Reads entryCount bytes from the current position without advancing it; each replaces the top
     * byte of the matching palette entry, and any value below 255 sets hasAlpha.
     */
    private void applyAlpha(int entryCount) {
        int alpha = 0;
        for (int i = 0; i < entryCount; i++) {
            alpha = Ui.data[Ui.pos + i] & 0xff;
            paletteArgb[i] = (alpha << 24) | (paletteArgb[i] & 0xffffff);
            if (alpha != 0xff) {
                hasAlpha = true;
            }
        }
    }

    private void readHeader() {
        width = Ui.readInt();
        height = Ui.readInt();
        bitDepth = Ui.readByte();
        colorType = Ui.readByte();
        Ui.readByte();
        Ui.readByte();
        Ui.readByte();
        // channels follows the color type: 4 gives 2, 2 gives 3, 6 gives 4, and anything else,
        // including palette and plain gray, gives 1.
        channels = (byte) (colorType == 4 ? 2 : colorType == 2 ? 3 : colorType == 6 ? 4 : 1);
        if (channels == 1) {
            paletteArgb = new int[1 << bitDepth];
            for (int i = 0; i < paletteArgb.length; i++) {
                paletteArgb[i] |= 0xff000000;
                // Plain gray has no PLTE: entry i is gray level i scaled to 0..255.
                if (colorType == 0) {
                    paletteArgb[i] |= (i * 255 / (paletteArgb.length - 1)) * 0x010101;
                }
            }
            pixelsPerByte = 8 / bitDepth;
        } else {
            hasAlpha = (channels == 4) || (channels == 2);
            // Multi-channel images keep bits per pixel in bitDepth, so an 8-bit RGB header becomes
            // 24 and toImage takes its filter branch because the value exceeds 8.
            bitDepth *= channels;
        }
        // The seven reads above consumed 13 bytes (4+4+1+1+1+1+1); stepping back lets the
        // constructor's skip(chunkLen) land on the trailing field.
        skip(-13);
        int raw = channels > 0 ? width * channels : (width + pixelsPerByte - 1) / pixelsPerByte;
        // Each row holds raw data bytes plus one leading filter byte; width 10 with 3 channels
        // gives 31 bytes per row.
        pixels = new byte[(raw + 1) * height];
    }

    private static void unfilterSub(byte[] r, int n, int bpp) {
        // Runs left to right so r[x - bpp] is already decoded when added; the first bpp bytes have
        // no left neighbour and stay unchanged.
        for (int x = bpp; x < n; x++) {
            r[x] = (byte) ((r[x] & 0xff) + (r[x - bpp] & 0xff));
        }
    }

    private static void unfilterUp(byte[] r, byte[] p, int n) {
        for (int x = 0; x < n; x++) {
            r[x] = (byte) ((r[x] & 0xff) + (p[x] & 0xff));
        }
    }

    private static void unfilterAverage(byte[] r, byte[] p, int n, int bpp) {
        for (int x = 0; x < bpp; x++) {
            r[x] = (byte) ((r[x] & 0xff) + (p[x] & 0xff) / 2);
        }
        for (int x = bpp; x < n; x++) {
            int l = r[x - bpp] & 0xff;
            int u = p[x] & 0xff;
            r[x] = (byte) ((r[x] & 0xff) + (l + u) / 2);
        }
    }

    private static void unfilterPaeth(byte[] r, byte[] p, int n, int bpp) {
        for (int x = 0; x < bpp; x++) {
            r[x] = (byte) ((r[x] & 0xff) + (p[x] & 0xff));
        }
        for (int x = bpp; x < n; x++) {
            int raw = r[x] & 0xff;
            int l = r[x - bpp] & 0xff;
            int u = p[x] & 0xff;
            int ul = p[x - bpp] & 0xff;
            // Adds whichever of left, up and upper-left is nearest l + u - ul, preferring left,
            // then up, on ties; with l=10, u=20, ul=15 the estimate is 15, pc is 0, so ul is
            // added.
            int pp = l + u - ul;
            int pa = Math.abs(pp - l);
            int pb = Math.abs(pp - u);
            int pc = Math.abs(pp - ul);
            u = pa <= pb && pa <= pc ? l : pb <= pc ? u : ul;
            r[x] = (byte) (raw + u);
        }
    }

    private void inflate(int len) {
        ByteUtil.init();
        InflaterStream is = new InflaterStream(Ui.data, Ui.pos, len);
        int w = 0;
        int l = pixels.length;
        int r;
        // Reads until the stream reports end or pixels is full; each call is offered only the
        // space l still left, at write offset w.
        while ((r = is.read(pixels, w, l)) != -1) {
            w += r;
            l -= r;
            if (l <= 0) {
                break;
            }
        }
        is.close();
    }

    public final Image toImage() {
        int[] p = new int[width * height];
        if (bitDepth <= 8) {
            int off = 0;
            // Each three palette bytes become the red, green and blue of one entry, ORed over the
            // alpha already set by readHeader or applyAlpha.
            int entries = palette == null ? 0 : palette.length / 3;
            for (int i = 0; i < entries; i++) {
                paletteArgb[i] |= ((palette[off++] & 0xff) << 16)
                        | ((palette[off++] & 0xff) << 8)
                        | ((palette[off++] & 0xff));
            }
            palette = null;
            ByteUtil.init();
            int offx = 0;
            int idx = 0;
            if (bitDepth == 8) {
                for (int y = 0; y < height; y++) {
                    offx++;
                    for (int x = 0; x < width; x++) {
                        p[idx++] = paletteArgb[pixels[offx++] & 0xff];
                    }
                }
            } else {
                // x is the shift of the first pixel in a byte and dt masks one pixel: at bitDepth
                // 2 the shifts are 6, 4, 2, 0 with mask 3.
                int x = 8 - bitDepth;
                int dt = (1 << bitDepth) - 1;
                for (int y = 0; y < height; y++) {
                    offx++;
                    for (int xx = 0; xx < width; ) {
                        byte b = pixels[offx];
                        for (int l = x; l >= 0; l -= bitDepth) {
                            p[idx++] = paletteArgb[(b >> l) & dt];
                            // A row ending mid-byte stops here, and the ++offx below moves on, so
                            // every row starts on a fresh byte.
                            if (++xx >= width) {
                                break;
                            }
                        }
                        ++offx;
                    }
                }
            }
        } else {
            int srcOff = 0;
            int dstOff = 0;
            int eb = width * channels;
            int bpl = eb;
            // Two row buffers alternate as current and previous; prev starts zeroed, so filters
            // that look above read zero on the first row.
            byte[] a1 = new byte[eb];
            byte[] a2 = new byte[eb];
            byte[] t = null;
            byte[] curr = a1;
            byte[] prev = a2;
            for (int y = 0; y < height; y++) {
                int filter = pixels[srcOff++];
                switch (filter) {
                    case 0:
                        System.arraycopy(pixels, srcOff, curr, 0, bpl);
                        break;
                    case 1:
                        System.arraycopy(pixels, srcOff, curr, 0, bpl);
                        unfilterSub(curr, eb, channels);
                        break;
                    case 2:
                        System.arraycopy(pixels, srcOff, curr, 0, bpl);
                        unfilterUp(curr, prev, eb);
                        break;
                    case 3:
                        System.arraycopy(pixels, srcOff, curr, 0, bpl);
                        unfilterAverage(curr, prev, eb, channels);
                        break;
                    case 4:
                        System.arraycopy(pixels, srcOff, curr, 0, bpl);
                        unfilterPaeth(curr, prev, eb, channels);
                        break;
                    default:
                        String f = new StringBuffer().append("invalid filter:").append(filter).toString();
                        throw new RuntimeException(f);
                }
                byte[] scan = curr;
                int x;
                int ix = 0;
                // Two channels are gray then alpha, with gray copied into red, green and blue;
                // three leave the top byte zero, and four are read as RGBA.
                if (channels == 2) {
                    for (x = 0; x < width; ++x) {
                        int val = scan[ix + 1] & 0xff;
                        int c = scan[ix + 0] & 0xff;
                        p[dstOff++] = (val << 24) | (c << 16) | (c << 8) | (c);
                        ix += 2;
                    }
                } else if (channels != 3) {
                    for (x = 0; x < width; ++x) {
                        p[dstOff++] = ((scan[ix + 3] & 0xff) << 24)
                                | ((scan[ix + 0] & 0xff) << 16)
                                | ((scan[ix + 1] & 0xff) << 8)
                                | ((scan[ix + 2] & 0xff));
                        ix += 4;
                    }
                } else {
                    for (x = 0; x < width; ++x) {
                        p[dstOff++] = ((scan[ix + 0] & 0xff) << 16)
                                | ((scan[ix + 1] & 0xff) << 8)
                                | ((scan[ix + 2] & 0xff));
                        ix += 3;
                    }
                }
                srcOff += bpl;
                // Swapping keeps the just-decoded row as prev for the next row's filter without
                // copying it.
                t = curr;
                curr = prev;
                prev = t;
            }
        }
        pixels = null;
        return Ui.createImage(p, width, height, hasAlpha);
    }

    private static void skip(int l) {
        Ui.pos += l;
    }
}
