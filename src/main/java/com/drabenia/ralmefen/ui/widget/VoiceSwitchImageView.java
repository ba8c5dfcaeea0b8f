/*
 * Image switch for voice announcements whose on/off state is stored under the private preference
 * key VoiceOn. The icon is loaded from that preference at construction and after open or close.
 * toggle flips the state, plays a short start sound when turning on, notifies the caller and saves
 * the new value.
 */
package com.drabenia.ralmefen.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;

/**
 * 语音开关
 */
public class VoiceSwitchImageView extends ImageView {

    int startMusic;
    boolean isOpen = false;
    MediaPlayer mediaPlayer;

    public VoiceSwitchImageView(Context context) {
        // Every constructor chains to the three-argument one, so initView and the MediaPlayer
        // setup run once per instance.
        this(context, null);
    }

    public VoiceSwitchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceSwitchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        mediaPlayer = MediaPlayer.create(context, R.raw.start2);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the player lets toggle create a fresh one if the view is used again after
            // detaching.
            mediaPlayer = null;
        }
    }

    private void initView() {
        isOpen = AppContext.getInstance().getPrivatePreference().getBoolean("VoiceOn", false);
        if (isOpen) {
            setImageResource(R.mipmap.open);
        } else {
            setImageResource(R.mipmap.off);
        }
    }

    /**
     * 用户选择打开语音播报
     */
    public void open() {
        // commit writes synchronously before initView refreshes the icon from the preference.
        AppContext.getInstance().getPrivatePreference().edit().putBoolean("VoiceOn", true).commit();
        initView();
    }

    /**
     * 关闭语音播报
     */
    public void close() {
        AppContext.getInstance().getPrivatePreference().edit().putBoolean("VoiceOn", false).commit();
        initView();
    }

    /**
     * 判断是否打开语音播报
     */
    public boolean isOpen() {
        // A hidden switch counts as off even when the stored state is on.
        return this.getVisibility() == VISIBLE && isOpen;
    }

    public void toggle(OnSwitchListener listener) {
        if (isOpen) {
            setImageResource(R.mipmap.off);
            isOpen = false;
        } else {
            if (mediaPlayer == null) {
                // Recreates the player released in onDetachedFromWindow.
                mediaPlayer = MediaPlayer.create(getContext(), R.raw.start2);
            }
            mediaPlayer.start();
            setImageResource(R.mipmap.open);
            isOpen = true;
        }
        // The listener is called without a null check, so callers must pass one.
        listener.onVoiceSwitch(isOpen);
        // apply saves asynchronously, unlike the commit used in open and close.
        AppContext.getInstance().getPrivatePreference().edit().putBoolean("VoiceOn", isOpen).apply();
    }

    public interface OnSwitchListener {
        void onVoiceSwitch(boolean isOpen);
    }
}
