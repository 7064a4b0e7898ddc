/*
 * Stand-in for a piece of the device-vendor OAID SDK (no registry serves it). It asks the platform
 * for the vendor's advertising id the way the vendor documents it; where the device has no such
 * provider (as under Robolectric) it reports "not supported" and no id.
 */
package app.sdk.device.openid.supplier;

import android.content.Context;

public interface IdSupplier {
    String getId(Context context);
}
