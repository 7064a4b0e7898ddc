package com.quaderel.xlbxxyydc.words;

import static com.quaderel.xlbxxyydc.words.WordApp.click;
import static com.quaderel.xlbxxyydc.words.WordApp.lastToast;
import static com.quaderel.xlbxxyydc.words.WordApp.page;
import static com.quaderel.xlbxxyydc.words.WordApp.record;
import static com.quaderel.xlbxxyydc.words.WordApp.stars;
import static com.quaderel.xlbxxyydc.words.WordApp.texts;
import static com.quaderel.xlbxxyydc.words.WordApp.toPage;
import static com.quaderel.xlbxxyydc.words.WordApp.type;
import static com.quaderel.xlbxxyydc.words.WordApp.until;
import static com.quaderel.xlbxxyydc.words.WordApp.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;
import com.quaderel.xlbxxyydc.word.WordActivity;
import com.quaderel.xlbxxyydc.word.WordListActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import app.book.reader.word.WordDetailFragment;
import app.book.reader.word.WordExerciseFragment;
import app.book.reader.word.WordReadFragment;
import app.book.reader.word.WordSpellFragment;
import app.ui.common.word.WordExerciseFragment1;
import standin.WordRoutes;

/** The rules the word jobs rest on: the unit lock, stars and scores, spelling, exercise answers, the page list, error replies. */
@RunWith(RobolectricTestRunner.class)
public class WordRulesTest {

    private static int lock(Activity grid, int cell) {
        return ((GridView) grid.findViewById(R.id.gridView)).getChildAt(cell).findViewById(R.id.lock_ll).getVisibility();
    }

    @Test
    public void orderedPlayStopsAtAWordWithoutAudioReleasesItsPlayerAndAnEmptyListClosesTheScreen() throws Exception {
        try (WordApp app = WordApp.v3(0)) {
            WordApp.prefs().edit().putInt("word_rd_cs", 1).putInt("word_rd_jg", 1000).commit();
            Activity list = app.wordList("Unit 1 Hello!");
            click(list.findViewById(R.id.bt1));
            Intent order = app.nextStarted();
            JSONArray words = new JSONArray(order.getStringExtra("words"));
            words.getJSONObject(1).put("nickname", "").put("category", "");
            List<MediaPlayer> players = new ArrayList<>();
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
            Activity play = app.start(new Intent(order).putExtra("words", words.toString()));
            WordApp.pass(300);
            WordApp.pass(1000);
            assertTrue(texts(play).containsAll(List.of("2/3", "cat", "播放")));
            app.back();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

            Activity empty = app.start(new Intent(order).putExtra("words", ""));
            assertEquals("数据错误！", lastToast());
            assertTrue(empty.isFinishing());
        }
    }

