/*
 * Shows an audio spot as a card with its name, thumbnail and play/pause icon, and plays its audio
 * through one Player. The constructor sets up the image options, creates the player and inflates
 * the view. resetData binds a spot and makes the thumbnail start playback. The Player calls back
 * into the On… methods, which switch the icon and update the isPlaying and isComplete flags that
 * callers can query. After stopAudio the player is gone, and later play and pause calls do
 * nothing.
 */
package com.drabenia.ralmefen.ui.widget.markinfoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.AudioSpot;
import com.drabenia.ralmefen.util.audio.Player;

/**
 * 热点信息版
 * 显示热点相关信息
 */
public class HotspotInfoView implements Player.OnPlayerListener {
    /**
     * View对象
     */
    private View view;
    /**
     * 标题
     */
    private TextView nameTV;
    /**
     * 大图
     */
    private ImageView logoIV,playIV;
    private Context context;
    private Player player;//音频播放器
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Every image state (loading, empty URI, failure) falls back to R.mipmap.head1, so the
     * thumbnail never stays blank.
     */
    private DisplayImageOptions options;//显示图像选项

    private boolean isPlaying, //播放中
            isComplete; //播放完毕

    public HotspotInfoView(Context context)
    {
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head1) //加载图片时的图片
                .showImageForEmptyUri(R.mipmap.head1)//没有图片资源时的图片
                .showImageOnFail(R.mipmap.head1)//加载失败时的图片
                .cacheInMemory(true)//启用内存缓存
                .cacheOnDisk(true)//启用外存缓存
                .considerExifParams(true)//启用EXIF和JPEG图像格式
                .bitmapConfig(Bitmap.Config.RGB_565)//使用的图片编码
                .build();

        // The context is cast to Activity, so the constructor throws ClassCastException when given
        // any other Context.
        player = new Player((Activity) context, this);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView(){
        view = LayoutInflater.from(context).inflate(R.layout.layout_spot_info_window, null);
        nameTV = (TextView) view.findViewById(R.id.name);
        logoIV = (ImageView) view.findViewById(R.id.big_head_iv);
        playIV = (ImageView) view.findViewById(R.id.play_iv);
    }

    /**
     * 获取view
     */
    public View getView() {
        return view;
    }

    /**
     * 重置数据
     */
    public void resetData(final AudioSpot audioSpot) {
        nameTV.setText(audioSpot.getName());
        // The thumbnail URL is the configured host followed by the spot's relative path.
        imageLoader.displayImage(AppConfig.getHost() + audioSpot.getThumbImg(), logoIV, options);

        // Each call replaces the previous click listener, so a tap plays the spot from the latest
        // resetData call.
        logoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(audioSpot);
            }
        });
    }

    /**
     * 播放音频
     * @param audioSpot 音频数据
     */
    public void playAudio(final AudioSpot audioSpot)
    {
        // player is null after stopAudio, so this check turns playback into a no-op once the view
        // has been stopped.
        if(player != null)
        {
            player.handleAudio(audioSpot.getAudioPath());
        }
    }

    /**
     * 暂停音频
     */
    public void pauseAudio()
    {
        if(player != null)
        {
            player.pause();
        }
    }

    /**
     * 使音频停止并释放内存
     */
    public void stopAudio()
    {
        if(player != null)
        {
            player.stop();
            // Dropping the reference means this instance can't play again; a new HotspotInfoView
            // would be needed.
            player = null;
        }
    }

    /**
     * 音频是否正再播放
     */
    public boolean isPlaying()
    {
        return isPlaying;
    }

    /**
     * 音频是否已播放完毕
     */
    public boolean isComplete()
    {
        return isComplete;
    }

    /**
     * Preparing, prepared and play all show the pause icon, so the icon offers the opposite of the
     * current state.
     */
    @Override
    public void onMediaPrepared() {
        playIV.setImageResource(R.mipmap.pause);
        isPlaying = true;
    }

    @Override
    public void onMediaPlay() {
        playIV.setImageResource(R.mipmap.pause);
        isPlaying = true;
        isComplete = false;
    }

    @Override
    public void onMediaPause() {
        playIV.setImageResource(R.mipmap.play);
        isPlaying = false;
    }

    /**
     * isComplete is left unchanged here; only onMediaPlay clears it and only onMediaCompleted sets
     * it.
     */
    @Override
    public void onMediaStop() {
        playIV.setImageResource(R.mipmap.play);
        isPlaying = false;
    }

    @Override
    public void onMediaPreparing() {
        playIV.setImageResource(R.mipmap.pause);
        isPlaying = true;
    }

    @Override
    public void onMediaCompleted() {
        playIV.setImageResource(R.mipmap.play);
        // After completion isPlaying is false and isComplete true, until the next onMediaPlay
        // resets them.
        isPlaying = false;
        isComplete = true;
    }

}
