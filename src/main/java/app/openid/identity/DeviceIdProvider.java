package app.openid.identity;

import android.content.Context;

import app.core.lib.common.util.StringUtils;

public class DeviceIdProvider {
    @Deprecated
    public static String getDeviceIdCompat(Context context) {
        return getDeviceId(context);
    }

    /**
     * Returns the cached token, which is the raw device info rather than the oaid or guid. The
     * first call builds the cache.
     */
    public static String getDeviceId(Context context) {
        IdInfo identity = IdentityCache.getInstance(context);
        // Falls back to a fixed placeholder id when no device info is available
        if (identity != null && !StringUtils.isEmpty(identity.getToken())) {
            return identity.getToken();
        }
        return "ffffffffffffffffffffffff";
    }
}
