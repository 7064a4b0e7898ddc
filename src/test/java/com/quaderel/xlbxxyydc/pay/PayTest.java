package com.quaderel.xlbxxyydc.pay;

import com.quaderel.xlbxxyydc.testing.AppTest;
import com.quaderel.xlbxxyydc.testing.WeChatApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quaderel.xlbxxyydc.LoginActivity;
import com.quaderel.xlbxxyydc.MainActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.alipay.PayByQrcodeActivity;
import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.testing.AppDriver;
import com.quaderel.xlbxxyydc.testing.Loopers;
import com.quaderel.xlbxxyydc.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.book.reader.PayAdInfo;
import app.book.reader.state.BookState;
import app.device.util.AppPrefs;
import standin.Catalogue;
import standin.Json;
import standin.Replies;
import standin.State;

/**
 * Activating and buying the book: PayDemoActivity opened from the home's buy button,
 * PayByQrcodeActivity from its "扫码支付", WXPayEntryActivity as WeChat starts it. The real Alipay SDK
 * answers not-paid here; the stand-in answers unpaid until the test itself marks the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTest {
    private static final String BOOK = "11";
    private static int round;
    private final Context app = RuntimeEnvironment.getApplication();
    private String user;

    @Before
    public void setUp() throws Exception {
        // the Alipay SDK refuses a call within 3 s of its previous one (a static that outlives the test)
        ShadowSystemClock.advanceBy(Duration.ofHours(++round));
        BookState st = BookState.getInstance();
        st.author = st.title = null;
        st.cover = st.coverBitmap = null;
    }

    @After
    public void tearDown() throws Exception {
        WeChatApp.forgetPayEntry();
    }

    /** What LoginActivity leaves for a device account (v3 path) with book 11 chosen. */
    private void deviceUser() {
        user = server.state().deviceAccount("device-" + round).userId;
        app.getSharedPreferences("kaouyu", 0).edit().putInt("UserID", Integer.parseInt(user)).putInt("CurBook", 11)
                .putString("book", "{\"id\":\"11\",\"bookId\":\"11\",\"name\":\"PEP英语 三年级上册\",\"title\":\"PEP英语\","
                        + "\"author\":\"人教PEP\",\"edition\":\"2024版\",\"textCount\":\"2\",\"testCount\":\"2\",\"wordCount\":3}")
                .commit();
        MyApplication.getInstance().restoreState();
    }

    /** What WeChat sign-in leaves (content.example path) with book 11 chosen. */
    private void wechatUser() {
        user = server.state().registerUnion("union-" + round).userId;
        app.getSharedPreferences("kaouyu", 0).edit().putBoolean("night_mode", true).putString("user_id", user)
                .putString("book_id", BOOK).putString("book", Json.write(Replies.contentBook(Catalogue.book(BOOK)))).commit();
        MyApplication.getInstance().restoreState();
    }

    /** Home, then its buy button: the PayDemoActivity it starts, once the price shows. */
    private ActivityController<PayDemoActivity> openPay() throws Exception {
        Activity home = driver.start(new Intent(app, MainActivity.class));
        home.findViewById(R.id.buy_iv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PayDemoActivity> c = Robolectric.buildActivity(PayDemoActivity.class, intent).setup();
        Loopers.idleMainUntil(() -> texts(c.get()).contains("12.00"), 10_000);
        return c;
    }

    private static String texts(Activity a) {
        return AppDriver.texts(a).toString();
    }

    private static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView tv = t.getView() == null ? null : t.getView().findViewById(R.id.toast_content);
            if (tv != null) out.add(tv.getText().toString());
        }
        return out;
    }

    private static void waitToast(String text) {
        Loopers.idleMainUntil(() -> toasts().contains(text), 20_000);
    }

    private static void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String status() {
        return AppPrefs.getBookStatus(app);
    }

    private static Intent started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i != null ? i : shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String decodeQr(ImageView iv) throws Exception {
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void deviceAccountSeesThePriceAndAnAlipayAttemptLeavesTheBookLocked() throws Exception {
        deviceUser();
        PayDemoActivity pay = openPay().get();
        String shown = texts(pay);
        assertTrue(shown, shown.contains("定价：￥24.00") && shown.contains("￥12.00") && shown.contains("口语评分"));
        assertTrue(shown, shown.contains("支付宝支付") && shown.contains("微信支付"));
        assertEquals("扫码支付", ((Button) pay.findViewById(R.id.bt6)).getText().toString());

        pay.findViewById(R.id.bt1).performClick(); // alireqpay, then the real PayTask (no Alipay app, no network)
        waitToast("您取消了支付");
        assertEquals(1, server.requestsTo("ALIpay/alireqpay").size());
        assertTrue(server.requestsTo("querypay").isEmpty());
        assertNotEquals("1", status());
    }

    @Test
    public void aBookTheServerReportsBoughtShowsActivatedAndRefusesASecondPurchase() throws Exception {
        deviceUser();
        server.markPaid(user, BOOK);
        PayDemoActivity pay = openPay().get();
        String bought = texts(pay);
        assertTrue(bought, bought.contains("本书您已购买") && bought.contains("有效日期：永久")
                && bought.contains("支付时间：" + server.state().get("payDate", State.key(user, BOOK)))); // the stored purchase
        assertEquals("已激活", ((Button) pay.findViewById(R.id.bt1)).getText().toString());
        assertEquals(View.GONE, pay.findViewById(R.id.bt4).getVisibility());
        assertEquals("打分支持", ((Button) pay.findViewById(R.id.bt6)).getText().toString());
        assertEquals("1", status());

        pay.findViewById(R.id.bt1).performClick();
        pay.findViewById(R.id.bt4).performClick();
        assertEquals(2, java.util.Collections.frequency(toasts(), "本用户已经购买此书，请勿重复购买。"));
        assertTrue(server.requestsTo("reqpay").isEmpty());
    }

    @Test
    public void wechatAccountAlipayOrderUnlocksOnlyOnceTheServerReportsItPaid() throws Exception {
        wechatUser();
        ActivityController<PayDemoActivity> c = openPay();
        PayDemoActivity pay = c.get();
        assertTrue(texts(pay).contains("定价:24.00"));

        pay.findViewById(R.id.bt1).performClick(); // unifiedorder3, then the real PayTask
        waitToast("您取消了支付");
        String tradeNo = AppPrefs.getOutTradeNo(app);
        assertTrue(tradeNo, tradeNo.startsWith("ali"));

        c.pause().resume(); // back from the payment: the stored order is queried
        Loopers.idleMainUntil(() -> server.requestsTo("queryorder3").size() == 1, 10_000);
        later(500);
        assertNotEquals("1", status());
        assertEquals(null, started(pay));

        server.markPaid(user, BOOK);
        c.pause().resume();
        Loopers.idleMainUntil(() -> "1".equals(status()), 10_000);
        assertEquals(MainActivity.class.getName(), started(pay).getComponent().getClassName());
    }

    @Test
    public void activationCodesAreCheckedForTheirFormAndAServerCodeActivatesTheBookOnce() throws Exception {
        wechatUser();
        PayDemoActivity pay = openPay().get();
        pay.findViewById(R.id.has_tv).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.has_ll).getVisibility());
        EditText code = pay.findViewById(R.id.et_tv);

        code.setText("12345678");
        pay.findViewById(R.id.bt2).performClick();
        assertTrue(toasts().contains("请输入正确的验证码"));
        assertTrue(server.requestsTo("book_active").isEmpty());

        code.setText("QUJDREVGRw==");
        pay.findViewById(R.id.bt2).performClick();
        waitToast("支付返回数据出错，请稍后再试。");
        assertEquals(1, server.requestsTo("book_active").size());
        assertNotEquals("1", status());

        server.state().put("activationCode", "QUJDREVGRw==", State.key(user, BOOK)); // the code sold for this user and book
        pay.findViewById(R.id.bt2).performClick();
        waitToast("已成功激活，感谢您的使用！");
        AppPrefs.setBookStatus(app, ""); // what the home's own query answers decides
        driver.start(started(pay)); // the home asks the server again
        Loopers.idleMainUntil(() -> "1".equals(status()), 10_000);

        PayDemoActivity again = openPay().get(); // the same code a second time
        again.findViewById(R.id.has_tv).performClick();
        ((EditText) again.findViewById(R.id.et_tv)).setText("QUJDREVGRw==");
        again.findViewById(R.id.bt2).performClick();
        Loopers.idleMainUntil(() -> java.util.Collections.frequency(toasts(), "支付返回数据出错，请稍后再试。") == 2, 10_000);
        assertEquals(3, server.requestsTo("book_active").size());
    }

    @Test
    public void wechatPayRequestCarriesTheAppIdAndAnUnpaidResultKeepsTheBookLocked() throws Exception {
        deviceUser();
        WeChatApp.install(app);
        PayDemoActivity pay = openPay().get();
        pay.findViewById(R.id.bt4).performClick(); // wxreqpay, then the PayReq to WeChat
        Intent[] req = new Intent[1];
        Loopers.idleMainUntil(() -> (req[0] = started(pay)) != null, 10_000);
        assertEquals("com.tencent.mm", req[0].getComponent().getPackageName());
        assertEquals(PayAdInfo.wx_appid, req[0].getStringExtra("_wxapi_payreq_appid"));
        String prepay = req[0].getStringExtra("_wxapi_payreq_prepayid");
        assertTrue(prepay, prepay.startsWith("wx"));

        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        Activity back = driver.start(WeChatApp.reply(app, WXPayEntryActivity.class, cancelled));
        assertTrue(back.isFinishing());

        PayResp ok = new PayResp();
        ok.errCode = 0;
        ok.prepayId = prepay;
        Activity result = driver.start(WeChatApp.reply(app, WXPayEntryActivity.class, ok));
        later(2000); // then WXpay/querypay
        waitToast("支付出现问题，请稍后再试。");
        assertEquals(1, server.requestsTo("WXpay/querypay").size());
        assertNotEquals("1", status());
        later(2500);
        assertEquals(LoginActivity.class.getName(), started(result).getComponent().getClassName());
    }

    @Test
    public void wechatAccountWechatPayConfirmedByTheServerUnlocksTheBook() throws Exception {
        wechatUser();
        WeChatApp.install(app);
        PayDemoActivity pay = openPay().get();
        pay.findViewById(R.id.bt4).performClick(); // unifiedorder: the order number is stored, the PayReq goes out
        Intent[] req = new Intent[1];
        Loopers.idleMainUntil(() -> (req[0] = started(pay)) != null, 10_000);
        assertEquals(PayAdInfo.wx_appid, req[0].getStringExtra("_wxapi_payreq_appid"));
        assertTrue(AppPrefs.getOutTradeNo(app).startsWith("wx"));
        server.markPaid(user, BOOK);

        PayResp ok = new PayResp();
        ok.errCode = 0;
        Activity result = driver.start(WeChatApp.reply(app, WXPayEntryActivity.class, ok));
        later(3000);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.dialog_generic_htv_message)).getText().toString().contains("是否完成了支付"));
        ask.findViewById(R.id.dialog_generic_btn_button1).performClick(); // "是": queryorder
        Loopers.idleMainUntil(() -> "1".equals(status()), 10_000);
        assertEquals(MainActivity.class.getName(), started(result).getComponent().getClassName());
    }

    @Test
    public void qrScreenDrawsBothServerCodesAndItsPaidButtonAsksTheServer() throws Exception {
        deviceUser();
        PayDemoActivity pay = openPay().get();
        pay.findViewById(R.id.bt6).performClick();
        Activity qr = driver.start(started(pay));
        assertTrue(qr instanceof PayByQrcodeActivity);
        ImageView wx = qr.findViewById(R.id.iv);
        ImageView ali = qr.findViewById(R.id.iv2);
        Loopers.idleMainUntil(() -> wx.getDrawable() != null && ali.getDrawable() != null, 10_000);
        BookState st = MyApplication.bookState;
        assertEquals("weixin://wxpay/bizpayurl?pr=" + st.author, decodeQr(wx));
        assertEquals("https://qr.alipay.com/" + st.title, decodeQr(ali));

        qr.findViewById(R.id.bt1).performClick(); // "微信已支付"
        later(2000);
        waitToast("支付未成功，请稍后再试。");
        assertEquals(st.author, Json.parseObject(server.requestsTo("WXpay/querypay").get(0).param("JsonData")).get("tradeno"));
        assertNotEquals("1", status());
    }

    @Test
    public void qrCodesAreReusedForNinetyMinutesAndAPaidAlipayOrderUnlocksWithTheReviewDialog() throws Exception {
        deviceUser();
        PayDemoActivity pay = openPay().get();
        pay.findViewById(R.id.bt6).performClick();
        Intent open = started(pay);
        Activity qr = driver.start(open);
        Loopers.idleMainUntil(() -> MyApplication.bookState.coverBitmap != null, 10_000);
        assertEquals(2, server.requestsTo("getpaycode").size());

        qr = driver.start(open);
        assertNotNull(((ImageView) qr.findViewById(R.id.iv2)).getDrawable());
        assertEquals(2, server.requestsTo("getpaycode").size());

        MyApplication.bookState.lastReadTime -= 90 * 60 * 1000;
        qr = driver.start(open);
        Loopers.idleMainUntil(() -> server.requestsTo("getpaycode").size() == 4, 10_000);

        server.markPaid(user, BOOK);
        qr.findViewById(R.id.bt2).performClick(); // "支付宝已支付": ALIpay/querypay with the trade number
        later(2000);
        Loopers.idleMainUntil(() -> "1".equals(status()), 10_000);
        AlertDialog review = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("感谢购买", shadowOf(review).getTitle().toString());
        review.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "取消"
        later(1000);
        assertEquals(LoginActivity.class.getName(), started(qr).getComponent().getClassName());
        assertTrue(qr.isFinishing()); // logout closed the screens
    }
}
