/*
 * Runs a listener repeatedly at a fixed interval on the thread that creates it, starting as soon
 * as it is built. Each tick reposts itself after calling the listener, until stop sets the flag
 * and clears the handler's queue.
 */
package app.book.reader.word;

import android.os.Handler;

public class TickTimer {

    public long intervalMs;
    public Handler handler;
    public boolean stopped;
    public TickListener listener;

    public Runnable tickRunnable;

    public interface TickListener {
        void onTick();
    }

    public TickTimer(long intervalMs, TickListener listener) {
        this.intervalMs = intervalMs;
        this.listener = listener;
        start();
    }

    public final void start() {
        stopped = false;
        handler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // The flag stops any run still executing after stop, so it neither ticks nor posts
                // again.
                if (!stopped) {
                    listener.onTick();
                    handler.postDelayed(tickRunnable, intervalMs);
                }
            }
        };
        handler.postDelayed(tickRunnable, intervalMs);
    }

    public void stop() {
        stopped = true;
        // Passing null removes every pending callback and message on this handler, not just the
        // tick.
        handler.removeCallbacksAndMessages(null);
    }
}
