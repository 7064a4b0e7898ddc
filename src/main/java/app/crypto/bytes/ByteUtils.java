/*
 * Static byte helpers for building payloads: random fillers, fixed-width encodings, array joining
 * and unpadded Base64. Random methods share one lazily created SecureRandom from getSecureRandom.
 */
package app.crypto.bytes;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

public class ByteUtils {
    /**
     * Volatile so a caller that skips the lock still sees a fully built generator.
     */
    public static volatile SecureRandom sharedRandom;

    static {
        "0123456789ABCDEF".toCharArray();
    }

    public static byte[] emptyBytes(long empty) {
        return new byte[]{};
    }

    public static SecureRandom getSecureRandom() {
        if (null != sharedRandom) {
            return sharedRandom;
        }
        // Rechecks under the class lock so racing first callers create only one generator.
        synchronized (ByteUtils.class) {
            if (null == sharedRandom) {
                sharedRandom = new SecureRandom();
            }
            return sharedRandom;
        }
    }

    /**
     * Returns null for no arrays; a null element throws while lengths are summed.
     */
    public static byte[] concat(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }
        byte[] result = null;
        int pos = 0;
        for (byte[] array : arrays) {
            if (result == null) {
                // The first array is zero-padded to the total length, e.g. {1,2} and {3} give
                // {1,2,0}, then 3 lands at position 2.
                result = Arrays.copyOf(array, length);
                pos = array.length;
            } else {
                System.arraycopy(array, 0, result, pos, array.length);
                pos += array.length;
            }
        }
        return result;
    }

    public static byte[] randomTwoBytes() {
        byte[] bytes = new byte[2];
        getSecureRandom().nextBytes(bytes);
        return bytes;
    }

    public static byte[] randomFourBytes() {
        byte[] bytes = new byte[4];
        getSecureRandom().nextBytes(bytes);
        return bytes;
    }

    public static byte[] wrapByte(byte value) {
        return new byte[]{value};
    }

    // Little-endian: low byte first.
    public static byte[] shortToBytes(short value) {
        // For 0x1234 this yields {0x34, 0x12}.
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] charsToBytes(char value, char value2) {
        // Only each char's low 8 bits survive, so 0x0141 becomes 0x41.
        return new byte[]{(byte) (value & 0xFF), (byte) (value2 & 0xFF)};
    }

    public static String toBase64(byte[] bytes) {
        // No trailing '=' and no line breaks, so two bytes encode to three characters.
        return Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
