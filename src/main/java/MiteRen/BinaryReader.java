package MiteRen;

/**
 * Reads big-endian values from a byte array, front to back.
 */
class BinaryReader
{
	private final byte data[];
	private int position = 0;

	BinaryReader(byte data[])
	{
		this.data = data;
	}

	public int getLength()
	{
		return data.length;
	}

	public short readShort()
	{
		short value = (short) (((data[position] & 0xff) << 8) | (data[position + 1] & 0xff));
		position += 2;
		return value;
	}
}
