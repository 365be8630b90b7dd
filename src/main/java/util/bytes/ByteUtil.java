package util.bytes;

import java.nio.charset.Charset;

/**
 * Helpers for byte arrays and byte ranges.
 */
final class ByteUtil {

    /**
     * The UTF-8 {@link Charset}, cached for convenience.
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Returns true if {@code length} bytes of {@code data} starting at {@code offset}
     * equal those of {@code bytes} starting at {@code bytesOffset}.
     *
     * @param data        the first byte array
     * @param offset      start index in {@code data}
     * @param bytes       the other byte array
     * @param bytesOffset start index in {@code bytes}
     * @param length      number of bytes to compare
     * @return true if equals
     */
    public static boolean rangeEquals(byte[] data, int offset, byte[] bytes, int bytesOffset, int length) {
        // No bounds check: both ranges must fit in their arrays, or ArrayIndexOutOfBoundsException
        // is thrown. A length of 0 or less returns true.
        for (int j = 0; j < length; j++) {
            if (data[j + offset] != bytes[j + bytesOffset]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Throws {@link ArrayIndexOutOfBoundsException} if the range does not fit in {@code size}.
     *
     * @param size      Size bytes
     * @param offset    offset
     * @param byteCount Number of Bytes
     */
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing the two sets the sign bit when either is negative. Comparing against size -
        // offset avoids overflow in offset + byteCount. With size 10 and offset 4, a byteCount of
        // 7 throws since 6 < 7.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }
}
