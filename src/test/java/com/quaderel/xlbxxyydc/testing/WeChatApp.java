package com.quaderel.xlbxxyydc.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Plays the WeChat app's part (shared/notes/sdk.md): a package signed like WeChat so that the SDK sends
 * its requests, and the reply intent WeChat starts the app's wxapi entry activity with, which the SDK's
 * handleIntent accepts (token, sender package and the message checksum).
 */
public final class WeChatApp {
    private WeChatApp() {}

    public static void install(Context app) throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[] {new Signature((String) field("WXApiImplComm", "WX_APP_SIGNATURE").get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** The SDK keeps WeChat's pay entry class in a static once found; later tests must not inherit it. */
    public static void forgetPayEntry() throws Exception {
        field("BaseWXApiImplV10", "wxappPayEntryClassname").set(null, null);
    }

    private static Field field(String cls, String name) throws Exception {
        Field f = Class.forName("com.tencent.mm.opensdk.openapi." + cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The intent WeChat sends back to target carrying resp. */
    public static Intent reply(Context context, Class<?> target, BaseResp resp) throws Exception {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=x";
        String from = "com.tencent.mm";
        String s = content + Build.SDK_INT + from + "mMcShCsTr";
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.substring(1, 9).getBytes(StandardCharsets.UTF_8))) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return new Intent(context, target).putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, from)
                .putExtra(ConstantsAPI.CHECK_SUM, hex.toString().getBytes(StandardCharsets.US_ASCII));
    }
}
