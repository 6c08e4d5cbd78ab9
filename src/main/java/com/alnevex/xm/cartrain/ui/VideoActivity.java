/*
 * Plays a video whose URL comes from the videourl extra and switches between portrait and
 * landscape full screen. onCreate binds the views and calls initData. initData checks the network
 * and the intent, sets the URL and attaches the listener. Zoom and back requests save the current
 * position and duration, then request a new orientation. onConfigurationChanged applies the
 * matching window flags, layout size and zoom icon. In landscape, back returns to portrait instead
 * of closing.
 */
package com.alnevex.xm.cartrain.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.view.VideoView.CustomVideoView;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;

/**
 * @desc 视频播放
 */

public class VideoActivity extends Activity {
    private ViewGroup ll_back;
    /**
     * Playback position saved before an orientation request; 0 means nothing saved, and initData
     * only applies non-zero values.
     */
    private int mCurrPlayPos;
    private String testUrl = "";
    private int mVideoDuration;
    private CustomVideoView mVideoView;
    /**
     * Layout params captured in initData so the portrait branch can reapply them after landscape
     * widened the view.
     */
    private ConstraintLayout.LayoutParams mInitVideoViewLp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing 0 for both animations turns off the transition into this screen.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        mVideoView = (CustomVideoView) findViewById(R.id.m_video);
        ll_back = (ViewGroup) findViewById(R.id.ll_back);
        initData();
    }


    protected void initData() {
        // No network or no intent shows a toast and calls finish.
        if (!NetworkAPIUtil.isConnectivity(this)) {
            Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
            finish();
        }else if (getIntent() == null) {
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The URL is read from the videourl extra.
            testUrl = getIntent().getExtras().getString("videourl");
        }
        // The starting params are kept before any orientation change alters them.
        mInitVideoViewLp = (ConstraintLayout.LayoutParams) mVideoView.getLayoutParams();
        if (mVideoDuration != 0) {
            mVideoView.setDuration(mVideoDuration);
        }
        if (mCurrPlayPos != 0) {
            mVideoView.setCurrPosition(mCurrPlayPos);
        }
        mVideoView.setVideoUrl(testUrl);
        mVideoView.setVideoListener(new CustomVideoView.VideoListener() {
            @Override
            public void onVideoStarted() {
                super.onVideoStarted();
            }

            @Override
            public void onVideoCompleted() {

            }

            @Override
            public void onVideoStopped() {
                super.onVideoStopped();
            }

            @Override
            public void onZoomPressed() {
                // isLand reads the current configuration, so the zoom button toggles to the
                // opposite orientation from the one on screen.
                if (!isLand()) {
                    showFullScreenMode();
                } else {
                    showPortraitMode();
                }
            }

            // The player's own back control follows the same rule as the hardware back key:
            // landscape returns to portrait, portrait closes.
            @Override
            public void onBackPressed() {
                if (!isLand()) {
                    finish();
                } else {
                    showPortraitMode();
                }
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private boolean isLand() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void showFullScreenMode() {
        // Position and duration are captured before the orientation request so they are on hand
        // after the rotation.
        mCurrPlayPos = mVideoView.getCurrentPosition();
        mVideoDuration = mVideoView.getDuration();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void showPortraitMode() {
        mCurrPlayPos = mVideoView.getCurrentPosition();
        mVideoDuration = mVideoView.getDuration();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the status and navigation bars in sticky immersive mode, sets the
            // window fullscreen flag, stretches the video params to fill the parent and switches
            // the icon to zoom-out.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mVideoView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mVideoView.setZoomIco(R.mipmap.ic_video_zoom_out);
        } else {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            // Only the fullscreen bit is cleared; every other window flag is kept.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(attrs);
            mInitVideoViewLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // A height of 0 on ConstraintLayout params means match constraints, so in portrait the
            // height comes from the layout's constraints rather than filling the screen.
            mInitVideoViewLp.height = 0;
            mVideoView.setLayoutParams(mInitVideoViewLp);
            mVideoView.setZoomIco(R.mipmap.ic_video_zoom_in);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the player's back callback: portrait closes, landscape only rotates back.
        if (!isLand()) {
            finish();
        } else {
            showPortraitMode();
        }
    }
}
