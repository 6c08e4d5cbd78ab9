/*
 * Plays items from two playlists, one of audio models and one of video models, through one shared
 * MediaPlayer held by a lazily created singleton. Callers fill a list with a set…DataSource
 * method, then start an item by index with PlayMP3 or PlayMP4. Pause, resume, seek, stop and
 * next/previous then act on that same player and on the current type and index fields. Starts,
 * pauses, resumes, index moves and the player's own callbacks are relayed to registered
 * GciMediaListener objects, and a background thread reports progress to them once a second. The
 * MP3 list is read and replaced under mDataLock, and the listener list is walked under mLock.
 */
package com.alnevex.nutil.meadia;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseMyList;
import com.alnevex.nutil.dialog.GciDialogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class GciMediaManager implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    /**
     * The one player used for both audio and video; each play call resets and reloads it rather
     * than creating a new one.
     */
    private MediaPlayer _media = null;

    private String _curPlayPath = "";
    /**
     * Says which list the current index points into; it changes only after a play call reaches
     * start, so a failed load keeps the old type.
     */
    private int _curPlayType = TYPE_MP3;
    private long _curPlayMaxSize = 0;
    public long _curPlayPostion = 0;

    public static final int TYPE_MP3 = 1;
    public static final int TYPE_MP4 = 2;

    public static int flag_type;

    /**
     * Index into the list of the current type; it is -1 before anything has played and again after
     * init.
     */
    public int mCurMediaPlayListPostion = -1;
    /**
     * The model last started; the progress thread writes its playback position back into it.
     */
    private MediaModel mMediaModel = null;
    /**
     * mp3当前播放进度
     */
    private long currentPrgress = 0;

    /**
     * 总进度
     */
    private long curentTotal = 0;
    /**
     * 是否正在播放
     */
    private boolean _isPlaying = false;
    /**
     * 是否暂停
     */
    private boolean _isPauseing = false;
    private boolean mFlag = true;

    private Object mDataLock = new Object();
    /**
     * Held for each whole notification pass, so adding or removing a listener from another thread
     * waits until the pass ends.
     */
    private Object mLock = new Object();
    /**
     * Applied on each play call, so a change takes effect with the next item started.
     */
    private int mCurStreamType = AudioManager.STREAM_MUSIC;

    private ArrayList<GciMediaListener> mMediaChangeList = new ArrayList<GciMediaListener>();
    //mp3集合数据
    private BaseMyList<MediaModel, Integer> mLstMP3 = new BaseMyList<MediaModel, Integer>() {
        @Override
        protected boolean isSuccess(MediaModel t, Integer ty) {
            // Matches a model to a lookup key when its mediaId equals the key; the video list
            // below uses the same rule.
            if (t.mediaId == ty) {
                return true;
            }
            return false;
        }
    };

    /**
     * mp4集合数据
     */
    private BaseMyList<MediaModel, Integer> mLstMP4 = new BaseMyList<MediaModel, Integer>() {

        @Override
        protected boolean isSuccess(MediaModel t, Integer ty) {
            if (t.mediaId == ty) {
                return true;
            }
            return false;
        }
    };

    private SurfaceHolder mSurfaceHolder = null;
    //更新进度的线程对象
    private Thread mPercentThread = new Thread() {
        // Wakes once a second and, while the player is running, sends each listener the progress
        // as a whole percent plus the raw position and duration in milliseconds. For example,
        // 30000 of 120000 gives 0.25 * 100 = 25. Any exception in a pass is caught, so the loop
        // keeps running.
        public void run() {
            while (mFlag) {
                try {
                    Thread.sleep(1000);
                    synchronized (mLock) {
                        for (final GciMediaListener mediaStatusChange : mMediaChangeList) {
                            if (_curPlayType != -1) {
                                if (_media.isPlaying()) {
                                    int baifenbi = (int) (((double) _media.getCurrentPosition() / _media.getDuration()) * 100.0);
                                    mediaStatusChange.onPlayPercentChange(baifenbi);
                                    mediaStatusChange.onPlayDurationChange(_media.getCurrentPosition(), _media.getDuration());
                                    if (mMediaModel != null) {
                                        // Keeps the model's stored position current, so it is
                                        // still known after a later reset.
                                        mMediaModel.mCurPostion = _media.getCurrentPosition();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Creates the player, starts the progress thread once, and registers this object as the
     * player's completion, buffering and prepared listener.
     */
    private GciMediaManager() {
        _media = new MediaPlayer();
        try {
            if (!mPercentThread.isAlive()) {
                mPercentThread.start();
            }
        } catch (Exception e) {
        }
        _media.setOnCompletionListener(this);
        _media.setOnBufferingUpdateListener(this);
        _media.setOnPreparedListener(this);
    }

    /**
     * Clears both playlists and returns the index, flags and type to their starting values;
     * listeners and the stored surface are kept.
     */
    private void init() {
        synchronized (mDataLock) {
            mLstMP3.clear();
            mLstMP4.clear();
        }
        _isPauseing = false;
        _isPlaying = false;
        curentTotal = 0;
        _curPlayMaxSize = 0;
        mCurMediaPlayListPostion = -1;
        _curPlayType = TYPE_MP3;
    }

    /**
     * 设置播放流的类型//AudioManager.STREAM_MUSIC
     *
     * @param type
     */
    public void setAudioStreamType(int type) {
        mCurStreamType = type;
    }

    /**
     * 添加媒体状态监听
     *
     * @param medaiListener
     */
    public void addToChangeList(GciMediaListener medaiListener) {
        synchronized (mLock) {
            mMediaChangeList.add(medaiListener);
        }

    }

    public void removeOnMediaListenter(GciMediaListener medaiListener) {
        synchronized (mLock) {
            mMediaChangeList.remove(medaiListener);
        }
    }

    private static GciMediaManager _m = null;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static GciMediaManager getInstance() {
        if (_m == null) {
            _m = new GciMediaManager();
        }
        return _m;
    }

    public synchronized void PlayMP3(int postion) {
        synchronized (mDataLock) {
            if (mLstMP3.size() == 0) {
                return;
            }
        }
        // Stops first when the player is playing or paused, so the reset below starts from a
        // stopped player.
        if (_media.isPlaying() && _isPlaying || _isPauseing) {
            StopPlay();
        }
        _media.reset();
        // Listeners hear of the type switch before the file is opened, so they get it even if
        // loading fails below.
        if (_curPlayType != TYPE_MP3) {
            synchronized (mLock) {
                for (final GciMediaListener mediaStatusChange : mMediaChangeList) {

                    mediaStatusChange.onPlayTypeChange(_curPlayType, TYPE_MP3);
                }
            }
        }

        try {
            MediaModel model = null;
            synchronized (mDataLock) {
                model = mLstMP3.get(postion);
            }

            File file = new File(model.mediaPath);
            if (!file.exists()) {
                GciDialogManager.getInstance().showTextToast("文件不存在", GciActivityManager.getInstance().getLastActivity());
                return;
            }
            // ID3v2 tags are parsed only the first time a model is played and then cached in
            // mInfo. The reader is given at most 1024 * 100 = 102400 bytes.
            if (model.mInfo == null) {//说明未解析
                Mp3ReadId3v2 readId3v2 = new Mp3ReadId3v2(new FileInputStream(file), model.mediaName);
                //直接读取mp3的前100k数据
                readId3v2.readId3v2(1024 * 100);
                model.mInfo = readId3v2.getInfo();
            }
            _media.setAudioStreamType(mCurStreamType);
            _media.setDataSource(model.mediaPath);
            // prepare is synchronous and blocks the calling thread until the file can start.
            _media.prepare();
            _media.start();
            _curPlayType = TYPE_MP3;
            _isPlaying = true;
            _isPauseing = false;
            mCurMediaPlayListPostion = postion;
            mMediaModel = model;
            // The duration is read after start and stored on the model, and its saved position
            // restarts at 0.
            model.mDuration = _media.getDuration();
            model.mCurPostion = 0;
            synchronized (mLock) {
                for (final GciMediaListener mediaStatusChange : mMediaChangeList) {
                    mediaStatusChange.onStart(model);
                }

            }
        } catch (Exception e) {
            // Any failure while loading shows a toast and resets the player, leaving type and
            // index as they were before this call.
            GciDialogManager.getInstance().showTextToast("播放文件错误_错误的文件格式",
                    GciActivityManager.getInstance().getLastActivity());
            _media.reset();
            return;
        }

    }

    /**
     * Follows the same sequence as PlayMP3 for the video list, binding the given surface before
     * loading. The holder is stored only after start, so NextOrPevMedia can reuse it.
     */
    public void PlayMP4(int postion, SurfaceHolder mSurface) {
        if (mLstMP4.size() == 0) {
            return;
        }
        if (_media.isPlaying() && _isPlaying || _isPauseing) {
            StopPlay();
        }
        if (_curPlayType != TYPE_MP4) {
            synchronized (mLock) {
                for (final GciMediaListener mediaStatusChange : mMediaChangeList) {
                    mediaStatusChange.onPlayTypeChange(_curPlayType, TYPE_MP4);
                }
            }
        }
        try {
            MediaModel model = mLstMP4.get(postion);
            _media.reset();
            _media.setDisplay(mSurface);
            _media.setAudioStreamType(mCurStreamType);
            _media.setDataSource(model.mediaPath);
            _media.prepare();
            _media.start();
            mSurfaceHolder = mSurface;
            _curPlayType = TYPE_MP4;
            _isPlaying = true;
            _isPauseing = false;

            mCurMediaPlayListPostion = postion;
            mMediaModel = model;
            synchronized (mLock) {
                for (final GciMediaListener mediaStatusChange : mMediaChangeList) {
                    mediaStatusChange.onStart(model);
                }
            }
        } catch (Exception e) {
            // Collects the stack trace and each chained cause into one string for the log.
            StringWriter w = new StringWriter();
            PrintWriter p = new PrintWriter(w);
            e.printStackTrace(p);
            Throwable th = e.getCause();
            while (th != null) {
                th.printStackTrace(p);
                th = th.getCause();
            }
            p.close();
            Log.e("错", w.toString());
            GciDialogManager.getInstance().showTextToast("播放文件错误", GciActivityManager.getInstance().getLastActivity());
            _media.reset();

        }


    }

    /**
     * 关闭播放器
     */
    public void CloseMediaPlay() {
        // Stops the player and then clears both playlists and the index through init, so a later
        // play needs a new data source.
        StopPlay();
        init();
    }

    /**
     * 停止播放(不等于关闭播放器)
     */
    public void StopPlay() {
        // stop can throw when the player is idle or already reset; the exception is swallowed, and
        // the flags are then left as they were.
        try {
            _media.stop();
            _media.reset();
            _isPlaying = false;
            _isPauseing = false;
        } catch (Exception e) {
        }


    }

    /**
     * @param percent 从[0-100]取值
     */
    public void SeekTo(int percent) {
        // Turns a 0–100 percent into milliseconds, rounding up; for example, 25 percent of 10001
        // ms is 2500.25, sent as 2501.
        int msec = (int) Math.ceil(_media.getDuration() * (percent / 100.00));
        _media.seekTo(msec);
    }

    /**
     * 如果是暂停状态下可以继续播放,不是暂停状态时没有影响
     */
    public void ContinuePlay() {
        // Resumes only when paused and the player is not running; otherwise nothing changes and no
        // listener is told.
        if (!_isPauseing || _media.isPlaying()) {
            return;
        }
        _media.start();
        _isPlaying = true;
        _isPauseing = false;
        synchronized (mLock) {
            for (final GciMediaListener mediaStatusChange : mMediaChangeList) {
                mediaStatusChange.onContinuePlay(mMediaModel);
            }
        }
    }

    /**
     * 数组长度不等于0才能有效的播放下一首或则上一首
     *
     * @param isNext
     */
    public void NextOrPevMedia(boolean isNext) {
        // Steps the index by one and wraps. With 5 items, previous from 0 gives -1, then 5 + -1 =
        // 4; next from 4 gives 5, which is past the end and becomes 0. With no current item (-1),
        // next gives 0 and previous gives -2, which becomes 3.
        int temp = mCurMediaPlayListPostion;
        int postion;
        if (isNext) {
            postion = temp + 1;
        } else {
            postion = temp - 1;
        }
        switch (_curPlayType) {
            case TYPE_MP3:
                synchronized (mDataLock) {
                    if (mLstMP3.size() == 0) {
                        return;
                    }
                    if (postion < 0) {
                        postion = mLstMP3.size() + postion;
                        // PlayMP3 takes mDataLock again on this same thread, which Java monitors
                        // allow.
                        PlayMP3(postion);
                    } else if (mLstMP3.size() > postion) {
                        PlayMP3(postion);
                    } else {
                        PlayMP3(0);
                        postion = 0;
                    }
                }
                // The index is recorded here, and listeners are told the old and new values,
                // whatever the outcome of the play call.
                mCurMediaPlayListPostion = postion;
                if (postion > -1) {
                    synchronized (mLock) {
                        for (final GciMediaListener mediaStatusChange : mMediaChangeList) {
                            mediaStatusChange.onMeadiaPositonChange(temp, mCurMediaPlayListPostion);
                        }
                    }
                }
                break;
            case TYPE_MP4:
                if (mLstMP4.size() == 0) {
                    return;
                }
                // Video needs the stored surface; with none held nothing is started, though the
                // computed index is still recorded below.
                if (postion < 0) {
                    if (mSurfaceHolder != null) {
                        postion = mLstMP4.size() + postion;
                        PlayMP4(postion, mSurfaceHolder);
                    }
                } else if (mLstMP4.size() > postion) {
                    if (mSurfaceHolder != null) {
                        PlayMP4(postion, mSurfaceHolder);
                    }
                } else {
                    if (mSurfaceHolder != null) {
                        try {
                            PlayMP4(0, mSurfaceHolder);
                        } catch (Exception e) {
                        }
                        postion = 0;
                    }
                }
                mCurMediaPlayListPostion = postion;
                if (postion > -1) {
                    synchronized (mLock) {
                        for (final GciMediaListener mediaStatusChange : mMediaChangeList) {
                            mediaStatusChange.onMeadiaPositonChange(temp, mCurMediaPlayListPostion);
                        }
                    }
                }
                break;
        }
        _isPlaying = true;
        _isPauseing = false;
        mCurMediaPlayListPostion = postion;
    }

    /**
     * 返回当前播放的类型
     *
     * @return
     */
    public int getPlayType() {
        return _curPlayType;
    }

    /**
     * 检查是否有声音正在播放
     *
     * @return
     */
    public boolean isPlayIng() {
        // Requires both the manager's flag and the player's own state, so an item that ended by
        // itself reads as not playing.
        if (_isPlaying && _media != null) {
            if (_media.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拿到通过定位Postion拿到当前播放的媒体对象
     *
     * @return
     */
    public MediaModel getCurPalyMediaModel() {
        MediaModel model = null;
        // Looks the model up by the stored index in the list of the current type; returns null
        // while no index is set.
        if (mCurMediaPlayListPostion != -1) {
            synchronized (mDataLock) {
                switch (_curPlayType) {
                    case TYPE_MP3:
                        model = mLstMP3.get(mCurMediaPlayListPostion);
                        break;
                    case TYPE_MP4:
                        //播放视频模式
                        model = mLstMP4.get(mCurMediaPlayListPostion);
                        break;
                }
            }
        }
        return model;
    }

    /**
     * 设置一个Surface对象,如果播放的是视频就把视频绑定到此Surface
     *
     * @param mSurface
     */
    public void setSurfaceHoder(SurfaceHolder mSurface) {
        // A null holder is ignored. Otherwise the holder is stored for later video plays and bound
        // at once only while video is playing or paused.
        if (mSurface == null) {
            return;
        }
        mSurfaceHolder = mSurface;
        if ((isPlayIng() || isPause()) && (_curPlayType == TYPE_MP4)) {
            _media.setDisplay(mSurface);
        }
    }

    public boolean isPause() {
        return _isPauseing;
    }

    public void Pause() {
        // Acts only on a running player that is not already paused; listeners get the paused
        // position, the duration and the current type.
        if (isPause() || !_media.isPlaying()) {
            return;
        }
        _isPlaying = false;
        _isPauseing = true;
        _media.pause();
        synchronized (mLock) {
            for (final GciMediaListener mediaStatusChange : mMediaChangeList) {
                mediaStatusChange.onMedaiaPosue(_media.getCurrentPosition(), _media.getDuration(), _curPlayType);
            }
        }
    }

    /**
     * 设置MP3播放数据源
     *
     * @param listMp3
     */
    public void setMp3DataSource(List<MediaModel> listMp3) {
        // Replaces the MP3 list contents; the index is not reset, so it then points into the new
        // list.
        synchronized (mDataLock) {
            mLstMP3.clear();

            mLstMP3.addAll(listMp3);
        }
    }

    /**
     * 设置MP4播放数据原
     *
     * @param listMp4
     */
    public void setMp4DataSource(List<MediaModel> listMp4) {
        // Replaces the video list the same way, but without taking mDataLock.
        mLstMP4.clear();
        mLstMP4.addAll(listMp4);
    }

    /**
     * 返回mp3数据
     *
     * @return
     */
    public List<MediaModel> getMp3DataSource() {
        // Returns the manager's own list object, so changes made through it alter the playlist
        // used by play and next/previous.
        return mLstMP3;
    }

    /**
     * 返回mp4数据
     *
     * @return
     */
    public List<MediaModel> getMp4DataSoure() {
        return mLstMP4;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Relays the player's buffering percent to each non-null listener.
        synchronized (mLock) {
            for (GciMediaListener listener : mMediaChangeList) {
                if (listener != null) {
                    listener.onBufferingUpdate(mp, percent);
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion events from a player with no positive duration are dropped; others go to each
        // non-null listener.
        if (mp == null || mp.getDuration() <= 0) {
            return;
        }
        synchronized (mLock) {
            for (GciMediaListener listener : mMediaChangeList) {
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Relays the player's prepared event to each non-null listener.
        synchronized (mLock) {
            for (GciMediaListener listener : mMediaChangeList) {
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        }
    }
}
