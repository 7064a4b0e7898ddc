/*
 * Reports device details: a lazily created shared instance answers identifier queries with fixed
 * strings, while static helpers read the locale from the context and classify the active
 * connection as a mobile subtype, Wi-Fi or none.
 */
package app.device.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.sdk.security.common.network.ConnectivityHelper;

public class DeviceInfo {
    public static DeviceInfo instance = null;

    public DeviceInfo(Context context) {
    }

    /**
     * Created on the first call; later calls return that instance and ignore their context.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public String getDeviceId() {
        return "000000000000000";
    }

    public String getSubscriberId() {
        return "";
    }

    public String getImei() {
        return "000000000000000";
    }

    public static String getLocale(Context context) {
        // Returns an empty string for a null context or any failure while reading the
        // configuration.
        if (context == null) return "";
        try {
            return context.getResources().getConfiguration().locale.toString();
        } catch (Throwable th) {
            return "";
        }
    }

    public static NetworkType getNetworkType(Context ctx) {
        try {
            NetworkInfo networkInfo = ConnectivityHelper.getActiveNetworkInfo(null, ctx);
            // Mobile connections are narrowed by subtype; any other type, no active network, or an
            // exception yields NONE.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.fromSubtype(networkInfo.getSubtype());
            } else if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            } else {
                return NetworkType.NONE;
            }
        } catch (Exception ignore) {
            return NetworkType.NONE;
        }
    }
}
