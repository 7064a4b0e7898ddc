package com.quaderel.xlbxxyydc.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.sentence.SentenceDetailActivity;
import com.quaderel.xlbxxyydc.sentence.SentenceListActivity;
import com.quaderel.xlbxxyydc.sentence.UnitSentenceActivity;
import com.quaderel.xlbxxyydc.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SentenceJobsTest extends SongsAreaTest {

    @Test
    public void v3Explore() throws Exception {
        chosenOnV3("11", "0");
        Activity units = fromHomeTile("重点句型");
        assertTrue(units instanceof UnitSentenceActivity);
        tap(units.findViewById(R.id.gridView), "Unit 1 Hello!");
        Activity list = driver.follow(10_000);
        assertTrue(list instanceof SentenceListActivity);
        System.out.println(AppDriver.texts(list));
        tap(list.findViewById(R.id.listview), "Hello! I'm Sarah.");
        Activity detail = driver.follow(10_000);
        assertTrue(detail instanceof SentenceDetailActivity);
        System.out.println(AppDriver.texts(detail));
    }
}
