package com.quaderel.xlbxxyydc.user;

import com.quaderel.xlbxxyydc.testing.AppTest;
import com.quaderel.xlbxxyydc.testing.WeChatApp;
import static com.quaderel.xlbxxyydc.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.set.ClearActivity;
import com.quaderel.xlbxxyydc.testing.Loopers;
import com.quaderel.xlbxxyydc.util.MyWebView;

import java.io.File;
import java.util.Arrays;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/** The screens of the user centre's menu: contact us (with about), the agreement pages and clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest extends AppTest {

    private static String page(Activity screen) {
        MyWebView web = screen.findViewById(R.id.webView);
        Loopers.idleMainUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10_000);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Records what the WeChat SDK asks WeChat's provider. */
    public static class WeChatProvider extends android.content.ContentProvider {
        final java.util.List<String> asked = new java.util.ArrayList<>();

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            asked.add(uri.getLastPathSegment());
            if (args != null) asked.addAll(Arrays.asList(args));
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactUsDrawsTheWeChatQrCopiesTheServiceCodeAndTogglesTheReport() throws Exception {
        State.Account me = deviceAccount(server);
        Activity screen = openFromMenu(driver, "联系我们");
        assertTrue(screen instanceof ContactUsActivity);
        ImageView qr = screen.findViewById(R.id.qc_iv);
        Loopers.idleMainUntil(() -> qr.getDrawable() != null, 10_000);
        assertEquals("xlbxxyydc_kefu", ((TextView) screen.findViewById(R.id.tv2)).getText().toString());
        assertTrue(new File(app().getFilesDir(), "wx_kefu_qcode.jpg").length() > 0);
        WeChatApp.install(app()); // WeChat's side: the SDK asks WeChat's provider to open the chat that getqcode names
        WeChatProvider wx = Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        screen.findViewById(R.id.llWX).performClick();
        assertTrue(wx.asked.toString(), wx.asked.contains("ww_xlbxxyydc") && wx.asked.contains("https://work.weixin.qq.com/kfid/xlbxxyydc"));

        ListView list = screen.findViewById(R.id.listview);
        row(list, "点击并复制服务码").performClick();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        Loopers.idleMainUntil(clip::hasPrimaryClip, 10_000);
        String code = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(code, code.startsWith(me.userId) && code.length() == me.userId.length() + 6);
        assertEquals(code, text(row(list, "点击并复制服务码"), R.id.tv2));
        assertTrue(toasted("客服码已复制到剪贴板。"));

        TextView report = screen.findViewById(R.id.tvReport);
        screen.findViewById(R.id.llReport).performClick();
        Loopers.idleMainUntil(() -> report.getVisibility() == View.VISIBLE, 10_000);
        assertTrue(report.getText().toString().contains("举报投诉"));
        screen.findViewById(R.id.llReport).performClick();
        assertEquals(View.GONE, report.getVisibility());

        row(list, "关于我们").performClick();
        Activity about = driver.follow(1_000);
        assertTrue(about instanceof AboutUsActivity);
        assertTrue(page(about).contains("关于我们"));
    }

    @Test
    public void agreementAndPrivacyPagesShowTheServersHtml() throws Exception {
        deviceAccount(server);
        Activity xieyi = openFromMenu(driver, "用户服务协议");
        assertEquals("用户服务协议", ((TextView) xieyi.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(page(xieyi).contains("<h3>用户服务协议</h3>"));
        Activity yinsi = openFromMenu(driver, "用户隐私政策");
        assertTrue(page(yinsi).contains("<h3>用户隐私政策</h3>"));
    }

    @Test
    public void clearCacheEmptiesTheFilesFolderOnlyAfterConfirming() throws Exception {
        deviceAccount(server);
        File sub = new File(MyApplication.audioCacheDir); // where the app keeps its downloaded media
        sub.mkdirs();
        File top = new File(app().getFilesDir(), "img_appqcode.jpg");
        File inner = new File(sub, "u1.mp3");
        for (File f : new File[] {top, inner}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(1);
            }
        }
        Activity screen = openFromMenu(driver, "清除缓存");
        assertTrue(screen instanceof ClearActivity);
        screen.findViewById(R.id.ll1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button3).performClick();
        assertTrue(top.exists() && inner.exists());

        screen.findViewById(R.id.ll1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
        Loopers.idleMainUntil(() -> !top.exists() && !inner.exists(), 10_000);
        assertTrue(sub.isDirectory());
        Loopers.idleMainUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5_000); // the wait dialog
    }
}
