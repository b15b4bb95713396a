/*
 * Checks two cipher pieces through their public calls. CryptoAlgorithmSelector turns a spec string
 * and a public key into a JCA algorithm name; the spec is an algorithm name followed by
 * ;-separated options. RC2Cipher writes its key size and IV as DER and reads them back from input
 * that arrives in pieces.
 */
package MiteRen;

import static java.util.Arrays.*;
import static org.junit.jupiter.api.Assertions.*;

import java.security.KeyPairGenerator;
import org.junit.jupiter.api.Test;

class CryptoTest {
    @Test
    void selectsAlgorithmForKeyAndSpec() throws Exception {
        // The same checks run with an RSA key and an EC key. Only the default that an empty spec
        // gives follows the key type; an explicit name, a PSS option or an OAEP option gives the
        // same answer for both keys.
        for (String[] keyAndName : new String[][] {{"RSA", "SHA256withRSA"}, {"EC", "SHA256withECDSA"}}) {
            var selector = new CryptoAlgorithmSelector(null, KeyPairGenerator.getInstance(keyAndName[0]).generateKeyPair().getPublic());
            assertEquals(keyAndName[1], selector.getAlgorithm(""));
            assertEquals("SHA512withRSA", selector.getAlgorithm("SHA512withRSA"));
            assertEquals("RSASSA-PSS", selector.getAlgorithm("SHA256withRSA;UsePSS"));
            // UsePSS=false counts as off, so the key's default comes back.
            assertEquals(keyAndName[1], selector.getAlgorithm(";UsePSS=false"));
            assertEquals("RSA/ECB/OAEPWithSHA-256AndMGF1Padding", selector.getAlgorithm(";UseOAEP"));
            assertEquals("RSA/ECB/OAEPWithSHA-1AndMGF1Padding", selector.getAlgorithm(";OAEPRSAHashAlgorithm=SHA-1"));
            assertEquals(keyAndName[1], selector.getAlgorithm(";UseCryptoAPI"));
            // A name set on the selector replaces the key default, and UseInternalSecurityAPI
            // leaves it in place.
            selector.setAlgorithmName("SHA384withECDSA");
            assertEquals("SHA384withECDSA", selector.getAlgorithm(";UseInternalSecurityAPI"));
        }
        // The selector is built with a null key, and the error must name the hash it does not
        // know.
        assertTrue(assertThrows(ProcessingException.class, () -> new CryptoAlgorithmSelector(null, null)
                .getAlgorithm(";OAEPRSAHashAlgorithm=SHA-9")).getMessage().contains("SHA-9"));
    }

    @Test
    void writesAndReadsRc2ParametersInPieces() throws Exception {
        byte[] written = null;
        for (int size : new int[] {40, 64, 128}) {
            var cipher = new RC2Cipher();
            cipher.setKeySize(size);
            // The IV takes size bytes, each equal to size, so each run writes a different
            // parameter block.
            cipher.mode.iv = new byte[size];
            fill(cipher.mode.iv, (byte) size);
            var output = new DerBuffer();
            cipher.writeParameters(output);
            written = output.toByteArray();
            var read = new RC2Cipher();
            // splits in the INTEGER, IV header, IV
            assertFalse(read.readParameters(copyOf(written, size / 10)));
            assertTrue(read.readParameters(copyOfRange(written, size / 10, written.length)));
            assertEquals(size, read.getKeySize());
            assertArrayEquals(cipher.mode.iv, read.mode.iv);
        }
        // written holds the last run, the 128-bit one, whose first nine bytes are checked exactly.
        assertArrayEquals(new byte[] {0x30, (byte) 0x81, (byte) 0x86, 2, 1, 58, 4, (byte) 0x81, (byte) 0x80}, copyOf(written, 9));
        // A key size of 100, which is not among the tested sizes, is refused with error code 223.
        assertEquals(223, assertThrows(ProcessingException.class, () -> new RC2Cipher().setKeySize(100)).getCode());
    }
}
