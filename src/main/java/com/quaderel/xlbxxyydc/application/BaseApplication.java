package com.quaderel.xlbxxyydc.application;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own (ApiClient).
 */
public class BaseApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
