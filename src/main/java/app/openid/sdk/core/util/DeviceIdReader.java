package app.openid.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

import app.oaid.ContentProviderOaidSupplier;
import app.oaid.LegacyOaidSupplier;
import app.oaid.OaidSupplier;
import app.oaid.ReflectOaidSupplier;
import app.oaid.ServiceOaidSupplier;
import app.oaid.VendorOaidSupplier;
import app.sdk.device.openid.supplier.IdSupplier;

public class DeviceIdReader {

    // 依次询问各厂商的 OAID 提供方，返回第一个非空值；都没有时返回 ""
    public static String readOaid(Context context) {
        IdSupplier[] suppliers = {new OaidSupplier(), new LegacyOaidSupplier(), new ReflectOaidSupplier(),
                new VendorOaidSupplier(), new ServiceOaidSupplier(), new ContentProviderOaidSupplier()};
        for (IdSupplier supplier : suppliers) {
            try {
                String oaid = supplier.getId(context);
                if (!TextUtils.isEmpty(oaid)) {
                    return oaid;
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    // 本机安装内固定的 GUID，首次读取时生成并保存
    public static String readGuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openid", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).commit();
        }
        return guid;
    }
}
