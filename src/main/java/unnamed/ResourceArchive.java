package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads and caches game resource packs (.rp files).
 *
 * Each pack can contain multiple entries (raw byte blobs, images, etc.).
 *
 * Pack identifiers are encoded in the resource key:
 *   bits [31..10] — pack number (0 = keep the currently loaded pack)
 *   bits [ 9.. 0] — entry index within that pack
 *
 * A pack is loaded once and kept until a different pack is requested.
 */
public final class ResourceArchive
{
    // ── internal state ────────────────────────────────────────────────────
    /** Index of the currently loaded pack; -1 = none */                            
    private static int loadedBank = -1;

    /** Whether the pack file carries its data block after the header */
    private boolean extended;

    /** Whether pack data is already in memory */
    private boolean inMemory;

    /** Byte-length of each entry in the current pack */
    private int[] sizes;

    /** Raw data of the current pack (valid only when {@link #inMemory} is true) */
    private byte[] memData;

    /** Per-entry flag byte */
    private byte[] entryFlags;

    /** Scratch buffer reused for file-path construction – avoids GC churn */
    private static StringBuffer pathBuffer = new StringBuffer(8);

    // ─────────────────────────────────────────────────────────────────────
    //  Public API
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Decode an image from the resource identified by {@code key}.
     * {@code palBuf} is applied to the entry data before decoding and again afterwards.
     */
    public final Image loadImage(int key, byte[] palBuf)
    {
        ensureBank(key);

        // Only the low 10 bits are passed on. The bank bits are then 0, so the helpers keep the
        // pack just ensured instead of reloading it.
        int idx = key & 0x3ff;
        byte[] rawData = getBuffer(idx);
        int   offset  = getOffset(idx);

        ByteUtil.applyPalette(rawData, offset, palBuf);
        Image img = ByteUtil.createImage(rawData, offset, sizes[idx]);
        ByteUtil.applyPalette(rawData, offset, palBuf);

        return img;
    }

