package unnamed;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates zlib data held in a byte array (the IDAT data of a PNG), with the inflater that
 * ByteUtil.init sets up.
 */
public final class InflaterStream {

    private Inflater inflater = ByteUtil.inflater;

    public InflaterStream(byte[] buf, int off, int len) {
        inflater.reset();
        inflater.setInput(buf, off, len);
    }

    /** Up to len bytes into b at off; -1 once the stream has ended or its input is used up. */
    public final int read(byte[] b, int off, int len) {
        if (inflater.finished() || inflater.needsInput()) {
            return -1;
        }
        try {
            return inflater.inflate(b, off, len);
        } catch (DataFormatException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** Lets go of the input; the inflater stays for the next stream. */
    public final void close() {
        inflater.reset();
    }
}
