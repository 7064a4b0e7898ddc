package app.book.reader.util;

import android.content.Context;

import app.device.util.DeviceUtils;

public class AppUtils {

    // 本应用的版本号
    public static long getVersionCode(Context context) {
        return DeviceUtils.getVersionCode(context, context.getPackageName());
    }
}
