package com.quaderel.xlbxxyydc.lesson;

import com.quaderel.xlbxxyydc.testing.AppTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.kewen.KewenList4Activity;
import com.quaderel.xlbxxyydc.kewen.KwExpExMainActivity;
import com.quaderel.xlbxxyydc.kewen.KwExplainMainHPActivity;
import com.quaderel.xlbxxyydc.testing.Loopers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.book.reader.AudioPlayer;
import app.json.model.JsonUtils;
import app.lesson.model.TrackExtra;
import app.ui.model.DialogItem;
import standin.StandInServer;

/** Video lessons: unit grid, lesson list, video player with timed exercises, landscape player. */
@RunWith(RobolectricTestRunner.class)
public class VideoLessonTest extends AppTest {

    @After
    public void tearDown() throws Exception {
        MyApplication.bookState.autoScroll = false;
    }

    /** What start-up and the book choice leave: device account, book 11 and its JSON; night = after WeChat sign-in. */
    public static void signedIn(StandInServer server, boolean night) {
        String user = server.state().deviceAccount("test-device").userId;
        DialogItem book = new DialogItem();
        book.setPrice("1200");
        RuntimeEnvironment.getApplication().getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit()
                .putInt("UserID", Integer.parseInt(user)).putInt("CurBook", 11).putString("book", JsonUtils.toJson(book))
                .putBoolean("night_mode", night).putString("user_id", user).putString("data_book_id", "11").commit();
        MyApplication.getInstance().restoreState();
    }

    /** Taps row i of a list or grid through the app's own adapter and click listener. */
    public static void click(AdapterView<?> list, int i) {
        row(list, i).performClick();
    }

