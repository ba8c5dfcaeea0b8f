/*
 * Shared base for banner pagers that wrap an externally supplied ViewPager and optional
 * CirclePageIndicator. The constructors call initView, which builds the banner image options and
 * margin. initialize then sizes the pager, installs an empty NormalImageAdapter and links the
 * indicator. Subclasses refill the adapter later through pageAdaper. drawImageViews is a separate
 * path that builds ImageViews from URLs and swaps in a new adapter on the given pager.
 */
package com.drabenia.ralmefen.ui.widget.topvp;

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

public class TopViewPagerLayout extends ParentPagerLayout {

    protected int margin;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;//显示图像选项
    protected ViewGroup.LayoutParams params;
    protected RelativeLayout.LayoutParams vpParams;
    protected RelativeLayout.LayoutParams viewParams;
    protected NormalImageAdapter pageAdaper;
    protected CirclePageIndicator indicator;
    protected ViewPager viewPager;

    protected int viewPagerWidth;
    protected int viewPagerHeight;

    public TopViewPagerLayout(Context context) {
        super(context);
        // initView is called from every constructor, so a subclass override runs before the
        // subclass's own field initializers.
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

    protected void initView() {
        // In the layout editor the options and margin are not set, so options stays null and
        // margin 0 there.
        if (!isInEditMode()) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.banner) //加载图片时的图片
                    .showImageForEmptyUri(R.mipmap.banner)//没有图片资源时的图片
                    .showImageOnFail(R.mipmap.banner)//加载失败时的图片
                    .cacheOnDisk(true)//启用外存缓存
                    .cacheInMemory(true)//启用内存缓存
                    .bitmapConfig(Bitmap.Config.RGB_565)//使用的图片编码
                    .build();

            // margin is derived from 0 dp and applied on both sides of each page and subtracted
            // from the pager width.
            margin = DensityUtil.dipToPx(getContext(), 0);//注意ViewPager使用的margin
        }
    }

    /**
     * Must run before any subclass drawing, since it assigns viewPager, indicator, pageAdaper and
     * the layout params they use.
     */
    public void initialize(ViewPager viewPager, CirclePageIndicator indicator,
                           int headerWidth, int headerHeight, int gap) {

        viewPagerWidth = headerWidth - margin;
        // The pager height is headerHeight minus gap converted from dp to pixels; the width is
        // headerWidth minus margin.
        viewPagerHeight = headerHeight - DensityUtil.dipToPx(getContext(), gap);
        vpParams = new RelativeLayout.LayoutParams(viewPagerWidth, viewPagerHeight);
        viewPager.setLayoutParams(vpParams);

        //首先在程序初始化时绑定适配器
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewParams = new RelativeLayout.LayoutParams(viewPagerWidth, viewPagerHeight);
        // Horizontal margins on the image params inset each page image.
        viewParams.setMargins(margin, 0, margin, 0);//注意ViewPager使用的margin
        List<View> list = new ArrayList<>();
        // The adapter starts empty; subclasses later call resetData on it with real pages.
        pageAdaper = new NormalImageAdapter(list);//得到适配器
        viewPager.setAdapter(pageAdaper);

        //指示器
        if (indicator != null) {
            indicator.setViewPager(viewPager);
        }
        // The fields are assigned only after the adapter and indicator are wired, from parameters
        // that shadow them.
        this.viewPager = viewPager;
        this.indicator = indicator;
    }


    /**显示ImageViews
     *
     * @param imagesUrl 图片数据
     * @param pager     包含ImageViews的ViewPager
     */
    public void drawImageViews(List<String> imagesUrl, ViewPager pager,
                               CirclePageIndicator indicator) {
        // This local params shadows the field, and each image fills its page.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        List<View> viewList = new ArrayList<>();
        ImageView imageView;
        for (int i = 0; i < imagesUrl.size(); i++) {
            imageView = new ImageView(getContext());
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage("Constants.IMG_ROOT" + imagesUrl.get(i), imageView, options);
            viewList.add(imageView);
        }
        // Replaces pageAdaper and sets it only on the pager passed in, not on the stored viewPager
        // field.
        pageAdaper = new NormalImageAdapter(viewList);
        pager.setAdapter(pageAdaper);

        if (indicator != null) {
            // The indicator is linked and shown only for more than one image, and hidden
            // otherwise.
            if (imagesUrl.size() > 1) {
                indicator.setViewPager(pager);
                indicator.setVisibility(VISIBLE);
            } else {
                indicator.setVisibility(GONE);
            }
        }
    }

}
