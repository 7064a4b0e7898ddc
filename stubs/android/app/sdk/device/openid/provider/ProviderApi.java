/*
 * Stand-in for a piece of the device-vendor OAID SDK (no registry serves it). It asks the platform
 * for the vendor's advertising id the way the vendor documents it; where the device has no such
 * provider (as under Robolectric) it reports "not supported" and no id.
 */
package app.sdk.device.openid.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ProviderApi {
    public static final String AUTHORITY = "com.vivo.vms.IdProvider";

    public static boolean isSupported(Context context) {
        return context.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
    }

    public static String getOaid(Context context) {
        return query(context, Uri.parse("content://" + AUTHORITY + "/IdentifierId/OAID"), null);
    }

    // 读取内容提供者返回的第一行 "value" 列
    public static String query(Context context, Uri uri, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("value");
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
