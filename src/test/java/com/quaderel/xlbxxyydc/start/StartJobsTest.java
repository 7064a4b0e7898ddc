package com.quaderel.xlbxxyydc.start;

import com.quaderel.xlbxxyydc.testing.AppTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.book.reader.HtmlUtils;

import com.quaderel.xlbxxyydc.LoginActivity;
import com.quaderel.xlbxxyydc.MainActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.book.BookDetailActivity;
import com.quaderel.xlbxxyydc.testing.AppDriver;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.Json;
import standin.Response;

/** Start-up and account, choosing a textbook and the home, from the launcher, on both data paths. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTest {
    private static final String PKG = "com.quaderel.xlbxxyydc.";
    private final List<Activity> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        HtmlUtils.titleText = "单词趣背"; // as a new process has it (the sandbox keeps statics between tests)
    }

    // ---- start-up and account ----

    @Test
    public void freshInstallGetsADeviceAccountAndReachesTheBookChoice() throws Exception {
        assertTrue(org.robolectric.RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(launch() instanceof LoginActivity);
        BookDetailActivity choice = (BookDetailActivity) next();

        String account = server.state().accounts().get(0).userId;
        assertEquals(account, String.valueOf(prefs().getInt("UserID", 0)));
        assertEquals(account, String.valueOf(MyApplication.bookState.userId));
        waitFor(() -> choice.listview.getAdapter() != null);
        assertEquals(Arrays.asList("人教PEP版", "外研社版"), texts(choice.listview));
    }

    @Test
    public void updateOfferDownloadsTheApkAndInstallsItThroughTheFileProvider() throws Exception {
        storedV3Book("11");
        server.state().setUpdate(300008, 1, "修复了若干问题", "xlbxxyydc-3.0.8.apk");
        LoginActivity login = (LoginActivity) launch();
        waitFor(() -> login.dialog != null && login.dialog.isShowing());
        assertEquals("修复了若干问题", text(login.dialog, R.id.tvDetail));

        login.dialog.findViewById(R.id.dialog_generic_btn_button1).performClick(); // 本地更新
        Intent install = waitForStart(login);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.quaderel.xlbxxyydc.fileprovider", install.getData().getAuthority());
        File apk = new File(login.getExternalFilesDir("Download"), "xlbxxyydc-3.0.8.apk");
        assertTrue(apk.length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void forcedUpdateEndsTheAppWhenCancelledAndTheBrowserUpdateOpensTheLink() throws Exception {
        storedV3Book("11");
        server.state().setUpdate(300008, 2, "必须更新", "xlbxxyydc-3.0.8.apk");
        LoginActivity login = (LoginActivity) launch();
        waitFor(() -> login.dialog != null && login.dialog.isShowing());
        login.dialog.findViewById(R.id.dialog_generic_btn_button3).performClick(); // 取消
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(login).getNextStartedActivity()); // no way on to the home

        ShadowProcess.clearKilledProcesses();
        LoginActivity again = (LoginActivity) launch();
        waitFor(() -> again.dialog != null && again.dialog.isShowing());
        again.dialog.findViewById(R.id.dialog_generic_btn_button2).performClick(); // 浏览器更新
        Intent browser = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://app.example/Ufiles/wxlink?appid=com.quaderel.xlbxxyydc"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void v3ErrorRepliesAreShownAndChangeNothing() throws Exception {
        // a reply that does not carry this request's nonce: no account is stored, no screen opens
        server.routes().replaceV3("Serve/userlogin2",
                c -> Response.jsonOf(Json.arr(0, "校验失败", c.funcId, "XXXXXXXX", Json.arr(1234, 0, "", "", "[]"))));
        Activity login = launch();
        waitFor(() -> "校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, prefs().getInt("UserID", 0));
        assertEquals(0, MyApplication.bookState.userId);
        idleSeconds(3);
        assertNull(shadowOf(login).getNextStartedActivity());

        // a reply with a code other than 0: the stored book and its licence state stay as they were
        storedV3Book("11");
        prefs().edit().putString("book_status", "1").putString("book", "{\"title\":\"stored\"}").commit();
        server.routes().replaceV3("bookdata/bookinfo2", c -> c.fail(3, "书本信息暂不可用"));
        Activity second = launch();
        waitFor(() -> "书本信息暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        idleSeconds(3);
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals("1", prefs().getString("book_status", ""));
        assertEquals("{\"title\":\"stored\"}", prefs().getString("book", ""));
    }

    // ---- choosing a textbook ----

    @Test
    public void choosingABookGoesBackThroughTheStartToTheHomeWithThatBooksTiles() throws Exception {
        launch();
        BookDetailActivity choice = (BookDetailActivity) next();
        waitFor(() -> choice.listview.getAdapter() != null);
        tap(choice.listview, 1); // 外研社版
        assertEquals(Arrays.asList("21 一上"), texts(choice.gridView));
        tap(choice.gridView, 0);

        assertTrue(next() instanceof LoginActivity);
        MainActivity home = (MainActivity) next();
        assertEquals(21, prefs().getInt("CurBook", 0));
        assertEquals("0", prefs().getString("book_status", "")); // unpaid: a locked book stays locked
        assertTrue(AppDriver.texts(home).contains("新标准英语 一年级上册"));
        assertEquals(Arrays.asList("干货课堂", "专项突破", "视频对话", "边学边唱", "单元测验"), texts(home.gridView));
        assertEquals(View.GONE, home.findViewById(R.id.viewPager).getVisibility()); // no ads while locked
        List<String> five = Arrays.asList(PKG + "lesson.UnitLessonActivity", PKG + "word.UnitActivity",
                PKG + "dialog.UnitDialogActivity", PKG + "song.UnitSongActivity", PKG + "test.UnitTestActivity");
        assertEquals(five, tapEveryTile(home));
        home.findViewById(R.id.title_ll).performClick(); // the user centre names the device account and the chosen book
        String user = String.valueOf(prefs().getInt("UserID", 0));
        assertEquals("ZZ" + user + "-B21", ((TextView) next().findViewById(R.id.name_tv)).getText().toString());

        home.findViewById(R.id.book_ll).performClick(); // choosing again: the chosen book is the marked one
        BookDetailActivity again = (BookDetailActivity) next();
        waitFor(() -> again.listview.getAdapter() != null);
        tap(again.listview, 1);
        TextView chosen = again.gridView.getAdapter().getView(0, null, again.gridView).findViewById(R.id.tv);
        assertEquals(again.getResources().getColor(R.color.colorPrimary), chosen.getCurrentTextColor());

        server.markPaid(Integer.parseInt(user), 21); // bought: the next start shows the ads above the tiles
        launch();
        MainActivity paid = (MainActivity) next();
        waitFor(() -> paid.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE);
        assertEquals(five, tapEveryTile(paid));
    }

    // ---- the home ----

    @Test
    public void secondStartGoesHomeWhereTheConfirmedBookShowsAdsEveryTileOpensItsUnitAndBackTwiceExits() throws Exception {
        int user = storedV3Book("11");
        launch();
        MainActivity unpaid = (MainActivity) next();
        List<String> all = Arrays.asList(PKG + "lesson.UnitLessonActivity", PKG + "kewen.UnitKewenActivity",
                PKG + "word.UnitActivity", PKG + "kewen.UnitKewen2Activity", PKG + "dialog.UnitDialogActivity",
                PKG + "sentence.UnitSentenceActivity", PKG + "song.UnitSongActivity", PKG + "test.UnitTestActivity");
        assertEquals(all, tapEveryTile(unpaid)); // no ads: the eight tiles scroll

        server.markPaid(user, 11);
        launch();
        MainActivity home = (MainActivity) next();
        assertEquals("1", prefs().getString("book_status", "")); // the server's re-query confirmed the purchase
        assertEquals("2024版", app.json.model.JsonUtils.fromJson(prefs().getString("book", ""), app.ui.model.DialogItem.class).getEdition()); // the pay screen's title
        ViewPager ads = home.findViewById(R.id.viewPager);
        idleSeconds(1);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(2, ads.getAdapter().getCount());
        waitFor(() -> server.requestsTo("images.example/upload/ad/").size() == 2); // each ad page asks for its own image
        for (standin.Request r : server.requestsTo("images.example/upload/ad/")) {
            assertTrue(r.url(), Arrays.asList("ad1.png", "ad2.png").contains(r.queryParam("filename")));
        }
        assertEquals(all, tapEveryTile(home)); // under the ads' fixed-height pager

        home.onBackPressed();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        home.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // ---- the content.example path (entered through the state WeChat sign-in writes) ----

    @Test
    public void contentPathRegistersChoosesAConfirmedBookAndReachesTheHome() throws Exception {
        prefs().edit().putBoolean("night_mode", true).commit();
        MyApplication.getInstance().restoreState();
        launch();
        BookDetailActivity choice = (BookDetailActivity) next();
        String user = prefs().getString("user_id", "");
        assertEquals(server.state().accounts().get(0).userId, user);
        waitFor(() -> choice.listview.getAdapter() != null);
        tap(choice.listview, 0); // 人教PEP版
        assertEquals(Arrays.asList("人教PEP PEP英语", "人教PEP PEP英语"), texts(choice.gridView));

        tap(choice.gridView, 1); // unconfirmed: the gate keeps the choice screen
        waitFor(() -> "获取书本状态出错。".equals(toast()));
        idleSeconds(2);
        assertNull(shadowOf(choice).getNextStartedActivity());

        server.markPaid(user, "12");
        tap(choice.gridView, 1);
        MainActivity home = (MainActivity) next();
        assertEquals("1", prefs().getString("book_status", ""));
        assertEquals("12", server.state().chosenBook(user));
        assertEquals("912", prefs().getString("data_book_id", "")); // the word screens' units are the data book's
        assertEquals(Arrays.asList("干货课堂", "单词趣背", "课文讲解", "课文朗读", "重点句型", "单元测验"), texts(home.gridView));
        idleSeconds(1);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void contentPathSecondStartOffersTheUpdateThenShowsTheUnpaidBookLockedWithTheAdBar() throws Exception {
        String user = server.state().registerUnion("wx-union-1").userId;
        storedContentBook(user, "11");
        server.state().setUpdate(300008, 1, "新版本上线", "xlbxxyydc-3.0.8.apk");
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("新版本上线", text(update, R.id.dialog_generic_htv_message));
        update.findViewById(R.id.dialog_generic_btn_button3).performClick(); // 取消
        MainActivity home = (MainActivity) next();
        assertEquals("0", prefs().getString("book_status", ""));
        waitFor(() -> home.findViewById(R.id.ad_ll).getVisibility() == View.VISIBLE);
        assertEquals("新学期课本已上线", ((TextView) home.findViewById(R.id.ad_tv)).getText().toString());
    }

    @Test
    public void homesStatusReplyUnlocksOnlyABookTheServerConfirmed() throws Exception {
        // a status reply without "error" but not confirmed reaches the home as reply 14
        server.routes().replaceContent("book_status", c -> Json.obj("confirmed",
                c.state.isPaid(c.param("user_id"), c.param("book_id"))));
        String user = server.state().registerUnion("wx-union-2").userId;
        storedContentBook(user, "11");
        prefs().edit().putString("book_status", "0").commit();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(() -> server.requestsTo("book_status").size() == 1);
        idleSeconds(1);
        assertEquals("0", prefs().getString("book_status", ""));

        server.markPaid(user, "11");
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(() -> "1".equals(prefs().getString("book_status", "")));
    }

    // ---- helpers ----

    /** Scrolls each home tile into the window, as a user would, checks it shows there, taps it: the screens opened. */
    private static List<String> tapEveryTile(MainActivity home) {
        List<String> opened = new ArrayList<>();
        int window = home.getWindow().getDecorView().getHeight();
        for (int i = 0; i < home.gridView.getAdapter().getCount(); i++) {
            View tile = home.gridView.getChildAt(i);
            tile.requestRectangleOnScreen(new Rect(0, 0, tile.getWidth(), tile.getHeight()), true);
            int[] at = new int[2];
            tile.getLocationInWindow(at);
            assertTrue("tile " + i + " at y=" + at[1], tile.getHeight() > 0 && at[1] >= 0 && at[1] + tile.getHeight() <= window);
            tile.performClick();
            opened.add(shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        return opened;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
    }

    /** A device account with a chosen book, as a previous run of the v3 path leaves them; returns the user id. */
    private int storedV3Book(String bookId) {
        int user = Integer.parseInt(server.state().deviceAccount(MyApplication.getInstance().deviceId).userId);
        prefs().edit().putInt("UserID", user).putInt("CurBook", Integer.parseInt(bookId)).commit();
        MyApplication.getInstance().restoreState();
        return user;
    }

    /** A WeChat account with a chosen book, as sign-in and a previous run of the content path leave them. */
    private void storedContentBook(String user, String bookId) {
        prefs().edit().putBoolean("night_mode", true).putString("user_id", user).putString("book_id", bookId)
                .putString("user", "{\"orderNo\":\"" + server.state().account(user).unionId + "\",\"remark\":\"" + user + "\"}")
                .putString("book", "{\"id\":\"" + bookId + "\",\"bookId\":\"" + bookId + "\"}").commit();
        MyApplication.getInstance().restoreState();
    }

    private Activity launch() throws Exception {
        Activity a = driver.launch();
        screens.add(a);
        return a;
    }

    /** The next screen the app opens by itself, letting its timers (postDelayed) run meanwhile. */
    private Activity next() throws Exception {
        waitFor(this::somethingStarted);
        Activity a = driver.follow(1000);
        screens.add(a);
        return a;
    }

    private boolean somethingStarted() {
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) return true;
        for (Activity a : screens) {
            if (shadowOf(a).peekNextStartedActivity() != null) return true;
        }
        return false;
    }

    private static Intent waitForStart(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper, moving its clock on, while the stand-in answers on real threads. */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idleSeconds(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void tap(AdapterView<?> list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
    }

    /** The first text of each row the list's adapter makes. */
    private static List<String> texts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv)).getText().toString());
        }
        return out;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast (the app's own toasts use a custom view). */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) t.getView().findViewById(R.id.toast_content)).getText().toString();
    }
}
