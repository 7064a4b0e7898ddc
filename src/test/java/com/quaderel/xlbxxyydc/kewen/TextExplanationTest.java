package com.quaderel.xlbxxyydc.kewen;

import static com.quaderel.xlbxxyydc.kewen.KewenFlow.play;
import static com.quaderel.xlbxxyydc.kewen.KewenFlow.tap;
import static com.quaderel.xlbxxyydc.kewen.KewenFlow.text;
import static com.quaderel.xlbxxyydc.kewen.KewenFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import app.book.reader.AudioPlayer;
import com.quaderel.xlbxxyydc.R;

import java.io.File;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** 课文讲解: unit grid, lesson list, slide-and-audio player, landscape player, exercises. */
@RunWith(RobolectricTestRunner.class)
public class TextExplanationTest {

    /** From the tile's screen to the exercises, on the signed v3 path of the device account. */
    @Test
    public void explainsALessonWithSlidesThatFollowTheAudioOnTheSignedPath() throws Exception {
        try (KewenFlow f = new KewenFlow(false)) {
            tap((GridView) f.start(UnitKewenActivity.class).findViewById(R.id.gridView), f.units(), 0);
            Activity list = f.next();
            assertEquals(f.firstUnit(), text(list, R.id.title_tv));
            tap((ListView) list.findViewById(R.id.listview), 3, 0);
            KwExplainMainActivity main = (KwExplainMainActivity) f.next();
            assertEquals("Unit 1 第1课", text(main, R.id.title_tv));

            // the first lessons of the first unit open with the intro video, then the lesson audio plays
            until(() -> main.videoView.getVisibility() == View.VISIBLE);
            shadowOf(main.videoView).getOnCompletionListener().onCompletion(null);
            play(Duration.ofSeconds(65));
            until(() -> text(main, R.id.play_time).startsWith("01:0"));
            // at 65 s the second slide (from 60 s) is shown, so "next" goes to the third one, at 120 s
            main.findViewById(R.id.right_iv).performClick();
            until(() -> text(main, R.id.play_time).startsWith("02:00"));

            main.findViewById(R.id.qp_tv).performClick();
            Activity landscape = f.next();
            assertTrue(landscape instanceof KwExplainMainHPActivity);
            until(() -> text(landscape, R.id.play_time).startsWith("02:0"));

            main.findViewById(R.id.tab_tv4).performClick();
            Activity exercises = f.next();
            until(() -> text(exercises, R.id.title_tv).equals("练习1/6"));
            assertEquals(View.VISIBLE, exercises.findViewById(R.id.ll_e1).getVisibility());
        }
    }

    /** The same job on the content.example path of the WeChat account: the audio is stored and played under one name. */
    @Test
    public void explainsALessonOnTheContentPath() throws Exception {
        try (KewenFlow f = new KewenFlow(true)) {
            tap((GridView) f.start(UnitKewenActivity.class).findViewById(R.id.gridView), f.units(), 0);
            Activity list = f.next();
            tap((ListView) list.findViewById(R.id.listview), 3, 0);
            KwExplainMainActivity main = (KwExplainMainActivity) f.next();
            assertEquals("Unit 1 第1课", text(main, R.id.title_tv));
            until(() -> main.videoView.getVisibility() == View.VISIBLE);
            shadowOf(main.videoView).getOnCompletionListener().onCompletion(null);
            AudioPlayer player = ReflectionHelpers.getField(main, "player1");
            assertEquals(DataSource.toDataSource(main.getFilesDir() + "kw12011.mp3"), shadowOf(player.mediaPlayer).getDataSource());
            assertTrue(new File(main.getFilesDir() + "kw12011.mp3").exists());
            play(Duration.ofSeconds(5));
            until(() -> text(main, R.id.play_time).startsWith("00:0"));

            main.findViewById(R.id.tab_tv4).performClick();
            Activity exercises = f.next();
            until(() -> text(exercises, R.id.title_tv).equals("练习1/6"));
            // another lesson from the player's own list: the new player still knows the book and unit
            KewenFlow.item(main.listview, 1).performClick();
            KwExplainMainActivity second = (KwExplainMainActivity) f.next();
            until(() -> ReflectionHelpers.getField(second, "player1") != null);
            second.findViewById(R.id.tab_tv3).performClick();
            Activity reading = f.next();
            assertTrue(reading instanceof KewenListActivity);
            assertEquals(f.firstUnit(), text(reading, R.id.title_tv));
        }
    }
}
