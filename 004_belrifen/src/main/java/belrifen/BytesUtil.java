/*
 * Joins two byte arrays by copying both into a new array whose length is the sum of theirs.
 */
package belrifen;

/** Byte array helpers. */
public final class BytesUtil {
    private BytesUtil() {
    }

    /** a followed by b. */
    public static byte[] concat(byte[] a, byte[] b) {
        // For a of length 3 and b of length 2, the result has length 5 and b starts at index 3.
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
