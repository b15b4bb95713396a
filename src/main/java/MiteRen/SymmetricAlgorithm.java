/*
 * Base for a cipher that reads its parameters from DER bytes that may arrive in pieces; subclasses
 * write the parameters and process blocks.
 */
package MiteRen;

import java.util.Arrays;

/** A symmetric cipher whose parameters are one DER element tagged algorithmId. */
abstract class SymmetricAlgorithm {
    int algorithmId;
    private final DerBuffer received = new DerBuffer();

    public abstract void writeParameters(DerBuffer output) throws ProcessingException;

    protected abstract int processBlock(byte[] data, int offset);

    protected int decodeTail(byte[] data, int offset) { return data.length; }

    public boolean readParameters(byte[] data) {
        // Bytes are added to those kept from earlier calls, so this can be called again as more
        // bytes arrive.
        byte[] bytes = received.append(data).toByteArray();
        int[] element = DerBuffer.readElement(bytes, 0);
        return element != null && processBlock(Arrays.copyOf(bytes, Math.min(bytes.length, element[1])), element[0]) == element[1];
    }
}
