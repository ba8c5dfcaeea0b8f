/*
 * Plays scenic audio through one shared MediaPlayer and reports progress to a listener. play()
 * loads the scenic by hid from the in-memory database. It either interrupts the current audio or
 * queues the scenic with its listener. A background thread resets and prepares the player. A
 * one-second timer then posts to a Handler, which reports the remaining time. On completion or
 * stop(STOP_NEXT), the next queued entry is played. State moves UNSTART to PLAYING on prepare,
 * PLAYING and PAUSE swap on pause and resume, and any state returns to UNSTART on stop or
 * completion.
 */
package com.drabenia.ralmefen.util.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.j256.ormlite.dao.Dao;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.root.map.json.ScenicDetailInfo;
import com.drabenia.ralmefen.ui.UIHelper;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MPPlayer implements MediaPlayer.OnBufferingUpdateListener/* 网络流媒体的缓冲监听 */,
        MediaPlayer.OnCompletionListener, /* 监听音频播出是否完成 */
        MediaPlayer.OnPreparedListener/* 监听MediaPlayer是否装载完毕 */ {

    public static final int STATE_UNSTART = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    /**
     * pause, resume and stop act only from their expected state, so calls in the wrong state do
     * nothing.
     */
    private int mCurrentState = STATE_UNSTART;
    /**
     * Options for play().
     */
    public static final int PLAY_IMMEDIATLY = 1;
    public static final int PLAY_ENQUEUE = 2;
    /**
     * Options for stop(): clear the queue, play the next queued entry, or only stop.
     */
    public static final int STOP_CLEAR = 1;
    public static final int STOP_NEXT = 2;
    public static final int STOP_ONLY = 3;

    private static MPPlayer instance;
    private MediaPlayer mediaPlayer;
    private ScenicDetailInfo mCurrentScenic;
    private OnPlayerListener mCurrentPlayerListener;
    /**
     * Both maps are keyed by hid, so queueing the same hid twice replaces the earlier scenic and
     * listener.
     */
    private ArrayMap<Integer, ScenicDetailInfo> audioMap = new ArrayMap<Integer, ScenicDetailInfo>();
    private ArrayMap<Integer, OnPlayerListener> playerListenerMap = new ArrayMap<Integer, OnPlayerListener>();

    private Timer mTaskTimer;
    private TimerTask mCurrentTask;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * first calls getSingleton; that thread must have a looper.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mediaPlayer == null) {
                mCurrentPlayerListener.onMediaStop();
            } else {
                // Remaining time in milliseconds, e.g. a duration of 60000 at position 15000 gives
                // 45000.
                mCurrentPlayerListener.onMediaPeriod(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition());
            }
        }
    };

    class InnerTimerTask extends TimerTask {

        @Override
        public void run() {
            // The timer thread only posts here, so listener progress calls run on the handler's
            // thread.
            mTimerHandler.sendEmptyMessage(0);
        }

    }

    private MPPlayer() {
        initPlayer();

    }

    public static MPPlayer getSingleton() {
        if (instance == null) {
            instance = new MPPlayer();
        }
        return instance;
    }

    private void initPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mTaskTimer = new Timer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ScenicDetailInfo getCurrentScenic() {
        return mCurrentScenic;
    }

    public int getState() {
        return mCurrentState;
    }

    private void _play(final ScenicDetailInfo scenic, final OnPlayerListener listener) {
        mCurrentScenic = scenic;
        mCurrentPlayerListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // reset must come first so setDataSource is valid even after earlier playback.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(mCurrentScenic.getAudio());
                    // prepare blocks, which is why it runs off the caller's thread.
                    mediaPlayer.prepare();
                    if (mCurrentTask != null) {
                        mCurrentTask.cancel();
                    }
                    mCurrentTask = new InnerTimerTask();
                    // The previous task is cancelled first so only one one-second ticker runs.
                    mTaskTimer.schedule(mCurrentTask, 0, 1000);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    // Every failure path reports a stop through the handler, not on this worker
                    // thread.
                    notifyPrepareFailed(listener);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    notifyPrepareFailed(listener);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    notifyPrepareFailed(listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyPrepareFailed(listener);
                }
            }
        }).start();

        // Runs on the caller's thread right after the worker starts, usually before preparing
        // finishes.
        if (listener != null) {
            listener.onMediaPreparing();
        }
    }

    private void notifyPrepareFailed(final OnPlayerListener listener) {
        if (listener != null) {
            mTimerHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMediaStop();
                }
            });
        }
    }

    public void play(int scenicId, OnPlayerListener listener, int option) {
        try {
            Dao<ScenicDetailInfo, Integer> dao = AppContext.getInstance().getMemdb().getTable(ScenicDetailInfo.class);
            ScenicDetailInfo scenic = dao.queryBuilder().where().eq("hid", scenicId).queryForFirst();
            if (scenic == null) {
                // An unknown hid is ignored silently.
                return;
            }
            if (option == PLAY_IMMEDIATLY) {
                // STOP_ONLY keeps the queue, which play-immediately leaves intact.
                stop(STOP_ONLY);
                _play(scenic, listener);//播放立即中断当前播放，直接播放选取的audio
            } else if (option == PLAY_ENQUEUE) {
                audioMap.put(scenic.getHid(), scenic);
                playerListenerMap.put(scenic.getHid(), listener);
                // If audio is already playing or paused, the entry waits until completion or
                // stop(STOP_NEXT).
                if (mCurrentState == STATE_UNSTART) {
                    checkWaitForPlayList();
                }
            }
        } catch (Exception e) {
            UIHelper.log(e.toString());
        }

    }

    public void pause() {
        if (mCurrentState == STATE_PLAYING) {
            mCurrentState = STATE_PAUSE;
            mediaPlayer.pause();
            mCurrentPlayerListener.onMediaPause();
        }
    }

    public void resume() {
        if (mCurrentState == STATE_PAUSE) {
            mCurrentState = STATE_PLAYING;
            mediaPlayer.start();
            mCurrentPlayerListener.onMediaResume();
        }
    }

    public void stop(int option) {
        // Stopping an idle player does nothing, and no callback is fired.
        if (mCurrentState != STATE_UNSTART) {
            mCurrentState = STATE_UNSTART;
            mCurrentScenic = null;
            mediaPlayer.stop();
            mCurrentPlayerListener.onMediaStop();
            mCurrentTask.cancel();
            mCurrentTask = null;
            switch (option) {
                case STOP_CLEAR:
                    clearWaitForPlayList();
                    break;
                case STOP_NEXT:
                    checkWaitForPlayList();
                    break;
                case STOP_ONLY:
                    /** 只取消当前音频流，不执行下一个队列音频流 */
                    break;
            }
        }
    }

    /**
     * 有排队数据时播放下一个
     */
    private void checkWaitForPlayList() {
        if (audioMap.size() > 0) {
            // ArrayMap keeps its keys sorted by hash code, and an Integer's hash is its value, so
            // index 0 is the smallest queued hid, not the first one queued. For example, queueing
            // 30 and then 12 plays 12 first.
            mCurrentScenic = audioMap.removeAt(0);
            mCurrentPlayerListener = playerListenerMap.remove(mCurrentScenic.getHid());
            _play(mCurrentScenic, mCurrentPlayerListener);
        }
    }

    /**
     * 清空排队等待
     */
    private void clearWaitForPlayList() {
        if (audioMap.size() != 0) {
            audioMap.clear();
            playerListenerMap.clear();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        /** 返回网络流媒体的缓冲百分比 */
        mCurrentPlayerListener.onMediaBuffering(percent);
        UIHelper.log("buffering:" + percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Cleans up like stop, then returns to UNSTART so checkWaitForPlayList can start the next
        // entry.
        mp.stop();
        if (mCurrentTask != null) {
            mCurrentTask.cancel();
            mCurrentTask = null;
        }
        mCurrentPlayerListener.onMediaCompleted();
        mCurrentState = STATE_UNSTART;
        checkWaitForPlayList();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The only place that enters STATE_PLAYING, so pause works only once preparing has
        // finished.
        mCurrentState = MPPlayer.STATE_PLAYING;
        mp.start();
        mCurrentPlayerListener.onMediaPrepared(mCurrentScenic, (long) mp.getDuration());
    }

    public interface OnPlayerListener {
        public void onMediaPreparing();

        public void onMediaPrepared(ScenicDetailInfo scenic, long totalTime);

        public void onMediaPause();

        public void onMediaStop();

        public void onMediaResume();

        public void onMediaPeriod(long remainTime);

        public void onMediaCompleted();

        public void onMediaBuffering(int percent);
    }
}