    @Test
    public void onlyTheFirstUnitIsFreeUntilThePurchaseTheHomeScreenReQueries() throws Exception {
        try (WordApp app = WordApp.content()) {
            Activity grid = app.unitGrid();
            assertEquals(View.GONE, lock(grid, 0));
            assertEquals(View.VISIBLE, lock(grid, 1));
            click(withText(grid, "Unit 2 My family"));
            assertEquals(PayDemoActivity.class.getName(), app.nextStarted().getComponent().getClassName());

            app.server.markPaid(app.userId, "11");
            Activity home = app.home();
            until(() -> "1".equals(WordApp.prefs().getString("book_status", "")));
            grid = app.unitGrid(home);
            assertEquals(View.GONE, lock(grid, 1));
            click(withText(grid, "Unit 2 My family"));
            assertEquals(WordListActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void starsFollowTheListenCountAndTheBestScoreAndOnlyARiseIsSent() throws Exception {
        try (WordApp app = WordApp.v3(0)) {
            Activity pager = app.pager("apple");
            View card = page(pager).getView();
            for (int i = 0; i < 4; i++) click(card.findViewById(R.id.audio_iv_1));
            assertEquals(3, stars(card));

            toPage(pager, 1);
            until(() -> app.stored("11011")[0] == 3);
            Fragment read = page(pager);
            int[][] takes = {{29, 0}, {30, 1}, {60, 2}, {40, 2}, {80, 3}}; // score of the take, stars after it
            for (int[] take : takes) {
                assertEquals("得分" + take[0], record(read, take[0]));
                assertEquals("stars after " + take[0], take[1], stars(read.getView()));
            }
            toPage(pager, 2);
            until(() -> app.stored("11011")[1] == 3);
            toPage(pager, 1);
            toPage(pager, 2); // no rise since: nothing more is sent
            WordApp.pass(100);
            assertEquals(List.of("3"), app.sent("Transform/word_task", "readscore").subList(1, 2));
            assertEquals(2, app.server.requestsTo("Transform/word_task").size());
        }
    }

    @Test
    public void spellingMarksWrongLettersAndAWrongLetterCostsAStar() throws Exception {
        try (WordApp app = WordApp.v3(0)) {
            Activity pager = app.pager("apple");
            toPage(pager, 2);
            View spell = page(pager).getView();
            ViewGroup blanks = spell.findViewById(R.id.iflowlayout);
            type(spell.findViewById(R.id.flowlayout), "a", "p", "p", "l", "l");
            assertEquals(Color.RED, ((TextView) blanks.getChildAt(4)).getCurrentTextColor());
            assertEquals(0, stars(spell));
            click(spell.findViewById(R.id.clear_bt));
            assertEquals("  ", ((TextView) blanks.getChildAt(4)).getText().toString());
            type(spell.findViewById(R.id.flowlayout), "a", "p", "p", "l", "e");
            assertEquals(2, stars(spell));
            toPage(pager, 3);
            until(() -> app.stored("11011")[2] == 2);

            Activity list = app.back();
            click(withText(list, "ice cream"));
            pager = app.follow();
            toPage(pager, 2);
            spell = page(pager).getView();
            assertEquals(9, ((ViewGroup) spell.findViewById(R.id.iflowlayout)).getChildCount());
            type(spell.findViewById(R.id.flowlayout), "i", "c", "e", "c", "r", "e", "a", "m");
            assertEquals(3, stars(spell));
        }
    }

    private static int mark(View option) {
        ImageView img = ((View) option.getParent()).findViewById(R.id.img);
        return img.getVisibility() == View.VISIBLE ? shadowOf(img.getDrawable()).getCreatedFromResId() : 0;
    }

    private static int background(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void exerciseAnswersAreMarkedRightOrWrongOnceAndShowTheAnswer() throws Exception {
        try (WordApp app = WordApp.v3(0)) {
            Activity pager = app.pager("apple");
            toPage(pager, 3); // type 1: the word of the picture
            View choice = page(pager).getView();
            View cat = withText(choice, "cat");
            View apple = withText(choice, "apple");
            click(cat);
            click(apple);
            assertEquals(R.mipmap.error, mark(cat));
            assertEquals(R.mipmap.correct, mark(apple));
            assertEquals(View.VISIBLE, choice.findViewById(R.id.tv2).getVisibility());

            toPage(pager, 4); // type 2: the picture for the blank
            GridView pictures = page(pager).getView().findViewById(R.id.gridView);
            click(pictures.getChildAt(1));
            click(pictures.getChildAt(0));
            assertEquals(Color.parseColor("#d83b36"), background(pictures.getChildAt(1)));
            assertEquals(Color.parseColor("#008000"), background(pictures.getChildAt(0)));

            Activity list = app.back();
            click(withText(list, "cat"));
            pager = app.follow();
            toPage(pager, 3); // type 3: the pieces in order
            View fill = page(pager).getView();
            ViewGroup blanks = fill.findViewById(R.id.iflowlayout);
            type(fill.findViewById(R.id.flowlayout), "at", "c");
            assertEquals(Color.RED, ((TextView) blanks.getChildAt(0)).getCurrentTextColor());
            click(fill.findViewById(R.id.clear_bt));
            type(fill.findViewById(R.id.flowlayout), "c", "at");
            assertEquals(Color.parseColor("#4c8e2b"), ((TextView) blanks.getChildAt(0)).getCurrentTextColor());
            assertEquals(Color.parseColor("#4c8e2b"), ((TextView) blanks.getChildAt(1)).getCurrentTextColor());

            toPage(pager, 4); // type 4: listen and choose
            View listen = page(pager).getView();
            View right = withText(listen, "cat");
            click(right);
            assertEquals(R.mipmap.correct, mark(right));
        }
    }

    private static List<Class<?>> pages(Activity pager, int count) {
        List<Class<?>> out = new ArrayList<>();
        for (int p = 0; p < count; p++) {
            toPage(pager, p);
            out.add(page(pager).getClass());
        }
        return out;
    }

    @Test
    public void eachWordGetsItsPagesUnlessTheStoredBooksStatusLimitsItToTheCard() throws Exception {
        try (WordApp app = WordApp.v3(0)) {
            Activity pager = app.pager("apple");
            assertEquals(15, WordApp.viewPager(pager).getAdapter().getCount());
            assertEquals(List.of(WordDetailFragment.class, WordReadFragment.class, WordSpellFragment.class,
                    WordExerciseFragment.class, WordExerciseFragment1.class, WordDetailFragment.class), pages(pager, 6));
            assertEquals(View.VISIBLE, pager.findViewById(R.id.llstar).getVisibility());

            // a word's repeated exercise types count once, unknown types not at all
            app.server.routes().replaceV3("bookdata/wordlist3", c -> {
                WordRoutes.Unit u = WordRoutes.unit(c.param("unitid"));
                List<Object> rows = new ArrayList<>();
                for (int j = 0; j < 3; j++) rows.add(WordRoutes.wordRow(c.state, c.userId(), u, j, 1, null, 6));
                @SuppressWarnings("unchecked")
                List<Object> entries = (List<Object>) ((List<Object>) rows.get(0)).get(42);
                @SuppressWarnings("unchecked")
                List<Object> unknown = new ArrayList<>((List<Object>) entries.get(0));
                unknown.set(1, 9);
                entries.add(1, entries.get(0));
                entries.add(1, entries.get(0));
                entries.add(3, unknown);
                return rows;
            });
            app.back();
            Activity grid = app.back();
            click(withText(grid, "Unit 1 Hello!"));
            Activity list2 = app.follow();
            until(() -> texts(list2).contains("apple"));
            click(withText(list2, "apple"));
            pager = app.follow();
            assertEquals(15, WordApp.viewPager(pager).getAdapter().getCount());
            assertEquals(List.of(WordDetailFragment.class, WordReadFragment.class, WordSpellFragment.class,
                    WordExerciseFragment.class, WordExerciseFragment1.class, WordDetailFragment.class), pages(pager, 6));

            // a stored book with a status: no practice buttons, only the word cards; a count hides the stars
            WordApp.prefs().edit().putString("book", "{\"wordCount\":3,\"textCount\":\"2\",\"testCount\":\"2\",\"status\":1,\"count\":1}").commit();
            app.back();
            app.back();
            click(withText(grid, "Unit 1 Hello!"));
            Activity list3 = app.follow();
            until(() -> texts(list3).contains("apple"));
            assertEquals(View.GONE, list3.findViewById(R.id.llbuttons).getVisibility());
            click(withText(list3, "apple"));
            pager = app.follow();
            assertTrue(pager instanceof WordActivity);
            assertEquals(3, WordApp.viewPager(pager).getAdapter().getCount());
            assertEquals(List.of(WordDetailFragment.class, WordDetailFragment.class, WordDetailFragment.class), pages(pager, 3));
            assertEquals(View.GONE, page(pager).getView().findViewById(R.id.llstar).getVisibility());
        }
    }

    @Test
    public void failedWordRepliesToastAndAListThatNeverCameOpensNoPager() throws Exception {
        try (WordApp app = WordApp.v3(0)) {
            Activity grid = app.unitGrid();
            app.server.routes().replaceV3("bookdata/wordlist3", c -> null);
            click(withText(grid, "Unit 1 Hello!"));
            Activity list = app.follow();
            until(() -> "未获取到单词！".equals(lastToast()));
            click(list.findViewById(R.id.bt3));
            Activity pager = app.follow();
            until(() -> "数据错误！".equals(lastToast()));
            assertEquals(null, WordApp.viewPager(pager).getAdapter());

            app.server.routes().replaceV3("bookdata/wordunit2", c -> null);
            app.back();
            app.back();
            Activity home = app.back();
            click(withText(home, "单词趣背"));
            Activity empty = app.follow();
            until(() -> "获取单词单元信息出错！".equals(lastToast()));
            assertEquals(null, ((GridView) empty.findViewById(R.id.gridView)).getAdapter());
        }
    }
}
