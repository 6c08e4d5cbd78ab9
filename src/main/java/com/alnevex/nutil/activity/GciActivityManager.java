/*
 * Keeps a process-wide list of live BaseActivity pages in creation order, plus the last resumed
 * page and the application context. BaseActivity adds itself in onCreate, marks itself in onResume
 * and removes itself in onDestroy. List operations are synchronized on the lazily created
 * singleton; the last-shown and context fields are not.
 */
package com.alnevex.nutil.activity;

import android.app.Activity;
import android.content.Context;

import com.alnevex.nutil.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈管理：BaseActivity 创建时入栈，销毁时出栈
 */
public class GciActivityManager {
    private static GciActivityManager _m;
    private final List<BaseActivity> activities = new ArrayList<>();
    private BaseActivity lastShowActivity;
    private Context appContext;

    public static synchronized GciActivityManager getInstance() {
        if (_m == null) {
            _m = new GciActivityManager();
        }
        return _m;
    }

    public void setAppContext(Context context) {
        // Keeps the application context rather than the one passed in, so holding it does not keep
        // a page alive.
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public synchronized void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
        // Clearing the reference when that page is destroyed stops getLastShowActivity from
        // returning a destroyed page.
        if (lastShowActivity == activity) {
            lastShowActivity = null;
        }
    }

    /** 栈顶页面 */
    public synchronized BaseActivity getLastActivity() {
        // The last added is the most recently created page, not always the one in front.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void setLastShowActivity(BaseActivity activity) {
        lastShowActivity = activity;
    }

    /** 最后显示的页面 */
    public BaseActivity getLastShowActivity() {
        return lastShowActivity;
    }

    public synchronized BaseActivity getActivityByClassName(String className) {
        for (BaseActivity activity : activities) {
            // Compares fully qualified class names and returns the first match, the oldest
            // instance.
            if (activity.getClass().getName().equals(className)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 关闭所有页面
     * @param exceptClassNames 保留的页面类名，null 时全部关闭
     */
    public synchronized void finishAll(ArrayList<String> exceptClassNames) {
        // Loops over a copy so removals caused by finishing pages cannot disturb the loop;
        // excepted names are fully qualified class names.
        for (BaseActivity activity : new ArrayList<>(activities)) {
            if (exceptClassNames == null || !exceptClassNames.contains(activity.getClass().getName())) {
                activity.finish();
            }
        }
    }
}
