package security.internal.common.util.storage;

import android.os.Environment;

public class StorageUtils {

    public static boolean isExternalStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
