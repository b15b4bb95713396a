package MiteRen;

class ShortArrayDecoder
{
	public int format = 0;
	public byte data[] = ByteConstants.DEFAULT_BYTES;

	ShortArrayDecoder()
	{
	}

	/**
	 * Only format 43 is decoded; any other format gives an empty array.
	 */
	public int[] readShorts()
	{
		if(format == 43)
		{
			BinaryReader binaryreader = new BinaryReader(data);
			// Two bytes per value, and an odd trailing byte is ignored: 5 bytes give 2 values.
			int ai[] = new int[binaryreader.getLength() / 2];
			for(int i = 0; i < ai.length; i++)
				ai[i] = binaryreader.readShort() & 0xffff;

			return ai;
		} else
		{
			return new int[0];
		}
	}
}
