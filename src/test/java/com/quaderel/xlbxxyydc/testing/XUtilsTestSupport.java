package com.quaderel.xlbxxyydc.testing;

import java.lang.reflect.Field;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/**
 * x.Ext.init(app) keeps the FIRST Application it is given ("if (app == null) app = ...").
 * Robolectric builds a new Application for every test but keeps static state for the whole sandbox,
 * so from the second test on x.app() would be a previous test's Application. Call this in @Before.
 */
public final class XUtilsTestSupport {
    private XUtilsTestSupport() {}

    public static void rebindApplication() {
        try {
            Field app = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (x.app() != RuntimeEnvironment.getApplication()) {
            throw new AssertionError("x.app() not rebound");
        }
    }
}
