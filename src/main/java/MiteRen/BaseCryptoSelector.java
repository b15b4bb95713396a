package MiteRen;

import java.security.Key;
import java.security.cert.Certificate;

/**
 * Picks the algorithm name for a certificate or key and a CipherSpec.
 */
public class BaseCryptoSelector {
    private final Key key;

    /** The key is a java.security.Key, else the certificate's public key is used. */
    public BaseCryptoSelector(Object cert, Object key) {
        this.key = key instanceof Key ? (Key) key : cert instanceof Certificate ? ((Certificate) cert).getPublicKey() : null;
    }

    /** Selects the algorithm name for the spec given as text. */
    public String getAlgorithm(String cipherSpec) throws ProcessingException {
        return selectAlgorithm(new CipherSpec(cipherSpec));
    }

    /** The spec's named algorithm if it has one, else a SHA-256 signature for the key's algorithm. */
    protected String selectAlgorithm(CipherSpec cipherSpec) throws ProcessingException {
        if (!StringUtil.isEmpty(cipherSpec.getAlgorithm())) {
            return cipherSpec.getAlgorithm();
        }
        String keyAlgorithm = key == null ? "" : key.getAlgorithm();
        switch (keyAlgorithm) {
            case "RSA":
                return "SHA256withRSA";
            case "EC":
                return "SHA256withECDSA";
            case "DSA":
                return "SHA256withDSA";
            default:
                throw new CipherException(220, "No algorithm for the key algorithm '" + keyAlgorithm + "'.");
        }
    }
}
