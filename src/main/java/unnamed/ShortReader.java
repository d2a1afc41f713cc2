/*
 * Decodes a little-endian 16-bit value from Ui's byte stream, masking each byte to unsigned before
 * combining.
 */
package unnamed;

public final class ShortReader {
	// reads two bytes, low byte first
	public static short readShort() {
		byte low = Ui.readByte();
		byte high = Ui.readByte();
		short highBits = (short) (0 | high & 0xFF);
		short lowBits = (short) (low & 0xFF);
		short shifted = (short) (highBits << 8);
		return (short) (shifted | lowBits);
	}
}
