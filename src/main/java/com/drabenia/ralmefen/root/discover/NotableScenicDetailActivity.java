/*
 * Shows the detail screen for one scenic place. It requests the place's details by id, fills a
 * header, a list footer and a web view from the reply, and lets the user browse images, comments
 * and child spots, share the place, mark it as a favourite or play its audio. initData reads the
 * id from the intent and sends the detail request (code 2019). onSuccess routes that reply and the
 * favourite save and cancel replies (1003, 1004) by request code. mScenic is shared by the cache
 * reader and the network reply, and several actions do nothing until it is set. The play checkbox
 * drives the shared MPPlayer singleton and is brought back in step with it on resume.
 */
package com.drabenia.ralmefen.root.discover;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.ActivityManager;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.ImageDetail;
import com.drabenia.ralmefen.bean.NotableScenic;
import com.drabenia.ralmefen.oplatform.ShareActivity;
import com.drabenia.ralmefen.root.RootActivity;
import com.drabenia.ralmefen.root.map.json.ScenicDetailInfo;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.BasicAdapter;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.activity.CommentListActivity;
import com.drabenia.ralmefen.ui.activity.HotScenicSpotListActivity;
import com.drabenia.ralmefen.ui.activity.ImagesPagerActivity;
import com.drabenia.ralmefen.ui.widget.alterheader.AlterableImgHeader;
import com.drabenia.ralmefen.util.CollectionUtils;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.util.audio.MPPlayer;
import com.drabenia.ralmefen.volley.manager.CacheHelper;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements its own click, request, player, scroll and checkbox callbacks, so every listener
 * registered in initListeners routes back to this instance.
 */
