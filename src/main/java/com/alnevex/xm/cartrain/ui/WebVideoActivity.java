/*
 * Makes HTML5 video in the page play full screen. When the page asks for full screen, the replaced
 * chrome client puts the video view in a black FrameLayout over the decor view, turns to landscape
 * and hides the system bars. exitFullScreen undoes each of these steps. Both the page's hide
 * request and the back key lead to exitFullScreen. A non-null fullLayout is the full-screen state
 * shared by these paths.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * 带视频的网页：同 WebviewActivity（"Url"/"Adstitle"），网页里的 HTML5 视频可横屏全屏播放
 */
public class WebVideoActivity extends WebviewActivity {

    /**
     * Non-null exactly while a video is shown full screen.
     */
    private FrameLayout fullLayout;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The decor flags in force before full screen, restored on exit.
     */
    private int oldUiVisibility;

    {
        // AdWebviewActivity 在 onCreate 里把 webchromeclient 设给网页，这里在那之前换成支持全屏的
        webchromeclient = new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second request while already full screen, or one made while finishing, is
                // refused by reporting the view hidden at once, so the page does not wait on it.
                if (fullLayout != null || isFinishing()) {
                    callback.onCustomViewHidden();
                    return;
                }
                customViewCallback = callback;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                View decor = getWindow().getDecorView();
                // Saved before being overwritten so exitFullScreen can restore the page's own
                // flags.
                oldUiVisibility = decor.getSystemUiVisibility();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                fullLayout = new FrameLayout(WebVideoActivity.this);
                fullLayout.setBackgroundColor(Color.BLACK);
                // The video view fills the black container, which in turn fills the decor view.
                fullLayout.addView(view, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ((FrameLayout) decor).addView(fullLayout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                // Goes through the same exit as the back key, so both paths restore the same
                // state.
                exitFullScreen();
            }
        };
    }

    /** 退出全屏，回到竖屏网页 */
    private void exitFullScreen() {
        // Makes repeat calls harmless; for example, after the back key exits, a later
        // onHideCustomView finds null and returns.
        if (fullLayout == null) {
            return;
        }
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // Detaches the video view from fullLayout before fullLayout leaves the decor view.
        fullLayout.removeAllViews();
        decor.removeView(fullLayout);
        fullLayout = null;
        decor.setSystemUiVisibility(oldUiVisibility);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The callback is used once and then dropped, so the page is told it was hidden only once
        // per full-screen session.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 全屏时返回键先退出全屏
        if (keyCode == KeyEvent.KEYCODE_BACK && fullLayout != null) {
            // Consumes the key so the activity stays open and only full screen ends.
            exitFullScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
