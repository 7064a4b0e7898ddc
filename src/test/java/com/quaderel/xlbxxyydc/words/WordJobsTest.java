package com.quaderel.xlbxxyydc.words;

import static com.quaderel.xlbxxyydc.words.WordApp.click;
import static com.quaderel.xlbxxyydc.words.WordApp.page;
import static com.quaderel.xlbxxyydc.words.WordApp.pass;
import static com.quaderel.xlbxxyydc.words.WordApp.record;
import static com.quaderel.xlbxxyydc.words.WordApp.stars;
import static com.quaderel.xlbxxyydc.words.WordApp.texts;
import static com.quaderel.xlbxxyydc.words.WordApp.toPage;
import static com.quaderel.xlbxxyydc.words.WordApp.type;
import static com.quaderel.xlbxxyydc.words.WordApp.until;
import static com.quaderel.xlbxxyydc.words.WordApp.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;
import com.quaderel.xlbxxyydc.word.WordActivity;
import com.quaderel.xlbxxyydc.word.WordLRActivity;
import com.quaderel.xlbxxyydc.word.WordListActivity;
import com.quaderel.xlbxxyydc.word.WordOrderPlayActivity;
import com.quaderel.xlbxxyydc.word.WordRdSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.book.reader.word.WordDetailFragment;
import app.book.reader.word.WordExerciseFragment;
import app.book.reader.word.WordReadFragment;
import app.book.reader.word.WordSpellFragment;
import app.ui.common.word.WordExerciseFragment1;
import standin.WordRoutes;

/** The word jobs from the home tile "单词趣背", on the v3 path, then the content.example path. */
@RunWith(RobolectricTestRunner.class)
public class WordJobsTest {

