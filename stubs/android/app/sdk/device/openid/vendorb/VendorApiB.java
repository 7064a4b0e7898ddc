/*
 * Stand-in for a piece of the device-vendor OAID SDK (no registry serves it). It asks the platform
 * for the vendor's advertising id the way the vendor documents it; where the device has no such
 * provider (as under Robolectric) it reports "not supported" and no id.
 */
package app.sdk.device.openid.vendorb;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.sdk.device.openid.provider.ProviderApi;

public class VendorApiB {

    public static boolean isSupported() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getOaid(Context context) {
        return ProviderApi.query(context, Uri.parse("content://com.meizu.flyme.openidsdk/"), new String[]{"oaid"});
    }
}
