package com.quaderel.xlbxxyydc.kewen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.testing.AppDriver;
import com.quaderel.xlbxxyydc.testing.Loopers;
import com.quaderel.xlbxxyydc.testing.XUtilsTestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.Catalogue;
import standin.Json;
import standin.Replies;
import standin.SharedContentRoutes;
import standin.StandInServer;

/** What the kewen tests share: the signed-in state of either data path, and a user's taps. */
final class KewenFlow implements AutoCloseable {
    static final int USER = 5001;
    /** Every media file plays for ten minutes. */
    static final int MEDIA_MS = 600_000;

    final StandInServer server;
    final AppDriver driver = new AppDriver();
    final Catalogue.Book book;

    /**
     * Starts the stand-in and writes what sign-in and the book choice leave behind: the v3 device account
     * (int UserID, CurBook) or, with night, the WeChat sign-in's night_mode, user_id and the chosen book.
     */
    KewenFlow(boolean night) throws Exception {
        XUtilsTestSupport.rebindApplication();
        server = StandInServer.startDefault();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
        book = Catalogue.book(night ? "12" : "11");
        app().getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit()
                .putInt("UserID", USER).putInt("CurBook", Integer.parseInt(book.id))
                .putBoolean("night_mode", night).putString("user_id", String.valueOf(USER))
                .putString("book_id", book.id).putString("data_book_id", book.id)
                .putString("book", Json.write(Replies.contentBook(book))).commit();
        MyApplication.getInstance().restoreState();
        current = this;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The number of units the stand-in gives the book, and the name of its first unit. */
    int units() {
        return SharedContentRoutes.units(book.id).size();
    }

    String firstUnit() {
        return SharedContentRoutes.units(book.id).get(0)[1];
    }

    Activity start(Class<? extends Activity> screen) throws Exception {
        return driver.start(new Intent(app(), screen));
    }

    /** Waits for the adapter view to show n items, then taps item pos as a user would. */
    static void tap(AdapterView<?> list, int n, int pos) {
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        item(list, pos).performClick();
    }

    /** The view the adapter makes for item pos. */
    static View item(AdapterView<?> list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    /** The screen the last tap asked for, not started (for screens of other areas). */
    static Intent asked(Activity from) {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen the last tap opened. */
    Activity next() throws Exception {
        return driver.follow(20_000);
    }

    static void until(java.util.function.BooleanSupplier c) {
        try {
            Loopers.idleMainUntil(c, 20_000);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                    + "; requests: " + (current == null ? "" : current.server.requests() + " unhandled " + current.server.unhandled()
                    + " errors " + current.server.errors()), e);
        }
    }

    private static KewenFlow current;

    /** Lets time pass on the device clock (media positions follow it), then lets the screen catch up. */
    static void play(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
        Loopers.idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown dialogs whose texts contain the given text. */
    static List<Dialog> dialogsWith(String text) {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                out.add(d);
            }
        }
        return out;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Override
    public void close() throws Exception {
        driver.close();
        server.close();
    }
}
