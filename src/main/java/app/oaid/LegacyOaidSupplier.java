/*
 * Returns an advertising identifier from ReflectionApi, which is initialized once per instance on
 * the first call with a non-null context; null comes back when it reports no support.
 */
package app.oaid;

import app.sdk.device.openid.supplier.IdSupplier;
import app.sdk.device.openid.reflection.ReflectionApi;
import app.openid.log.OpenIdLogger;

import android.content.Context;

public class LegacyOaidSupplier implements IdSupplier {
    public boolean initialized = false;

    @Override
    public String getId(final Context context) {
        if (context == null) return null;

        // The flag is set whatever init did, so init never runs again, even for a different
        // context.
        if (!initialized) {
            ReflectionApi.init(context);
            initialized = true;
        }

        final boolean supported = ReflectionApi.isSupported();
        OpenIdLogger.log("getOAID", "isSupported", supported);
        return !supported ? null : ReflectionApi.getOaid(context);
    }
}
