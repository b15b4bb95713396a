package MiteRen;

import java.security.GeneralSecurityException;
import java.security.Signature;
import javax.crypto.Cipher;

/**
 * Resolves a CipherSpec that asks for PSS or OAEP options or for a particular API to an algorithm
 * name that the JDK's Signature or Cipher factories know.
 */
class CryptoHelper extends BaseCryptoSelector {
    private String algorithmName;

    CryptoHelper(Object cert, Object key) {
        super(cert, key);
    }

    void setAlgorithmName(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    String resolveAlgorithm(CipherSpec cipherSpec) throws ProcessingException {
        String name;
        if (cipherSpec.hasOption("UsePSS") || cipherSpec.hasOption("RequirePSS")) {
            name = "RSASSA-PSS";
        } else if (cipherSpec.hasOption("UseOAEP") || cipherSpec.hasOption("RequireOAEP") || cipherSpec.hasOption("OAEPRSAHashAlgorithm") ||
                cipherSpec.hasOption("OAEPMGF1HashAlgorithm") || cipherSpec.hasOption("OAEPParams")) {
            String hash = cipherSpec.getOption("OAEPRSAHashAlgorithm");
            name = "RSA/ECB/OAEPWith" + (StringUtil.isEmpty(hash) ? "SHA-256" : hash) + "AndMGF1Padding";
        } else if ((cipherSpec.hasOption("UseCryptoAPI") || cipherSpec.hasOption("UseInternalSecurityAPI")) && !StringUtil.isEmpty(algorithmName)) {
            name = algorithmName;
        } else {
            name = selectAlgorithm(cipherSpec);
        }
        try {
            Signature.getInstance(name);
        } catch (GeneralSecurityException notSignature) {
            try {
                Cipher.getInstance(name);
            } catch (GeneralSecurityException e) {
                throw new CipherException(e, 220, "Unsupported algorithm '" + name + "': " + e.getMessage());
            }
        }
        return name;
    }
}
