package com.quaderel.xlbxxyydc.unittest;

import com.quaderel.xlbxxyydc.testing.AppTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ToneGenerator;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.MainActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.test.TestHistoryActivity;
import com.quaderel.xlbxxyydc.test.TestMainActivity;
import com.quaderel.xlbxxyydc.test.UnitTestActivity;
import com.quaderel.xlbxxyydc.testing.Loopers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;

import app.json.model.JsonUtils;
import app.ui.model.DialogItem;
import standin.Json;
import standin.Request;

/** Unit tests: the grid with its lock, the test of six question types with its submission, the history. */
@RunWith(RobolectricTestRunner.class)
public class UnitTestJobsTest extends AppTest {
    private String user;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowToneGenerator.reset();
    }

    /** What start-up and the book choice leave (v3: device account, book 11; night: WeChat account, book 12). */
    private void signedIn(boolean night) {
        user = night ? server.state().registerUnion("union-test").userId : server.state().deviceAccount("dev-test").userId;
        String bookId = night ? "12" : "11";
        DialogItem book = new DialogItem();
        book.id = bookId;
        book.bookId = bookId;
        book.name = "PEP英语";
        book.image = "book" + bookId + ".png";
        book.textCount = "0";
        book.testCount = "2";
        book.lessonTypes = night ? "quiz" : null;
        RuntimeEnvironment.getApplication().getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit()
                .putInt("UserID", Integer.parseInt(user)).putInt("CurBook", Integer.parseInt(bookId))
                .putBoolean("night_mode", night).putString("user_id", user).putString("book_id", bookId)
                .putString("data_book_id", bookId).putString("book", JsonUtils.toJson(book)).commit();
        MyApplication.getInstance().restoreState();
    }

    /** The home screen, and its tile "单元测验" tapped: the unit grid. */
    private UnitTestActivity gridFromHome() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        prefs.edit().remove("book_status").commit();
        MainActivity home = (MainActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        if (MyApplication.bookState.nightMode) { // the home screen asks for the book's licence state
            Loopers.idleMainUntil(() -> prefs.contains("book_status"), 10_000);
        }
        for (int i = 0; i < home.gridView.getAdapter().getCount(); i++) {
            View tile = home.gridView.getAdapter().getView(i, null, home.gridView);
            if ("单元测验".equals(((TextView) tile.findViewById(R.id.tv)).getText().toString())) {
                tile.performClick();
                return (UnitTestActivity) driver.follow(10_000);
            }
        }
        throw new AssertionError("no tile 单元测验");
    }

    static View row(AdapterView<?> list, int i) {
        Loopers.idleMainUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > i, 10_000);
        return list.getAdapter().getView(i, null, list);
    }

    /** The test of unit row i of the grid, once its first question shows. */
    private TestMainActivity open(UnitTestActivity grid, int i) throws Exception {
        row(grid.gridView, i).performClick();
        TestMainActivity test = (TestMainActivity) driver.follow(10_000);
        Loopers.idleMainUntil(() -> text(test, R.id.title_tv).startsWith("测验1/"), 10_000);
        return test;
    }

    /** Waits until question 1 shows its picture (from the server, or from the image cache that may answer for it). */
    static void pictureShown(TestMainActivity t) {
        ImageView iv = t.findViewById(R.id.iv_e1);
        Loopers.idleMainUntil(() -> iv.getDrawable() instanceof BitmapDrawable
                && shadowOf(iv.getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher, 10_000);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tapText(ViewGroup chips, String word) {
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(word)) {
                chips.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no chip " + word);
    }

    /**
     * Drags the chip of that word onto the part of row i that shows, once the frames have laid that row out (a new
     * question's rows, and cells that grow when their image arrives; a grid sized by its first cell clips a taller
     * second one): the long press, then the drag events as the window delivers them, until the chip has left the pool.
     */
    static void drag(ViewGroup chips, AdapterView<?> rows, int i, String word) {
        View chip = chips.findViewWithTag(word);
        View root = rows.getRootView();
        Loopers.idleMainUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()); // the next frame
            View target = rows.getChildAt(i - rows.getFirstVisiblePosition());
            Rect shown = new Rect();
            if (target != null && !root.isLayoutRequested() && target.getGlobalVisibleRect(shown)) {
                chip.performLongClick();
                ClipData clip = ClipData.newPlainText("", word);
                for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
                    root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setClipDescription(clip.getDescription())
                            .setClipData(action == DragEvent.ACTION_DROP ? clip : null)
                            .setX(shown.exactCenterX()).setY(shown.exactCenterY()).build());
                }
            }
            return chip.getVisibility() == View.GONE;
        }, 10_000);
    }

    /** Answers the six questions (types 1..6 in order), each right or wrong as asked. */
    static void answer(TestMainActivity t, boolean... right) {
        row(t.findViewById(R.id.listview_e1), right[0] ? 0 : 2).findViewById(R.id.tv).performClick();
        t.findViewById(R.id.continue_bt).performClick();
        row(t.findViewById(R.id.gridView_e2), right[1] ? 1 : 2).performClick();
        t.findViewById(R.id.continue_bt).performClick();
        for (String w : right[2] ? new String[] {"I", "am", "a", "student"} : new String[] {"am", "I", "a", "student"}) {
            tapText(t.findViewById(R.id.flowlayout_e3), w);
        }
        t.findViewById(R.id.continue_bt).performClick();
        row(t.findViewById(R.id.listview_e4), right[3] ? 0 : 1).findViewById(R.id.tv).performClick();
        t.findViewById(R.id.continue_bt).performClick();
        drag(t.findViewById(R.id.flowlayout_e5), t.findViewById(R.id.listview_e5), 0, right[4] ? "have" : "has");
        drag(t.findViewById(R.id.flowlayout_e5), t.findViewById(R.id.listview_e5), 1, right[4] ? "has" : "have");
        t.findViewById(R.id.sb_bt_e5).performClick();
        t.findViewById(R.id.continue_bt).performClick();
        drag(t.findViewById(R.id.flowlayout_e6), t.findViewById(R.id.gridView_e6), 0, right[5] ? "cat" : "dog");
        drag(t.findViewById(R.id.flowlayout_e6), t.findViewById(R.id.gridView_e6), 1, right[5] ? "dog" : "cat");
        t.findViewById(R.id.sb_bt_e6).performClick();
    }

    /** Submits the answered test and waits for the result the server returns. */
    static void submit(TestMainActivity t) {
        t.findViewById(R.id.result_bt).performClick();
        Loopers.idleMainUntil(() -> text(t, R.id.score_tv).length() > 0, 10_000);
    }

    /** The history screen opened from the test, once its list shows. */
    private TestHistoryActivity history(TestMainActivity t) throws Exception {
        t.findViewById(R.id.title_rt_tv).performClick();
        TestHistoryActivity h = (TestHistoryActivity) driver.follow(10_000);
        row(h.findViewById(R.id.listview_result), 0);
        return h;
    }

    /** The tones played since the last call: true for the right-answer tone, false for the wrong one. */
    static List<Boolean> tones() {
        List<Boolean> out = new ArrayList<>();
        for (ShadowToneGenerator.Tone t : ShadowToneGenerator.getPlayedTones()) {
            out.add(t.type() == ToneGenerator.TONE_PROP_ACK);
        }
        ShadowToneGenerator.reset();
        return out;
    }

    /** A form or JsonData field of the last request to that URL. */
    private String sent(String url, String field) {
        List<Request> r = server.requestsTo(url);
        Request last = r.get(r.size() - 1);
        if (url.contains("/v3/")) {
            return String.valueOf(Json.parseObject(last.param("JsonData")).get(field));
        }
        return last.param(field);
    }

    @SuppressWarnings("unchecked")
    private List<Object> sentAnswers(String url, String field) {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<Object>) Json.parse(sent(url, field))) {
            out.add(((Map<String, Object>) o).get("answer"));
        }
        return out;
    }

    @Test
    public void testFromTheHomeTileIsSubmittedAndShownInTheHistory() throws Exception {
        signedIn(false);
        TestMainActivity test = open(gridFromHome(), 0);
        assertEquals("Unit 1", text(test, R.id.name_tv));
        assertEquals("测验1/6", text(test, R.id.title_tv));
        pictureShown(test);
        answer(test, true, true, true, true, true, true);
        test.findViewById(R.id.back_bt).performClick(); // back to question 5, 4: the listening question
        test.findViewById(R.id.back_bt).performClick();
        ImageView play = test.findViewById(R.id.play_iv_e4);
        test.findViewById(R.id.iv_ll_e4).performClick();
        Loopers.idle();
        assertEquals(R.mipmap.icon_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        test.findViewById(R.id.continue_bt).performClick();
        test.findViewById(R.id.continue_bt).performClick();
        submit(test);
        assertEquals("测验结果", text(test, R.id.title_tv));
        assertEquals("100", text(test, R.id.score_tv));
        assertEquals("答题用时：" + TestMainActivity.secToTime(Integer.parseInt(sent("/v3/exerdata/submitjsontest", "usetimes"))),
                text(test, R.id.time_long_tv));
        assertTrue(text(test, R.id.create_time_tv).matches("完成时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("11011", Json.parseObject(
                Json.write(((List<Object>) Json.parse(sent("/v3/exerdata/submitjsontest", "answers"))).get(0))).get("id"));
        TestHistoryActivity h = history(test);
        View first = row(h.findViewById(R.id.listview_result), 0);
        assertEquals("100", ((TextView) first.findViewById(R.id.tv2)).getText().toString());
        assertEquals(text(test, R.id.create_time_tv).substring(5), ((TextView) first.findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void nightPathTakesTheContentQuizAndItsHistory() throws Exception {
        signedIn(true);
        TestMainActivity test = open(gridFromHome(), 0);
        assertEquals(1, server.requestsTo("index.php/api/simple_units").size());
        pictureShown(test);
        answer(test, true, true, true, true, true, false);
        submit(test);
        assertEquals("83", text(test, R.id.score_tv));
        assertEquals(List.of("0", "1", "0^1^2^3", "0", "0^1", "1^0"), sentAnswers("api/add_user_quiz", "answer"));
        assertEquals(user, sent("api/add_user_quiz", "user_id"));
        TestHistoryActivity h = history(test);
        assertEquals("83", ((TextView) row(h.findViewById(R.id.listview_result), 0).findViewById(R.id.tv2)).getText().toString());
    }

    @Test
    public void eachTypeIsGradedRightAndWrongAndTheChosenAnswersScoreAndAccuracyAreSent() throws Exception {
        signedIn(false);
        UnitTestActivity grid = (UnitTestActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), UnitTestActivity.class));
        TestMainActivity test = open(grid, 0);
        answer(test, true, true, false, false, false, false);
        assertEquals(List.of(true, true, false, false, false, false), tones());
        submit(test);
        assertEquals(List.of("0", "1", "1^0^2^3", "1", "1^0", "1^0"), sentAnswers("/v3/exerdata/submitjsontest", "answers"));
        assertEquals("33", sent("/v3/exerdata/submitjsontest", "score"));
        assertEquals(33.0, Double.parseDouble(sent("/v3/exerdata/submitjsontest", "rightrate")), 1e-9);

        test.findViewById(R.id.new_bt).performClick();
        TestMainActivity again = (TestMainActivity) driver.follow(10_000);
        Loopers.idleMainUntil(() -> text(again, R.id.title_tv).startsWith("测验1/"), 10_000);
        answer(again, false, false, true, true, true, true);
        assertEquals(List.of(false, false, true, true, true, true), tones());
        submit(again);
        assertEquals(List.of("2", "2", "0^1^2^3", "0", "0^1", "0^1"), sentAnswers("/v3/exerdata/submitjsontest", "answers"));
        assertEquals("67", sent("/v3/exerdata/submitjsontest", "score"));
        assertEquals(67.0, Double.parseDouble(sent("/v3/exerdata/submitjsontest", "rightrate")), 1e-9);
        assertEquals("67", text(again, R.id.score_tv));
        assertEquals(2, ((AdapterView<?>) again.findViewById(R.id.listview_result)).getAdapter().getCount());
    }

    @Test
    public void aDeviceThatWritesDecimalCommasStillScoresTheTest() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            signedIn(false);
            TestMainActivity test = open(gridFromHome(), 0);
            answer(test, true, true, true, true, true, true);
            submit(test);
            assertEquals("100", text(test, R.id.score_tv));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void laterUnitsAreLockedUntilTheBookIsBoughtAndTheAppQueriesItAgain() throws Exception {
        signedIn(true);
        UnitTestActivity grid = gridFromHome();
        assertEquals(View.GONE, row(grid.gridView, 0).findViewById(R.id.lock_ll).getVisibility());
        View second = row(grid.gridView, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.lock_ll).getVisibility());
        second.performClick();
        assertEquals(PayDemoActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());

        server.markPaid(user, "12");
        grid = gridFromHome();
        second = row(grid.gridView, 1);
        assertEquals(View.GONE, second.findViewById(R.id.lock_ll).getVisibility());
        second.performClick();
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(TestMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1202", next.getStringExtra("unit_id"));
        assertEquals("1", next.getStringExtra("p_index"));
    }
}
