package com.quaderel.xlbxxyydc.words;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.xlbxxyydc.MainActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.testing.AppDriver;
import com.quaderel.xlbxxyydc.testing.Loopers;
import com.quaderel.xlbxxyydc.testing.XUtilsTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.audio.AmrAudioRecorder;
import standin.Json;
import standin.Replies;
import standin.StandInServer;
import standin.State;

/**
 * The word screens as a user reaches them: the state a sign-in leaves in the app's preferences, the home
 * screen and its "单词趣背" tile, then taps; back closes the top screen and resumes the one below. The device's
 * player plays every source for 300 ms; its microphone is the take a test writes into the recorder's file.
 */
final class WordApp implements AutoCloseable {
    final StandInServer server;
    final String userId;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private WordApp(StandInServer server, String userId) {
        this.server = server;
        this.userId = userId;
    }

    /**
     * The state after the device sign-in (v3 path) with book 11 chosen: CurBook, UserID, the licence state
     * book_status and the stored book (status as the book list gave it).
     */
    static WordApp v3(int storedBookStatus) throws Exception {
        StandInServer server = start();
        State.Account a = server.state().deviceAccount("word-test-device");
        prefs().edit().putInt("CurBook", 11).putInt("UserID", Integer.parseInt(a.userId)).putString("book_id", "11")
                .putString("book_status", "0")
                .putString("book", "{\"wordCount\":3,\"textCount\":\"2\",\"testCount\":\"2\",\"title\":\"PEP英语\",\"status\":"
                        + storedBookStatus + "}")
                .commit();
        MyApplication.getInstance().restoreState();
        return new WordApp(server, a.userId);
    }

    /** The state after the WeChat sign-in (content.example path) with book 11 chosen (as classroom_books lists it), as yet unpaid. */
    static WordApp content() throws Exception {
        StandInServer server = start();
        State.Account device = server.state().deviceAccount("word-test-device");
        State.Account a = server.state().registerUnion("word-test-union");
        prefs().edit().putBoolean("night_mode", true).putInt("UserID", Integer.parseInt(device.userId))
                .putString("user_id", a.userId).putString("user", Json.write(Replies.contentUser(a, "11")))
                .putString("book_id", "11").putString("data_book_id", "911").putString("book_status", "0")
                .putString("book", "{\"bookId\":\"11\",\"dataBookId\":\"911\",\"title\":\"PEP英语\",\"author\":\"人教PEP\","
                        + "\"subtitle\":\"三年级上册\",\"image\":\"book11.png\"}").commit();
        MyApplication.getInstance().restoreState();
        return new WordApp(server, a.userId);
    }

    private static StandInServer start() throws Exception {
        XUtilsTestSupport.rebindApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return StandInServer.startDefault();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
    }

    // ---- screens ----

    Activity start(Intent intent) throws Exception {
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        frame();
        return c.get();
    }