public class NotableScenicDetailActivity extends BaseActivity implements View.OnClickListener,ObjRequest,MPPlayer.OnPlayerListener,
        AbsListView.OnScrollListener,CompoundButton.OnCheckedChangeListener {

    protected AlterableImgHeader alterableImgHeader;
    protected View headerV;
    protected TextView mainTitleTV;
    protected TextView subTitleTV;
    protected CheckBox playCheckbox;
    protected ListView listView;
    protected TextView addressTV;
    protected TextView openTimeTV;
    protected TextView priceTV;
    protected TextView introTV;
    protected WebView contentWV;
    protected View headerHolder;
    protected View detailContentView;
    /**
     * Bottom bar buttons: btn1 opens the image pager, btn2 the child spot list, btn3 the comments,
     * and btn4 toggles the favourite; btn2 starts hidden.
     */
    public TextView btn1, btn2, btn3, btn4;

    protected View tuji,yuyin,zijingdian,pinglun;

    /**
     * Read from the intent's "NotableScenicId" key. It is used in the detail URL, the cache key,
     * the favourite and share parameters, and the comparison with the player's current scenic in
     * onResume.
     */
    private int notableScenicId;

    /**
     * Big image paths from the detail reply's imgList, in reply order. Null until that reply
     * arrives; btn1 opens the pager only when this is non-empty.
     */
    protected String[] imageUrls;

    /**
     * Mirrors the favourite icon on btn4 and decides whether a btn4 click sends the save request
     * or the cancel request.
     */
    public boolean isFaved;

    /**
     * The loaded place. The cache reader sets it only while it is still null, and each detail
     * reply that holds a hotspot replaces it.
     */
    private NotableScenic mScenic;
    /**
     * Host plus thumbnail path, set in resetViews. The share screen opens only once this is
     * non-null.
     */
    protected String logoUrl;

    /**
     * Starts false; onDestroy stops playback only when this is true.
     */
    private boolean returnStop = false;

    protected ObjRequestManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData sends the detail request through this manager, so it must exist before that
        // runs; replies come back to onSuccess tagged with their request code.
        manager = new ObjRequestManager(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the shared player only when it has started and returnStop is set; otherwise audio
        // keeps playing after this screen closes.
        if (MPPlayer.getSingleton().getState() != MPPlayer.STATE_UNSTART) {
            if(returnStop){
            MPPlayer.getSingleton().stop(2);
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the player is already playing this place, tick the checkbox with its listener
        // detached, so the tick does not reach onCheckedChanged and start playback again.
        if (MPPlayer.getSingleton().getState() == MPPlayer.STATE_PLAYING)
            if (MPPlayer.getSingleton().getCurrentScenic().getHid() == notableScenicId) {
                playCheckbox.setOnCheckedChangeListener(null);
                playCheckbox.setChecked(true);
                playCheckbox.setOnCheckedChangeListener(this);
            }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getContextViewID() {
        return R.layout.activity_placedetail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        btn1 = (TextView) findViewById(R.id.place_btn1);
        btn2 = (TextView) findViewById(R.id.place_btn2);
        btn3 = (TextView) findViewById(R.id.place_btn3);
        btn4 = (TextView) findViewById(R.id.place_btn4);
        alterableImgHeader = (AlterableImgHeader) findViewById(R.id.header_alterableimg);
        headerV = findViewById(R.id.header_layout);
        mainTitleTV = (TextView) findViewById(R.id.header_main_title_tv);
        subTitleTV = (TextView) findViewById(R.id.header_subtitle_tv);
        playCheckbox = (CheckBox) findViewById(R.id.header_play_iv);
        listView = (ListView) findViewById(R.id.place_lv);
        // The placeholder is the first list row; getScrollY adds its height once the list has
        // scrolled past it.
        headerHolder = LayoutInflater.from(this).inflate(R.layout.layout_alterable_placeholder, listView, false);
        listView.addHeaderView(headerHolder);
        subTitleTV.setVisibility(View.INVISIBLE);
        // All place details live in this footer. Because the adapter gets an empty list, the list
        // shows only the placeholder header and this footer.
        detailContentView = LayoutInflater.from(this).inflate(R.layout.fragment_fplace_bottom, listView, false);
        listView.addFooterView(detailContentView);

        tuji=detailContentView.findViewById(R.id.head_image_rl);
        yuyin=detailContentView.findViewById(R.id.head_voice_rl);
        zijingdian=detailContentView.findViewById(R.id.head_cplace_rl);
        pinglun=detailContentView.findViewById(R.id.head_comment_rl);
        addressTV = (TextView) detailContentView.findViewById(R.id.address_tv);
        openTimeTV = (TextView) detailContentView.findViewById(R.id.opentime_tv);
        priceTV = (TextView) detailContentView.findViewById(R.id.price_tv);
        introTV = (TextView) detailContentView.findViewById(R.id.tv_intro);
        contentWV = (WebView) detailContentView.findViewById(R.id.content_wv);


    }

    @Override
    public void initListeners() {
        super.initListeners();
        listView.setOnScrollListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        addressTV.setOnClickListener(this);

        tuji.setOnClickListener(this);
        yuyin.setOnClickListener(this);
        zijingdian.setOnClickListener(this);
        pinglun.setOnClickListener(this);

        playCheckbox.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The intent must carry a bundle extra named "Bundle"; if the id key is missing it reads
        // as 0.
        notableScenicId = getIntent().getBundleExtra("Bundle").getInt("NotableScenicId");
        // Stays hidden unless a detail reply shows the place's pid is 0.
        btn2.setVisibility(View.GONE);
        BasicAdapter adapter = new BasicAdapter(this, new ArrayList());
        listView.setAdapter(adapter);
        // memberId is added only for a user with a non-zero id. For example, id 12 with member 5
        // gives "?id=12&memberId=5", and without a member it gives just "?id=12".
        String url = String.format("%s?id=%d%s", AppConfig
                .getURL("hotspot!detail"), notableScenicId,
                TokenUtils.user().getId() != 0 ? "&memberId=" + TokenUtils
                        .user().getId() : "");
        manager.doGet(url, 2019);
    }

    /**
     * Switches btn4 to the filled favourite icon and records the state. Called after a successful
     * save reply, or when the detail reply reports isFav as true.
     */
    public void setCollected() {
        Drawable drawable = getResources().getDrawable(R.mipmap.collect1);
        btn4.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        isFaved = true;
    }

    /**
     * Reverse of setCollected, called only after a successful cancel reply.
     */
    public void setUnCollected() {
        Drawable drawable = getResources().getDrawable(R.mipmap.collect);
        btn4.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        isFaved = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.header_play_iv:
                if (isChecked) {
                    // Nothing is loaded yet, so undo the tick with the listener detached;
                    // otherwise the revert would run the stop branch.
                    if (mScenic == null) {
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(false);
                        buttonView.setOnCheckedChangeListener(this);
                        break;
                    }
                    // Plays by the loaded scenic's id and registers this activity as the player
                    // listener; unticking stops the shared player.
                    MPPlayer.getSingleton().play(mScenic.getId(), this,
                            1);
                } else {
                    MPPlayer.getSingleton().stop(2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Action bar views are matched by identity before the id switch: the left one closes the
        // screen and the right one shares.
        if (v.equals(actionBarHelper.leftParent)) {
            finish();
        }
        if (v.equals(actionBarHelper.rightParent)) {
            // The share link carries the place id. The share screen opens only after resetViews
            // has set logoUrl, and every path into resetViews also leaves mScenic set.
            String linkUrl = AppConfig.getHost() + "web/share!detail.action?hotId=" + notableScenicId;
            if(logoUrl != null){
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("shareTitle", mScenic.getName());
                intent.putExtra("shareText", mScenic.getIntro()+"（分享自@示例应用）");
                intent.putExtra("shareWebImage", logoUrl);
                intent.putExtra("shareUrl",linkUrl);
                intent.putExtra("shareAid",notableScenicId);
                startActivity(intent);
            }
        }
        switch (v.getId()) {
            case R.id.place_btn1:
                if (CollectionUtils.isNonempty(imageUrls)) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("images_url", imageUrls);
                    UIHelper.startActivity(this, ImagesPagerActivity.class, bundle);
                }
                break;
            case R.id.place_btn2:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("NotableScenicId", notableScenicId);
                UIHelper.startActivity(this, HotScenicSpotListActivity.class,
                        bundle2);
                break;
            case R.id.place_btn3:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("targetId", notableScenicId);
                UIHelper.startActivity(this, CommentListActivity.class,
                        bundle3);
                break;
            case R.id.place_btn4:
                // certificated gates the request. The request code, chosen from isFaved, tells
                // onSuccess which icon to apply.
                if (AppContext.getInstance().certificated(this)) {
                    String params = ParameterUtil.getParamsStr("memberId",
                            String.valueOf(TokenUtils.getUser().getId()),
                            "targetId", String.valueOf(notableScenicId),
                            "targetType", "1");
                    if (!isFaved)
                        manager.doGet(AppConfig.getURL("fav!save") + params,
                                1003);
                    else
                        manager.doGet(AppConfig.getURL("fav!cancel") + params,
                                1004);
                }
                break;
            case R.id.address_tv:
            // Opens the root screen with the place's area name and id, but only when a
            // RootActivity is registered with ActivityManager and the details are loaded;
            // otherwise the click does nothing.
            RootActivity rootActivity = ActivityManager.getSingleton().getActivity(RootActivity.class);
            if(rootActivity!=null && mScenic != null){
                Bundle bundle = new Bundle();
                bundle.putString("cname", mScenic.getAreaName());
                bundle.putInt("scenic", mScenic.getId());
                UIHelper.startActivity(this, RootActivity.class, bundle);
            }
                break;
        }
    }
    /**
     * Reads and writes the place under the key "HotSpotDetail" plus its id.
     */
    private CacheHelper<NotableScenic> cacheHelper = new CacheHelper<>();

    @Override
    public void showCacheData() {
        // 读取缓存显示
        cacheHelper.openObject("HotSpotDetail" + notableScenicId, new CacheHelper.CacheListener<NotableScenic>() {
            @Override
            public void onRead(NotableScenic object) {
                // A cached copy fills mScenic only if no reply has set it yet, but the views are
                // redrawn from the cached copy either way.
                if (object != null) {
                    if (mScenic == null) {
                        mScenic = object;
                    }
                    resetViews(object);
                }
            }
        });
    }

    protected void resetViews(NotableScenic scenic) {
        // The relative thumbnail path is prefixed with the app host for both the share image and
        // the header image.
        logoUrl = AppConfig.getHost() + scenic.getThumbImg();
        alterableImgHeader.setImgUrls(AppConfig.getHost() + scenic.getThumbImg());
        mainTitleTV.setText(scenic.getName());
        addressTV.setText(scenic.getAddress());
        openTimeTV.setText(scenic.getOpentime());
        priceTV.setText(scenic.getPrice());
        introTV.setText(scenic.getIntro());
        // The description is rendered as an HTML string rather than fetched from a URL.
        contentWV.loadDataWithBaseURL("fake://not/needed",
                scenic.getDescription(), "text/html", "utf-8", "");
    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        return null;
    }

    @Override
    public void onSuccess(int what, String response) {
        switch (what) {
            case 1003:
                ParseUtil parseUtil = new ParseUtil(response);
                // The icon and flag change only on success, but the toast is shown for every
                // reply.
                if (parseUtil.getString("result").equals("success")) {
                    setCollected();
                }
                String data = parseUtil.getString("data");
                String message = parseUtil.getString("message", data);
                UIHelper.showToastShort(this, message);
                break;
            case 1004:
                parseUtil = new ParseUtil(response);
                if (parseUtil.getString("result").equals("success")) {
                    setUnCollected();
                }
                data = parseUtil.getString("data");
                message = parseUtil.getString("message", data);
                UIHelper.showToastShort(this, message);
                break;
            case 2019:// 获取名胜详情
                JSONObject jsonObject = JSON.parseObject(response);
                // A failed result skips the parsing but still reaches the cache save below.
                if (jsonObject.getString("result").equals("success")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // The place sits under data.hotspot. When it is missing, the break leaves
                    // everything unchanged and skips the cache save.
                    NotableScenic scenic = JSON.parseObject(dataObject.getString("hotspot"),
                            NotableScenic.class);
                    if (scenic == null) {
                        break;
                    }
                    mScenic = scenic;
                    resetViews(mScenic);
                    // With no audio path, the play checkbox is hidden.
                    if (mScenic.getAudio() == null
                            || mScenic.getAudio().length() == 0) {
                        playCheckbox.setVisibility(View.GONE);
                    }
                    if (mScenic.getPid() == 0) {
                        btn2.setVisibility(View.VISIBLE);
                    }
                    List<ImageDetail> imageDetailList = JSONObject.parseArray(
                            dataObject.getString("imgList"), ImageDetail.class);
                    // Collects each image's big path in the same order; for example, three entries
                    // in imgList give a three-element array.
                    imageUrls = new String[imageDetailList.size()];
                    for (int i = 0; i < imageDetailList.size(); i++) {
                        imageUrls[i] = imageDetailList.get(i).getBigImgPath();
                    }
                    // isFav may be absent. Only a true value changes the icon, so a false or
                    // missing value leaves btn4 as it was.
                    Boolean isfav = dataObject.getBoolean("isFav");
                    if (isfav != null && isfav) {
                        setCollected();
                    }
                }
                // Saved after every 2019 response but one without a hotspot, using the current mScenic.
                cacheHelper.saveObject("HotSpotDetail" + notableScenicId, mScenic);
                break;
        }

    }

    /**
     * Errors are ignored, so the screen keeps whatever the cache or an earlier reply showed.
     */
    @Override
    public void onError(int what, int code, String message) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private int getScrollY() {// 获取当列表滚动条的Y值
        int scrollY = 0;
        View childView = listView.getChildAt(0); //this is the first visible row
        if (childView != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            // 得到第一个item的y值
            int headheight = 0;
            int top = childView.getTop();// 拿到偏移量
            // 滚过第一项后加上头部占位的高度
            if (firstVisiblePosition >= 1) {
                headheight = headerHolder.getHeight();
            }
            // Estimates the offset as if every row had the first visible row's height. At position
            // 2, with a row height of 100, a top of -30 and a 250-high placeholder, it returns 30
            // + 200 + 250 = 480.
            scrollY = -top + childView.getHeight() * firstVisiblePosition + headheight;
        }
        return scrollY;
    }

    @Override
    public void onMediaPrepared(ScenicDetailInfo scenic, long length) {

    }

    @Override
    public void onMediaResume() {

    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaStop() {

    }

    @Override
    public void onMediaCompleted() {

    }

    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaPeriod(long currentPosition) {

    }

    @Override
    public void onMediaBuffering(int percent) {

    }


}
