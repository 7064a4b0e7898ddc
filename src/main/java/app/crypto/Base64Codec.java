/*
 * Encodes bytes to Base64 text and decodes it back, using the alphabet A–Z, a–z, 0–9, '+', '/'
 * with '=' padding. The static block fills both lookup tables once before any method runs. encode
 * turns each 3 input bytes into 4 characters and pads the final group. decode first strips
 * whitespace in place and requires a length that is a multiple of 4. It then decodes every quartet
 * except the last in a loop, and handles the last quartet on its own because only that one may
 * carry padding. Null input gives null, and malformed input also gives null.
 */
package app.crypto;

/**
 * base64 编码解码类
 */
public final class Base64Codec {

	/**
	 * Maps an ASCII code to its 6-bit value, with -1 for characters outside the alphabet; only
	 * indexes 0..127 exist, so callers must range-check first.
	 */
	public static final byte[] DECODE_TABLE = new byte[128];
	public static final char[] ENCODE_TABLE = new char[64];

	static {
		for (int i = 0; i < 128; i++) {
			DECODE_TABLE[i] = -1;
		}
		// Each letter gets its offset in the alphabet, e.g. 'C' maps to 2 and 'c' to 28.
		for (int i = 'Z'; i >= 'A'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (int i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}
		for (int i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}
		DECODE_TABLE['+' - 0] = (byte) 62;
		DECODE_TABLE['/' - 0] = (byte) 63;

		for (int i = 0; i <= 25; i++) {
			ENCODE_TABLE[i] = (char) ('A' + i);
		}

		for (int i = 26, j = 0; i <= 51; i++, j++) {
			ENCODE_TABLE[i] = (char) ('a' + j);
		}

		for (int i = 52, j = 0; i <= 61; i++, j++) {
			ENCODE_TABLE[i] = (char) ('0' + j);
		}

		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	/**
	 * The c < 128 test runs first, so the table is never indexed out of range.
	 */
	public static boolean isValidBase64Char(char c) {
		return c < 128 && DECODE_TABLE[c] != -1;
	}

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		int len = data.length * 8;
		if (len == 0) {
			return "";
		}
		// mod is 0, 8 or 16 for 0, 1 or 2 leftover bytes; e.g. 5 bytes give len 40, dataLen 1 and
		// mod 16, so the output is (1 + 1) * 4 = 8 characters.
		int mod = len % 24; // (data.length % 3) * 8
		int dataLen = len / 24; // data.length / 3
		char[] out = new char[mod == 0 ? dataLen * 4 : (dataLen + 1) * 4];
		int inIndex = 0, outIndex = 0;
		byte val1, val2, val3;
		for (int i = 0; i < dataLen; i++) {
			val1 = data[inIndex++];
			val2 = data[inIndex++];
			val3 = data[inIndex++];
			byte val4 = (byte) (val2 & 0xf);
			byte val5 = (byte) (val1 & 0x3);
			// Java's >> on a negative byte copies the sign bit into the top; the XOR clears those
			// copied bits so the index stays in 0..63, e.g. 0xFF >> 2 is -1, and -1 ^ 0xC0 gives
			// 0x3F = 63.
			val1 = (val1 & 0x80) == 0 ? (byte) (val1 >> 2) : (byte) ((val1 >> 2) ^ (byte) 0xc0);
			val2 = (val2 & 0x80) == 0 ? (byte) (val2 >> 4) : (byte) ((val2 >> 4) ^ (byte) 0xf0);
			val3 = (val3 & 0x80) == 0 ? (byte) (val3 >> 6) : (byte) ((val3 >> 6) ^ (byte) 0xfc);
			// Four 6-bit indexes: the top 6 bits of byte 1; its low 2 bits plus the top 4 of byte
			// 2; the low 4 of byte 2 plus the top 2 of byte 3; and the low 6 of byte 3, which is
			// data[inIndex - 1].
			out[outIndex++] = ENCODE_TABLE[val1];
			out[outIndex++] = ENCODE_TABLE[val2 | (val5 << 4)];
			out[outIndex++] = ENCODE_TABLE[val3 | (val4 << 2)];
			out[outIndex++] = ENCODE_TABLE[data[inIndex - 1] & 0x3F];
		}
		// One leftover byte gives two characters plus "=="; e.g. 'M' (0x4D) gives indexes 19 and 1
		// << 4 = 16, which is "TQ==".
		if (mod == 8) {
			val1 = data[inIndex];
			val2 = (byte) (val1 & 0x3);
			val1 = (val1 & 0x80) == 0 ? (byte) (val1 >> 2) : (byte) ((val1 >> 2) ^ (byte) 0xc0);
			out[outIndex++] = ENCODE_TABLE[val1];
			out[outIndex++] = ENCODE_TABLE[val2 << 4];
			out[outIndex++] = '=';
			out[outIndex] = '=';
		} else if (mod == 16) {
			val1 = data[inIndex++];
			val2 = data[inIndex];
			val3 = (byte) (val2 & 0xf);
			val2 = (byte) (val1 & 0x3);
			val1 = (val1 & 0x80) == 0 ? (byte) (val1 >> 2) : (byte) ((val1 >> 2) ^ (byte) 0xc0);
			byte val4 = (byte) ((data[inIndex] & 0x80) == 0 ? (data[inIndex] >> 4) : ((data[inIndex] >> 4) ^ (byte) 0xf0));
			out[outIndex++] = ENCODE_TABLE[val1];
			out[outIndex++] = ENCODE_TABLE[val4 | (val2 << 4)];
			out[outIndex++] = ENCODE_TABLE[val3 << 2];
			out[outIndex] = '=';
		}
		return new String(out);
	}

	/**
	 * Only space, LF, CR and tab count, so any other character stays in the input and makes
	 * decoding fail.
	 */
	public static boolean isWhitespace(char c) {
		return c == ' ' || c == 0xa || c == 0xd || c == 0x9;
	}

	public static byte[] decode(String encoded) {
		if (encoded == null) {
			return null;
		}
		char[] base64Data = encoded.toCharArray();
		// The array is compacted in place; realLen is the number of kept characters, and the tail
		// after it is ignored.
		int realLen = removeWhitespace(base64Data);

		if (realLen % 4 != 0) {
			return null;
		}

		byte[] decodedData = null;

		// dataLen assumes no padding; the padded branches below shrink it by 1 or 2.
		int dataLen = (realLen / 4) * 3;
		// Empty or all-whitespace input decodes to an empty array, not null.
		if (dataLen == 0)
			return new byte[0];

		byte[] array = new byte[dataLen];
		int temp1, temp2, temp3, temp4;
		int charIndex = 0, byteIndex = 0;

		// Any character outside the alphabet, '=' included, in these full quartets returns null,
		// because decodedData has not been assigned yet.
		for (int i = 0; i < (realLen / 4) - 1; i++) {
			char c1 = base64Data[charIndex++];
			if (!isValidBase64Char(c1)) {
				return decodedData;
			}
			char c2 = base64Data[charIndex++];
			if (!isValidBase64Char(c2)) {
				return decodedData;
			}
			char c3 = base64Data[charIndex++];
			if (!isValidBase64Char(c3)) {
				return decodedData;
			}
			char c4 = base64Data[charIndex++];
			if (!isValidBase64Char(c4)) {
				return decodedData;
			}

			temp1 = DECODE_TABLE[c1];
			temp2 = DECODE_TABLE[c2];
			temp3 = DECODE_TABLE[c3];
			temp4 = DECODE_TABLE[c4];

			// The 24 bits of the four 6-bit values are split back into three bytes.
			array[byteIndex++] = (byte) (temp1 << 2 | temp2 >> 4);
			array[byteIndex++] = (byte) ((temp2 & 0xf) << 4 | temp3 >> 2 & 0xf);
			array[byteIndex++] = (byte) (temp3 << 6 | temp4);
		}

		char c1 = base64Data[charIndex++];
		if (!isValidBase64Char(c1)) {
			return decodedData;
		}
		char c2 = base64Data[charIndex++];
		if (!isValidBase64Char(c2)) {
			return decodedData;
		}

		temp1 = DECODE_TABLE[c1];
		temp2 = DECODE_TABLE[c2];
		char c3 = base64Data[charIndex++];
		char c4 = base64Data[charIndex++];
		// The last quartet uses the plain 3-byte path only when c3 and c4 are both alphabet
		// characters.
		if (!isValidBase64Char(c3) || !isValidBase64Char(c4)) {
			if (!isPadding(c3) || !isPadding(c4)) {
				// With a single '=', only the form "xx c3 =" is accepted.
				if (isPadding(c3) || !isPadding(c4)) {
					return decodedData;
				}
				temp3 = DECODE_TABLE[c3];
				// at this point in the decode, the temp3 value must have the
				// lowest two bits 0
				if ((temp3 & 3) != 0) {
					return decodedData;
				}
				// One pad leaves two bytes, e.g. "TWE=" gives dataLen 3 - 1 = 2, so 0 bytes are
				// copied and then 'M' and 'a' are written at byteIndex.
				dataLen = dataLen - 1;
				decodedData = new byte[dataLen];
				System.arraycopy(array, 0, decodedData, 0, dataLen - 2);
				// lastly, no third byte
				decodedData[byteIndex] = (byte) (temp1 << 2 | temp2 >> 4);
				decodedData[byteIndex + 1] = (byte) (temp3 >> 2 & 0xf | ((temp2 & 0xf) << 4));
			} else {
				// at this point in the decode, the temp2 value must have the
				// lowest four bits 0
				if ((temp2 & 0xf) != 0) {
					return decodedData;
				}
				// two missing bytes is the easiest case: one byte
				dataLen = dataLen - 2;
				decodedData = new byte[dataLen];
				System.arraycopy(array, 0, decodedData, 0, dataLen - 1);
				decodedData[byteIndex] = (byte) (temp1 << 2 | temp2 >> 4);
				// no bytes to decode from temp3
				// nor temp 4
			}
		} else {
			// all 4 characters decoded into three byte
			temp3 = DECODE_TABLE[c3];
			temp4 = DECODE_TABLE[c4];
			// With no padding the preallocated array is already the exact size, so it is returned
			// as is.
			decodedData = array;
			decodedData[byteIndex++] = (byte) (temp1 << 2 | temp2 >> 4);
			decodedData[byteIndex++] = (byte) ((temp2 & 0xf) << 4 | temp3 >> 2 & 0xf);
			decodedData[byteIndex++] = (byte) (temp3 << 6 | temp4);
		}
		return decodedData;
	}

	/**
	 * Returns the count of non-whitespace characters, which are moved to the front; null counts as
	 * 0.
	 */
	public static int removeWhitespace(char[] data) {
		if (data == null) {
			return 0;
		}

		int newSize = 0;
		int len = data.length;

		// Copy non-whitespace
		for (int i = 0; i < len; i++) {
			if (!isWhitespace(data[i])) {
				data[newSize++] = data[i];
			}
		}

		return newSize;
	}

	public static boolean isPadding(char c) {
		return c == '=';
	}
}