    /** The screen the current one has just started. */
    Activity follow() throws Exception {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = nextStarted()) != null);
        return start(next[0]);
    }

    /** The intent of the screen the current one has started, or null. */
    Intent nextStarted() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (int k = stack.size() - 1; i == null && k >= 0; k--) i = shadowOf(stack.get(k).get()).getNextStartedActivity();
        return i;
    }

    /** Closes the top screen; the one below comes back (onResume). */
    Activity back() {
        stack.remove(stack.size() - 1).pause().stop().destroy();
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        c.resume();
        frame();
        return c.get();
    }

    /** The home screen. */
    Activity home() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Home screen, then its word tile: the unit grid once its units show. */
    Activity unitGrid() throws Exception {
        return unitGrid(home());
    }

    Activity unitGrid(Activity home) throws Exception {
        click(withText(home, "单词趣背"));
        Activity grid = follow();
        until(() -> texts(grid).contains("Unit 1 Hello!"));
        return grid;
    }

    /** The grid, then a unit: its word list once the words show. */
    Activity wordList(String unit) throws Exception {
        Activity grid = unitGrid();
        click(withText(grid, unit));
        Activity list = follow();
        until(() -> texts(list).size() > 5);
        return list;
    }

    /** The word list, then a word: the word pager. */
    Activity pager(String word) throws Exception {
        Activity list = wordList("Unit 1 Hello!");
        click(withText(list, word));
        return follow();
    }

    // ---- the word pager ----

    static ViewPager viewPager(Activity pager) {
        return pager.findViewById(R.id.viewPager);
    }

    static void toPage(Activity pager, int page) {
        viewPager(pager).setCurrentItem(page, false);
        frame();
    }

    /** The page in view. */
    static Fragment page(Activity pager) {
        for (Fragment f : ((FragmentActivity) pager).getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return f;
        }
        throw new AssertionError("no page in view");
    }

    /** One take on the read page: record, the microphone gives a take that is voiced% voice, stop; returns once scored. */
    static String record(Fragment read, int voiced) throws Exception {
        View button = read.getView().findViewById(R.id.record_ib);
        TextView score = read.getView().findViewById(R.id.score_tv);
        // ApiClient hands a reply to the handler of its latest caller, so a reply still on its way (the score a
        // page sent when it was left) would reach this take's scoring: the take starts once xUtils' request pools
        // are idle, and the replies they posted have been handled.
        until(() -> {
            for (String pool : new String[] {"HTTP_EXECUTOR", "CACHE_EXECUTOR"}) {
                ThreadPoolExecutor requests = ReflectionHelpers.<PriorityExecutor>getStaticField(HttpTask.class, pool)
                        .getThreadPoolExecutor();
                if (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()) return false;
            }
            return true;
        });
        Loopers.idle();
        click(button);
        Field f = read.getClass().getDeclaredField("mRecorder");
        f.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream(((AmrAudioRecorder) f.get(read)).segmentPaths.get(0))) {
            byte[] take = new byte[100];
            java.util.Arrays.fill(take, 0, voiced, (byte) 1);
            out.write(take);
        }
        click(button);
        until(() -> !score.getText().toString().equals("得分？"));
        return score.getText().toString();
    }

    /** How many of the three star images show a filled star. */
    static int stars(View root) {
        int n = 0;
        for (int id : new int[] {R.id.stiv1, R.id.stiv2, R.id.stiv3}) {
            ImageView iv = root.findViewById(id);
            if (iv.getDrawable() != null && shadowOf(iv.getDrawable()).getCreatedFromResId() == R.mipmap.star_1) n++;
        }
        return n;
    }

    /** Taps the keys showing these texts, one after another. */
    static void type(View root, String... keys) {
        for (String k : keys) click(withText(root, k));
    }

    // ---- waiting, tapping, reading ----

    /** Runs due work frame by frame until the condition holds (server replies come on other threads). */
    static void until(BooleanSupplier condition) {
        Loopers.idleMainUntil(() -> {
            frame();
            return condition.getAsBoolean();
        }, 10_000);
    }

    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(View v) {
        if (v == null) throw new AssertionError("no such view");
        v.performClick();
        frame();
    }

    static View withText(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }

    /** The visible view showing exactly this text, or its nearest ancestor that takes taps. */
    static View withText(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static List<String> texts(Activity a) {
        frame();
        return AppDriver.texts(a);
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The text of the app's last toast (ToastUtil's layout), or null. */
    static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) t.getView().findViewById(R.id.toast_content)).getText().toString();
    }

    /** The v3 JsonData or form field of the requests to a path, latest last. */
    List<String> sent(String path, String field) {
        List<String> out = new ArrayList<>();
        for (standin.Request r : server.requestsTo(path)) {
            String json = r.param("JsonData");
            out.add(json != null ? String.valueOf(Json.parseObject(json).get(field)) : r.param(field));
        }
        return out;
    }

    /** The stand-in's stored {listen, read, spell} of a word for this user. */
    int[] stored(String wordId) {
        Object v = server.state().get("wordScore", State.key(userId, wordId));
        return v == null ? new int[3] : (int[]) v;
    }

    @Override
    public void close() throws Exception {
        for (int k = stack.size() - 1; k >= 0; k--) {
            if (!stack.get(k).get().isDestroyed()) stack.get(k).pause().stop().destroy();
        }
        server.close();
    }
}
