package com.quaderel.xlbxxyydc.kewen;

import static com.quaderel.xlbxxyydc.kewen.KewenFlow.asked;
import static com.quaderel.xlbxxyydc.kewen.KewenFlow.dialogsWith;
import static com.quaderel.xlbxxyydc.kewen.KewenFlow.item;
import static com.quaderel.xlbxxyydc.kewen.KewenFlow.play;
import static com.quaderel.xlbxxyydc.kewen.KewenFlow.tap;
import static com.quaderel.xlbxxyydc.kewen.KewenFlow.text;
import static com.quaderel.xlbxxyydc.kewen.KewenFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import app.book.reader.AudioPlayer;
import app.json.model.JsonUtils;
import app.lesson.model.TrackExtra;
import com.quaderel.xlbxxyydc.R;
import com.zhy.view.flowlayout.FlowLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

/** The rules the text explanation rests on: the locks, the 3-minute trial, slide timing, exercise grading. */
@RunWith(RobolectricTestRunner.class)
public class KewenRulesTest {
    private static final String TRIAL = "您可以继续体验本免费单元";

    /** Unit grid -> lesson list of unit 1; returns the list screen. */
    private static Activity lessonList(KewenFlow f) throws Exception {
        tap((GridView) f.start(UnitKewenActivity.class).findViewById(R.id.gridView), f.units(), 0);
        Activity list = f.next();
        until(() -> ((ListView) list.findViewById(R.id.listview)).getCount() == 3);
        return list;
    }

    /** Opens lesson pos of the list (the first two of unit 1 open with the intro video: it ends), so the audio plays. */
    private static KwExplainMainActivity lesson(KewenFlow f, Activity list, int pos) throws Exception {
        item(list.findViewById(R.id.listview), pos).performClick();
        KwExplainMainActivity main = (KwExplainMainActivity) f.next();
        if (pos < 2) {
            until(() -> main.videoView.getVisibility() == View.VISIBLE);
            shadowOf(main.videoView).getOnCompletionListener().onCompletion(null);
        }
        until(() -> ReflectionHelpers.getField(main, "player1") != null && playing(main));
        return main;
    }

    private static int lock(Activity list, int pos) {
        return item(list.findViewById(R.id.listview), pos).findViewById(R.id.lock_ll).getVisibility();
    }

    private static boolean playing(KwExplainMainActivity main) {
        return ReflectionHelpers.<AudioPlayer>getField(main, "player1").mediaPlayer.isPlaying();
    }

    /**
     * The first two lessons are free; the third asks for payment until the book is bought and the home
     * screen has re-queried the licence (content.example path).
     */
    @Test
    public void lessonsAfterTheSecondNeedThePurchaseWhichAlsoEndsTheTrialAndTheBuyTab() throws Exception {
        try (KewenFlow f = new KewenFlow(true)) {
            Activity list = lessonList(f);
            assertEquals(View.INVISIBLE, lock(list, 1));
            assertEquals(View.VISIBLE, lock(list, 2));
            item(list.findViewById(R.id.listview), 2).performClick();
            assertEquals("com.quaderel.xlbxxyydc.alipay.PayDemoActivity", asked(list).getComponent().getClassName());

            f.server.markPaid(KewenFlow.USER, 12);
            f.start(com.quaderel.xlbxxyydc.MainActivity.class); // the home screen re-reads the book's licence
            until(() -> "1".equals(KewenFlow.app().getSharedPreferences("kaouyu", Context.MODE_PRIVATE).getString("book_status", "")));
            assertEquals(View.INVISIBLE, lock(list, 2));
            KwExplainMainActivity main = lesson(f, list, 2);
            assertEquals(View.GONE, main.findViewById(R.id.tab_tv5).getVisibility());
            play(Duration.ofSeconds(190));
            until(() -> text(main, R.id.play_time).startsWith("03:1"));
            assertTrue(dialogsWith(TRIAL).isEmpty());
            assertTrue(playing(main));
        }
    }

    /** Unbought: after three minutes of audio the player pauses once for the offer with the book's price. */
    @Test
    public void theTrialOfferComesOnceAfterThreeMinutesOfAudio() throws Exception {
        try (KewenFlow f = new KewenFlow(false)) {
            KwExplainMainActivity main = lesson(f, lessonList(f), 0);
            assertEquals(View.VISIBLE, main.findViewById(R.id.tab_tv5).getVisibility());
            play(Duration.ofSeconds(170));
            until(() -> text(main, R.id.play_time).startsWith("02:5"));
            assertTrue(dialogsWith(TRIAL).isEmpty());

            play(Duration.ofSeconds(15));
            until(() -> !dialogsWith(TRIAL).isEmpty());
            Dialog offer = dialogsWith(TRIAL).get(0);
            assertTrue(KewenFlow.texts(offer.getWindow().getDecorView()).contains("12.00"));
            assertFalse(playing(main));
            shadowOf(offer).clickOn(R.id.dialog_generic_btn_button3);
            assertFalse(offer.isShowing());

            main.findViewById(R.id.play_iv).performClick(); // the user keeps listening
            play(Duration.ofSeconds(30));
            until(() -> text(main, R.id.play_time).startsWith("03:3"));
            assertTrue(dialogsWith(TRIAL).isEmpty());
            assertTrue(playing(main));
        }
    }

