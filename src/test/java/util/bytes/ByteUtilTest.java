/*
 * Tests ByteUtil's rangeEquals, which compares a count of bytes at an offset in each of two
 * arrays, and checkOffsetAndCount, which rejects a range that falls outside a size.
 */
package util.bytes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteUtilTest {

    @Test
    public void rangeEqualsComparesOnlyTheGivenRanges() {
        byte[] data = "xxabcx".getBytes(ByteUtil.UTF_8);
        assertTrue(ByteUtil.rangeEquals(data, 2, "abc".getBytes(ByteUtil.UTF_8), 0, 3));
        // data from 3 is "bc" and the other array from 1 is "bc", so two bytes match although
        // index 0 differs.
        assertTrue(ByteUtil.rangeEquals(data, 3, "zbc".getBytes(ByteUtil.UTF_8), 1, 2));
        // From offset 1 the data reads "xab", not "abc".
        assertFalse(ByteUtil.rangeEquals(data, 1, "abc".getBytes(ByteUtil.UTF_8), 0, 3));
    }

    @Test
    public void checkOffsetAndCountRefusesRangesOutsideTheSize() {
        ByteUtil.checkOffsetAndCount(10, 0, 10);
        // An offset equal to the size is allowed when the count is 0.
        ByteUtil.checkOffsetAndCount(10, 10, 0);
        // 4 + 7 = 11 passes the size of 10.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ByteUtil.checkOffsetAndCount(10, 4, 7));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ByteUtil.checkOffsetAndCount(10, 11, 0));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ByteUtil.checkOffsetAndCount(10, -1, 2));
    }
}
