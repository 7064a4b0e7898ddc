package security.internal.common.util.storage;

import java.io.File;

/**
 * 读取外部存储上的配置文件 .SystemConfig/&lt;fileName&gt;
 */
public class FileUtils {

    public static String readFile(String fileName) {
        if (!StorageUtils.isExternalStorageReady()) {
            return null;
        }
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), ".SystemConfig");
        return app.sdk.core.base.util.FileUtils.readFile(dir.getAbsolutePath(), fileName);
    }
}
