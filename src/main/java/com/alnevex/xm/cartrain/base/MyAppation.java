/*
 * Application that sets the shared application context in GciActivityManager at startup, before
 * any page is created.
 */
package com.alnevex.xm.cartrain.base;

import android.content.Context;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.app.AppApplication;

/**
 * 应用入口
 */
public class MyAppation extends AppApplication {

    public static Context getBaseApplication() {
        return get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GciActivityManager.getInstance().setAppContext(this);
    }
}
