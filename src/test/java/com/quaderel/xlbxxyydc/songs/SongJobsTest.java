package com.quaderel.xlbxxyydc.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.quaderel.xlbxxyydc.FilmPlayOnActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.song.SongsDetailActivity;
import com.quaderel.xlbxxyydc.song.SongsListActivity;
import com.quaderel.xlbxxyydc.testing.AppDriver;
import com.quaderel.xlbxxyydc.testing.Loopers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Songs from the home tile: unit grid, song list, play and sing along, full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class SongJobsTest extends SongsAreaTest {

    /** The video song's cached copy, which the song screen downloads and plays. */
    private static File helloSongCache() {
        return new File(MyApplication.audioCacheDir + "11_song11011.mp4");
    }

    /** Opens the video song from the home tile (v3 path) and gets its video ready on that player. */
    private Activity openHelloSong(MediaPlayer videoPlayer) throws Exception {
        chosenOnV3("11", "0");
        Activity units = fromHomeTile("边学边唱");
        assertEquals("边学边唱", text(units, R.id.title_tv));
        tapAt(units.findViewById(R.id.gridView), 0);
        Activity list = driver.follow(10_000);
        assertTrue(list instanceof SongsListActivity);
        assertEquals("1101", list.getIntent().getStringExtra("unit_id"));
        tap(list.findViewById(R.id.listview), "Hello Song");

        Activity detail = driver.follow(10_000);
        assertEquals("Hello Song", text(detail, R.id.title_tv));
        // downloaded from the song's source into the cache, then played from there
        File local = helloSongCache();
        VideoView video = detail.findViewById(R.id.video_view);
        Loopers.idleMainUntil(() -> local.getPath().equals(shadowOf(video).getVideoPath()), 10_000);
        assertTrue(local.length() > 0);
        // what VideoView does when its player is ready (the shadow opens no player)
        shadowOf(video).setDuration(2000);
        ((SongsDetailActivity) detail).controller.setMediaPlayer(video);
        shadowOf(video).getOnPreparedListener().onPrepared(videoPlayer);
        return detail;
    }

    @Test
    public void singAlongAVideoSongOnTheV3Path() throws Exception {
        Activity detail = openHelloSong(new MediaPlayer());

        detail.findViewById(R.id.btn_voice).performClick();
        assertEquals("视频有声", text(detail, R.id.btn_voice));

        // sing along for the length of the song, then the take plays back
        detail.findViewById(R.id.record_ib).performClick();
        assertEquals("Recording", text(detail, R.id.textView));
        runClockUntil(() -> detail.findViewById(R.id.textView).getVisibility() == View.GONE, 10_000);
        Loopers.idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.play_ib).getVisibility());
        assertEquals(1, new File(detail.getFilesDir(), "tbkt_song").list().length);

        detail.findViewById(R.id.btn_qp).performClick();
        Activity full = driver.follow(10_000);
        assertTrue(full instanceof FilmPlayOnActivity);
        assertEquals("Hello Song", text(full, R.id.film_title));
        assertEquals(helloSongCache().getPath(), shadowOf((VideoView) full.findViewById(R.id.film_video)).getVideoURIString());
    }

    @Test
    public void fullScreenStopsATakeAndEachScreenPlaysAndReleasesOnlyItsOwnPlayers() throws Exception {
        MediaPlayer videoPlayer = new MediaPlayer();
        Activity detail = openHelloSong(videoPlayer);
        List<MediaPlayer> takes = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> takes.add(player));

        // full screen in the middle of a take: the take and its countdown end there
        detail.findViewById(R.id.record_ib).performClick();
        assertEquals("Recording", text(detail, R.id.textView));
        detail.findViewById(R.id.btn_qp).performClick();
        assertEquals(FilmPlayOnActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        assertEquals(View.GONE, detail.findViewById(R.id.textView).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.recordingTime).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // past the song's length
        assertEquals("00:00", text(detail, R.id.recordingTime));

        // two whole takes, each played back; leaving releases both players
        for (int take = 1; take <= 2; take++) {
            detail.findViewById(R.id.record_ib).performClick();
            runClockUntil(() -> detail.findViewById(R.id.textView).getVisibility() == View.GONE, 10_000);
            assertEquals(take, takes.size());
        }
        driver.close();
        for (MediaPlayer take : takes) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(take).getState());
        }

        // the song opened again: mute waits for this screen's own video
        videoPlayer.release(); // what VideoView does with its player when its screen goes
        Activity again = driver.start(new android.content.Intent(detail.getIntent()));
        again.findViewById(R.id.btn_voice).performClick();
        assertEquals("视频静音", text(again, R.id.btn_voice));
    }

    @Test
    public void playAnAudioSongWithItsScriptOnTheWechatPath() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        chosenOnWechat("11", "0");
        Activity units = fromHomeTile("边学边唱");
        tapAt(units.findViewById(R.id.gridView), 0);
        Activity list = driver.follow(10_000);
        Loopers.idleMainUntil(() -> AppDriver.texts(list).contains("1.Hello Song"), 10_000);
        tap(list.findViewById(R.id.listview), "2.Family Chant");

        Activity detail = driver.follow(10_000);
        assertEquals("Family Chant", text(detail, R.id.title_tv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mp3_ll).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.video_ll).getVisibility());
        assertEquals("Father, mother,\nbrother and me.", text(detail, R.id.mp3_script));
        File local = new File(detail.getFilesDir(), "song11012.mp3");
        Loopers.idleMainUntil(() -> imageOf(detail, R.id.play_iv) == R.mipmap.icon_play, 10_000);
        assertTrue(local.length() > 0);
        assertEquals(1, server.requestsTo("files.example/song11012.mp3").size());

        driver.close(); // leaving the screen releases its player
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }
}
