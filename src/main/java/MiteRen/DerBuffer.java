package MiteRen;

import java.io.ByteArrayOutputStream;

/**
 * Bytes of DER encoded data: parts are appended and the whole can be wrapped as one element.
 */
class DerBuffer {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    void append ( byte[] data ) {
        bytes.write(data, 0, data.length);
    }


    /**
     * Makes the bytes so far the content of one element with the given tag, its length in short
     * form below 128 and in long form above.
     */
    void wrap ( int tag ) {

        byte[] content = bytes.toByteArray();
        int length = content.length;

        bytes.reset();
        bytes.write(tag);

        if ( length < 128 ) {
            bytes.write(length);
        } else {
            int count = 0;
            for ( int rest = length; rest > 0; rest >>>= 8 ) {
                count++;
            }
            bytes.write(0x80 | count);
            for ( int i = count - 1; i >= 0; i-- ) {
                bytes.write(length >>> (8 * i));
            }
        }

        append(content);
    }


    byte[] toByteArray() {
        return bytes.toByteArray();
    }


    /**
     * Reads the header of the element at offset: returns the offsets where its content starts and
     * ends, or null when the header is not all there yet.
     */
    static int[] readElement ( byte[] data, int offset ) {

        if ( data.length < offset + 2 ) {
            return null;
        }

        int start = offset + 2;
        int length = data[offset + 1] & 0xFF;

        if ( length >= 128 ) {
            int count = length & 0x7F;
            if ( data.length < start + count ) {
                return null;
            }
            length = 0;
            for ( int i = 0; i < count; i++ ) {
                length = (length << 8) | (data[start++] & 0xFF);
            }
        }

        return new int[] { start, start + length };
    }

}
