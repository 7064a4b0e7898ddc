/*
 * Builds a cipher IV of one block from a seed string: seed characters masked to 0..127 fill a
 * buffer twice the block size, and the second half of that buffer is copied over a block-sized
 * array that starts out random.
 */
package app.crypto;

import android.text.TextUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * 根据 seed 生成 cipher 所用的 iv
 */
public class CipherIvUtils {

	public static byte[] generateIv(Cipher cipher, String seed) {
		SecureRandom rand = new SecureRandom();
		final int size = cipher.getBlockSize();
		final int sizeOfTempIv = 2 * size;

		final byte[] tempIv = new byte[sizeOfTempIv];

		if (TextUtils.isEmpty(seed)) {
			// A null or empty seed is replaced by the text of a random double.
			seed = String.valueOf(rand.nextDouble());
		}
		// 获取长度为 size 的随机字节数组，随后被 tempIv 的后半部分覆盖
		byte[] iv = new byte[size];
		rand.nextBytes(iv);
		for (int i = 1; i < sizeOfTempIv; ++i) {
			// 0-127, 保证最高位为0，byte 都是正整数
			tempIv[i] = (byte) (seed.codePointAt(i % seed.length()) & 0x7f);
			if (i >= size) {
				byte b = tempIv[i];
				tempIv[i] = (byte) (tempIv[0] & b);
			}
		}
		// All size bytes of iv are overwritten here, so the random fill is not kept.
		System.arraycopy(tempIv, size, iv, 0, size);

		return iv;
	}

}
