/*
 * Abstract base for services that hold a partial wake lock for their whole life and return
 * START_STICKY, so the system recreates them after killing them. The lock is taken once in
 * onCreate and dropped in onDestroy, with finalize as a second release point. LocalBinder hands
 * the service object to callers in the same package.
 */
package com.alnevex.nutil.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.PowerManager;

/**
 * 抽取了公用的Service，里面有LOCAL_SERVICE运行方式
 * 
 */
public abstract class BaseService extends Service {
    private PowerManager.WakeLock mWakeLock;

    public class LocalBinder extends Binder {
        BaseService getService() {
            return BaseService.this;
        }
    }

    public BaseService() {
    }

    @Override
    public void onCreate() {
        // A partial wake lock keeps the CPU running while the screen is off. It is released in
        // onDestroy.
        acquireWakeLock();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        releaseWakeLock();
        super.finalize();
    }

    private void acquireWakeLock() {
        // The null check means repeated calls keep a single lock. ON_AFTER_RELEASE resets the user
        // activity timer when the lock is released.
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "");
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        // Setting the field to null makes a second call, from finalize after onDestroy, do
        // nothing.
        if (null != mWakeLock) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
