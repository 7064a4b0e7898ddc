/*
 * Returns the absolute path of the external cache directory when external storage is mounted or
 * built in, otherwise the internal cache directory.
 */
package app.device.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheDirHelper {

    public static String getCachePath(Context context) {
        File path = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            path = context.getExternalCacheDir();
            // getExternalCacheDir can still return null here, so the internal cache is used
            // instead.
            if (path == null) {
                path = context.getCacheDir();
            }
        } else {
            path = context.getCacheDir();
        }
        return path.getAbsolutePath();
    }
}
