package com.quaderel.xlbxxyydc.kewen;

import static com.quaderel.xlbxxyydc.kewen.KewenFlow.play;
import static com.quaderel.xlbxxyydc.kewen.KewenFlow.tap;
import static com.quaderel.xlbxxyydc.kewen.KewenFlow.text;
import static com.quaderel.xlbxxyydc.kewen.KewenFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import app.audio.AmrAudioRecorder;
import com.quaderel.xlbxxyydc.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


/** 课文朗读: unit grid, sentence reader with highlighting, translation toggle, follow-read and score. */
@RunWith(RobolectricTestRunner.class)
public class TextReadingTest {

    /** Signed v3 path: KewenList4Activity, per-sentence audio, the permission asked of the system, audioscore. */
    @Test
    public void readsAlongAndScoresAFollowReadOnTheSignedPath() throws Exception {
        try (KewenFlow f = new KewenFlow(false)) {
            tap((GridView) f.start(UnitKewen2Activity.class).findViewById(R.id.gridView), 2, 0);
            Activity reader = f.next();
            assertTrue(reader instanceof KewenList4Activity);
            ExpandableListView list = reader.findViewById(R.id.expandablelist);
            until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
            assertEquals("Hello, I'm Sarah.", sentence(list, 0, 0).getText().toString());

            reader.findViewById(R.id.bt1).performClick();
            until(() -> text(reader, R.id.texttv).equals("Hello, I'm Sarah.") && text(reader, R.id.bt1).equals("暂停播放"));
            play(Duration.ofSeconds(4));
            until(() -> sentence(list, 0, 1).getCurrentTextColor() == Color.RED);
            assertEquals(Color.BLACK, sentence(list, 0, 0).getCurrentTextColor());

            reader.findViewById(R.id.bt2).performClick();
            assertEquals(View.GONE, row(list, 0, 0).findViewById(R.id.tv3).getVisibility());

            reader.findViewById(R.id.bt3).performClick();
            reader.findViewById(R.id.record_ib).performClick();
            assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(reader).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf((Application) KewenFlow.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            reader.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO},
                    new int[] {PackageManager.PERMISSION_GRANTED});
            assertEquals("Recording", text(reader, R.id.textView));
            speak(reader, 1000, 900); // a clear voice: the stand-in scores it 90
            reader.findViewById(R.id.record_ib).performClick();
            until(() -> reader.findViewById(R.id.score_ll).getVisibility() == View.VISIBLE);
            assertEquals(1000, f.server.requestsTo("/v3/Ufiles/audioscore").get(0).part("AudioScore").data.length);
            assertEquals(View.VISIBLE, reader.findViewById(R.id.iv_s6).getVisibility());
        }
    }

    /** content.example path: KewenListActivity, one audio for the text, stt. */
    @Test
    public void readsAlongAndScoresAFollowReadOnTheContentPath() throws Exception {
        try (KewenFlow f = new KewenFlow(true)) {
            tap((GridView) f.start(UnitKewen2Activity.class).findViewById(R.id.gridView), f.units(), 0);
            Activity reader = f.next();
            assertTrue(reader instanceof KewenListActivity);
            ExpandableListView list = reader.findViewById(R.id.expandablelist);
            until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2
                    && reader.findViewById(R.id.bt_rl).getVisibility() == View.VISIBLE
                    && !((KewenListActivity) reader).dialog.isShowing()); // the text's audio is downloaded

            reader.findViewById(R.id.bt1).performClick();
            play(Duration.ofSeconds(1));
            until(() -> text(reader, R.id.texttv).equals("Hello, I'm Sarah."));
            play(Duration.ofSeconds(3));
            until(() -> text(reader, R.id.texttv).equals("Nice to meet you."));
            assertEquals(Color.RED, sentence(list, 0, 1).getCurrentTextColor());

            reader.findViewById(R.id.bt2).performClick();
            assertEquals("显示翻译", text(reader, R.id.bt2));
            assertEquals(View.GONE, row(list, 0, 1).findViewById(R.id.tv3).getVisibility());

            shadowOf((Application) KewenFlow.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            reader.findViewById(R.id.bt3).performClick();
            reader.findViewById(R.id.record_ib).performClick();
            speak(reader, 800, 400); // half silence: scored 50
            reader.findViewById(R.id.record_ib).performClick();
            until(() -> reader.findViewById(R.id.score_ll).getVisibility() == View.VISIBLE);
            assertEquals(800, f.server.requestsTo("/index.php/api/stt").get(0).part("audio").data.length);
            assertEquals(View.VISIBLE, reader.findViewById(R.id.iv_s2).getVisibility());
            assertEquals(View.GONE, reader.findViewById(R.id.iv_s5).getVisibility());
        }
    }

    /** Plays the microphone's part: the recording the reader started gets that many bytes, some of them sound. */
    static void speak(Activity reader, int bytes, int voiced) throws Exception {
        AmrAudioRecorder rec = ReflectionHelpers.getField(reader, "mRecorder");
        byte[] voice = new byte[bytes];
        for (int i = 0; i < bytes; i++) {
            voice[i] = (byte) (i < voiced ? 1 + i % 100 : 0);
        }
        Files.write(new File(rec.segmentPaths.get(0)).toPath(), voice);
    }

    static View row(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    static TextView sentence(ExpandableListView list, int group, int child) {
        return row(list, group, child).findViewById(R.id.tv);
    }
}
