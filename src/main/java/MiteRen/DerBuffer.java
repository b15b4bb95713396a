/*
 * Builds DER bytes by appending content and then wrapping everything written so far in a tag and
 * length header. readElement finds the content range of one element inside a byte array.
 */
package MiteRen;

import java.io.ByteArrayOutputStream;

/** DER encoded bytes: parts are appended and the whole can be wrapped as one element. */
class DerBuffer extends ByteArrayOutputStream {
    DerBuffer append(byte[] data) {
        writeBytes(data);
        return this;
    }

    DerBuffer wrap(int tag) {
        byte[] content = toByteArray();
        reset();
        write(tag);
        if (content.length > 127) {
            // Counts how many bytes the length needs. For 300 there are 23 leading zeros, so
            // (39-23)/8 = 2, and the header becomes 0x82 0x01 0x2C.
            int count = (39 - Integer.numberOfLeadingZeros(content.length)) / 8;
            write(0x80 | count);
            for (int i = count - 1; i > 0; i--) {
                write(content.length >>> (8 * i));
            }
        }
        // This is the whole short-form length, or the last long-form byte; write keeps only the
        // low eight bits.
        write(content.length);
        return append(content);
    }

    /** {content start, content end} of the element at offset, or null while its header is incomplete. */
    static int[] readElement(byte[] data, int offset) {
        int start = offset + 2;
        // A set high bit in the second byte means long form, with that many length bytes
        // following. Otherwise the second byte is the length itself.
        int count = data.length > offset + 1 && data[offset + 1] < 0 ? data[offset + 1] & 0x7F : 0;
        if (data.length < start + count) {
            return null;
        }
        int length = count == 0 ? data[offset + 1] : 0;
        for (int i = 0; i < count; i++) {
            length = (length << 8) | (data[start++] & 0xFF);
        }
        return new int[] {start, start + length};
    }
}