    /** Row i of a list or grid as its adapter binds it, once the list has it. */
    public static View row(AdapterView<?> list, int i) {
        Loopers.idleMainUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > i, 10_000);
        return list.getAdapter().getView(i, null, list);
    }

    static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The tile "干货课堂" of the home screen starts the unit grid with no extras. */
    private UnitLessonActivity unitGrid() throws Exception {
        return (UnitLessonActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), UnitLessonActivity.class));
    }

    /** Opens lesson row i of unit 0 and waits until the video is loaded and playing. */
    private LessonVideoMainActivity player(int row) throws Exception {
        click(unitGrid().gridView, 0);
        LessonListActivity list = (LessonListActivity) driver.follow(10_000);
        click(list.listview, row);
        LessonVideoMainActivity player = (LessonVideoMainActivity) driver.follow(10_000);
        Loopers.idleMainUntil(() -> player.dialog != null && !player.dialog.isShowing(), 10_000);
        return player;
    }

    /** Plays the video on to ms (the media framework's part), lets the 100 ms timer report it, then waits panelDelayMs. */
    static void playTo(MyVideoPlayer video, int ms, int panelDelayMs) {
        video.seekTo(ms);
        video.start();
        long until = System.currentTimeMillis() + 400;
        Loopers.idleMainUntil(() -> System.currentTimeMillis() > until, 5_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(panelDelayMs));
    }

    /** The screen the activity asked to start (not started here), or null. */
    static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void videoLessonOpensFromTheUnitGridAndPlaysTheCachedVideo() throws Exception {
        signedIn(server, false);
        LessonVideoMainActivity player = player(0);
        assertEquals("第1课 Let's learn", text(player, R.id.title_tv).getText().toString());
        assertEquals("视频课", text(player, R.id.title_tv2).getText().toString());
        assertEquals("本课学习问候与介绍。", text(player, R.id.info_tv).getText().toString());
        assertEquals("王老师", text(player, R.id.teacher_tv).getText().toString());
        String cached = MyApplication.audioCacheDir + "11_l110101.mp4";
        assertTrue(new java.io.File(cached).exists());
        assertEquals(cached, shadowOf(player.video_view).getVideoPath());
        assertEquals(2, player.lessonExerciseList.size());
        assertEquals(3, player.listview.getAdapter().getCount());
    }

    @Test
    public void nightPathListsTheContentUnitsAndTheLandscapePlayerReadsTheSameExerciseColumns() throws Exception {
        signedIn(server, true);
        LessonVideoMainActivity player = player(0);
        assertEquals(1, server.requestsTo("index.php/api/simple_units").size());
        text(player, R.id.qp_tv).performClick();
        LessonVideoMainHPActivity hp = (LessonVideoMainHPActivity) driver.follow(10_000);
        Loopers.idleMainUntil(() -> hp.dialog != null && !hp.dialog.isShowing(), 10_000);
        playTo(hp.video_view, 6_000, 1_500);
        assertEquals(View.VISIBLE, hp.findViewById(R.id.ll_e1).getVisibility());
        assertEquals("想一想晴天的天空", text(hp, R.id.prompt_tv1).getText().toString());
        AdapterView<?> options = hp.findViewById(R.id.listview_e1);
        assertEquals(3, options.getAdapter().getCount());
    }

    /** How often the app asked the v3 call of exactly that path. */
    private long asked(String v3Path) {
        return server.requests().stream().filter(r -> r.pathOnly().equals("/v3/" + v3Path)).count();
    }

    /**
     * A slides lesson (lessonType 0) plays on the signed path it was listed on, with the 干货课堂 calls,
     * also after WeChat sign-in: slides, landscape player, exercises, reading tab, and its own list.
     */
    private void slideLessonPlaysOnTheV3Path(boolean night) throws Exception {
        signedIn(server, night);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        click(unitGrid().gridView, 0);
        LessonListActivity list = (LessonListActivity) driver.follow(10_000);
        click(list.listview, 1);
        LessonMainActivity slides = (LessonMainActivity) driver.follow(10_000);
        Intent in = slides.getIntent();
        assertEquals("1", in.getStringExtra("s_index"));
        assertEquals("0", in.getStringExtra("p_index"));
        assertEquals(3, JsonUtils.fromJsonData(in.getStringExtra("lessons"), TrackExtra.class).size());
        Loopers.idleMainUntil(() -> slides.videoView.getVisibility() == View.VISIBLE, 10_000); // the intro, then the audio
        assertEquals(1, asked("Lesson/slide"));
        assertEquals(0, asked("Lesson/slide_kw"));
        assertTrue(new java.io.File(MyApplication.audioCacheDir + "11_l110102_s1.png").exists());
        shadowOf(slides.videoView).getOnCompletionListener().onCompletion(null);
        AudioPlayer audio = ReflectionHelpers.getField(slides, "player1");
        assertEquals(DataSource.toDataSource(MyApplication.audioCacheDir + "11_l110102.mp3"),
                shadowOf(audio.mediaPlayer).getDataSource());

        slides.findViewById(R.id.qp_tv).performClick();
        KwExplainMainHPActivity hp = (KwExplainMainHPActivity) driver.follow(10_000);
        Loopers.idleMainUntil(() -> hp.dialog != null && !hp.dialog.isShowing(), 10_000);
        assertEquals(2, asked("Lesson/slide"));
        slides.findViewById(R.id.tab_tv4).performClick();
        KwExpExMainActivity exercises = (KwExpExMainActivity) driver.follow(10_000);
        Loopers.idleMainUntil(() -> "练习1/2".equals(text(exercises, R.id.title_tv).getText().toString()), 10_000);
        assertEquals(1, asked("Lesson/slideexer"));
        assertEquals("想一想晴天的天空", text(exercises, R.id.prompt_tv1).getText().toString());

        slides.findViewById(R.id.tab_tv3).performClick(); // the text reading of the lesson's unit
        Activity reading = driver.follow(10_000);
        assertTrue(reading instanceof KewenList4Activity);
        assertEquals("1101", reading.getIntent().getStringExtra("unit_id"));
        click(slides.listview, 0); // a video lesson of its list opens in the video player
        LessonVideoMainActivity video = (LessonVideoMainActivity) driver.follow(10_000);
        Loopers.idleMainUntil(() -> video.dialog != null && !video.dialog.isShowing(), 10_000);
        assertEquals("第1课 Let's learn", text(video, R.id.title_tv).getText().toString());
    }

    @Test
    public void slideLessonPlaysOnTheV3PathItIsListedOn() throws Exception {
        slideLessonPlaysOnTheV3Path(false);
    }

    @Test
    public void slideLessonPlaysOnTheV3PathAlsoAfterWeChatSignIn() throws Exception {
        slideLessonPlaysOnTheV3Path(true);
    }

    @Test
    public void locksKeepLaterUnitsAndThirdLessonForBuyersUnlessAutoScroll() throws Exception {
        signedIn(server, false);
        UnitLessonActivity units = unitGrid();
        click(units.gridView, 1);
        assertEquals(PayDemoActivity.class.getName(), started(units));
        click(units.gridView, 0);
        LessonListActivity list = (LessonListActivity) driver.follow(10_000);
        View third = row(list.listview, 2);
        assertEquals(View.VISIBLE, third.findViewById(R.id.lock_ll).getVisibility());
        third.performClick();
        assertEquals(PayDemoActivity.class.getName(), started(list));

        MyApplication.bookState.autoScroll = true;
        third = row(list.listview, 2);
        assertEquals(View.INVISIBLE, third.findViewById(R.id.lock_ll).getVisibility());
        third.performClick();
        assertTrue(driver.follow(10_000) instanceof LessonVideoMainActivity);
    }

    @Test
    public void exercisesAppearAtTheirCueAndAreGradedRightAndWrong() throws Exception {
        signedIn(server, false);
        LessonVideoMainActivity player = player(0);
        playTo(player.video_view, 3_000, 0);
        assertTrue(player.video_view.isPlaying()); // before the first cue (5 s) nothing stops the video
        playTo(player.video_view, 6_000, 0);
        assertFalse(player.video_view.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.lxll_iv).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_500));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_e1).getVisibility());
        AdapterView<?> options = player.findViewById(R.id.listview_e1);
        View red = options.getAdapter().getView(0, null, options);
        red.findViewById(R.id.tv).performClick(); // wrong: "Red"
        View again = options.getAdapter().getView(0, null, options);
        View blue = options.getAdapter().getView(1, null, options);
        assertEquals(R.mipmap.error, shadowOf(((ImageView) again.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.correct, shadowOf(((ImageView) blue.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, player.findViewById(R.id.note_ll1).getVisibility());
        blue.findViewById(R.id.tv).performClick(); // only the first tap counts
        again = options.getAdapter().getView(0, null, options);
        assertEquals(R.mipmap.error, shadowOf(((ImageView) again.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

        player.findViewById(R.id.continue_bt).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.ll_e1).getVisibility());
        playTo(player.video_view, 21_000, 1_500);
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_e3).getVisibility());
        ViewGroup bank = player.findViewById(R.id.flowlayout_e3);
        ViewGroup slots = player.findViewById(R.id.iflowlayout_e3);
        for (String w : new String[] {"I", "like", "apples"}) {
            for (int i = 0; i < bank.getChildCount(); i++) {
                if (((TextView) bank.getChildAt(i)).getText().toString().equals(w)) bank.getChildAt(i).performClick();
            }
        }
        for (int i = 0; i < slots.getChildCount(); i++) {
            assertEquals(Color.parseColor("#4c8e2b"), ((TextView) slots.getChildAt(i)).getCurrentTextColor());
        }
        assertEquals(View.VISIBLE, player.findViewById(R.id.note_ll3).getVisibility());
    }

    @Test
    public void trialDialogAfterThreeMinutesOffersTheBookOnceAndLeadsToPayment() throws Exception {
        signedIn(server, false);
        LessonVideoMainActivity player = player(0);
        assertEquals(View.VISIBLE, player.findViewById(R.id.tab_tv4).getVisibility());
        playTo(player.video_view, 181_000, 0);
        Dialog trial = ShadowDialog.getLatestDialog();
        assertTrue(trial.isShowing());
        assertEquals("12.00", ((TextView) trial.findViewById(R.id.dialog_generic_htv_message3)).getText().toString());
        trial.findViewById(R.id.dialog_generic_btn_button1).performClick();
        assertEquals(PayDemoActivity.class.getName(), started(player));
        trial.dismiss();
        playTo(player.video_view, 185_000, 0);
        assertFalse(trial.isShowing());
    }
}
