package MiteRen;

import java.util.Arrays;

/**
 * The initialization vector of a cipher mode, an OCTET STRING in the parameters.
 */
class IvParameter {

    byte[] iv = new byte[0];
    boolean complete;

    void encode ( DerBuffer output ) {

        DerBuffer element = new DerBuffer();

        element.append(iv);
        element.wrap(4);

        output.append(element.toByteArray());
    }


    /**
     * Reads the OCTET STRING at offset and returns the offset after it; returns offset unchanged
     * when it is not all there yet or was read before.
     */
    int decode ( byte[] data, int offset ) {

        int[] element = complete ? null : DerBuffer.readElement(data, offset);

        if ( element == null || element[1] > data.length ) {
            return offset;
        }

        iv = Arrays.copyOfRange(data, element[0], element[1]);
        complete = true;

        return element[1];
    }

}
