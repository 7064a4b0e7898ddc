/*
 * Stand-in for a piece of the device-vendor OAID SDK (no registry serves it). It asks the platform
 * for the vendor's advertising id the way the vendor documents it; where the device has no such
 * provider (as under Robolectric) it reports "not supported" and no id.
 */
package app.sdk.device.openid.deviceapi;

import android.content.Context;
import android.net.Uri;

import app.sdk.device.openid.provider.ProviderApi;

public class DeviceOaidApi {
    public static final String AUTHORITY = "com.samsung.android.deviceidservice";
    public Context context;

    // 返回 1 表示设备提供该服务，0 表示没有
    public int init(Context context, Object listener) {
        this.context = context.getApplicationContext();
        return isSupported() ? 1 : 0;
    }

    public boolean isSupported() {
        return context != null && context.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
    }

    public String getOaid() {
        return ProviderApi.query(context, Uri.parse("content://" + AUTHORITY + "/oaid"), null);
    }
}
