/*
 * Subclass of ProcessingException that hands its code, text and optional cause to the superclass
 * constructors.
 */
package MiteRen;

class CipherException extends ProcessingException {

    CipherException ( int code, String text ) {
        super(code,text);
    }

    CipherException ( Throwable cause, int code, String text ) {
        super(cause, code,text);
    }

}