    @Test
    public void unitGridShowsLearnedOfTotalLocksLaterUnitsAndOpensTheFirst() throws Exception {
        try (WordApp app = WordApp.v3(0)) {
            Activity grid = app.unitGrid();
            assertEquals(List.of("返回", "单词趣背", "0/3", "Unit 1 Hello!", "0/3", "Unit 2 My family"), texts(grid));
            GridView cells = grid.findViewById(R.id.gridView);
            assertEquals(View.GONE, cells.getChildAt(0).findViewById(R.id.lock_ll).getVisibility());
            assertEquals(View.VISIBLE, cells.getChildAt(1).findViewById(R.id.lock_ll).getVisibility());

            click(withText(grid, "Unit 2 My family"));
            assertEquals(PayDemoActivity.class.getName(), app.nextStarted().getComponent().getClassName());
            click(withText(grid, "Unit 1 Hello!"));
            Intent list = app.nextStarted();
            assertEquals(WordListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals("11", list.getStringExtra("book_id"));
            assertEquals("1101", list.getStringExtra("unit_id"));
            assertEquals("Unit 1 Hello!", list.getStringExtra("unit_name"));
        }
    }

    @Test
    public void wordListShowsTheUnitsWordsWithThePracticeButtonsAndOpensTheTappedWord() throws Exception {
        try (WordApp app = WordApp.v3(0)) {
            Activity list = app.wordList("Unit 1 Hello!");
            assertEquals(List.of("返回", "Unit 1 Hello!", "apple", "[ˈæpl]", "n. 苹果", "cat", "[kæt]", "n. 猫", "ice cream",
                    "[aɪs kriːm]", "n. 冰淇淋", "顺序播放", "单词拼写", "单词学习"), texts(list));
            assertEquals(List.of("1101"), app.sent("bookdata/wordlist3", "unitid"));

            click(withText(list, "cat"));
            Activity pager = app.follow();
            assertTrue(pager instanceof WordActivity);
            assertEquals(1, pager.getIntent().getIntExtra("_position", -1));
            assertEquals("cat", ((TextView) page(pager).getView().findViewById(R.id.tv1)).getText().toString());
            assertEquals("单词趣背2/3", ((TextView) page(pager).getView().findViewById(R.id.title_tv)).getText().toString());

            // a unit of 20 words: the list takes what the buttons leave, the three buttons stay on screen
            app.server.routes().replaceV3("bookdata/wordlist3", c -> {
                List<Object> rows = new ArrayList<>();
                for (int j = 0; j < 20; j++) rows.add(WordRoutes.wordRow(c.state, c.userId(), WordRoutes.unit("1101"), j % 3, 0, null, 6));
                return rows;
            });
            Activity twenty = app.wordList("Unit 1 Hello!");
            until(() -> ((android.widget.ListView) twenty.findViewById(R.id.listview)).getCount() == 20);
            int window = twenty.getWindow().getDecorView().getHeight();
            for (int id : new int[] {R.id.bt1, R.id.bt2, R.id.bt3}) {
                View button = twenty.findViewById(id);
                int[] at = new int[2];
                button.getLocationInWindow(at);
                assertTrue("button at y=" + at[1], button.getHeight() > 0 && at[1] + button.getHeight() <= window);
            }
        }
    }

    @Test
    public void wordPagerListensReadsSpellsAndExercisesAndSendsEachScoreWhenThePageIsLeft() throws Exception {
        try (WordApp app = WordApp.v3(0)) {
            // a download of the book's media is named <book>_<file> in the cache: used instead of the server
            java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server-data/default.png"),
                    java.nio.file.Paths.get(MyApplication.audioCacheDir + "11_cat.png"));
            Activity pager = app.pager("apple");
            assertEquals(15, WordApp.viewPager(pager).getAdapter().getCount());

            Fragment detail = page(pager);
            assertTrue(detail instanceof WordDetailFragment);
            List<String> card = texts(detail.getView());
            assertTrue(card.toString(), card.containsAll(List.of("apple", "[ˈæpl]", "n. 苹果", "复数 apples", "I like apples.", "我喜欢苹果。")));
            until(() -> !app.server.requestsTo("upload/word/img?unitid=1101&filename=apple.png").isEmpty());
            click(detail.getView().findViewById(R.id.audio_iv_1));
            assertEquals(1, stars(detail.getView()));

            toPage(pager, 1);
            until(() -> app.stored("11011")[0] == 1);
            Fragment read = page(pager);
            assertTrue(read instanceof WordReadFragment);
            assertEquals("得分80", record(read, 80));
            assertEquals(3, stars(read.getView()));

            toPage(pager, 2);
            until(() -> app.stored("11011")[1] == 3);
            Fragment spell = page(pager);
            assertTrue(spell instanceof WordSpellFragment);
            type(spell.getView().findViewById(R.id.flowlayout), "a", "p", "p", "l", "e");
            assertEquals(3, stars(spell.getView()));

            toPage(pager, 3);
            until(() -> app.stored("11011")[2] == 3);
            Fragment choice = page(pager);
            assertTrue(choice instanceof WordExerciseFragment);
            View right = withText(choice.getView(), "apple");
            click(right);
            ImageView mark = ((View) right.getParent()).findViewById(R.id.img);
            assertEquals(R.mipmap.correct, shadowOf(mark.getDrawable()).getCreatedFromResId());

            toPage(pager, 4);
            Fragment pictures = page(pager);
            assertTrue(pictures instanceof WordExerciseFragment1);
            assertTrue(texts(pictures.getView()).contains("This is _?_."));
            click(((GridView) pictures.getView().findViewById(R.id.gridView)).getChildAt(0));
            assertTrue(texts(pictures.getView()).containsAll(List.of("This is apple.", "n. 苹果")));
            Thread.sleep(300);
            WordApp.frame();
            assertTrue(app.server.requestsTo("filename=cat.png").isEmpty()); // the next word's card (page 5) is built

            app.back();
            Activity grid = app.back();
            until(() -> texts(grid).get(2).equals("1/3"));
            assertEquals(List.of("1101"), app.sent("bookdata/wordstudied", "unitid"));
        }
    }

    @Test
    public void orderedPlayReadsEachWordAsOftenAsTheSettingsSay() throws Exception {
        try (WordApp app = WordApp.v3(0)) {
            Activity list = app.wordList("Unit 1 Hello!");
            click(list.findViewById(R.id.bt1));
            Activity play = app.follow();
            assertTrue(play instanceof WordOrderPlayActivity);
            assertTrue(texts(play).containsAll(List.of("跟读设置", "1/3", "apple", "[ˈæpl]", "n. 苹果", "暂停")));

            click(withText(play, "跟读设置"));
            Activity settings = app.follow();
            assertTrue(settings instanceof WordRdSettingsActivity);
            click(withText(settings, "1次"));
            click(withText(settings, "1秒"));
            assertEquals(1, WordApp.prefs().getInt("word_rd_cs", 0));
            assertEquals(1000, WordApp.prefs().getInt("word_rd_jg", 0));
            click(withText(settings, "返回"));
            assertTrue(settings.isFinishing());
            app.back();

            assertTrue(texts(play).contains("播放"));
            click(withText(play, "播放"));
            pass(300); // the first word has been read once: the pause runs on the device's clock
            assertTrue(texts(play).containsAll(List.of("1/3", "apple", "暂停")));
            pass(1000); // after the pause the next one plays
            until(() -> texts(play).containsAll(List.of("2/3", "cat", "暂停")));
        }
    }

