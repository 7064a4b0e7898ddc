package com.quaderel.xlbxxyydc.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.sentence.SentenceDetailActivity;
import com.quaderel.xlbxxyydc.sentence.SentenceListActivity;
import com.quaderel.xlbxxyydc.sentence.SentenceRoleActivity;
import com.quaderel.xlbxxyydc.testing.AppDriver;
import com.quaderel.xlbxxyydc.testing.Loopers;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Key sentences from the home tile: unit grid, sentence list, study with scoring, role play. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class SentenceJobsTest extends SongsAreaTest {

    @Test
    public void studyAndRolePlayAKeySentenceOnTheV3Path() throws Exception {
        chosenOnV3("11", "0");
        Activity units = fromHomeTile("重点句型");
        assertEquals("句型训练", text(units, R.id.title_tv));
        tapAt(units.findViewById(R.id.gridView), 0);
        Activity list = driver.follow(10_000);
        assertTrue(list instanceof SentenceListActivity);
        assertEquals(list.getIntent().getStringExtra("unit_name"), text(list, R.id.title_tv));
        tap(list.findViewById(R.id.listview), "Hello! I'm Sarah.");

        Activity detail = driver.follow(10_000);
        assertTrue(detail instanceof SentenceDetailActivity);
        assertTrue(AppDriver.texts(detail).containsAll(List.of("重点句型训练", "Hello! I'm Sarah.", "你好！我是萨拉。",
                "I'm = I am", "Hi, I'm Mike.", "嗨，我是迈克。", "Nice to meet you.", "角色扮演")));
        VideoView video = detail.findViewById(R.id.video_view);
        assertEquals("http://cdn.example/upload/sentence/src?filename=s11011_v.mp4", shadowOf(video).getVideoPath());
        // the prompt audio (patternlist column 4) is prepared and plays
        Loopers.idle();
        assertEquals(R.mipmap.icon_play, imageOf(detail, R.id.plays_iv));

        Microphone.voiced(85);
        detail.findViewById(R.id.record_ib).performClick();
        assertEquals("Recording", text(detail, R.id.textView));
        detail.findViewById(R.id.record_ib).performClick();
        Loopers.idleMainUntil(() -> text(detail, R.id.tv3).startsWith("得分"), 10_000);
        assertEquals("得分85", text(detail, R.id.tv3));
        assertEquals(detail.getResources().getColor(R.color.green), ((TextView) detail.findViewById(R.id.tv3)).getCurrentTextColor());

        detail.findViewById(R.id.bt1).performClick();
        Activity role = driver.follow(10_000);
        assertTrue(role instanceof SentenceRoleActivity);
        assertEquals("3", text(role, R.id.ttv2));
        assertEquals("Hi, I'm Mike.", text(role, R.id.tv3));
        Microphone.voiced(90, 60, 75);
        role.findViewById(R.id.bt1).performClick();
        runClockUntil(() -> role.findViewById(R.id.role_result_ll).getVisibility() == View.VISIBLE
                && text(role, R.id.role_result_tv).matches("\\d+"), 30_000);
        assertEquals(View.GONE, role.findViewById(R.id.role_ll).getVisibility());
        assertEquals("75", text(role, R.id.role_result_tv));
        assertTrue(AppDriver.texts(role).containsAll(List.of("得分：90", "得分：60", "得分：75")));
        assertEquals(4, server.requestsTo("Ufiles/audioscore").size());
    }

    @Test
    public void studyAndRolePlayAKeySentenceOnTheWechatPath() throws Exception {
        chosenOnWechat("11", "0");
        Activity units = fromHomeTile("重点句型");
        tapAt(units.findViewById(R.id.gridView), 0);
        Activity list = driver.follow(10_000);
        // the ids come from the second unit list, the name from the first: they line up
        assertEquals("11", list.getIntent().getStringExtra("book_id"));
        assertEquals("1101", list.getIntent().getStringExtra("unit_id"));
        tap(list.findViewById(R.id.listview), "What's your name?");
        assertEquals(2, ((android.widget.ListView) list.findViewById(R.id.listview)).getCount()); // the unit's sentences, no words

        Activity detail = driver.follow(10_000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.audio_lang_ll).getVisibility());
        assertTrue(AppDriver.texts(detail).containsAll(List.of("What's your name?", "My name is Chen Jie.", "我叫陈洁。")));
        detail.findViewById(R.id.play_iv_ll).performClick();
        assertEquals(R.mipmap.icon_play, imageOf(detail, R.id.play_iv));

        Microphone.voiced(65);
        detail.findViewById(R.id.record_ib).performClick();
        detail.findViewById(R.id.record_ib).performClick();
        Loopers.idleMainUntil(() -> text(detail, R.id.tv3).startsWith("得分"), 10_000);
        assertEquals("得分65", text(detail, R.id.tv3));
        assertEquals(0xffff00ff, ((TextView) detail.findViewById(R.id.tv3)).getCurrentTextColor());
        assertEquals(1, server.requestsTo("media.example/index.php/api/stt").size());

        detail.findViewById(R.id.bt1).performClick();
        Activity role = driver.follow(10_000);
        Microphone.voiced(95, 85);
        role.findViewById(R.id.bt1).performClick();
        runClockUntil(() -> text(role, R.id.role_result_tv).matches("\\d+"), 30_000);
        assertEquals("90", text(role, R.id.role_result_tv));
        assertTrue(AppDriver.texts(role).containsAll(List.of("得分：95", "得分：85")));
        assertEquals(2, server.requestsTo("api.example/index.php/api/stt").size());
    }
}
