package com.drabenia.ralmefen.util.audio;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;

import com.drabenia.ralmefen.ui.UIHelper;

/**
 * The play button of one page: it plays one audio at a time and tells the page what the audio
 * does, so the page can show play or pause. Unlike Commentator it belongs to its page, which
 * stops it when its view goes away.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public interface OnPlayerListener {
        void onMediaPreparing();

        void onMediaPrepared();

        void onMediaPlay();

        void onMediaPause();

        void onMediaStop();

        void onMediaCompleted();
    }

    private final Activity activity;
    private final OnPlayerListener listener;
    private MediaPlayer mediaPlayer;
    /**
     * The audio that mediaPlayer holds, a URL or a file:// path.
     */
    private String path;
    private boolean prepared;

    public Player(Activity activity, OnPlayerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * A new audio is loaded and played when ready; the audio already loaded pauses when it plays
     * and plays again when it does not. A tap while it is still loading does nothing.
     */
    public void handleAudio(String path) {
        if (mediaPlayer != null && path != null && path.equals(this.path)) {
            if (!prepared) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                listener.onMediaPause();
            } else {
                mediaPlayer.start();
                listener.onMediaPlay();
            }
            return;
        }
        release();
        this.path = path;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(activity, Uri.parse(path));
            mediaPlayer.prepareAsync();
            listener.onMediaPreparing();
        } catch (Exception e) {
            UIHelper.exception(Player.class, "handleAudio()", e);
            release();
            listener.onMediaStop();
        }
    }

    /**
     * Pauses the audio if it plays; handleAudio with the same audio goes on from there.
     */
    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            listener.onMediaPause();
        }
    }

    /**
     * Stops and lets go of the audio; the next handleAudio loads it anew.
     */
    public void stop() {
        if (mediaPlayer != null) {
            release();
            listener.onMediaStop();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        path = null;
        prepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        listener.onMediaPrepared();
        mp.start();
        listener.onMediaPlay();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        listener.onMediaCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        UIHelper.log(String.format("Player.onError() %d %d %s", what, extra, path));
        release();
        listener.onMediaStop();
        return true;
    }
}
