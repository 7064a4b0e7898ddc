/*
 * Encrypts and decrypts with Triple DES in CBC mode with PKCS5 padding. The key comes from the
 * pass string's bytes, and the IV comes from CipherIvUtils using the given seed, so decrypting
 * needs the same pass and seed as encrypting. The Base64 wrappers chain Base64Codec with the byte
 * methods, and every failure yields null.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesUtils {

	/**
	 * Public and not final, so reassigning it changes the transformation used by every later call.
	 */
	public static String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

	public static String encryptToBase64(String pass, String content, String ivSeed) {
		String result = null;
		try {
			// Both getBytes here and new String in decryptFromBase64 use the platform default
			// charset.
			byte[] data = encryptBytes(pass, content.getBytes(), ivSeed);
			result = Base64Codec.encode(data);
		} catch (Exception ignored) {
		}
		return result;
	}

	public static byte[] decryptBytes(String pass, byte[] content, String ivSeed) {
		byte[] bytes = null;
		try {
			// SecretKeySpec accepts any length, but init throws on a key that does not fit DESede,
			// and the catch then leaves null.
			SecretKeySpec key = new SecretKeySpec(pass.getBytes(), "DESede");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			IvParameterSpec iv = new IvParameterSpec(CipherIvUtils.generateIv(cipher, ivSeed));
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			bytes = cipher.doFinal(content);
		} catch (Exception ignored) {
		}
		return bytes;
	}

	public static byte[] encryptBytes(String pass, byte[] content, String ivSeed) {
		byte[] bytes = null;
		try {
			SecretKeySpec key = new SecretKeySpec(pass.getBytes(), "DESede");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			IvParameterSpec iv = new IvParameterSpec(CipherIvUtils.generateIv(cipher, ivSeed));
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			bytes = cipher.doFinal(content);
		} catch (Exception ignored) {
		}
		return bytes;
	}

	public static String decryptFromBase64(String pass, String content, String ivSeed) {
		String result = null;
		try {
			byte[] bytes = decryptBytes(pass, Base64Codec.decode(content), ivSeed);
			// A null from decryptBytes makes new String throw, and the catch turns that into a
			// null result.
			result = new String(bytes);
		} catch (Exception ignored) {
		}
		return result;
	}

}
