/*
 * Turns a list of Channel entries into an auto-advancing image banner on a ViewPager whose size
 * and adapter are set up by the parent class. drawTopViews inflates one clickable page per entry,
 * hands the pages to the shared adapter and starts playback. A Timer task then picks the next page
 * every three seconds and posts it to a main-thread Handler, which moves the pager. Touching the
 * pager pauses playback until the finger lifts, and detaching from the window cancels the Timer,
 * which is rebuilt on reattach. The parent's initialize must run before drawTopViews, because the
 * pager, indicator, layout params and adapter come from there.
 */
package com.drabenia.ralmefen.root.discover;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Channel;
import com.drabenia.ralmefen.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TopImagesSwitcher extends TopViewPagerLayout {
    private Handler handler;
    private BannerTimerTask bannerTimerTask;
    private Timer timer ;
    private Activity activity;

    public TopImagesSwitcher(Context context) {
        super(context);
    }

    public TopImagesSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopImagesSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        super.initView();
        // The parent constructor calls initView, so timer and handler are set while super(...)
        // runs. They keep these values because their fields have no initializers to overwrite them
        // afterwards.
        timer = new Timer();
        // Bound to the main looper so that page changes requested from the Timer thread are
        // applied on the UI thread; msg.what carries the target page index.
        handler = new Handler(getContext().getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                viewPager.setCurrentItem(msg.what);
                super.handleMessage(msg);
            }
        };
    }

    /**
     * A null or empty list hides both pager and indicator and leaves playback as it was. Otherwise
     * getContext() must be an Activity, or the cast below throws.
     */
    public void drawTopViews(List<Channel> recoms){
            viewPager.removeAllViews();
            if(CollectionUtils.isNonempty(recoms)){
                indicator.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                Context context = getContext();
                activity = (Activity)getContext();
                List<View> viewList = new ArrayList<View>();

                View itemView;
                ImageView logoIV;
                for (Channel rec:recoms){
                    final Channel recom = rec;
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_image_switcher, null);
                    logoIV = (ImageView) itemView.findViewById(R.id.image);

                    itemView.setLayoutParams(params);
                    logoIV.setLayoutParams(viewParams);
                    // The image URL is the configured host with the channel's icon path appended.
                    imageLoader.displayImage(AppConfig.getHost()+recom.getClientIcon(), logoIV, options);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (recom.getLinkurl()!=null && recom.getLinkurl().length()>0){ // 有链接时打开链接
                                Uri url = Uri.parse(recom.getLinkurl());
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(url);
                                // The intent is started from the application-level context rather
                                // than from an Activity, and that requires FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    AppContext.getInstance().startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // No app can open this link, so the tap does nothing.
                                }
                            }
                        }
                    });
                    viewList.add(itemView);
                }
                pageAdaper.resetData(viewList);
                // A single page gets no indicator dots.
                if(recoms.size()==1)
                    indicator.setVisibility(View.GONE);
                else
                    indicator.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0);

                // The listener is set again on every redraw; it pauses playback while the pager is
                // touched and resumes it afterwards.
                viewPager.setOnTouchListener(new MyTouchListener());
                bannerStartPlay();
            }else{
                indicator.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            }
    }

    /**
     * A TimerTask cannot be scheduled twice, so any previous task is cancelled and a fresh one is
     * scheduled to fire first after 3000 ms and then every 3000 ms. This does nothing while timer
     * is null, that is, between detach and reattach.
     */
    public void bannerStartPlay(){
        if(timer != null){
            if(bannerTimerTask != null)
                bannerTimerTask.cancel();
            bannerTimerTask = new BannerTimerTask();
            //任务、延时、间隔时间 （毫秒）
            timer.schedule(bannerTimerTask, 3000, 3000);
        }
    }

    public void bannerStopPlay(){
        if(bannerTimerTask != null)
            bannerTimerTask.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer accepts no more tasks, so a new one is made here. Playback restarts
        // only if it had been started before the view was detached.
        if(timer == null){
            timer = new Timer();
            if(bannerTimerTask != null)
                bannerStartPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        bannerStopPlay();
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        // Drops page changes that were already posted but not yet handled.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    class BannerTimerTask extends TimerTask {
        @Override
        public void run() {

            Message msg = new Message();
            // With zero or one page there is nothing to rotate, so the task cancels itself.
            if(pageAdaper.getCount() <= 1){
                bannerStopPlay();
            }else{
                int currentIndex = viewPager.getCurrentItem();
                // Wraps around: with 3 pages, index 2 goes to 0 and index 0 goes to 1.
                if(currentIndex == pageAdaper.getCount()-1)
                    msg.what = 0;
                else
                    msg.what = currentIndex+1;
                handler.sendMessage(msg);
            }
        }
    }

    class MyTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                // Pressing or dragging stops the rotation so that it does not fight the user's
                // swipe.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    bannerStopPlay();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                // Any other action, including lifting the finger, restarts playback with a full
                // 3000 ms delay.
                default:
                    bannerStartPlay();
                    break;
            }
            // Returning false leaves the event to the ViewPager, so swiping and page clicks still
            // work.
            return false;
        }
    }

    /**
     * Calls the shared loader for one URL and view, then pauses 100 ms before the thread ends.
     */
    private class ImageLoaderThread extends Thread{

        String url;
        ImageView viewHolder;
        public ImageLoaderThread(String url, ImageView viewHolder){
            this.url = url;
            this.viewHolder = viewHolder;
        }
        @Override
        public void run() {
            imageLoader.displayImage(url,viewHolder, options);
            try {
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
