package com.quaderel.xlbxxyydc.user;

import com.quaderel.xlbxxyydc.testing.AppTest;
import com.quaderel.xlbxxyydc.testing.WeChatApp;
import static com.quaderel.xlbxxyydc.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.LoginActivity;
import com.quaderel.xlbxxyydc.MainActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.testing.Loopers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AppTest {

    /** The home's title bar opens the user centre, as MainActivity does. */
    private Activity openUserCenter() throws Exception {
        Activity main = driver.start(new Intent(app(), MainActivity.class));
        while (nextStarted() != null) { } // what the home opened by itself
        main.findViewById(R.id.title_ll).performClick();
        return driver.follow(5_000);
    }

    private static List<String> labels(ListView list) {
        List<String> out = new ArrayList<>();
        for (View r : rows(list)) out.add(text(r, R.id.tv));
        return out;
    }

    @Test
    public void menuOnTheDeviceAccountOpensEachScreenInItsOrder() throws Exception {
        State.Account me = deviceAccount(server);
        Activity center = openUserCenter();
        assertTrue(center instanceof UserCenterActivity);
        assertEquals("ZZ" + me.userId + "-B11", ((TextView) center.findViewById(R.id.name_tv)).getText().toString());
        ListView menu = center.findViewById(R.id.listview);
        assertEquals(Arrays.asList("APP激活", "我的订单", "重新登录", "用户服务协议", "用户隐私政策", "联系我们", "清除缓存", "下载更新", "推荐给朋友"),
                labels(menu));
        String[] screens = {"alipay.PayDemoActivity", "user.UserOrderActivity", "user.ReloginActivity", "user.UserXieyiActivity",
                "user.UserYinsiActivity", "user.ContactUsActivity", "set.ClearActivity"};
        for (int i = 0; i < screens.length; i++) {
            rows(menu).get(i).performClick();
            assertEquals("com.quaderel.xlbxxyydc." + screens[i], nextStarted().getComponent().getClassName());
        }
        row(menu, "下载更新").performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().startsWith("https://app.updates.example/v3/Ufiles/downloadmax?"));
        // logged out of WeChat: the share row is the app's own QR code, drawn once into the files folder
        ListView share = center.findViewById(R.id.listview2);
        assertEquals(Arrays.asList("小学英语App"), labels(share));
        assertTrue(new File(app().getFilesDir(), "img_appqcode.jpg").length() > 0);
    }

    @Test
    public void freeModeHidesActivationOrdersAndRelogin() throws Exception {
        deviceAccount(server);
        prefs().edit().putInt("if_free", 1).commit();
        Activity center = driver.start(new Intent(app(), UserCenterActivity.class));
        assertEquals(Arrays.asList("用户服务协议", "用户隐私政策", "联系我们", "清除缓存", "下载更新", "推荐给朋友"),
                labels(center.findViewById(R.id.listview)));
    }

    @Test
    public void weChatAccountShowsTheServersShareListAndIsDeletedOnTheServer() throws Exception {
        State.Account me = weChatAccount(server);
        Activity center = driver.start(new Intent(app(), UserCenterActivity.class));
        assertEquals("ZZ" + me.userId + "-B11", ((TextView) center.findViewById(R.id.name_tv)).getText().toString());
        ListView share = center.findViewById(R.id.listview2);
        Loopers.idleMainUntil(() -> share.getAdapter() != null, 10_000);
        assertEquals(Arrays.asList("微信好友", "朋友圈"), labels(share));

        center.findViewById(R.id.useroff_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
        Loopers.idleMainUntil(() -> prefs().getString("user", "").isEmpty(), 10_000);
        assertNull(server.state().unionAccount("union-test"));
        assertEquals("", prefs().getString("user_id", ""));
        assertTrue(toasted("已注销账户，需重新授权登录，创建新用户！"));
        assertFalse(prefs().contains("openid") || prefs().contains("night_mode"));
        assertTrue(driver.follow(1_000) instanceof LoginActivity);
        // the next start is this device's account, not a silent sign-in of the same WeChat user
        String device = server.state().deviceAccount(MyApplication.getInstance().deviceId).userId;
        Loopers.idleMainUntil(() -> prefs().getString("user", "").contains("\"remark\":\"" + device + "\""), 10_000);
        assertTrue(server.requestsTo("kuy_user").isEmpty());
        WeChatApp.install(app()); // the way back is a new WeChat sign-in
        openFromMenu(driver, "重新登录").findViewById(R.id.bt1).performClick();
        assertTrue(requestToWeChat().getStringExtra("_wxapi_sendauth_req_state").startsWith("UserLogin"));
    }

    @Test
    public void deviceAccountDeletionClearsLocalDataAndExitsAsDoesExit() throws Exception {
        deviceAccount(server);
        Activity center = driver.start(new Intent(app(), UserCenterActivity.class));
        center.findViewById(R.id.useroff_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
        assertFalse(prefs().contains("UserID"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(center.isFinishing());

        ShadowProcess.clearKilledProcesses();
        Activity again = driver.start(new Intent(app(), UserCenterActivity.class));
        again.findViewById(R.id.logout_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
