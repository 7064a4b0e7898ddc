package com.quaderel.xlbxxyydc;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.book.BookDetailActivity;
import com.quaderel.xlbxxyydc.testing.AppDriver;
import com.quaderel.xlbxxyydc.testing.XUtilsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandInServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        XUtilsTestSupport.rebindApplication();
        server = StandInServer.startDefault();
    }

    @After
    public void tearDown() throws Exception {
        driver.close();
        server.close();
    }

    @Test
    public void freshInstallStartsAtLoginThroughMyApplicationAndMovesOnToTheBookChoice() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity first = driver.launch();
        assertTrue(first instanceof LoginActivity);
        Activity next = driver.follow(10_000);
        assertTrue(next instanceof BookDetailActivity);
    }
}
