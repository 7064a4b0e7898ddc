/*
 * Static registry of pending Bundle callbacks keyed by string. dispatchResult removes the callback
 * before calling it, so each registration fires at most once, and any Throwable it throws is
 * logged and swallowed.
 */
package app.env;

import app.device.net.LogUtil;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallbackRegistry {
    public interface BundleCallback {
        void onResult(int requestId, String requestName, Bundle resultBundle);
    }

    /**
     * A concurrent map, so callers on different threads can register and dispatch; unknown keys
     * are ignored.
     */
    public static final Map<String, BundleCallback> pendingCallbacks = new ConcurrentHashMap<>();

    public static void dispatchResult(String key, int requestId, String requestName, Bundle resultBundle) {
        BundleCallback callback = pendingCallbacks.remove(key);
        if (callback != null) {
            try {
                callback.onResult(requestId, requestName, resultBundle);
            } catch (Throwable t) {
                LogUtil.logException(t);
            }
        }
    }

}
