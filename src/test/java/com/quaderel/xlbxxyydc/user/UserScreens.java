package com.quaderel.xlbxxyydc.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.testing.AppDriver;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import standin.State;
import standin.StandInServer;

/** What the user-centre tests share: the two accounts' stored state, rows, toasts and the WeChat app's part. */
final class UserScreens {
    private UserScreens() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
    }

    /** The v3 path: this device's account on the stand-in and book 11 chosen, as the app persists them. */
    static State.Account deviceAccount(StandInServer server) {
        State.Account a = server.state().deviceAccount(MyApplication.getInstance().deviceId);
        prefs().edit().putInt("UserID", Integer.parseInt(a.userId)).putInt("CurBook", 11).commit();
        MyApplication.getInstance().restoreState();
        return a;
    }

    /** The content.example path: a WeChat account stored as LoginActivity stores it, and pref night_mode on. */
    static State.Account weChatAccount(StandInServer server) {
        State.Account a = server.state().registerUnion("union-test");
        String user = "{\"orderNo\":\"union-test\",\"remark\":\"" + a.userId + "\",\"amount\":\"11\",\"createTime\":\"" + a.avatar + "\"}";
        prefs().edit().putString("user", user).putString("user_id", a.userId).putBoolean("night_mode", true).commit();
        MyApplication.getInstance().restoreState();
        return a;
    }

    /** The row views of a list, bound by its adapter. */
    static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(list.getAdapter().getView(i, null, list));
        }
        return out;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The menu row labelled so (UserCenterActivity / ContactUsActivity lists). */
    static View row(ListView list, String label) {
        for (View r : rows(list)) {
            if (text(r, R.id.tv).startsWith(label)) return r;
        }
        throw new AssertionError("no row " + label);
    }

    /** Opens the user centre (MainActivity starts it with no extras), taps the menu row and starts what it opens. */
    static Activity openFromMenu(AppDriver driver, String label) throws Exception {
        Activity center = driver.start(new Intent(app(), UserCenterActivity.class));
        row(center.findViewById(R.id.listview), label).performClick();
        return driver.follow(5_000);
    }

    /** The next activity the app asked to start, or null. */
    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Whether a toast with this text was shown (ToastUtil's own layout or Toast.makeText). */
    static boolean toasted(String text) {
        for (Toast t : shadowOf(app()).getShownToasts()) {
            TextView tv = t.getView() == null ? null : t.getView().findViewById(R.id.toast_content);
            if (tv != null && text.contentEquals(tv.getText())) return true;
        }
        return org.robolectric.shadows.ShadowToast.showedToast(text);
    }

    // ---- the WeChat app's part (see shared/notes/sdk.md) ----

    /** Installs a package signed like WeChat, so that the SDK's checks pass and its requests go out. */
    static void installWeChat() throws Exception {
        java.lang.reflect.Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[] {new Signature((String) f.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(app().getPackageManager()).installPackage(wx);
    }

    /** The request the SDK sent to WeChat (the next started activity of package com.tencent.mm). */
    static Intent requestToWeChat() {
        for (Intent i; (i = nextStarted()) != null; ) {
            if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) return i;
        }
        throw new AssertionError("nothing sent to WeChat");
    }

    /** The intent WeChat sends back to the app's entry activity, carrying resp (what IWXAPI.handleIntent accepts). */
    static Intent replyFromWeChat(Class<? extends Activity> target, BaseResp resp) throws Exception {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        String from = "com.tencent.mm";
        String s = content + Build.SDK_INT + from + "mMcShCsTr";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(s.substring(1, 9).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) hex.append(String.format("%02x", b));
        return new Intent(app(), target).putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, from)
                .putExtra(ConstantsAPI.CHECK_SUM, hex.toString().getBytes(StandardCharsets.US_ASCII));
    }
}
