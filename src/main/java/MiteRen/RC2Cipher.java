/*
 * Holds the key and IV parameter objects for an RC2 algorithm entry, converts key sizes to and
 * from the stored parameter version, and writes or reads those parameters as DER. writeParameters
 * encodes key parameters then IV and wraps them under algorithmId, and processBlock decodes them
 * in the same order.
 */
package MiteRen;

// RC2 symmetric cipher

class RC2Cipher extends SymmetricAlgorithm {

    RC2Parameters keyParams = new RC2Parameters();
    IvParameter mode = new IvParameter();

    public RC2Cipher() {
        super();

        algorithmId = 48;
    }


    public void setKeySize ( int size ) throws ProcessingException {

        // Only 40, 64 and 128 are accepted, stored as versions 160, 120 and 58; any other size
        // throws code 223 and leaves the version unchanged.
        switch ( size ) {

            case 40:
                keyParams.parameterVersion = 160;
                break;

            case 64:
                keyParams.parameterVersion = 120;
                break;

            case 128:
                keyParams.parameterVersion = 58;
                break;

            default:
                throw new ProcessingException(223,
                        "Unsupported key size for RC2.");

        }
    }


    public int getKeySize() throws ProcessingException {

        // Inverse of setKeySize; any version outside those three values throws code 223.
        switch (keyParams.parameterVersion

                ) {
            case 58:
                return 128;

            case 120:
                return 64;

            case 160:
                return 40;

            default:
                throw new ProcessingException(223,
                        "Unsupported key size for RC2.");
        }

    }


    @Override
    public void writeParameters (DerBuffer output) throws ProcessingException {

        DerBuffer data = new DerBuffer();

        keyParams.encode(data);
        mode.encode(data);

        // The wrap follows both encodes, so the algorithmId envelope covers key parameters and IV
        // together.
        data.wrap(algorithmId);

        output.append(data.toByteArray());
    }


    // Decodes the parameters part by part and stops at the first incomplete one.

    @Override
    protected int processBlock ( byte[] data, int offset ) {

        int nextOffset = keyParams.decode(data, offset);

        if ( !keyParams.complete ) {
            return nextOffset;
        }

        // Decoding resumes where the key parameters ended, matching the order writeParameters
        // uses.
        nextOffset = mode.decode(data, nextOffset);

        if ( !mode.complete ) {
            return nextOffset;
        }

        return decodeTail(data, nextOffset);
    }

}
