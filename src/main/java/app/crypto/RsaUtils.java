/*
 * Encrypts UTF-8 text with an RSA public key given as Base64 X.509 key data. getPublicKey decodes
 * the text through Base64Codec and builds the key, then encrypt runs the bytes through RSA with
 * PKCS#1 padding in chunks. The resulting ciphertext blocks are concatenated. Any failure is
 * logged and null is returned.
 */
package app.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import app.device.net.LogUtil;

public class RsaUtils {

	/**
	 * 得到公钥
	 */
	public static PublicKey getPublicKey(String algorithm, String keystr) throws NoSuchAlgorithmException, InvalidKeySpecException {
		// Base64Codec.decode returns null on malformed text, which makes the key spec constructor
		// throw.
		byte[] keybyte = Base64Codec.decode(keystr);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keybyte);
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		return keyFactory.generatePublic(keySpec);
	}

	/**
	 * 使用公钥对明文进行加密，返回密文
	 */
	public static byte[] encrypt(String src, String pubKey) {
		byte[] destBytes = null;
		ByteArrayOutputStream out = null;
		try {
			PublicKey publicKey = getPublicKey("RSA", pubKey);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] srcBytes = src.getBytes("UTF-8");
			int inputLen = srcBytes.length;
			// Each chunk of at most blockSize bytes gets its own doFinal; e.g. 300 bytes with a
			// block size of 117 give chunks of 117, 117 and 66, which become three ciphertext
			// blocks in order.
			int blockSize = cipher.getBlockSize();
			out = new ByteArrayOutputStream();
			int offSet = 0;
			while (offSet < inputLen) {
				int inputBlockSize = inputLen - offSet < blockSize ? inputLen - offSet : blockSize;
				byte[] temp = cipher.doFinal(srcBytes, offSet, inputBlockSize);
				out.write(temp);
				offSet += inputBlockSize;
			}
			// If anything above throws, destBytes stays null and that null is the result.
			destBytes = out.toByteArray();
		} catch (Exception e) {
			LogUtil.logException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.logException(e);
				}
			}
		}
		return destBytes;
	}

}
