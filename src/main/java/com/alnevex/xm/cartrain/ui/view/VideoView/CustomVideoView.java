/*
 * Wraps a platform VideoView with inflated controls: back, play/pause, a seek bar, current and
 * total time, a loading spinner and a fullscreen button. setVideoUrl starts buffering. When the
 * player is prepared, its real duration replaces any preset one, a pending position from
 * setCurrPosition is sought to, and playback starts by itself. While the view is attached, a
 * runnable refreshes the seek bar and time every 500 ms, skipping updates until prepared and while
 * the user drags. Clicks and playback events go to an optional VideoListener.
 */
package com.alnevex.xm.cartrain.ui.view.VideoView;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alnevex.xm.cartrain.R;

import java.util.Locale;

/**
 * 视频播放控件：系统 VideoView + 返回、播放/暂停、进度、时长、全屏按钮
 */
public class CustomVideoView extends FrameLayout {

    private VideoView mVideoView;
    private ImageView mIvBack;
    private ImageView mIvPlay;
    private ImageView mIvZoom;
    private TextView mTvCurrent;
    private TextView mTvDuration;
    private SeekBar mSeekBar;
    private ProgressBar mPbLoading;

    /**
     * May be null; every place that calls it checks first.
     */
    private VideoListener mListener;
    /** 外部给定的时长（准备好之前显示），及准备好后要跳到的位置 */
    private int mDuration;
    /**
     * Position to resume from: set by setCurrPosition or pause, reset to 0 on completion, and used
     * by onPrepared and by getCurrentPosition before preparation.
     */
    private int mCurrPosition;
    /**
     * True from onPrepared until the next setVideoUrl; it gates seeking, play clicks and progress
     * polling.
     */
    private boolean mPrepared;
    /**
     * True while the user drags the seek bar, so the poller doesn't move the thumb under the
     * finger.
     */
    private boolean mTracking;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPrepared && !mTracking) {
                int pos = mVideoView.getCurrentPosition();
                mSeekBar.setProgress(pos);
                mTvCurrent.setText(formatTime(pos));
            }
            // Reschedules itself every time; the loop ends only when onDetachedFromWindow removes
            // it.
            postDelayed(this, 500);
        }
    };

    public CustomVideoView(Context context) {
        super(context);
        init(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this FrameLayout makes the inflated views its children, so the findViewById
        // calls below find the controls.
        LayoutInflater.from(context).inflate(R.layout.view_custom_video, this, true);
        mVideoView = findViewById(R.id.video_view);
        mIvBack = findViewById(R.id.iv_video_back);
        mIvPlay = findViewById(R.id.iv_video_play);
        mIvZoom = findViewById(R.id.iv_video_zoom);
        mTvCurrent = findViewById(R.id.tv_video_current);
        mTvDuration = findViewById(R.id.tv_video_duration);
        mSeekBar = findViewById(R.id.sb_video_progress);
        mPbLoading = findViewById(R.id.pb_video_loading);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mPbLoading.setVisibility(View.GONE);
                mDuration = mVideoView.getDuration();
                // Seek bar units are milliseconds, matching seekTo and getCurrentPosition.
                mSeekBar.setMax(mDuration);
                mTvDuration.setText(formatTime(mDuration));
                if (mCurrPosition > 0) {
                    mVideoView.seekTo(mCurrPosition);
                }
                // Playback starts on every prepare, whether or not it was paused before the URL
                // changed.
                start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clearing the saved position means the next prepare starts from the beginning.
                mCurrPosition = 0;
                mIvPlay.setImageResource(android.R.drawable.ic_media_play);
                if (mListener != null) {
                    mListener.onVideoCompleted();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPbLoading.setVisibility(View.GONE);
                mTvCurrent.setText("播放失败");
                // Returning true marks the error as handled, so the completion listener is not
                // called for it.
                return true;
            }
        });
        mIvPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    pause();
                } else if (mPrepared) {
                    start();
                }
            }
        });
        mIvZoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onZoomPressed();
                }
            }
        });
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackPressed();
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags update the label here; the poller writes its own updates.
                    mTvCurrent.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                if (mPrepared) {
                    // The seek happens once, on release, and is dropped if the video is not yet
                    // prepared.
                    mVideoView.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /** 设置地址并开始缓冲，准备好后自动播放 */
    public void setVideoUrl(String url) {
        mPrepared = false;
        mPbLoading.setVisibility(View.VISIBLE);
        // A null URL is parsed as an empty string instead of being passed as null.
        mVideoView.setVideoURI(Uri.parse(url == null ? "" : url));
    }

    /** 准备好之前显示的时长（毫秒），如横竖屏切换前记下的 */
    public void setDuration(int duration) {
        mDuration = duration;
        // These values last only until onPrepared replaces them with the player's own duration.
        mSeekBar.setMax(duration);
        mTvDuration.setText(formatTime(duration));
    }

    /** 播放位置（毫秒）：已准备好时立即跳转，否则准备好后跳转 */
    public void setCurrPosition(int position) {
        mCurrPosition = position;
        if (mPrepared) {
            mVideoView.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        // Before preparation, the stored resume position is returned, so a value passed to
        // setCurrPosition can be read back.
        return mPrepared ? mVideoView.getCurrentPosition() : mCurrPosition;
    }

    public int getDuration() {
        return mPrepared ? mVideoView.getDuration() : mDuration;
    }

    /** 全屏按钮图标（放大 / 缩小） */
    public void setZoomIco(int resId) {
        mIvZoom.setImageResource(resId);
    }

    public void setVideoListener(VideoListener listener) {
        mListener = listener;
    }

    private void start() {
        mVideoView.start();
        mIvPlay.setImageResource(android.R.drawable.ic_media_pause);
        if (mListener != null) {
            mListener.onVideoStarted();
        }
    }

    private void pause() {
        mVideoView.pause();
        // The position is saved at pause so getCurrentPosition and a later prepare can use it.
        mCurrPosition = mVideoView.getCurrentPosition();
        mIvPlay.setImageResource(android.R.drawable.ic_media_play);
        if (mListener != null) {
            mListener.onVideoStopped();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the progress poller; posting it delays the first tick until the message queue
        // runs.
        post(mProgressRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mProgressRunnable);
        // Stops playback when the view leaves the window, after the poller is removed.
        mVideoView.stopPlayback();
        super.onDetachedFromWindow();
    }

    private static String formatTime(int ms) {
        // Example: 125000 ms is 125 s, shown as 02:05; negative values show 00:00, and minutes are
        // never turned into hours.
        int s = Math.max(ms, 0) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60);
    }

    /** 播放事件，按需重写 */
    public static class VideoListener {
        public void onVideoStarted() {
        }

        public void onVideoCompleted() {
        }

        public void onVideoStopped() {
        }

        public void onZoomPressed() {
        }

        public void onBackPressed() {
        }
    }
}
