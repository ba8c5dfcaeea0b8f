/*
 * Base for detail screens with a collapsing picture header over a list. A placeholder header
 * inside the list reserves room for the fixed header view. onScroll measures the scroll, slides
 * the header up to a floor computed in initData and fades the titles and play button; at the floor
 * it shows the action bar holder and swaps in the plain icons. A Player's callbacks switch the
 * play button between play and pause, and the player is stopped when the view is destroyed.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.ralmefen.ActivityManner;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.BaseFragmentActivity;
import com.drabenia.ralmefen.ui.BasicAdapter;
import com.drabenia.ralmefen.ui.widget.alterheader.AlterableImgHeader;
import com.drabenia.ralmefen.util.MathUtils;
import com.drabenia.ralmefen.util.audio.Player;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.util.ArrayList;

public abstract class BaseDetailFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, ObjRequest, Player.OnPlayerListener {
    protected View headerV;
    protected View headerHolder;
    protected AlterableImgHeader alterableImgHeader;
    protected TextView mainTitleTV;
    protected TextView subTitleTV;
    protected ImageView placePlayIV;
    protected ListView listView;
    /**
     * Header height made negative plus the action bar height; onScroll never lets the header go
     * above this.
     */
    private int minHeaderTranslationY;

    protected ObjRequestManager manager;

    protected Player player;
    protected String[] imageUrls;
    protected String logoUrl;

    /**
     * The host screen, a BaseFragmentActivity (action bar helper, refresher); BaseFragment's own
     * field holds only a BaseActivity and stays null here.
     */
    protected BaseFragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a BaseFragmentActivity host; any other host throws a ClassCastException here.
        activity = (BaseFragmentActivity) getActivity();
        manager = new ObjRequestManager(this);

        // 初始化播放器
        player = new Player(activity, this);
    }

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_place, container, false);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        activity.actionBarHelper.setActionBarTransparent();
        activity.actionBarHelper.setActionTitleTVGone();
        activity.actionBarHelper.setActionTitleETGone();

        //设置ActionBar的返回键
        activity.actionBarHelper.getLeftIV().setImageResource(R.mipmap.back_circular);
        // Both action bar buttons report to onClick, where only the back button is handled.
        activity.actionBarHelper.leftParent.setOnClickListener(this);
        //设置ActionBar的分享按钮
        activity.actionBarHelper.getRightIV().setImageResource(R.mipmap.share_circular);
        activity.actionBarHelper.rightParent.setOnClickListener(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        alterableImgHeader = (AlterableImgHeader) contextView.findViewById(R.id.header_alterableimg);
        headerV = contextView.findViewById(R.id.header_layout);
        mainTitleTV = (TextView) contextView.findViewById(R.id.header_main_title_tv);
        subTitleTV = (TextView) contextView.findViewById(R.id.header_subtitle_tv);
        placePlayIV = (ImageView) contextView.findViewById(R.id.header_play_iv);

        listView = (ListView) contextView.findViewById(R.id.place_lv);
        // Inflated with the list as parent but not attached; as a list header it scrolls with the
        // rows and takes up the space covered by the fixed header.
        headerHolder = LayoutInflater.from(activity).inflate(R.layout.layout_alterable_placeholder, listView, false);
        listView.addHeaderView(headerHolder);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        listView.setOnScrollListener(this);

        placePlayIV.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        int headerHeight = getResources().getDimensionPixelSize(R.dimen.layout_alterableheader_height);
        // Example: a 600 px header under a 150 px action bar gives -450, so the header can slide
        // up 450 px and its bottom 150 px stays on screen.
        minHeaderTranslationY = -headerHeight + ActivityManner.getManagement().getActionBarHeight(activity);

        BasicAdapter adapter = new BasicAdapter(activity, new ArrayList());
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        //点击返回，默认返回Activity
        if (v.equals(activity.actionBarHelper.leftParent)) {
            activity.finish();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with a floor of -450, scrollY 200 gives translation -200 and ratio 200/450 ≈
        // 0.44, so the fade is about 0.56; from scrollY 450 on, the header rests at -450 with
        // ratio 1.
        int scrollY = getScrollY();
        headerV.setTranslationY(Math.max(-scrollY, minHeaderTranslationY));
        float ratio = MathUtils.clamp(headerV.getTranslationY() / minHeaderTranslationY, 0.0f, 1.0f);
        placePlayIV.setAlpha(1 - ratio);
        subTitleTV.setAlpha(1 - ratio);
        mainTitleTV.setAlpha(1 - ratio);

        onActionBarHolderShow(1 - ratio);
    }

    protected void onActionBarHolderShow(float alpha) {
        // Alpha is exactly 0 only when the ratio is clamped to 1, that is, with the header at its
        // floor; any other value brings back the circular icons and hides the holder.
        if (alpha == 0) {
            contextView.findViewById(R.id.actionbar_holder).setVisibility(View.VISIBLE);
            activity.actionBarHelper.getLeftIV().setImageResource(R.mipmap.back);
            activity.actionBarHelper.getRightIV().setImageResource(R.mipmap.share);
        } else {
            contextView.findViewById(R.id.actionbar_holder).setVisibility(View.GONE);
            activity.actionBarHelper.getLeftIV().setImageResource(R.mipmap.back_circular);
            activity.actionBarHelper.getRightIV().setImageResource(R.mipmap.share_circular);
        }
    }

    /**
     * Adds the hidden top of the first visible child, firstVisiblePosition times that child's
     * height, and the placeholder height once position 1 or later is first.
     */
    private int getScrollY() {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            // 如果第一个可见位置不小于1,那么headerHeight为头部占位视图的高度
            headerHeight = headerHolder.getHeight();
        }
        // Example: position 0 with top -120 gives 120; position 2 with child height 200, top -50
        // and a 300 px placeholder gives 50 + 400 + 300 = 750.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @Override
    public void onDestroyView() {
        // Nulling the field after stopping means a later onDestroyView skips the stop.
        if (player != null) {
            player.stop();
            player = null;
        }
        super.onDestroyView();
    }

    /**
     * The button shows pause while preparing, prepared and playing, and shows play after pause,
     * stop and completion.
     */
    @Override
    public void onMediaPrepared() {
        placePlayIV.setImageResource(R.mipmap.pause);
    }

    @Override
    public void onMediaPlay() {
        placePlayIV.setImageResource(R.mipmap.pause);
    }

    @Override
    public void onMediaPause() {
        placePlayIV.setImageResource(R.mipmap.play);
    }

    @Override
    public void onMediaStop() {
        placePlayIV.setImageResource(R.mipmap.play);
    }

    @Override
    public void onMediaCompleted() {
        placePlayIV.setImageResource(R.mipmap.play);
    }

    @Override
    public void onMediaPreparing() {
        placePlayIV.setImageResource(R.mipmap.pause);
    }
}
