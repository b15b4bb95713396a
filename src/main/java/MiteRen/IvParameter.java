/*
 * Encodes and decodes a cipher IV as a DER OCTET STRING, tag 4, through DerBuffer.
 */
package MiteRen;

import java.util.Arrays;

/** The initialization vector of a cipher mode, an OCTET STRING in the parameters. */
class IvParameter {
    byte[] iv = new byte[0];
    boolean complete;

    void encode(DerBuffer output) { output.append(new DerBuffer().append(iv).wrap(4).toByteArray()); }

    /**
     * Returns the offset after the element. When no whole element can be read, it returns the same
     * offset and leaves complete false, so callers can detect that nothing was consumed.
     */
    int decode(byte[] data, int offset) {
        int[] element = DerBuffer.readElement(data, offset);
        if (element == null || element[1] > data.length) {
            return offset;
        }
        iv = Arrays.copyOfRange(data, element[0], element[1]);
        complete = true;
        return element[1];
    }
}
