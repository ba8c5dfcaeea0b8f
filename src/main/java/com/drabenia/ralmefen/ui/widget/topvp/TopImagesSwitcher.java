/*
 * Turns a list of channels into banner pages in the inherited ViewPager and advances them every 5
 * seconds. drawTopViews needs initialize to have run first, so viewPager, indicator and pageAdaper
 * are set. It builds one page per channel, resets the adapter and starts the slideshow. A
 * java.util.Timer task picks the next index on a background thread and posts it to a main-looper
 * Handler, which changes the page. Touching the pager pauses the slideshow and lifting restarts
 * it; detaching cancels the timer and drops pending messages, and reattaching makes a new timer.
 */
package com.drabenia.ralmefen.ui.widget.topvp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Channel;
import com.drabenia.ralmefen.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TopImagesSwitcher extends TopViewPagerLayout {


    private Activity activity;
    private Timer timer;
    private Handler handler;
    private BannerTimerTask bannerTimerTask;


    public TopImagesSwitcher(Context context) {
        super(context);
    }

    public TopImagesSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopImagesSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from the superclass constructor; these fields have no initializers, so the values
     * assigned here survive construction.
     */
    @Override
    protected void initView() {
        super.initView();
        timer = new Timer();
        // The timer thread can't touch views, so page changes go through this main-looper handler,
        // with msg.what carrying the target page index.
        handler = new Handler(getContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                viewPager.setCurrentItem(msg.what);
                super.handleMessage(msg);
            }
        };
    }

    /**根据数据集合给定显示
     * @param recoms
     */
    public void drawTopViews(List<Channel> recoms) {
        // Clears any pages from an earlier call before the new list is shown or the pager is
        // hidden.
        viewPager.removeAllViews();
        // A null or empty list hides both the pager and the indicator and starts no slideshow.
        if (!CollectionUtils.isNonempty(recoms)) {
            indicator.setVisibility(GONE);
            viewPager.setVisibility(GONE);
        } else {
            indicator.setVisibility(VISIBLE);
            viewPager.setVisibility(VISIBLE);
            final Context context = getContext();
            ImageView logoIV;
            // getContext() must be an Activity here, or the cast throws.
            activity = (Activity) getContext();
            List<View> viewList = new ArrayList<>();
            View itemView;
            for (final Channel recom : recoms) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_image_switcher, null);
                logoIV = (ImageView) itemView.findViewById(R.id.image);
                itemView.setLayoutParams(params);
                logoIV.setLayoutParams(viewParams);
                // Each page loads host plus the channel's client icon, using the banner
                // placeholder options set up in the superclass.
                imageLoader.displayImage(AppConfig.getHost() + recom.getClientIcon(), logoIV, options);

                // The click listener does nothing, but its presence makes each page view
                // clickable.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                viewList.add(itemView);
            }
            pageAdaper.resetData(viewList);

            // The indicator is hidden for a single page; BannerTimerTask will also stop itself
            // then.
            if (recoms.size() == 1) {
                indicator.setVisibility(GONE);
            } else {
                indicator.setVisibility(VISIBLE);
            }

            viewPager.setCurrentItem(0);
            viewPager.setOnTouchListener(new MyTouchListener());//添加banner滑动效果
            // The slideshow restarts on every redraw, with the first change 5 seconds after page 0
            // is shown.
            bannerStartPlay();
        }
    }

    /**
     * 开启幻灯操作
     */
    public void bannerStartPlay() {
        // timer is null after onDetachedFromWindow, so this call does nothing while the view is
        // detached.
        if (timer != null) {
            if (bannerTimerTask != null) {
                // A TimerTask can be scheduled only once, so the old task is cancelled and a fresh
                // one is created each time.
                bannerTimerTask.cancel();
            }
            bannerTimerTask = new BannerTimerTask();
            // First tick after 5000 ms, then every 5000 ms.
            timer.schedule(bannerTimerTask, 5000, 5000);
        }
    }

    /**
     * 暂停幻灯播放
     */
    public void bannerStopPlay() {
        if (bannerTimerTask != null) {
            bannerTimerTask.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a view that was detached (timer nulled) gets a new timer here; the slideshow
        // resumes only if a task was started before.
        if (timer == null) {
            timer = new Timer();
            if (bannerTimerTask != null) {
                bannerStartPlay();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Removes page-change messages that were already queued, so none arrive after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    class BannerTimerTask extends TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            // With one page or none the task cancels itself instead of posting.
            if (pageAdaper.getCount() <= 1) {
                bannerStopPlay();
            } else {
                int currentIndex = viewPager.getCurrentItem();
                // Wraps around: with 3 pages, from index 2 the next target is 0, otherwise current
                // + 1.
                if (currentIndex == pageAdaper.getCount() - 1) {
                    msg.what = 0;
                } else {
                    msg.what = currentIndex + 1;
                }
                handler.sendMessage(msg);
            }
        }
    }

    class MyTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A finger down or moving pauses autoplay, and any other action (up, cancel)
            // reschedules it with a full 5-second delay.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_DOWN:
                    bannerStopPlay();
                    break;
                default:
                    bannerStartPlay();
                    break;
            }
            // Returning false leaves the event to the ViewPager, so swiping still works.
            return false;
        }

    }

    private class ImageLoaderThread extends Thread {
        String url;
        ImageView viewHolder;

        public ImageLoaderThread(String url, ImageView viewHolder) {
            this.url = url;
            this.viewHolder = viewHolder;
        }

        @Override
        public void run() {
            imageLoader.displayImage(url, viewHolder, options);
            try {
                this.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
