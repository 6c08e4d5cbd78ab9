package com.alnevex.nutil.base.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 对SharedPreferences进行了处理，减少冗余代码；有新的需求时直接添加 *
 */
public abstract class BaseAppPreference {
    protected SharedPreferences mSharedPreferences;
    protected SharedPreferences.Editor mEditor;

    /**
     * 设置存在哪个配置文件里
     *
     * @param preferenceName
     *            配置文件名称
     */
    protected BaseAppPreference(String preferenceName) {
        // AppApplication.get() must already be available when a subclass is constructed. The file
        // is private to this app.
        mSharedPreferences = AppApplication.get()
                .getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // All put methods stage changes on this one shared editor. Nothing is saved until commit
        // or apply is called on the returned Editor.
        mEditor = mSharedPreferences.edit();

    }

    /**
     * 把Boolean类型的值存到配置文件里
     *
     * @param key
     * @param value
     */
    protected Editor putBooleanDataIn(String key, boolean value) {
        // The Editor is returned so that calls can be chained and then committed.
        return mEditor.putBoolean(key, value);
    }

    /**
     * 把float类型的值存到配置文件里
     *
     * @param key
     * @param value
     */
    protected Editor putFloatDataIn(String key, float value) {
        return mEditor.putFloat(key, value);
    }

    /**
     * 把int类型的值存到配置文件里
     *
     * @param key
     * @param value
     */
    protected Editor putIntDataIn(String key, int value) {
        return mEditor.putInt(key, value);
    }

    /**
     * 把long类型的值存到配置文件里
     *
     * @param key
     * @param value
     */
    protected Editor putLongDataIn(String key, long value) {
        return mEditor.putLong(key, value);
    }

    /**
     * 把String类型的值存到配置文件里
     *
     * @param key
     * @param value
     */
    protected Editor putStringDataIn(String key, String value) {
        return mEditor.putString(key, value);
    }

    /**
     * 从配置文件里取Boolean类型的值
     *
     * @param key
     * @return
     */
    protected boolean getBooleanDataIn(String key) {
        // A missing key returns false, which cannot be told apart from a stored false. The int,
        // long and float getters behave the same way with 0.
        return mSharedPreferences.getBoolean(key, false);
    }

    /**
     * 从配置文件里取float类型的值
     *
     * @param key
     * @return
     */
    protected float getFloatDataIn(String key) {
        // Reading a key that was stored under another type throws ClassCastException.
        return mSharedPreferences.getFloat(key, 0);
    }

    /**
     * 从配置文件里取int类型的值
     *
     * @param key
     * @return
     */
    protected int getIntDataIn(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    /**
     * 从配置文件里取long类型的值
     *
     * @param key
     * @return
     */
    protected long getLongDataIn(String key) {
        return mSharedPreferences.getLong(key, 0);
    }

    /**
     * 从配置文件里取String类型的值
     *
     * @param key
     * @return
     */
    protected String getStringDataIn(String key) {
        // A missing key yields an empty string, never null.
        return mSharedPreferences.getString(key, "");
    }
}
