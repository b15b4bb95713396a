/*
 * Reads 16-bit big-endian values one after another. The bytes 0x01 0x02 give 258, and each call
 * moves the cursor forward by two bytes.
 */
package MiteRen;

/** Reads big-endian values from a byte array, front to back. */
class BinaryReader
{
	private final byte data[];
	private int position = 0;

	BinaryReader(byte data[]) { this.data = data; }
	int getLength() { return data.length; }
	short readShort() { return (short) (((data[position++] & 0xff) << 8) | (data[position++] & 0xff)); }
}
