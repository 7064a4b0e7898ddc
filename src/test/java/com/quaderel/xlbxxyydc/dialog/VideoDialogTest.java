package com.quaderel.xlbxxyydc.dialog;

import com.quaderel.xlbxxyydc.testing.AppTest;
import static com.quaderel.xlbxxyydc.lesson.VideoLessonTest.click;
import static com.quaderel.xlbxxyydc.lesson.VideoLessonTest.row;
import static com.quaderel.xlbxxyydc.lesson.VideoLessonTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.FilmPlayOnActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.testing.AppDriver;
import com.quaderel.xlbxxyydc.testing.Loopers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import app.audio.AmrAudioRecorder;

/** Video dialogs: unit grid, chapter list, player following the sentences, record and score, full screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoDialogTest extends AppTest {

    /** From the tile "视频对话" (no extras) to the first dialog of unit 0, loaded. */
    private DialogDetailActivity dialog(int chapter) throws Exception {
        UnitDialogActivity units = (UnitDialogActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), UnitDialogActivity.class));
        click(units.gridView, 0);
        DialogListActivity list = (DialogListActivity) driver.follow(10_000);
        assertEquals("Part 1.Let's talk", ((TextView) row(list.listview, 0).findViewById(R.id.tv)).getText().toString());
        click(list.listview, chapter);
        DialogDetailActivity detail = (DialogDetailActivity) driver.follow(10_000);
        Loopers.idleMainUntil(() -> shadowOf(detail.videoView).getVideoPath() != null, 10_000);
        return detail;
    }

    private static int titleColour(DialogDetailActivity d, int i) {
        return ((TextView) row(d.listview, i).findViewById(R.id.tv1)).getCurrentTextColor();
    }

    /** Records one take for the selected sentence; the test speaks for the microphone by writing bytes. */
    private static void record(DialogDetailActivity d, int score) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1_000, 0)); // replay of the take
        View recordButton = d.findViewById(R.id.record_ib);
        recordButton.performClick();
        Field f = DialogDetailActivity.class.getDeclaredField("mRecorder");
        f.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream(((AmrAudioRecorder) f.get(d)).segmentPaths.get(0))) {
            byte[] take = new byte[100]; // the stand-in scores the share of non-silent bytes
            java.util.Arrays.fill(take, 0, score, (byte) 1);
            out.write(take);
        }
        recordButton.performClick();
    }

    private static int stars(DialogDetailActivity d, int i, int... ids) {
        View r = row(d.listview, i);
        int shown = 0;
        for (int id : ids) if (r.findViewById(id).getVisibility() == View.VISIBLE) shown++;
        return shown;
    }

    @Test
    public void videoDialogPlaysTheCachedVideoWithItsSentencesAndGoesFullScreen() throws Exception {
        signedIn(server, false);
        DialogDetailActivity detail = dialog(0);
        assertEquals("Let's talk", detail.title_tv.getText().toString());
        String cached = MyApplication.audioCacheDir + "11_d11011.mp4";
        assertTrue(new File(cached).exists());
        assertEquals(cached, shadowOf(detail.videoView).getVideoPath());
        assertEquals(3, detail.listview.getAdapter().getCount());
        assertEquals("很高兴见到你。", ((TextView) row(detail.listview, 2).findViewById(R.id.tv2)).getText().toString());

        detail.videoView.seekTo(2_500);
        detail.findViewById(R.id.btn_qp).performClick();
        FilmPlayOnActivity film = (FilmPlayOnActivity) driver.follow(10_000);
        assertEquals(cached, film.getIntent().getStringExtra("url"));
        assertEquals(2_500, film.getIntent().getIntExtra("time", 0));
        assertTrue(AppDriver.texts(film).contains("Let's talk"));
    }

    @Test
    public void nightPathReadsTheContentSectionsAndScoresTheRecordingThere() throws Exception {
        signedIn(server, true);
        DialogDetailActivity detail = dialog(0);
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "d11011.mp4").getPath(),
                shadowOf(detail.videoView).getVideoPath());
        row(detail.listview, 1).findViewById(R.id.ll1).performClick();
        record(detail, 10); // a mostly silent take: 10 points, shown in the lowest band
        Loopers.idleMainUntil(() -> row(detail.listview, 1).findViewById(R.id.score_ll).getVisibility() == View.VISIBLE, 10_000);
        assertEquals(1, server.requestsTo("media.example/index.php/api/stt").size());
        assertEquals(3, stars(detail, 1, R.id.iv_s4, R.id.iv_s1, R.id.iv_s2));
        assertEquals(0, stars(detail, 1, R.id.iv_s5, R.id.iv_s6));
    }

    @Test
    public void theSentenceUnderThePlaybackPositionIsMarkedAndItsRecordingScored() throws Exception {
        signedIn(server, false);
        DialogDetailActivity detail = dialog(0);
        // the media framework's part: VideoView attaches its controller on opening the video, then reports it prepared
        detail.controller.setMediaPlayer(detail.videoView);
        shadowOf(detail.videoView).getOnPreparedListener().onPrepared(null);
        detail.videoView.seekTo(4_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        assertEquals(Color.parseColor("#FE825A"), titleColour(detail, 1));
        assertEquals(Color.BLACK, titleColour(detail, 0));
        detail.videoView.seekTo(7_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        assertEquals(Color.parseColor("#FE825A"), titleColour(detail, 2));
        assertEquals(Color.BLACK, titleColour(detail, 1));

        record(detail, 90); // 90 points: the top band
        Loopers.idleMainUntil(() -> row(detail.listview, 2).findViewById(R.id.score_ll).getVisibility() == View.VISIBLE, 10_000);
        assertEquals(3, stars(detail, 2, R.id.iv_s4, R.id.iv_s5, R.id.iv_s6));
        assertEquals(1, server.requestsTo("v3/Ufiles/audioscore").size());

        // the video ends, and ends again when the user drags straight back to its end: no sentence is marked then
        shadowOf(detail.videoView).getOnCompletionListener().onCompletion(null);
        shadowOf(detail.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(Color.BLACK, titleColour(detail, 2));
    }
}
