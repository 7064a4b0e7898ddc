package app.device.net;

import android.os.SystemClock;

public class RequestThrottle {
    public static long lastCallTime = -1;

    // True when called again within 3 seconds of the last accepted call.
    public static synchronized boolean isThrottled() {
        long time = SystemClock.elapsedRealtime();
        if ((time - lastCallTime) < 3000) {
            return true;
        }

        lastCallTime = time;
        return false;
    }
}
