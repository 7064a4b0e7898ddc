/*
 * Returns VendorApiC's advertising identifier when its context-free support check passes, logging
 * that check; a null context or no support yields null.
 */
package app.oaid;

import app.sdk.device.openid.supplier.IdSupplier;
import app.sdk.device.openid.vendorc.VendorApiC;
import app.openid.log.OpenIdLogger;

import android.content.Context;

public class ServiceOaidSupplier implements IdSupplier {
    @Override
    public String getId(final Context context) {
        if (context == null) return null;

        final boolean supported = VendorApiC.isSupported();
        OpenIdLogger.log("getOAID", "isSupported", supported);
        return !supported ? null : VendorApiC.getOaid(context);
    }
}
