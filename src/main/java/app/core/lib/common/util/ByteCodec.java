package app.core.lib.common.util;

import android.util.Base64;

public class ByteCodec {

    // flags 同 android.util.Base64，例如 2 = NO_WRAP
    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
