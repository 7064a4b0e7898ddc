/*
 * Stand-in for a piece of the device-vendor OAID SDK (no registry serves it). It asks the platform
 * for the vendor's advertising id the way the vendor documents it; where the device has no such
 * provider (as under Robolectric) it reports "not supported" and no id.
 */
package app.sdk.device.openid.reflection;

import android.content.Context;

import java.lang.reflect.Method;

public class ReflectionApi {
    public static Object provider;
    public static Method getOaidMethod;

    // 查找系统内置的 id 提供类
    public static void init(Context context) {
        try {
            Class<?> cls = Class.forName("com.android.id.impl.IdProviderImpl");
            provider = cls.newInstance();
            getOaidMethod = cls.getMethod("getOAID", Context.class);
        } catch (Throwable e) {
            provider = null;
            getOaidMethod = null;
        }
    }

    public static boolean isSupported() {
        return provider != null && getOaidMethod != null;
    }

    public static String getOaid(Context context) {
        try {
            return (String) getOaidMethod.invoke(provider, context);
        } catch (Throwable e) {
            return null;
        }
    }
}
