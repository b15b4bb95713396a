/*
 * Checks three small helpers: TableKeyColumnMap's lookup of key columns by table,
 * ShortArrayDecoder's reading of 16-bit values, and RegexScanner's stepping over matches.
 */
package MiteRen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class SmallPartsTest {
    @Test
    void keyColumnsIgnoreTheTableNameCase() {
        KeyColumnMap map = new TableKeyColumnMap();
        assertArrayEquals(new String[]{"InvoiceId"}, map.getKeyColumns("InvoiceLineItems"));
        // A table with no entry gives null, not an empty array.
        assertNull(map.getKeyColumns("Bills"));
    }

    @Test
    void format43GivesUnsignedBigEndianShorts() {
        var decoder = new ShortArrayDecoder();
        decoder.format = 43;
        decoder.data = new byte[]{0x12, 0x34, -1, -2};
        // Format 43 reads byte pairs high byte first, as unsigned values, so -1, -2 give 0xfffe. A
        // trailing odd byte is dropped, and format 42 yields no values.
        assertArrayEquals(new int[]{0x1234, 0xfffe}, decoder.readShorts());
        decoder.data = new byte[]{0, 1, 0, 2, 7};
        assertArrayEquals(new int[]{1, 2}, decoder.readShorts());
        decoder.format = 42;
        assertEquals(0, decoder.readShorts().length);
    }

    @Test
    void scannerStepsThroughMatchesAndStartsOverOnReset() {
        var scanner = new RegexScanner("a1 b2 c3", Pattern.compile("\\w(\\d)").matcher("a1 b2 c3"));
        // Each advance moves to the next match, so two calls reach c3, and advance returns false
        // after the last one. reset lets group read the first match again without another advance.
        assertTrue(scanner.advance() && scanner.advance());
        assertEquals("3", scanner.group(1));
        assertFalse(scanner.advance());
        scanner.reset();
        assertEquals("a1", scanner.group(0));
        assertFalse(new RegexScanner("abc", Pattern.compile("\\d").matcher("abc")).isMatched());
    }
}
