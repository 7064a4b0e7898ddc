/*
 * Passes its input through CryptoUtils.decryptHex and returns the result.
 */
package app.openid.identity;

import app.core.lib.common.util.CryptoUtils;

public class StringDelegate {
    public String normalize(String input) {
        return CryptoUtils.decryptHex(input);
    }
}
