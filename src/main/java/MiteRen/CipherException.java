package MiteRen;

/**
 * Cipher error carrying a numeric code and text, with an optional cause.
 */
class CipherException extends ProcessingException {

    CipherException ( int num, String text ) {
        super(num,text);
    }

    CipherException ( Throwable cause, int num, String text ) {
        super(cause, num,text);
    }

}
