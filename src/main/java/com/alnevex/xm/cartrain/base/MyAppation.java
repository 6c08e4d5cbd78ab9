package com.alnevex.xm.cartrain.base;

import android.app.Application;
import android.content.Context;

import com.alnevex.nutil.activity.GciActivityManager;

/**
 * 应用入口
 */
public class MyAppation extends Application {

    private static MyAppation instance;

    public static Context getBaseApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        GciActivityManager.getInstance().setAppContext(this);
    }
}
