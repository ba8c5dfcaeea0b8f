/*
 * Shows the details of one itinerary. The itinerary passed in the "Itinerary" argument supplies
 * the id for the line!detail request, and the response fills the header title and images plus a
 * footer of guide, date, city and HTML sections placed under the inherited list. initData shows a
 * loading dialog and starts the request through the inherited manager; onSuccess and onError for
 * request 1001 both cancel that dialog. A successful response also collects large image URLs for
 * the image pager and marks the host as collected when isFav is true. Each handled response is
 * cached under "ItineraryDetail" plus the id, and showCacheData renders that cached itinerary
 * through the same resetViews.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.ImageDetail;
import com.drabenia.ralmefen.bean.Itinerary;
import com.drabenia.ralmefen.hierarchy.root.discover.scanImage.ImagesPagerActivity;
import com.drabenia.ralmefen.ui.AbstractFragmentActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.activity.ItineraryDetailActivity;
import com.drabenia.ralmefen.ui.widget.LoadingDialog;
import com.drabenia.ralmefen.util.CollectionUtils;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.volley.manager.CacheHelper;

import java.util.List;

/**
 * 路线详情界面
 */
public class ItineraryDetailFragment extends BaseDetailFragment {
    /**
     * Starts as the argument object and is replaced only when a response parses to a non-null
     * itinerary; its id keys both the request URL and the cache entry.
     */
    protected Itinerary itinerary;
    protected ItineraryDetailActivity activity;
    protected LoadingDialog loadingDialog;
    private CacheHelper<Itinerary> cacheHelper = new CacheHelper<>();

    protected View detialContentView;
    protected ImageView heardIV;
    protected TextView nicknameTV;
    protected TextView deadlineTV;
    protected TextView startCityTV;
    protected TextView startDateTV;
    protected WebView noticeWV;
    protected WebView descWv;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ItineraryDetailActivity) getActivity();
        loadingDialog = new LoadingDialog(activity);
        itinerary = (Itinerary) getArguments().getSerializable("Itinerary");

        // The head1 image is shown while loading, for an empty URI and on failure; RGB_565 drops
        // alpha and uses two bytes per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head1)
                .showImageForEmptyUri(R.mipmap.head1)
                .showImageOnFail(R.mipmap.head1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        activity.setRefresher(new AbstractFragmentActivity.FragmentRefresher() {
            @Override
            public void onRefresh(Bundle args) {

            }
        });

    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        activity.actionBarHelper.setRightIVGone();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        subTitleTV.setVisibility(View.INVISIBLE);

        // Inflated with the list as parent so its layout params fit, but not attached;
        // addFooterView then places it after the list rows so it scrolls with them.
        detialContentView = LayoutInflater.from(activity).inflate(R.layout.fragment_itinerary_bottom, listView, false);

        listView.addFooterView(detialContentView);

        heardIV = (ImageView) detialContentView.findViewById(R.id.headimg);
        nicknameTV = (TextView) detialContentView.findViewById(R.id.guide_name);
        deadlineTV = (TextView) detialContentView.findViewById(R.id.deadline_tv);
        startCityTV = (TextView) detialContentView.findViewById(R.id.start_city_tv);
        startDateTV = (TextView) detialContentView.findViewById(R.id.start_date_tv);
        noticeWV = (WebView) detialContentView.findViewById(R.id.notice_wv);
        descWv = (WebView) detialContentView.findViewById(R.id.desc_wv);

    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Both host buttons route to onClick here, which reacts only to the place_btn1 and
        // header_play_iv ids.
        activity.btn1.setOnClickListener(this);
        activity.btn2.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loadingDialog.show();
        manager.handle(false, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.equals(activity.actionBarHelper.rightParent)){
        }
        switch (v.getId()) {
            case R.id.place_btn1:
                // The pager opens only when the last successful response left at least one image
                // URL in imageUrls.
                if (CollectionUtils.isNonempty(imageUrls)) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("images_url", imageUrls);
                    UIHelper.startActivity(activity, ImagesPagerActivity.class, bundle);
                }
                break;
            case R.id.header_play_iv:
                player.handleAudio(itinerary.getAudioPath());
                break;
        }
    }

    @Override
    public void showCacheData() {
        cacheHelper.openObject("ItineraryDetail" + itinerary.getId(), new CacheHelper.CacheListener<Itinerary>() {
            @Override
            public void onRead(Itinerary object) {
                resetViews(object);
            }
        });
    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        // For id 5 and a userId of 12 this appends "?id=5&memberId=12" to the line!detail URL; a
        // userId of 0 leaves memberId out.
        String url = AppConfig.getURL("line!detail") + "?id=" + itinerary.getId();
        if (activity.userId != 0) {
            url += "&memberId=" + activity.userId;
        }
        return url;
    }

    @Override
    public void onSuccess(int what, String response) {
        switch (what) {
            case 1001:
                ParseUtil parseUtil = new ParseUtil(response);
                String result = parseUtil.getString("result");
                String data = parseUtil.getString("data");
                if (result.equals("success")) {
                    Parser<Itinerary> parser = new Parser<>();
                    // This local shadows the field, so the null check keeps the argument itinerary
                    // when the line object is missing or can't be parsed.
                    Itinerary itinerary = parser.parseObjectFromJson(parseUtil.getString("line", data), Itinerary.class);
                    if (itinerary != null) {
                        this.itinerary = itinerary;
                    }
                    resetViews(this.itinerary);

                    Parser<ImageDetail> parserImages = new Parser<>();
                    List<ImageDetail> imageDetailList = parserImages.parseListFromJson(parseUtil.getString("imgList", data), ImageDetail.class);
                    // Holds one URL per image entry, in order: three entries give a three-element
                    // array of big image paths.
                    imageUrls = new String[imageDetailList.size()];
                    for (int i = 0; i < imageDetailList.size(); i++) {
                        imageUrls[i] = imageDetailList.get(i).getBigImgPath();
                    }

                    if(parseUtil.getBoolean("isFav", data)){
                        activity.setCollected();
                    }

                }
                // Both steps run whatever the result was. Here itinerary is the field again,
                // because the local ended with the if block, so the cache key matches the one
                // showCacheData reads.
                loadingDialog.cancel();
                cacheHelper.saveObject("ItineraryDetail" + itinerary.getId(), itinerary);
                break;
        }
    }

    @Override
    public void onError(int what, int code, String message) {
        switch (what) {
            case 1001:
                // Closes the dialog shown in initData when the detail request fails.
                loadingDialog.cancel();
                break;
        }
    }

    /**
     * Shared by the cache and network paths; it writes into the inherited header views and into
     * the footer views from initViews, so all of them must exist first. The notice and the
     * description are treated as HTML and loaded as UTF-8 text/html.
     */
    protected void resetViews(Itinerary itinerary) {
        alterableImgHeader.setImgUrls(itinerary.getThumbImgPath());
        mainTitleTV.setText(itinerary.getName());
        imageLoader.displayImage(itinerary.getMemberImgPath(), heardIV, imageOptions);
        nicknameTV.setText(itinerary.getMemberNickName());
        deadlineTV.append(itinerary.getDeadDate());
        startCityTV.append(itinerary.getStartCity());
        startDateTV.append(itinerary.getStartDays());
        noticeWV.loadDataWithBaseURL("fake://not/needed", itinerary.getNotice(), "text/html", "utf-8", "");
        descWv.loadDataWithBaseURL("fake://not/needed", itinerary.getDesc(), "text/html", "utf-8", "");
    }
}
