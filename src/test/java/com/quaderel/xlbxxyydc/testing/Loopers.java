package com.quaderel.xlbxxyydc.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;

/** Waiting for work that finishes on real background threads and is then posted to the main looper. */
public final class Loopers {
    private Loopers() {}

    /** Runs everything the main looper has due now (posted work; delayed work only once the clock reaches it). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric's default PAUSED looper mode runs the main looper on the test thread: anything that
     * background threads post to it (xUtils' TaskProxy handler) runs only when the test idles it.
     */
    public static void idleMainUntil(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
