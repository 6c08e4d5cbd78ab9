/*
 * Fragment base that sends both resuming while shown and being unhidden to one onVisible hook, and
 * lets the host forward key presses.
 */
package com.alnevex.xm.cartrain.base;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

/**
 * Fragment 基类
 */
public abstract class MyBaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still resumes with its host, so visibility is checked first.
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        }
    }

    /** 页面可见 */
    protected void onVisible() {
    }

    /** 宿主页面转来的按键，处理后返回 true */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        return false;
    }
}
