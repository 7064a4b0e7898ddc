package app.core.lib.common.util;

import app.crypto.TripleDesUtils;
import app.device.util.DeviceUtils;

/**
 * 3DES 加解密，密文以16进制小写文本表示
 */
public class CryptoUtils {
    public static final String KEY = "openid.identity.key.2401";

    public static String encryptHex(String text) {
        if (text == null) {
            return null;
        }
        return DeviceUtils.bytesToHexLower(TripleDesUtils.encryptBytes(KEY, text.getBytes(), KEY));
    }

    // 不是合法的16进制密文时返回 null
    public static String decryptHex(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            data[i] = (byte) ((hi << 4) | lo);
        }
        byte[] plain = TripleDesUtils.decryptBytes(KEY, data, KEY);
        return plain == null ? null : new String(plain);
    }
}
