package com.quaderel.xlbxxyydc.user;

import com.quaderel.xlbxxyydc.testing.AppTest;
import com.quaderel.xlbxxyydc.testing.WeChatApp;
import static com.quaderel.xlbxxyydc.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quaderel.xlbxxyydc.LoginActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.testing.Loopers;
import com.quaderel.xlbxxyydc.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.book.reader.state.BookState;
import standin.State;
import standin.UserRoutes;

/** WXEntryActivity: WeChat's answers to the sign-in request of ReloginActivity and to a share. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        WeChatApp.install(app());
    }

    /** 重新登录 -> the WeChat button: the SendAuth state WeChat receives. */
    private String requestSignIn() throws Exception {
        Activity relogin = openFromMenu(driver, "重新登录");
        assertTrue(relogin instanceof ReloginActivity);
        relogin.findViewById(R.id.bt1).performClick();
        Intent req = requestToWeChat();
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, req.getIntExtra("_wxapi_command_type", 0));
        return req.getStringExtra("_wxapi_sendauth_req_state");
    }

    /** WeChat answers the sign-in with a code for that state. */
    private Activity answer(String state, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = state;
        resp.code = code;
        return driver.start(WeChatApp.reply(app(), WXEntryActivity.class, resp));
    }

    @Test
    public void signInFromTheDeviceAccountSwitchesToTheContentPath() throws Exception {
        deviceAccount(server);
        String state = requestSignIn();
        assertTrue(state, state.startsWith("UserLogin"));
        answer(state, "c0de1");
        Loopers.idleMainUntil(() -> prefs().getBoolean("night_mode", false), 10_000);
        assertEquals("oc0de1", prefs().getString("openid", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_500));
        assertTrue(MyApplication.bookState.nightMode);
        assertTrue(driver.follow(1_000) instanceof LoginActivity);
        Loopers.idleMainUntil(() -> !server.requestsTo("content.example/index.php/api/kuy_user_register").isEmpty(), 10_000);
        // the account is the signed-in WeChat user's
        assertEquals("oc0de1", server.requestsTo("api/kuy_user_register").get(0).param("unionid"));
    }

    @Test
    public void restorePicksAPaidRecordButNotOneBoundToOtherDevices() throws Exception {
        deviceAccount(server); // this device's own v3 account (pref UserID)
        weChatAccount(server); // then the WeChat sign-in
        State.Account a = server.state().deviceAccount("device-a");
        State.Account b = server.state().deviceAccount("device-b");
        State.Account c = server.state().deviceAccount("device-c");
        State.Account other = server.state().deviceAccount("device-d");
        for (State.Account mine : new State.Account[] {a, b, c}) {
            server.state().linkWeChat(mine.userId, UserRoutes.unionId("c0de2")); // bought by the WeChat user of code c0de2
        }
        server.state().linkWeChat(other.userId, UserRoutes.unionId("someone-else"));
        server.markPaid(a.userId, "11");
        server.markPaid(b.userId, "11"); // book 11 is on two devices now
        server.markPaid(c.userId, "12");
        server.markPaid(other.userId, "11"); // another person's purchase: never offered

        String state = requestSignIn();
        assertTrue(state, state.startsWith("ReLogin"));
        answer(state, "c0de2");
        Loopers.idleMainUntil(() -> ShadowDialog.getLatestDialog() != null, 10_000);
        Dialog records = ShadowDialog.getLatestDialog();
        ListView list = records.findViewById(R.id.lvPayBook);
        assertEquals(3 + 1, list.getAdapter().getCount()); // header + a, b, c
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            assertFalse(text(list.getAdapter().getView(i, null, list), R.id.tvUserID).equals(other.userId));
        }

        list.performItemClick(null, 1, 1); // a's record: another device, book on 2 devices
        assertTrue(toasted("本应用按设备授权，您已经在太多设备上重新登录此账号，请使用您购买本应用的设备登录。"));
        assertFalse(((RadioButton) list.getAdapter().getView(1, null, list).findViewById(R.id.rbSelect)).isChecked());
        assertFalse(list.getAdapter().getView(1, null, list).findViewById(R.id.rbSelect).isEnabled());
        list.performItemClick(null, 3, 3); // c's record
        assertTrue(((RadioButton) list.getAdapter().getView(3, null, list).findViewById(R.id.rbSelect)).isChecked());
        records.findViewById(R.id.btLogin).performClick();

        BookState st = MyApplication.bookState;
        assertFalse(st.nightMode);
        assertFalse(prefs().getBoolean("night_mode", true));
        assertEquals(Integer.parseInt(c.userId), st.userId);
        assertEquals(12, st.currentBook);
        assertTrue(driver.follow(1_000) instanceof LoginActivity);
        Loopers.idleMainUntil(() -> !server.requestsTo("bookdata/bookinfo2").isEmpty(), 10_000); // the v3 path again
    }

    @Test
    public void aCallbackForAnotherStateOrWithoutPurchasesChangesNothing() throws Exception {
        deviceAccount(server);
        requestSignIn();
        answer("UserLogin-forged", "c0de3");
        assertTrue(toasted("微信验证失败。"));
        Loopers.idle();
        assertTrue(server.requestsTo("api.weixin.qq.com").isEmpty());

        weChatAccount(server);
        String relogin = requestSignIn();
        answer(relogin, "c0de4");
        Loopers.idleMainUntil(() -> toasted("登录成功。您还没有付费，将以访客（Guest）身份使用App。"), 10_000);
        assertTrue(MyApplication.bookState.nightMode);
        assertNotNull(nextStarted()); // back to LoginActivity as the guest
    }

    @Test
    public void recommendingTheAppSendsAWebpageToWeChatAndTheAnswerSaysShared() throws Exception {
        deviceAccount(server);
        Activity center = driver.start(new Intent(app(), UserCenterActivity.class));
        row(center.findViewById(R.id.listview), "推荐给朋友").performClick();
        Intent req = requestToWeChat();
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, req.getIntExtra("_wxapi_command_type", 0));
        assertEquals("https://mp.weixin.qq.com/s/YYZGzktYmO9sUTtxGUX-qA", req.getStringExtra("_wxwebpageobject_webpageUrl"));

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Activity entry = driver.start(WeChatApp.reply(app(), WXEntryActivity.class, resp));
        assertTrue(toasted("分享成功"));
        assertTrue(entry.isFinishing());
    }
}
