package com.quaderel.xlbxxyydc.testing;

import org.junit.After;
import org.junit.Before;

import standin.StandInServer;

/** Base of the app's tests: the stand-in server behind the proxy, and a driver for the app's screens. */
public abstract class AppTest {
    protected StandInServer server;
    protected final AppDriver driver = new AppDriver();

    @Before
    public void startApp() throws Exception {
        XUtilsTestSupport.rebindApplication();
        server = StandInServer.startDefault();
    }

    @After
    public void stopApp() throws Exception {
        driver.close();
        server.close();
    }
}
