/*
 * Abstract FrameLayout base for a web view layer, holding the activity and a version string.
 * Subclasses supply isReady and onRelease, and this class adds a cookie setter and a static timer
 * helper.
 */
package com.alipay.sdk.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

public abstract class BaseWebLayout extends FrameLayout {
    public Activity activity;
    public final String version;

    public BaseWebLayout(Activity activity, String version) {
        super(activity);
        this.activity = activity;
        this.version = version;
    }

    /**
     * WebView.resumeTimers acts on all WebViews in the process, so any live view works. Null is
     * ignored and errors are discarded.
     */
    public static void resumeTimers(WebView view) {
        if (view != null) {
            try {
                view.resumeTimers();
            } catch (Throwable unused) {
            }
        }
    }

    public abstract boolean isReady();

    public boolean isVersionOne() {
        // True only for exactly "v1", and false when version is null.
        return "v1".equals(this.version);
    }

    public void setCookie2(String url, String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        // CookieSyncManager.createInstance has to run before getInstance below, which throws
        // otherwise.
        CookieSyncManager.createInstance(this.activity.getApplicationContext()).sync();
        CookieManager.getInstance().setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    public abstract void onRelease();
}
