/*
 * Thin wrappers that hand strings or Base64 (NO_WRAP) encoded bytes to CryptoUtils hex routines;
 * encodeString goes through decryptHex while the other two go through encryptHex.
 */
package app.openid.identity;

import android.util.Base64;

import app.core.lib.common.util.ByteCodec;
import app.core.lib.common.util.CryptoUtils;

public class IdEncoder {
    public String encodeString(String plainText) {
        return CryptoUtils.decryptHex(plainText);
    }

    public String encodeBytes(byte[] data) {
        return CryptoUtils.encryptHex(ByteCodec.encode(data, Base64.NO_WRAP));
    }

    public String hashString(String text) {
        return CryptoUtils.encryptHex(text);
    }
}
