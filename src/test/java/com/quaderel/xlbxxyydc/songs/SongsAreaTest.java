package com.quaderel.xlbxxyydc.songs;

import com.quaderel.xlbxxyydc.testing.AppTest;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.MainActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.testing.Loopers;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.State;

/**
 * What the sentence and song tests share: the stand-in, the state the app persists for a chosen book on
 * either data path (v3 on the device account, content.example after WeChat sign-in), the home screen, and
 * a device that can play any media and record from its microphone.
 */
public abstract class SongsAreaTest extends AppTest {
    protected String userId;

    @Before
    public void startServer() throws Exception {
        // The device plays whatever it is given: every source is a 3 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** What the app has stored once the device account chose this book (v3 path). */
    protected void chosenOnV3(String bookId, String bookStatus) {
        State.Account a = server.state().deviceAccount("device-songs");
        persist(a.userId, bookId, bookStatus, false);
    }

    /** What WeChat sign-in and the book choice have stored (content.example path). */
    protected void chosenOnWechat(String bookId, String bookStatus) {
        State.Account a = server.state().registerUnion("union-songs");
        persist(a.userId, bookId, bookStatus, true);
    }

    private void persist(String user, String bookId, String bookStatus, boolean night) {
        userId = user;
        server.state().chooseBook(user, bookId);
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        e.putInt("CurBook", Integer.parseInt(bookId)).putInt("UserID", Integer.parseInt(user)).putBoolean("night_mode", night);
        String dataBookId = standin.Catalogue.book(bookId).dataId;
        e.putString("user_id", user).putString("book_id", bookId).putString("data_book_id", dataBookId).putString("book_status", bookStatus);
        e.putString("book", "{\"id\":\"" + bookId + "\",\"bookId\":\"" + bookId + "\",\"dataBookId\":\"" + dataBookId
                + "\",\"title\":\"PEP英语\",\"sentenceCount\":2,\"songCount\":1,\"textCount\":\"0\",\"testCount\":\"0\"}");
        e.commit();
        MyApplication.getInstance().restoreState();
    }

    /** Opens the home screen and taps the tile with that caption; returns the screen it opens. */
    protected Activity fromHomeTile(String caption) throws Exception {
        Activity home = driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AdapterView<?> grid = home.findViewById(com.quaderel.xlbxxyydc.R.id.gridView);
        tap(grid, caption);
        return driver.follow(10_000);
    }

    /** Taps the cell or row of a list or grid that shows the text, once the list has it. */
    protected void tap(AdapterView<?> list, String text) {
        View[] hit = new View[1];
        Loopers.idleMainUntil(() -> (hit[0] = find(list, text)) != null, 10_000);
        hit[0].performClick();
    }

    /** Taps the cell or row at that position once the list has it. */
    protected void tapAt(AdapterView<?> list, int position) {
        Loopers.idleMainUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, 10_000);
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static View find(AdapterView<?> list, String text) {
        if (list.getAdapter() == null) return null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (textsOf(v).contains(text)) return v;
        }
        return null;
    }

    /** The texts a view and its children show. */
    protected static java.util.List<String> textsOf(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(textsOf(g.getChildAt(i)));
        }
        return out;
    }

    /** Lets the device's clock run (timers, countdowns) until the condition holds. */
    protected static void runClockUntil(java.util.function.BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the last toast the app showed (ToastUtil's own layout or a plain one). */
    protected static String lastToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() != null) {
            TextView tv = t.getView().findViewById(com.quaderel.xlbxxyydc.R.id.toast_content);
            if (tv != null) return tv.getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The activity the screen asked to start next (not started). */
    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The resource id of the image a view shows. */
    protected static int imageOf(Activity a, int id) {
        return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
