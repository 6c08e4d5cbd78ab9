/*
 * Application that keeps itself in a static field in onCreate, so get returns null before then.
 */
package com.alnevex.nutil.base.app;

import android.app.Application;

/**
 * 应用基类，提供全局 Application
 */
public class AppApplication extends Application {

    private static AppApplication app;

    public static AppApplication get() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}
