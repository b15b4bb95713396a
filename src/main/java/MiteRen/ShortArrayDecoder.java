/*
 * Reads data as unsigned 16-bit values when format is 43, and returns an empty array otherwise.
 */
package MiteRen;

class ShortArrayDecoder
{
	public int format = 0;
	public byte data[] = ByteConstants.DEFAULT_BYTES;

	ShortArrayDecoder()
	{
	}

	public int[] readShorts()
	{
		if(format == 43)
		{
			BinaryReader reader = new BinaryReader(data);
			// An odd trailing byte is ignored; for example, 5 bytes give 2 values.
			int values[] = new int[reader.getLength() / 2];
			// The & 0xffff masks away the sign, so a short of -1 becomes 65535.
			for(int i = 0; i < values.length; i++)
				values[i] = reader.readShort() & 0xffff;

			return values;
		} else
		{
			return new int[0];
		}
	}
}
