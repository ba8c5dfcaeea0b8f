/*
 * Base layout that sizes a ViewPager, attaches an image-page adapter and an optional circle
 * indicator, and holds the shared Universal Image Loader instance and its display options. Every
 * constructor calls initView, which subclasses override. Callers then pass an external pager to
 * initialize before filling it. drawImageViews is a separate path: it builds plain cropped image
 * pages and installs a new adapter.
 */
package com.drabenia.ralmefen.root.discover;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.adapter.NormalImageAdapter;
import com.drabenia.ralmefen.util.DensityUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TopViewPagerLayout extends ParentPagerLayout{

    protected int viewPagerWidth;
    protected ViewPager viewPager;
    protected ViewGroup.LayoutParams params;
    protected int viewPagerHeight;
    protected RelativeLayout.LayoutParams vpParams;    // 用来指定ViewPager的大小
    protected NormalImageAdapter pageAdaper;
    protected RelativeLayout.LayoutParams viewParams;
    protected CirclePageIndicator indicator;
    protected int margin;   // pic位置的边距值
    protected DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public TopViewPagerLayout(Context context) {
        super(context);
        initView();
    }

    public TopViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopViewPagerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * In the layout editor no options are built, and margin stays 0.
     */
    protected void initView(){
        if (!isInEditMode()) {
            // Loading, empty-URI and failure all show the same banner placeholder. RGB_565 uses
            // half the memory per pixel of ARGB_8888 but has no alpha.
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.banner).showImageForEmptyUri(R.mipmap.banner).showImageOnFail(R.mipmap.banner).cacheOnDisk(true)
                    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            margin = DensityUtil.dipToPx(getContext(), 0);
        }
    }

    /**
     * Width is headwidth minus margin, so 1080 with a margin of 0 stays 1080. Height is headheight
     * minus downheight, which is converted from dp to pixels. The pager and each page image get
     * this size, while the page container fills the pager. The adapter starts empty, and indicator
     * may be null.
     */
    public void initialize(ViewPager viewpager, CirclePageIndicator indicator, int headwidth, int headheight, int downheight){
        viewPagerWidth = headwidth - margin;
        viewPagerHeight = headheight - DensityUtil.dipToPx(getContext(), downheight);
        vpParams = new RelativeLayout.LayoutParams(viewPagerWidth,viewPagerHeight);
        viewpager.setLayoutParams(vpParams);
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewParams = new RelativeLayout.LayoutParams(viewPagerWidth, viewPagerHeight);
        // Only horizontal margins are applied, the same on both sides.
        viewParams.setMargins(margin, 0, margin, 0);
        List<View> list = new ArrayList<View>();
        pageAdaper = new NormalImageAdapter(list);
        viewpager.setAdapter(pageAdaper);
        if(indicator != null)
            indicator.setViewPager(viewpager);
        this.viewPager = viewpager;
        this.indicator = indicator;
    }

    /**
     * Builds a new adapter instead of reusing the one from initialize, so afterwards pageAdaper
     * refers to this pager's adapter.
     */
    public void drawImageViews(List<String> imagesUrl, ViewPager vp, CirclePageIndicator indicator){
        ImageView imageView;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        List<View> viewList = new ArrayList<View>();
        for(int i=0;i<imagesUrl.size();i++){
            imageView = new ImageView(getContext());
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage("Constants.IMG_ROOT"+imagesUrl.get(i), imageView, options);
            viewList.add(imageView);
        }
        pageAdaper = new NormalImageAdapter(viewList);
        vp.setAdapter(pageAdaper);
        if(indicator != null) {
            // The indicator is bound to the pager only when there are at least two images;
            // otherwise it is hidden.
            if(imagesUrl.size()>1) {
                indicator.setViewPager(vp);
                indicator.setVisibility(View.VISIBLE);
            }
            else
                indicator.setVisibility(View.GONE);
        }
    }
}
