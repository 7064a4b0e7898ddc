/*
 * Returns an advertising identifier from a DeviceOaidApi built and initialized on the first call
 * with a non-null context; the cached init result and a live support check gate each answer.
 */
package app.oaid;

import app.sdk.device.openid.supplier.IdSupplier;
import app.sdk.device.openid.deviceapi.DeviceOaidApi;
import app.openid.log.OpenIdLogger;

import android.content.Context;

public class OaidSupplier implements IdSupplier {
    public DeviceOaidApi vendorSupplier;

    public boolean initialized = false;

    public boolean supported = false;

    @Override
    public String getId(final Context context) {
        if (context == null) return null;

        if (!initialized) {
            vendorSupplier = new DeviceOaidApi();
            // Only an init result of 1 counts as support, and init is never retried.
            supported = vendorSupplier.init(context, null) == 1;
            initialized = true;
        }

        OpenIdLogger.log("getOAID", "isSupported", supported);

        // Short-circuit skips isSupported once init has failed.
        return (supported && vendorSupplier.isSupported()) ? vendorSupplier.getOaid() : null;
    }
}
