/*
 * Checks that a random number source fed from a byte stream takes its integers and booleans from
 * the stream's bytes, in order.
 */
package uk.co.ixbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class FileRNGTest {

    @Test
    public void drawsNumbersFromTheBytesOfTheStream() {
        FileRNG rng = new FileRNG(new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 0, 7 }));
        // (1 << 8) + 2 = 258, and 258 % 10 = 8
        assertEquals(8, rng.getIntBetween(0, 9));
        // The two booleans are expected to use the bytes 3 and 4, leaving 0 and 7 for the last
        // draw.
        assertTrue(rng.getBoolean());
        assertFalse(rng.getBoolean());
        // 7 % 6 = 1
        assertEquals(6, rng.getIntBetween(5, 10));
    }
}
