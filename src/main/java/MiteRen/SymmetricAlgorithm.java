package MiteRen;

import java.util.Arrays;

/**
 * A symmetric cipher that writes its parameters as one DER element tagged algorithmId and reads
 * them back, also when they come in pieces.
 */
abstract class SymmetricAlgorithm {

    int algorithmId;

    private final DerBuffer received = new DerBuffer();
    private int readOffset;

    public abstract void writeParameters ( DerBuffer output ) throws ProcessingException;


    /**
     * Decodes the parts of the parameters from offset and returns the offset after the last whole
     * part read.
     */
    protected abstract int processBlock ( byte[] data, int offset );


    /**
     * Skips what follows the parts that the cipher knows.
     */
    protected int decodeTail ( byte[] data, int offset ) {
        return data.length;
    }


    /**
     * Reads the next bytes of the parameters that writeParameters wrote; returns true once they
     * are all read.
     */
    public boolean readParameters ( byte[] data ) {

        received.append(data);

        byte[] bytes = received.toByteArray();
        int[] element = DerBuffer.readElement(bytes, 0);

        if ( element == null ) {
            return false;
        }

        readOffset = processBlock(Arrays.copyOf(bytes, Math.min(bytes.length, element[1])), Math.max(readOffset, element[0]));

        return readOffset == element[1];
    }

}
