package com.quaderel.xlbxxyydc.songs;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The device's microphone: when a recording stops, its file holds what the user said. The test sets how
 * much of it is voice (the stand-in scores the share of non-silent bytes, so voiced(85) scores 85).
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    private static final java.util.ArrayDeque<Integer> takes = new java.util.ArrayDeque<>();
    private static int voicedPercent = 80;

    /** How much of each next take is voice, in order; the last one holds for later takes. */
    public static void voiced(int... percents) {
        takes.clear();
        for (int p : percents) takes.add(p);
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (!takes.isEmpty()) voicedPercent = takes.size() > 1 ? takes.poll() : takes.peek();
        byte[] take = new byte[100];
        for (int i = 0; i < voicedPercent; i++) {
            take[i] = 1;
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(take);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
