package MiteRen;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * The RC2 parameter version, the INTEGER that stands for the effective key size.
 */
class RC2Parameters {

    int parameterVersion;
    boolean complete;

    void encode ( DerBuffer output ) {

        DerBuffer element = new DerBuffer();

        element.append(BigInteger.valueOf(parameterVersion).toByteArray());
        element.wrap(2);

        output.append(element.toByteArray());
    }


    /**
     * Reads the INTEGER at offset and returns the offset after it; returns offset unchanged when
     * it is not all there yet or was read before.
     */
    int decode ( byte[] data, int offset ) {

        int[] element = complete ? null : DerBuffer.readElement(data, offset);

        if ( element == null || element[1] > data.length ) {
            return offset;
        }

        parameterVersion = new BigInteger(Arrays.copyOfRange(data, element[0], element[1])).intValue();
        complete = true;

        return element[1];
    }

}
