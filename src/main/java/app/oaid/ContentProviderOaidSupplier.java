/*
 * Queries a fixed content provider URI and returns one column from the first row as the
 * identifier, or null for a null context, no cursor or no rows.
 */
package app.oaid;

import app.sdk.device.openid.supplier.IdSupplier;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentProviderOaidSupplier implements IdSupplier {
    @Override
    public String getId(final Context context) {
        if (null == context) return null;
        String oaid = null;
        Uri uri = Uri.parse("content://cn.nubia.provider.deviceid.dataid/oaid");
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            // Only the first row is read; an empty cursor leaves oaid null.
            if (cursor.moveToNext()) {
                oaid = cursor.getString(cursor.getColumnIndex("device_ids_grndid"));
            }
            cursor.close();
        }
        return oaid;
    }
}