    /**
     * The content-path reader offers the book once, three minutes (wall clock) after it opened; once the
     * book is bought and the home screen has re-read the licence, it schedules no offer.
     */
    @Test
    public void theReaderOffersTheBookThreeMinutesAfterItOpenedUntilBought() throws Exception {
        try (KewenFlow f = new KewenFlow(true)) {
            tap((GridView) f.start(UnitKewen2Activity.class).findViewById(R.id.gridView), f.units(), 0);
            KewenListActivity reader = (KewenListActivity) f.next();
            assertTrue(dialogsWith(TRIAL).isEmpty());
            ReflectionHelpers.setField(reader, "firstTime", System.currentTimeMillis() - 181_000);
            until(() -> !dialogsWith(TRIAL).isEmpty()); // the 5-second check comes round
            assertEquals(1, dialogsWith(TRIAL).size());
            assertTrue(KewenFlow.texts(dialogsWith(TRIAL).get(0).getWindow().getDecorView()).contains("12.00"));

            f.server.markPaid(KewenFlow.USER, 12);
            f.start(com.quaderel.xlbxxyydc.MainActivity.class);
            until(() -> "1".equals(KewenFlow.app().getSharedPreferences("kaouyu", Context.MODE_PRIVATE).getString("book_status", "")));
            KewenListActivity bought = (KewenListActivity) f.start(KewenListActivity.class);
            assertFalse(bought.timerTask.cancel()); // never scheduled
        }
    }

    /** The slide shown is the one whose start the audio has passed last; the arrows seek to slide starts. */
    @Test
    public void theSlideFollowsTheAudioPosition() throws Exception {
        try (KewenFlow f = new KewenFlow(false)) {
            KwExplainMainActivity main = lesson(f, lessonList(f), 0);
            play(Duration.ofSeconds(130)); // slides start at 0, 60, 120 and 200 s: the third one is shown
            until(() -> text(main, R.id.play_time).startsWith("02:1"));
            main.findViewById(R.id.left_iv).performClick();
            until(() -> text(main, R.id.play_time).startsWith("01:0"));
            main.findViewById(R.id.left_iv).performClick();
            until(() -> text(main, R.id.play_time).startsWith("00:0"));
            main.findViewById(R.id.left_iv).performClick(); // already the first slide: stays
            play(Duration.ofSeconds(2));
            until(() -> text(main, R.id.play_time).startsWith("00:0"));
        }
    }

    /** Exercises: a right single choice, a wrong picture choice and a right word order, each with its sound. */
    @Test
    public void exerciseAnswersAreGradedRightOrWrong() throws Exception {
        try (KewenFlow f = new KewenFlow(false)) {
            TrackExtra lesson = new TrackExtra();
            lesson.setId("11011");
            Intent open = new Intent(KewenFlow.app(), KwExpExMainActivity.class)
                    .putExtra("lesson", JsonUtils.toJson(lesson)).putExtra("p_index", "0").putExtra("s_index", "0");
            Activity ex = f.driver.start(open);
            AdapterView<?> choices = ex.findViewById(R.id.listview_e1);
            until(() -> choices.getAdapter() != null && choices.getCount() == 3);
            item(choices, 1).findViewById(R.id.tv).performClick(); // "red": right
            assertEquals(List.of(ToneGenerator.TONE_PROP_ACK), tones());
            assertEquals(View.VISIBLE, item(choices, 1).findViewById(R.id.img).getVisibility());

            ex.findViewById(R.id.continue_bt).performClick();
            assertEquals("练习2/6", text(ex, R.id.title_tv));
            AdapterView<?> pictures = ex.findViewById(R.id.gridView_e2);
            item(pictures, 0).performClick(); // the pear: wrong
            assertEquals(List.of(ToneGenerator.TONE_PROP_ACK, ToneGenerator.TONE_PROP_NACK), tones());
            assertEquals("I like apples.", text(ex, R.id.tv2_e2));
            assertEquals(View.VISIBLE, ex.findViewById(R.id.note_ll2).getVisibility());

            ex.findViewById(R.id.continue_bt).performClick();
            FlowLayout bank = ex.findViewById(R.id.flowlayout_e3);
            for (String w : new String[] {"I", "like", "red"}) {
                for (int i = 0; i < bank.getChildCount(); i++) {
                    if (((android.widget.TextView) bank.getChildAt(i)).getText().toString().equals(w)) {
                        bank.getChildAt(i).performClick();
                    }
                }
            }
            assertEquals(ToneGenerator.TONE_PROP_ACK, (int) tones().get(2));
        }
    }

    private static List<Integer> tones() {
        List<Integer> out = new ArrayList<>();
        for (ShadowToneGenerator.Tone t : ShadowToneGenerator.getPlayedTones()) {
            out.add(t.type());
        }
        return out;
    }
}
