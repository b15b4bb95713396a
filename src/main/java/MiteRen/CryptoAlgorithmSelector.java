/*
 * Picks the algorithm name for a cipher spec. A spec with any of the listed API, PSS, OAEP or MIC
 * options is resolved by a CryptoHelper built from the same certificate and key. Every other spec
 * falls back to the inherited selection, and setAlgorithmName only configures that helper.
 */
package MiteRen;

public class CryptoAlgorithmSelector extends BaseCryptoSelector {
    CryptoHelper cryptoHelper;

    public CryptoAlgorithmSelector(Object cert, Object key) {
        super(cert, key);
        cryptoHelper = new CryptoHelper(cert, key);
    }

    public void setAlgorithmName(String algorithmName) {
        cryptoHelper.setAlgorithmName(algorithmName);
    }

    @Override
    protected String selectAlgorithm(CipherSpec cipherSpec) throws ProcessingException {
        // If any of these options is present, the spec goes to the helper, whether or not it is
        // simple.
        if (!cipherSpec.isSimple() && (cipherSpec.hasOption("UseCryptoAPI") || cipherSpec.hasOption("UseInternalSecurityAPI"))) {
            return cryptoHelper.resolveAlgorithm(cipherSpec);
        } else if (cipherSpec.hasOption("UseCryptoAPI") || cipherSpec.hasOption("UseInternalSecurityAPI") || cipherSpec.hasOption("UsePSS") ||
                cipherSpec.hasOption("UseOAEP") || cipherSpec.hasOption("RequirePSS") || cipherSpec.hasOption("RequireOAEP") ||
                cipherSpec.hasOption("OAEPRSAHashAlgorithm") || cipherSpec.hasOption("OAEPMGF1HashAlgorithm") ||
                cipherSpec.hasOption("OAEPParams") || cipherSpec.hasOption("NormalizeMIC")) {
            return cryptoHelper.resolveAlgorithm(cipherSpec);
        } else {
            // Reached only when none of the listed options is present.
            return super.selectAlgorithm(cipherSpec);
        }
    }
}
