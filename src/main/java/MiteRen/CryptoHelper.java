/*
 * Chooses a JCA algorithm name for a CipherSpec and checks that the platform supports it as a
 * Signature or as a Cipher.
 */
package MiteRen;

import java.security.GeneralSecurityException;
import java.security.Signature;
import javax.crypto.Cipher;

/** Resolves a CipherSpec that has PSS, OAEP or API options. */
class CryptoHelper extends BaseCryptoSelector {
    private String algorithmName;

    CryptoHelper(Object cert, Object key) { super(cert, key); }
    void setAlgorithmName(String algorithmName) { this.algorithmName = algorithmName; }

    String resolveAlgorithm(CipherSpec cipherSpec) throws ProcessingException {
        // The first matching rule wins. PSS options give RSASSA-PSS. Any OAEP option gives an OAEP
        // transformation, so with no OAEPRSAHashAlgorithm it is
        // RSA/ECB/OAEPWithSHA-256AndMGF1Padding. A set algorithmName is used only together with a
        // crypto API option. Otherwise selectAlgorithm decides.
        String name = cipherSpec.hasOption("UsePSS", "RequirePSS") ? "RSASSA-PSS"
                : cipherSpec.hasOption("UseOAEP", "RequireOAEP", "OAEPRSAHashAlgorithm", "OAEPMGF1HashAlgorithm", "OAEPParams")
                ? "RSA/ECB/OAEPWith" + StringUtil.firstNonEmpty(cipherSpec.getOption("OAEPRSAHashAlgorithm"), "SHA-256") + "AndMGF1Padding"
                : !StringUtil.isEmpty(algorithmName) && cipherSpec.hasOption("UseCryptoAPI", "UseInternalSecurityAPI") ? algorithmName
                : selectAlgorithm(cipherSpec);
        // Signature is tried first, and Cipher only when that lookup fails. If both fail, the
        // result is CipherException code 220 naming the algorithm.
        try {
            Signature.getInstance(name);
        } catch (GeneralSecurityException notSignature) {
            try {
                Cipher.getInstance(name);
            } catch (GeneralSecurityException e) {
                throw new CipherException(e, 220, "Unsupported algorithm " + name);
            }
        }
        return name;
    }
}
