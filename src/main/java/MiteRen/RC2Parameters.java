/*
 * Encodes and decodes the RC2 parameter version as a DER INTEGER, tag 2, through DerBuffer.
 * toByteArray gives the minimal two's complement form, so 200 encodes as 00 C8.
 */
package MiteRen;

import java.math.BigInteger;
import java.util.Arrays;

/** The RC2 parameter version, the INTEGER that stands for the effective key size. */
class RC2Parameters {
    int parameterVersion;
    boolean complete;

    void encode(DerBuffer output) {
        output.append(new DerBuffer().append(BigInteger.valueOf(parameterVersion).toByteArray()).wrap(2).toByteArray());
    }

    /**
     * Returns the offset unchanged and leaves complete false when no whole element can be read;
     * intValue keeps only the low 32 bits of a larger value.
     */
    int decode(byte[] data, int offset) {
        int[] element = DerBuffer.readElement(data, offset);
        if (element == null || element[1] > data.length) {
            return offset;
        }
        parameterVersion = new BigInteger(Arrays.copyOfRange(data, element[0], element[1])).intValue();
        complete = true;
        return element[1];
    }
}
