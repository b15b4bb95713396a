/*
 * Chooses a signature algorithm name: an algorithm given in the CipherSpec string wins, otherwise
 * one comes from the key, taken as passed or else from the certificate's public key. RSA gives
 * SHA256withRSA, DSA gives SHA256withDSA and EC gives SHA256withECDSA; any other key, or no key at
 * all, throws CipherException.
 */
package MiteRen;

import java.security.Key;
import java.security.cert.Certificate;

/** Picks the algorithm name for a certificate or key and a CipherSpec. */
public class BaseCryptoSelector {
    private final Key key;

    public BaseCryptoSelector(Object cert, Object key) {
        this.key = key instanceof Key ? (Key) key : cert instanceof Certificate ? ((Certificate) cert).getPublicKey() : null;
    }

    public String getAlgorithm(String cipherSpec) throws ProcessingException { return selectAlgorithm(new CipherSpec(cipherSpec)); }

    protected String selectAlgorithm(CipherSpec cipherSpec) throws ProcessingException {
        if (!cipherSpec.getAlgorithm().isEmpty()) {
            return cipherSpec.getAlgorithm();
        }
        String keyAlgorithm = key == null ? "" : key.getAlgorithm();
        return switch (keyAlgorithm) {
            case "RSA", "DSA" -> "SHA256with" + keyAlgorithm;
            case "EC" -> "SHA256withECDSA";
            default -> throw new CipherException(220, "No algorithm for the key " + keyAlgorithm);
        };
    }
}