    /**
     * Return the raw bytes of the resource identified by {@code key}.
     * The caller owns the returned array.
     */
    public final byte[] readBytes(int key)
    {
        ensureBank(key);

        int   idx  = key & 0x3ff;
        // Frees memory before allocating a copy the size of the whole entry.
        ByteUtil.collectGarbage();
        byte[] result = new byte[sizes[idx]];
        if (inMemory)
        {
            // Fast path: data already in RAM
            System.arraycopy(memData, getOffset(idx), result, 0, result.length);
        }
        else
        {
            // Slow path: stream from the entry's own part file
            byte[] buf = result;
            // Without in-memory data, each entry is its own file named after loadedBank. A missing
            // file leaves dis null, and that surfaces as the RuntimeException below.
            DataInputStream dis = openResource(buildPath(loadedBank, idx));
            try
            {
                dis.readFully(buf, 0, buf.length);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e.toString());
            }
            finally
            {
                try { dis.close(); } catch (Exception ignore) {}
            }
        }
        return result;
    }

    /**
     * “Bind” the resource so that {@link Ui#data} / {@link Ui#pos} point
     * into this archive's buffer.
     *
     * @return size of the bound resource in bytes
     */
    public final int bindEntry(int key)
    {
        ensureBank(key);

        int idx = key & 0x3ff;
        // The binding refers to the current pack's array and keeps that array even after another
        // pack replaces it.
        Ui.data = getBuffer(idx);
        Ui.pos  = getOffset(idx);
        return sizes[idx];
    }

    /**
     * Return a DataInputStream wrapping the resource.
     * Caller is responsible for closing it.
     */
    public final DataInputStream openStream(int key)
    {
        ensureBank(key);

        int idx = key & 0x3ff;
        byte[] buf = getBuffer(idx);
        int   off  = getOffset(idx);
        int   len  = sizes[idx];
        return ByteUtil.openStream(buf, off, len);
    }

    // ─────────────────────────────────────────────────────────────────────
    //  Private helpers
    // ─────────────────────────────────────────────────────────────────────

    /** Byte offset of entry {@code key} inside the currently loaded pack */
    private int getOffset(int key)
    {
        // Offset is the sum of all earlier entry sizes. Example: sizes {10, 20, 5} give entry 2 an
        // offset of 30. It is 0 when entries come from separate files.
        ensureBank(key);
        int idx  = key & 0x3ff;
        int off  = 0;

        if (inMemory)
        {
            while (--idx >= 0)
                off += sizes[idx];
        }
        return off;
    }

    /** Flag byte for the entry identified by {@code key} */
    public final byte getFlag(int key)
    {
        ensureBank(key);
        return entryFlags[key & 0x3ff];
    }

    /** Byte length for the entry identified by {@code key} */
    public final int getSize(int key)
    {
        ensureBank(key);
        return sizes[key & 0x3ff];
    }

    /** Return the full buffer that contains entry {@code key} */
    private byte[] getBuffer(int key)
    {
        ensureBank(key);
        // Outside memory mode every call reads a fresh copy of the entry.
        return inMemory ? memData : readBytes(key);
    }

    /**
     * Ensure the pack that contains {@code key} is loaded.
     * No-op if the correct pack is already in memory.
     */
    private void ensureBank(int key)
    {
        // Example: key 2051 is bank 2, entry 3. Bank 0 keeps the current pack. A negative key
        // drops the pack and loads nothing.
        int bank = key >> 10;
        if (bank == 0 || bank == loadedBank)
            return;

        // The old pack is freed before the new one is read, so both are never held at once.
        reset();

        if (bank > 0)
        {
            try
            {
                ByteUtil.collectGarbage();
                // These flags must be set before readHeader, which reads extended. reset() does
                // not touch either flag.
                inMemory = true;
                extended = true;
                DataInputStream dis = openResource(buildPath(bank, -1));
                if (dis != null)
                {
                    readHeader(dis);
                    dis.close();
                }
                ByteUtil.collectGarbage();
                ByteUtil.collectGarbage();
            }
            catch (Exception e) {}

            // The bank is marked loaded even when the file is missing or the header failed, which
            // leaves sizes null.
            loadedBank = bank;
        }
    }

    /**
     * Parse the pack header from {@code dis}.
     *
     * <pre>
     *  byte  1 – low bit selects 2- or 4-byte size fields
     *  char  2 – entry count
     *  n × (2 or 4) bytes – per-entry byte sizes (big-endian)
     *  byte  n   – per-entry flag bytes
     *  ---- extended pack only ----
     *  int   4 – total data length
     *  byte[] – entire pack data (loaded fully into memory)
     * </pre>
     *
     * @return {@code true} on success
     */
    private boolean readHeader(DataInputStream dis)
    {
        reset();
        // Stays 0 while parsing. ensureBank overwrites it afterwards.
        loadedBank = 0;

        try
        {
            // Addition binds tighter than the shift, so this is (1 + bit) << 1: low bit 0 gives
            // 2-byte sizes, 1 gives 4-byte sizes.
            int sizeWidth = 1 + (dis.read() & 1) << 1;
            // Unsigned 16-bit count, but keys address only the first 1024 entries.
            int count     = dis.readChar();

            byte[] tmp = new byte[sizeWidth * count];
            dis.readFully(tmp);
            sizes = new int[count];

            int pos = 0;
            for (int i = 0; i < count; i++)
            {
                // Big-endian assembly into a zeroed array. Bytes 01 02 give 258.
                for (int b = sizeWidth - 1; b >= 0; b--)
                    sizes[i] |= (0xff & tmp[pos++]) << (b << 3);
            }

            entryFlags = new byte[count];
            dis.readFully(entryFlags);

            if (extended)
            {
                // Entries are stored back to back in index order, which getOffset relies on.
                int totalLen = dis.readInt();
                memData = new byte[totalLen];
                dis.readFully(memData);
            }
            return true;
        }
        catch (Exception e)
        {
            reset();
            return false;
        }
    }

    /** Drop all cached pack data and free memory */
    public final void reset()
    {
        sizes     = null;
        entryFlags   = null;
        memData    = null;
        // A loadedBank of -1 makes the next non-zero bank load again.
        loadedBank = -1;
        ByteUtil.collectGarbage();
    }

    /** Open a named resource from the MIDlet JAR */
    private DataInputStream openResource(String path)
    {
        // Paths are absolute from the JAR root. A missing resource yields null, not an exception.
        InputStream is = getClass().getResourceAsStream(path);
        return (is != null) ? new DataInputStream(is) : null;
    }

    /**
     * Build the JAR path for the given pack and (optional) sub-entry index.
     *
     * @param packNo  pack number
     * @param subIdx  sub-entry index, or -1 for the whole-pack file
     */
    private String buildPath(int packNo, int subIdx)
    {
        Object tag = null;
        int modeIn = subIdx;
        int numIn = packNo;
        
        // The static buffer is shared, so calls from different threads must not overlap. The
        // result is "/RP" plus the pack number, then "part" plus the entry number unless subIdx is
        // -1, then ".rp".
        pathBuffer.setLength(0);
        pathBuffer.append('/');
        pathBuffer.append("RP");
        Ui.appendNumber(pathBuffer, numIn);

        if (modeIn != -1)
        {
            pathBuffer.append("part");
            Ui.appendNumber(pathBuffer, modeIn);
        }
        pathBuffer.append('.');
        pathBuffer.append("rp");
        return pathBuffer.toString();
    }
}
