/*
 * Writes two resource packs into the classpath root before the tests and deletes them afterwards.
 * It reads them back through the shared ByteUtil.archive. An id holds the pack number from bit 10
 * up and the entry index below, so A | i is entry i of pack 40. The tests cover sizes and flags,
 * copied bytes, binding the Ui cursor, bounded streams and switching packs. An id with bank 0 uses
 * the current pack, and a missing pack throws.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Packs written here as /RP40.rp (2-byte sizes) and /RP41.rp (4-byte sizes). */
public class ResourceArchiveTest {

    /**
     * 40 << 10 is 40960, so A | 2 is 40962, entry 2 of pack 40.
     */
    static final int A = 40 << 10;
    static final int B = 41 << 10;
    static final int[] SIZES_A = {300, 5, 7};
    /**
     * 70000 is above 65535, so pack 41 needs 4-byte sizes.
     */
    static final int[] SIZES_B = {70000, 3};
    static File dir;
    static ResourceArchive ar = ByteUtil.archive;

    /** Byte j of entry i of a bank: differs between entries and banks. */
    static byte at(int bank, int i, int j) {
        // Entry 1 of bank 40 starts at 40 * 7 + 50 = 330, which truncates to byte 74. The value
        // rises by one per byte.
        return (byte) (bank * 7 + i * 50 + j);
    }

    static byte[] entry(int bank, int i, int size) {
        byte[] b = new byte[size];
        for (int j = 0; j < size; j++) {
            b[j] = at(bank, i, j);
        }
        return b;
    }

    /**
     * Pack layout, big-endian: a head byte, a 2-byte entry count, one size per entry, one flag
     * byte per entry, a 4-byte total, then the entries back to back. The low bit of head picks
     * 2-byte or 4-byte sizes, and flags must hold one byte per size.
     */
    static void writePack(int bank, int head, int[] sizes, byte[] flags) throws Exception {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "RP" + bank + ".rp")));
        out.write(head);
        out.writeShort(sizes.length);
        int total = 0;
        for (int i = 0; i < sizes.length; i++) {
            if ((head & 1) == 0) {
                out.writeShort(sizes[i]);
            } else {
                out.writeInt(sizes[i]);
            }
            total += sizes[i];
        }
        out.write(flags);
        out.writeInt(total);
        for (int i = 0; i < sizes.length; i++) {
            out.write(entry(bank, i, sizes[i]));
        }
        out.close();
    }

    @BeforeClass
    public static void writePacks() throws Exception {
        // Packs go in the directory that getResource("/") resolves to, so the archive can load
        // them as /RP40.rp and /RP41.rp.
        dir = new File(ResourceArchiveTest.class.getResource("/").toURI());
        // only the low bit of the first byte picks the size width
        writePack(40, 0xfe, SIZES_A, new byte[] {3, (byte) 0xff, 0x40});
        // 0x03 has its low bit set, so pack 41 stores its sizes as ints.
        writePack(41, 0x03, SIZES_B, new byte[] {9, 1});
    }

    @AfterClass
    public static void deletePacks() {
        new File(dir, "RP40.rp").delete();
        new File(dir, "RP41.rp").delete();
    }

    @Test
    public void sizesAndFlagsFromBothHeaderWidths() {
        for (int i = 0; i < SIZES_A.length; i++) {
            assertEquals("size A" + i, SIZES_A[i], ar.getSize(A | i));
        }
        assertEquals(3, ar.getFlag(A));
        // Flags are compared as bytes, so 0xff comes back as -1.
        assertEquals((byte) 0xff, ar.getFlag(A | 1));
        assertEquals(0x40, ar.getFlag(A | 2));
        for (int i = 0; i < SIZES_B.length; i++) {
            assertEquals("size B" + i, SIZES_B[i], ar.getSize(B | i));
        }
        assertEquals(9, ar.getFlag(B));
        assertEquals(1, ar.getFlag(B | 1));
    }

    @Test
    public void readBytesCopiesEntryAfterTheEarlierOnes() {
        // Entry 2 is read before entry 0, so its offset of 300 + 5 = 305 must come from summing
        // the earlier sizes.
        assertArrayEquals(entry(40, 2, 7), ar.readBytes(A | 2));
        assertArrayEquals(entry(40, 0, 300), ar.readBytes(A));
        assertArrayEquals(entry(41, 1, 3), ar.readBytes(B | 1));
        byte[] copy = ar.readBytes(B | 1);
        // Changing the returned array must not change what the next read returns.
        copy[0]++;
        assertArrayEquals("a copy, not the pack's data", entry(41, 1, 3), ar.readBytes(B | 1));
    }

    @Test
    public void bindEntryPointsUiAtTheEntry() {
        // bindEntry returns the size and points Ui.pos at the entry within the pack's data. Entry
        // 1 of pack 40 follows entry 0's 300 bytes, so pos is 300. ByteUtil.prepare does the same
        // for B | 1, which follows 70000 bytes.
        assertEquals(5, ar.bindEntry(A | 1));
        for (int j = 0; j < 5; j++) {
            assertEquals(at(40, 1, j), Ui.data[Ui.pos + j]);
        }
        assertEquals(300, Ui.pos);
        assertEquals(3, ByteUtil.prepare(B | 1));
        assertEquals(70000, Ui.pos);
        // Ui.readByte returns the byte at the cursor and advances it.
        assertEquals(at(41, 1, 0), Ui.readByte());
        assertEquals(at(41, 1, 1), Ui.readByte());
    }

    @Test
    public void openStreamReadsExactlyTheEntry() throws Exception {
        // The stream ends after the entry's 7 bytes, even though entry data follows it in the
        // file.
        DataInputStream in = ar.openStream(A | 2);
        for (int j = 0; j < 7; j++) {
            assertEquals(at(40, 2, j), in.readByte());
        }
        assertEquals(-1, in.read());
        in = ar.openStream(B);
        byte[] b = new byte[70000];
        in.readFully(b);
        assertArrayEquals(entry(41, 0, 70000), b);
        assertEquals(-1, in.read());
    }

    @Test
    public void switchingPacksAndBankZeroKeepingTheCurrentOne() {
        // Bank 0 ids use the pack loaded last, so id 1 is 5 bytes after A and 3 bytes after B.
        assertEquals(300, ar.getSize(A));
        assertEquals(5, ar.getSize(1));
        assertEquals(70000, ar.getSize(B));
        assertEquals(3, ar.getSize(1));
        assertArrayEquals(entry(41, 1, 3), ar.readBytes(1));
        assertArrayEquals(entry(40, 1, 5), ar.readBytes(A | 1));
        assertArrayEquals(entry(40, 2, 7), ar.readBytes(2));
    }

    @Test
    public void missingPackIsMarkedLoadedWithoutSizes() {
        // Pack 45 is never written, so after a real pack loads, both getSize and readBytes throw
        // NullPointerException.
        ar.getSize(A);
        try {
            ar.getSize(45 << 10);
            fail("no sizes for a missing pack");
        } catch (NullPointerException e) {
            // expected
        }
        try {
            ar.readBytes(45 << 10 | 1);
            fail("no data for a missing pack");
        } catch (NullPointerException e) {
            // expected
        }
        // the next real pack loads again
        assertEquals(7, ar.getSize(A | 2));
    }
}
