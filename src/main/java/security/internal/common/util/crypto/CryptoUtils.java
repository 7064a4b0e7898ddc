package security.internal.common.util.crypto;

import app.crypto.TripleDesUtils;

/**
 * SecureStore 的加解密：3DES，密文为 Base64 文本
 */
public class CryptoUtils {
    public static final String KEY = "apsecurity.store.key.v01";

    public static String getKey() {
        return KEY;
    }

    public static String encrypt(String key, String value) {
        return TripleDesUtils.encryptToBase64(key, value, key);
    }

    public static String decrypt(String key, String value) {
        return TripleDesUtils.decryptFromBase64(key, value, key);
    }
}
