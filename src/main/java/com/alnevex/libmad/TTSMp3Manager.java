/*
 * Decodes MP3 files once through NativeMP3Decoder, caches their PCM chunk lists by key, and
 * streams a chosen clip to one shared AudioTrack on a worker thread. The first decoded file fixes
 * the sample rate and creates the track. playTTS hands a cached list to startPlay, which resets
 * the shared position under mLock; the worker pulls chunks under the same lock until the list runs
 * out.
 */
package com.alnevex.libmad;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.HashMap;
import java.util.List;

public class TTSMp3Manager {
    //缓存字典buf
    private HashMap<String, MP3BufferModel> _dict = new HashMap<>();
    private List<short[]> audioBuffer;    //播放的buf   

    private int mAudioMinBufSize;
    private AudioTrack mAudioTrack;

    private static TTSMp3Manager _obj;

    public static TTSMp3Manager getInstance() {
        if (_obj == null)
            _obj = new TTSMp3Manager();
        return _obj;
    }

    private int mSamplerate;

    private TTSMp3Manager() {

    }


    private void initAutioPlayer() {
        // The decoded rate is halved before sizing the track, so a model reporting 88200 gives a
        // 44100 Hz stereo 16-bit stream.
        mSamplerate = mSamplerate / 2;
        mAudioMinBufSize = AudioTrack.getMinBufferSize(
                mSamplerate,
                AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                mSamplerate, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, mAudioMinBufSize,
                AudioTrack.MODE_STREAM);
    }

    /**
     * A key already present is ignored, so each key is decoded at most once.
     */
    public synchronized void addTTS(String key, String file) {
        if (!_dict.containsKey(key)) {
            MP3BufferModel model = NativeMP3Decoder.getBufferByFile(file);
            // Only the first added file sets the rate and builds the track; later files reuse it.
            if (mSamplerate == 0) {
                mSamplerate = model.Samplerate;
                initAutioPlayer();
            }
            _dict.put(key, model);
        }
    }

    public void removeTTS(String key) {
        _dict.remove(key);
    }

    public void playTTS(String text) {
        if (_dict.containsKey(text)) {
            MP3BufferModel model = _dict.get(text);
            startPlay(model.Data);
        }
    }


    private int curPos = 0;
    private Object mLock = new Object();
    private boolean isPlay = false;

    public void startPlay(List<short[]> buffer) {
        synchronized (mLock) {
            curPos = 0;
            audioBuffer = buffer;
            // If a worker is already running it simply restarts from chunk zero of the new list
            // instead of starting a second thread.
            if (isPlay) return;
        }
        isPlay = true;
        Thread thread = new Thread(run);
        thread.start();
    }

    private Runnable run = new Runnable() {
        public void run() {

            if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                mAudioTrack.play();
            }

            while (true) {
                try {
                    short[] tempbuff = null;
                    synchronized (mLock) {
                        if (audioBuffer.size() > curPos) {
                            tempbuff = audioBuffer.get(curPos);
                            curPos++;
                        } else {
                            isPlay = false;
                            break;
                        }
                    }

                    if (tempbuff != null) {
                        // While the track is paused, chunks are still consumed but not written.
                        if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
                            // Each write passes mAudioMinBufSize shorts, then waits 50 ms before
                            // the next chunk.
                            mAudioTrack.write(tempbuff, 0, mAudioMinBufSize);
                            Thread.sleep(50);
                        }
                    }

                    if (audioBuffer.size() < curPos) {
                        isPlay = false;
                        break;
                    }
                } catch (Exception e) {
                    isPlay = false;
                    break;
                }
            }

        }
    };

}
