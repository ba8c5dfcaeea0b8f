/*
 * Base for user profile screens. It inflates fragment_user, makes the action bar transparent with
 * no title, and looks up the avatar, nickname, signature, the action buttons and the list inside
 * the pull-to-refresh view. Clicks on the collection, avatar, download and modify buttons go to
 * onClick, which does nothing here. initData computes the lowest header translation from the
 * header and action bar heights, and onScroll maps it to a fade of the avatar, nickname and
 * signature.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.ActivityManner;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.BaseFragmentActivity;
import com.drabenia.ralmefen.ui.widget.UserInfoLayout;
import com.drabenia.ralmefen.ui.widget.alterheader.AlterableImgHeader;
import com.drabenia.ralmefen.util.MathUtils;

public class BaseUserFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    protected View headerV;
    protected AlterableImgHeader alterableImgHeader;
    protected ImageView headIV;
    /**
     * Header height made negative plus the action bar height; only onScroll reads it.
     */
    private int minHeaderTranslationY;

    protected ImageView modifyIV;

    protected ImageView collectionIV;

    protected ImageView downloadIV;

    protected TextView nicknameTV;
    protected TextView signatureTV;
    protected UserInfoLayout userInfoLayout;
    protected PullToRefreshListView usercollectionlistview;

    /**
     * Set up in onCreate, before any view exists, so they are ready whenever a picture is bound.
     */
    protected ImageLoader imageLoader;
    protected DisplayImageOptions imageOptions;
    protected View headerHolder;
    protected ListView listView;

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
        imageLoader = ImageLoader.getInstance();
        // head1 is shown while loading, for an empty URI and on failure; pictures are cached in
        // memory and on disk and decoded at two bytes per pixel.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head1).showImageForEmptyUri(R.mipmap.head1)
                .showImageOnFail(R.mipmap.head1).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        activity.actionBarHelper.setActionBarTransparent();
        activity.actionBarHelper.setActionTitleTVGone();
        activity.actionBarHelper.setActionTitleETGone();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        headerV = contextView.findViewById(R.id.header_layout);
        alterableImgHeader = (AlterableImgHeader) contextView.findViewById(R.id.header_alterableimg);
        collectionIV = (ImageView) contextView.findViewById(R.id.usercollection);
        headIV = (ImageView) contextView.findViewById(R.id.header_headimg);
        downloadIV = (ImageView) contextView.findViewById(R.id.userdownload);
        modifyIV = (ImageView) contextView.findViewById(R.id.usermodify);
        nicknameTV = (TextView) contextView.findViewById(R.id.header_nickname_tv);
        signatureTV = (TextView) contextView.findViewById(R.id.header_signature_tv);
        usercollectionlistview = (PullToRefreshListView) contextView.findViewById(R.id.usercollectionlistview);
        // The subclasses fill these two, which nothing else assigns: the list inside the
        // pull-to-refresh view and the info block of the layout.
        listView = usercollectionlistview.getRefreshableView();
        userInfoLayout = (UserInfoLayout) contextView.findViewById(R.id.user_info);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // All four buttons report to onClick below, which has an empty body here.
        collectionIV.setOnClickListener(this);
        headIV.setOnClickListener(this);
        downloadIV.setOnClickListener(this);
        modifyIV.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        int headerHeight = getResources().getDimensionPixelSize(R.dimen.layout_alterableheader_height);
        // Example: a 600 px header under a 150 px action bar gives -450.
        minHeaderTranslationY = -headerHeight + ActivityManner.getManagement().getActionBarHeight(activity);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // With scrollY held at 0 the translation is max(0, floor). That is 0 while the floor is
        // negative, so the ratio is 0 and all three views stay fully opaque. Only a floor above 0,
        // from an action bar taller than the header, gives ratio 1 and hides them.
        int scrollY = 0;
        headerV.setTranslationY(Math.max(-scrollY, minHeaderTranslationY));

        float ratio = MathUtils.clamp(headerV.getTranslationY() / minHeaderTranslationY, 0.0f, 1.0f);
        headIV.setAlpha(1 - ratio);
        nicknameTV.setAlpha(1 - ratio);
        signatureTV.setAlpha(1 - ratio);
    }
}
