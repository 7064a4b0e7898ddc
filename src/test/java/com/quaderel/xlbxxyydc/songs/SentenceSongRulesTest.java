package com.quaderel.xlbxxyydc.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.sentence.SentenceListActivity;
import com.quaderel.xlbxxyydc.song.SongsListActivity;
import com.quaderel.xlbxxyydc.testing.AppDriver;
import com.quaderel.xlbxxyydc.testing.Loopers;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Json;
import standin.SharedContentRoutes;

/** The rules the sentence and song jobs rest on: unit locks, score colours and floor, the role-play average, the song path check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class SentenceSongRulesTest extends SongsAreaTest {

    private Activity openList(Class<?> screen, String unitId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        i.putExtra("book_id", "11").putExtra("unit_id", unitId).putExtra("unit_name", "Unit 1 Hello!");
        return driver.start(i);
    }

    private String scoreAfterTake(Activity detail, int voiced) {
        Microphone.voiced(voiced);
        ((TextView) detail.findViewById(R.id.tv3)).setText("");
        detail.findViewById(R.id.record_ib).performClick();
        detail.findViewById(R.id.record_ib).performClick();
        Loopers.idleMainUntil(() -> text(detail, R.id.tv3).startsWith("得分"), 10_000);
        return text(detail, R.id.tv3) + "/" + Integer.toHexString(((TextView) detail.findViewById(R.id.tv3)).getCurrentTextColor());
    }

    @Test
    public void lockedUnitsOpenThePurchaseUntilTheServerConfirmsIt() throws Exception {
        chosenOnV3("11", "0");
        for (String tile : new String[] {"重点句型", "边学边唱"}) {
            Activity units = fromHomeTile(tile);
            AdapterView<?> grid = units.findViewById(R.id.gridView);
            tapAt(grid, 1);
            assertEquals(PayDemoActivity.class.getName(), nextStarted(units).getComponent().getClassName());
            assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.lock_ll).getVisibility());
            tapAt(grid, 0);
            assertTrue(nextStarted(units).getComponent().getClassName().endsWith("ListActivity"));
        }

        // bought: the home screen's own status query on the WeChat path unlocks every unit
        driver.close();
        chosenOnWechat("11", "0");
        server.markPaid(userId, "11");
        Activity home = driver.start(new Intent(RuntimeEnvironment.getApplication(), com.quaderel.xlbxxyydc.MainActivity.class));
        Loopers.idleMainUntil(() -> "1".equals(app.device.util.AppPrefs.getBookStatus(home)), 10_000);
        tap(home.findViewById(R.id.gridView), "重点句型");
        Activity units = driver.follow(10_000);
        tapAt(units.findViewById(R.id.gridView), 1);
        Intent open = nextStarted(units);
        assertEquals(SentenceListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1102", open.getStringExtra("unit_id"));
    }

    @Test
    public void scoresAreColouredByBandAndNeverShownBelow21() throws Exception {
        chosenOnV3("11", "0");
        Activity list = openList(SentenceListActivity.class, "1101");
        tap(list.findViewById(R.id.listview), "Hello! I'm Sarah.");
        Activity detail = driver.follow(10_000);
        int green = detail.getResources().getColor(R.color.green);
        assertEquals("得分80/" + Integer.toHexString(green), scoreAfterTake(detail, 80));
        assertEquals("得分79/ffff00ff", scoreAfterTake(detail, 79));
        assertEquals("得分60/ffff00ff", scoreAfterTake(detail, 60));
        assertEquals("得分59/ffff0000", scoreAfterTake(detail, 59));
        assertEquals("得分21/ffff0000", scoreAfterTake(detail, 19));
        assertEquals("得分21/ffff0000", scoreAfterTake(detail, 0));
    }

    @Test
    public void aScoringReplyThatIsNotJsonShowsTheLowestScore() throws Exception {
        chosenOnWechat("11", "0");
        server.routes().replaceContent("stt", c -> "busy");
        Activity list = openList(SentenceListActivity.class, "1101");
        tap(list.findViewById(R.id.listview), "Hello! I'm Sarah.");
        Activity detail = driver.follow(10_000);
        assertEquals("得分21/ffff0000", scoreAfterTake(detail, 90));
    }

    @Test
    public void rolePlayAverageWaitsForEveryScoreAndCountsASilentTakeAs20() throws Exception {
        chosenOnV3("11", "0");
        CountDownLatch lastSentence = new CountDownLatch(1);
        server.routes().replaceV3("Ufiles/audioscore", c -> {
            if ("Nice to meet you.".equals(c.request.param("FileText"))) {
                lastSentence.await(20, TimeUnit.SECONDS);
            }
            return Json.arr(SharedContentRoutes.score(c.file("AudioScore")));
        });
        Activity list = openList(SentenceListActivity.class, "1101");
        tap(list.findViewById(R.id.listview), "Hello! I'm Sarah.");
        Activity detail = driver.follow(10_000);
        detail.findViewById(R.id.bt1).performClick();
        Activity role = driver.follow(10_000);
        Microphone.voiced(90, 0, 70);
        role.findViewById(R.id.bt1).performClick();
        runClockUntil(() -> role.findViewById(R.id.role_result_ll).getVisibility() == View.VISIBLE
                && text(role, R.id.role_result_tv).equals("计算中..."), 30_000);
        assertTrue(AppDriver.texts(role).containsAll(List.of("得分：90", "得分：20", "得分：0")));

        lastSentence.countDown();
        Loopers.idleMainUntil(() -> text(role, R.id.role_result_tv).matches("\\d+"), 10_000);
        assertEquals("60", text(role, R.id.role_result_tv));
        assertEquals(Color.MAGENTA, ((TextView) role.findViewById(R.id.role_result_tv)).getCurrentTextColor());
        assertTrue(AppDriver.texts(role).contains("得分：70"));
    }

    @Test
    public void aSongFileNameOutsideItsFolderIsRefused() throws Exception {
        chosenOnV3("11", "0");
        server.routes().replaceV3("Lesson/songlist", c -> List.of(Json.arr(1, "Bad Song", "/../../evil.mp4",
                SharedContentRoutes.sourceUrl("song", "evil.mp4"), 0, "", 1)));
        Activity list = openList(SongsListActivity.class, "1101");
        tap(list.findViewById(R.id.listview), "Bad Song");
        driver.follow(10_000);
        assertEquals("数据错误！", lastToast());
        assertTrue(server.requestsTo("evil.mp4").isEmpty());
        assertFalse(new File(new File(MyApplication.audioCacheDir).getParentFile().getParentFile(), "evil.mp4").exists());

        // the WeChat path checks the name against its own folder (the song as the list sends it)
        driver.close();
        org.robolectric.shadows.ShadowToast.reset();
        chosenOnWechat("11", "0");
        Intent song = new Intent(RuntimeEnvironment.getApplication(), com.quaderel.xlbxxyydc.song.SongsDetailActivity.class);
        driver.start(song.putExtra("song", "{\"title\":\"Bad Song\",\"leftText\":\"/../../evil.mp4\"}"));
        assertEquals("数据错误！", lastToast());
        assertTrue(server.requestsTo("evil.mp4").isEmpty());
    }
}