    @Test
    public void spellingDrillCountsRightWrongAndHintsAndListsThemInTheResults() throws Exception {
        try (WordApp app = WordApp.v3(0)) {
            Activity list = app.wordList("Unit 1 Hello!");
            click(list.findViewById(R.id.bt2));
            Activity drill = app.follow();
            assertTrue(drill instanceof WordLRActivity);
            assertTrue(texts(drill).containsAll(List.of("单词拼写", "拼写结果", "n. 苹果", "1/3")));

            type(drill.findViewById(R.id.flowlayout), "a", "p", "p", "l", "e");
            assertTrue(texts(drill).contains("正确1次"));
            click(drill.findViewById(R.id.bt1));
            assertTrue(texts(drill).containsAll(List.of("2/3", "n. 猫")));
            click(drill.findViewById(R.id.word_ts_bt));
            type(drill.findViewById(R.id.flowlayout), "c", "a", "b");
            assertTrue(texts(drill).containsAll(List.of("提示1次", "错误1次", "正确0次")));

            click(drill.findViewById(R.id.bt1));
            click(drill.findViewById(R.id.bt1)); // past the last word: the results
            assertTrue(texts(drill).contains("关闭结果"));
            android.widget.ListView results = drill.findViewById(R.id.listview);
            assertEquals(3, results.getChildCount()); // every word's row is laid out, not only the first
            View cat = results.getChildAt(1);
            assertEquals(List.of("cat", "1", "1", "0"), texts(cat));
            click(cat);
            assertTrue(texts(drill).containsAll(List.of("拼写结果", "2/3", "n. 猫")));
            click(drill.findViewById(R.id.bt1)); // goes on from the word picked in the results
            assertTrue(texts(drill).containsAll(List.of("3/3", "n. 冰淇淋")));
        }
    }

    @Test
    public void contentPathGridListAndPagerUseTheContentApiAndItsScores() throws Exception {
        try (WordApp app = WordApp.content()) {
            Activity grid = app.unitGrid();
            assertEquals(List.of("返回", "单词趣背", "0/3", "Unit 1 Hello!", "0/3", "Unit 2 My family"), texts(grid));
            click(withText(grid, "Unit 1 Hello!"));
            Activity list = app.follow();
            until(() -> texts(list).contains("ice cream"));
            assertEquals(3, ((android.widget.ListView) list.findViewById(R.id.listview)).getCount()); // no key sentences
            assertEquals(List.of("911"), app.sent("index.php/api/words", "book_id")); // the data book's unit
            assertEquals(List.of("1101"), app.sent("index.php/api/words", "unit_id"));

            click(withText(list, "cat"));
            Activity pager = app.follow();
            Fragment card = page(pager);
            assertEquals(View.VISIBLE, card.getView().findViewById(R.id.video_ll).getVisibility());
            assertEquals(View.GONE, card.getView().findViewById(R.id.iv_ll).getVisibility());
            click(card.getView().findViewById(R.id.audio_iv_2));

            toPage(pager, 1);
            until(() -> app.stored("11012")[0] == 1);
            Fragment read = page(pager);
            assertEquals("得分60", record(read, 60));
            assertEquals(2, stars(read.getView()));
            toPage(pager, 2);
            until(() -> app.stored("11012")[1] == 2);
            assertArrayEquals(new int[] {1, 2, 0}, app.stored("11012"));
            assertEquals("911", app.sent("user_completed_task", "book_id").get(0));

            toPage(pager, 1);
            app.server.routes().replaceContent("stt", c -> "busy");
            assertEquals("得分19", record(page(pager), 60));
        }
    }
}
