package security.internal.common.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 以私有 SharedPreferences 文件保存（已加密的）文本值
 */
public class EncryptedPrefs {

    public static String getValue(Context context, String prefsName, String key, String defValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putValues(Context context, String prefsName, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
