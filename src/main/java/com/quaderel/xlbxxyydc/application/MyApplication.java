package com.quaderel.xlbxxyydc.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.book.reader.state.BookState;
import app.device.util.DeviceUtils;

import org.xutils.x;

/**
 * The app's Application: starts xUtils, restores the book state from the "kaouyu" preferences, and keeps the
 * cache directory, the media proxy and the stack of open activities.
 */
public class MyApplication extends BaseApplication {
    /** Key of the v3 request signature (DeviceUtils.buildSignedQuery). */
    public static String apiSignKey = "xlbxxyydc-v3";
    public static BookState bookState;
    /** Cache and download directory for media, ending with '/'. */
    public static String audioCacheDir;
    public static final Config config = new Config();
    private static MyApplication instance;
    private static HttpProxyCacheServer proxy;
    private static final List<Activity> activities = new ArrayList<>();
    public String deviceId;
    public int screenHeight;

    public static class Config {
        public boolean hideWechat;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        File dir = new File(getFilesDir(), "media");
        dir.mkdirs();
        audioCacheDir = dir.getAbsolutePath() + "/";
        proxy = new HttpProxyCacheServer(this);
        deviceId = DeviceUtils.getDeviceId(this);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        bookState = BookState.getInstance();
        restoreState();
    }

    /** Reads back what the app persists: the chosen book, the v3 user id and the data path. */
    public void restoreState() {
        SharedPreferences prefs = getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        bookState.currentBook = prefs.getInt("CurBook", 0);
        bookState.userId = prefs.getInt("UserID", 0);
        bookState.nightMode = prefs.getBoolean("night_mode", false);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static MyApplication getAppManager() {
        return instance;
    }

    public static HttpProxyCacheServer getProxy() {
        return proxy;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** Ends the session: every screen is closed and the state is read again; the caller starts LoginActivity. */
    public void logout() {
        finishAllActivities();
        restoreState();
    }

    /** Closes every screen and ends the process. */
    public void exit() {
        finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
