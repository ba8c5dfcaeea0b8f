/*
 * Shows one discover item's detail screen and is the shared base for the scenic-area, scenic-spot
 * and article variants listed in CLS. initData reads the item id and type from the intent and
 * requests the detail with code 2053. onSuccess parses the reply into jData, fills the common
 * views and then calls the fillSpecialData hook so a subclass can fill its own parts; until jData
 * is set, onClick ignores everything but back. Scrolling fades the toolbar in over the top image,
 * a double tap on the toolbar returns to the top, and the location, price and opening-time rows
 * collapse to one line with a toggle when their text wraps. Favorite toggles change the screen at
 * once, and revertFavorite undoes them when the 2037 or 2038 call does not succeed.
 */
package com.drabenia.ralmefen.hierarchy.root.discover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.gate.GateActivity;
import com.drabenia.ralmefen.hierarchy.root.discover.scanImage.ImagesPagerActivity;
import com.drabenia.ralmefen.hierarchy.root.map.MapFragment;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.StringHelper;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.List;

/**
 * 由于这三种的页面布局类似，但实现逻辑又略有不同（点击事件，网络请求结果的处理等）
 * 采用：基类（核心内容）+子类（内容细化与特殊情形处理）的形式
 */
public class DetailActivity extends BaseActivity implements Net.OnResponse,
        ViewTreeObserver.OnScrollChangedListener, View.OnClickListener, View.OnTouchListener {

    /**
     * View references looked up in initViews; subclasses read and fill them, so initViews must
     * have run before any of them is used.
     */
    protected Toolbar toolbar;
    protected RelativeLayout toolbarContainer;
    protected ScrollView scrollView;
    protected ImageView back;
    protected TextView commentAmounts;
    protected TextView collectAmounts;
    protected ImageView share;
    protected LinearLayout authorLayout;
    protected ImageView authorHeader;
    protected TextView authorName;
    protected LinearLayout playLayout;
    protected ImageView playButton;
    protected TextView hits;
    protected TextView imageAmounts;
    protected ImageView topimg;

    protected TextView title;
    protected TextView subtitle;
    protected LinearLayout labelContainer;
    protected RelativeLayout locationLayout;
    protected TextView location;
    protected ImageView locationExtend;
    protected RelativeLayout priceLayout;
    protected TextView price;
    protected ImageView priceExtend;
    protected RelativeLayout opentimeLayout;
    protected TextView opentime;
    protected ImageView opentimeExtend;

    protected RelativeLayout hotspotContainer;
    protected TextView summarizeScenic;
    protected LinearLayout hotspotItemContainer;
    protected TextView toAllHotspot;

    protected WebView webView;

    protected LinearLayout commentContainer;
    protected TextView noComment;
    protected TextView toAllComment;

    /*活动基础数据*/
    CoreService service;
    Net net;

    /**
     * Both come from the intent extras and default to 0 when absent; id is also sent with favorite
     * calls and, in subclasses, with the visit record, share and comment screens.
     */
    int id;
    int type;

    /**
     * Upper bound for the toolbar background alpha, which Drawable.setAlpha takes in the range 0
     * to 255; 0xff is fully opaque.
     */
    private static final int TOOLBAR_ALPNA_CEILING = 0xff;
    //内容区域滑动日志
    int toolbarHeight;
    /**
     * Both heights are read in onWindowFocusChanged and stay 0 until the window first gains focus;
     * onScrollChanged derives the fade band from them.
     */
    int topImageHeight;
    //toolbar点击日志
    long lastToolbarTouchTime = 0;

    /**
     * Stays null until the 2053 response succeeds. Until then onClick ignores every click
     * except back.
     */
    JData jData;

    /**
     * Intent extra keys a caller sets to choose the item; initData reads both.
     */
    public static final String INTENT_DATA_ID = "id";
    public static final String INTENT_DATA_TYPE = "type";


    public static final int SCENIC = 1;
    public static final int SPOT = 2;
    public static final int ARTICLE = 3;
    /**
     * Indexed by the type constants: CLS[SCENIC], CLS[SPOT] and CLS[ARTICLE] give the matching
     * subclass, and index 0 holds this base class.
     */
    public static final Class<?>[] CLS = {
            DetailActivity.class,
            DetailScenicAreaActivity.class,
            DetailScenicSpotActivity.class,
            DetailArticleActivity.class
    };

    @Override
    protected int getContextViewID() {
        // Subclasses that do not override this share the article layout.
        return R.layout.activity_discover_article;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarContainer = (RelativeLayout) findViewById(R.id.toolbar_container);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        back = (ImageView) findViewById(R.id.back);
        commentAmounts = (TextView) findViewById(R.id.comment_amounts);
        collectAmounts = (TextView) findViewById(R.id.collect_amounts);
        share = (ImageView) findViewById(R.id.share);
        authorLayout = (LinearLayout) findViewById(R.id.author_layout);
        authorHeader = (ImageView) findViewById(R.id.author_header);
        authorName = (TextView) findViewById(R.id.author_name);
        playLayout = (LinearLayout) findViewById(R.id.play_layout);
        playButton = (ImageView) findViewById(R.id.play_button);
        hits = (TextView) findViewById(R.id.hits);
        imageAmounts = (TextView) findViewById(R.id.image_amounts);
        topimg = (ImageView) findViewById(R.id.topimage);

        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);
        labelContainer = (LinearLayout) findViewById(R.id.label_container);
        locationLayout = (RelativeLayout) findViewById(R.id.item_location);
        location = (TextView) findViewById(R.id.item_location_content);
        locationExtend = (ImageView) findViewById(R.id.location_extend);
        priceLayout = (RelativeLayout) findViewById(R.id.item_price);
        price = (TextView) findViewById(R.id.item_price_content);
        priceExtend = (ImageView) findViewById(R.id.price_extend);
        opentimeLayout = (RelativeLayout) findViewById(R.id.item_business_time);
        opentime = (TextView) findViewById(R.id.item_business_time_content);
        opentimeExtend = (ImageView) findViewById(R.id.time_extend);

        hotspotContainer = (RelativeLayout) findViewById(R.id.hotspot_container);
        summarizeScenic = (TextView) findViewById(R.id.summarize_scenic);
        hotspotItemContainer = (LinearLayout) findViewById(R.id.hotspot_item_container);
        toAllHotspot = (TextView) findViewById(R.id.to_all_hotspot);

        webView = (WebView) findViewById(R.id.webview);

        commentContainer = (LinearLayout) findViewById(R.id.comment_container);
        noComment = (TextView) findViewById(R.id.no_comment);
        toAllComment = (TextView) findViewById(R.id.to_all_comment);


    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Touches on the toolbar container go to onTouch for double-tap detection, and scroll
        // changes of the scroll view drive the toolbar fade in onScrollChanged.
        toolbarContainer.setOnTouchListener(this);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        commentAmounts.setOnClickListener(this);
        collectAmounts.setOnClickListener(this);
        playButton.setOnClickListener(this);
        imageAmounts.setOnClickListener(this);

        locationLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        opentimeLayout.setOnClickListener(this);

        toAllHotspot.setOnClickListener(this);
        toAllComment.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        id = getIntent().getIntExtra(INTENT_DATA_ID, 0);
        type = getIntent().getIntExtra(INTENT_DATA_TYPE, 0);

        net = new Net(this);
        service = net.coreService();
        // Integer rather than int so that a logged-out user is sent as a null user id.
        Integer userId = TokenUtils.isLogin() ? Integer.valueOf(TokenUtils.user().getId()) : null;
        // Request code 2053 routes the reply to the 2053 case of onSuccess, which fills the
        // screen.
        net.call(service.discoverDetailInfo(id, type, userId), 2053);
    }

    @Override
    public void onScrollChanged() {
        int scrollY = scrollView.getScrollY();
        // Fade band: alpha is 0 until scrollY reaches topImageHeight - toolbarHeight, 255 past
        // topImageHeight, and linear in between. Example with topImageHeight 600 and toolbarHeight
        // 150: scrollY 400 gives 0; scrollY 525 gives progress 75 and alpha (int)(75 / 150f * 255)
        // = 127; scrollY 700 gives 255.
        int scrollProgress = scrollY - (topImageHeight - toolbarHeight);
        if (scrollY < (topImageHeight - toolbarHeight)) {
            // mutate gives this toolbar its own drawable state, so the alpha change does not reach
            // other drawables loaded from the same resource.
            toolbar.getBackground().mutate()
                    .setAlpha(0);
            return;
        }
        if (scrollY > topImageHeight) {
            toolbar.getBackground().mutate()
                    .setAlpha(TOOLBAR_ALPNA_CEILING);
            return;
        }
        toolbar.getBackground().mutate().setAlpha((int) ((float) scrollProgress / toolbarHeight * TOOLBAR_ALPNA_CEILING));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs before the heights below are read, so it uses the values from the previous
            // focus gain, which are 0 the first time.
            onScrollChanged();
            // Heights are read here and not in initViews because views report 0 before they have
            // been laid out.
            toolbarHeight = toolbar.getHeight();
            topImageHeight = topimg.getHeight();

            // This runs again on every focus gain; rows already found expandable keep their tags.
            checkExtend(locationLayout, location, locationExtend);
            checkExtend(priceLayout, price, priceExtend);
            checkExtend(opentimeLayout, opentime, opentimeExtend);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.toolbar_container:
                // Consuming ACTION_DOWN is what lets this listener receive the ACTION_UP of the
                // same gesture; without it the later events of the gesture would not be delivered
                // here.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    return true;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long currentTime = System.currentTimeMillis();
                    // a second tap within the double-tap timeout scrolls back to the top
                    if (currentTime - lastToolbarTouchTime <= ViewConfiguration.getDoubleTapTimeout()) {
                        // Posted so that the scroll runs from the view's message queue after the
                        // current touch event has been handled.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_UP);
                            }
                        });

                        // The stored time is not updated on a double tap, so the next tap is
                        // compared with the first tap of the pair. Example with a 300 ms timeout:
                        // ups at 1000 and 1200 scroll to the top, and a third up at 1250 is 250 ms
                        // after 1000 and scrolls again.
                        return true;
                    }
                    // A single tap becomes the reference time for the next one.
                    lastToolbarTouchTime = currentTime;
                }
                return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Back is checked before jData so that it works while the detail is still loading or after
        // the request failed.
        if (v.getId() == R.id.back)
            finish();
        else if (jData != null) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.image_amounts:
                    // Collects each image's getMidImg URL, in list order, into the array passed
                    // under the "images_url" extra.
                    List<JImg> imgList = jData.getDataInfo().getImgList();
                    String[] imgUrls = new String[imgList.size()];
                    for (int i = 0; i < imgList.size(); i++)
                        imgUrls[i] = imgList.get(i).getMidImg();
                    Bundle b = new Bundle();
                    b.putStringArray("images_url", imgUrls);
                    UIHelper.startActivity(this, ImagesPagerActivity.class, b);
                    break;
                case R.id.item_location:
                    // Tapping the location row both toggles its expansion and opens RootActivity,
                    // whose from/to extras name this class and MapFragment and whose latitude and
                    // longitude extras carry the item's position.
                    switchExtendCollapse(v, location, locationExtend);
                    Intent mapIntent = new Intent(this, RootActivity.class);
                    mapIntent.putExtra("from", DetailActivity.class.getName());
                    mapIntent.putExtra("to", MapFragment.class.getName());
                    mapIntent.putExtra("latitude", jData.getDataInfo().getLatitude());
                    mapIntent.putExtra("longitude", jData.getDataInfo().getLongitude());
                    startActivity(mapIntent);
                    break;
                case R.id.item_price:
                    switchExtendCollapse(v, price, priceExtend);
                    break;
                case R.id.item_business_time:
                    switchExtendCollapse(v, opentime, opentimeExtend);
                    break;
            }
        }

    }

    @Override
    public void onSuccess(String rsp, int type) {
        switch (type) {
            // 2036 is the visit the subclasses record on open; 2038 and 2037 are the request codes
            // of favorite's saveXXX and cancelXXX calls.
            case 2036:
            case 2037:
            case 2038:
                // For 2037 and 2038, a non-success result undoes the optimistic change: a failed
                // save (2038) subtracts one from the count and a failed cancel (2037) adds one
                // back. A 2036 visit record needs no action either way, and success leaves the
                // screen as favorite already set it.
                JSONObject saveResult = JSON.parseObject(rsp);
                if (!saveResult.getString("result").equals("success")) {
                    if (type != 2036)
                        revertFavorite(type == 2038 ? -1 : 1);
                    return;
                }
                break;
            case 2053:
                JSONObject rspObj = JSON.parseObject(rsp);
                // If the result is not success, jData stays null and clicks other than back remain ignored.
                if (!rspObj.getString("result").equals("success"))
                    return;
                // The data field arrives as a JSON string inside the reply and is parsed a second
                // time into JData.
                jData = JSON.parseObject(rspObj.getString("data"), JData.class);

                imageAmounts.setText(String.format("%d张", jData.getDataInfo().getImgs()));
                collectAmounts.setText(String.valueOf(jData.getDataInfo().getCollect()));
                commentAmounts.setText(String.valueOf(jData.getDataInfo().getComments()));
                subtitle.setText(jData.getDataInfo().getSub_title());
                fillLabel(jData.getDataInfo().getTags());
                fillComments(jData.getComments());
                // The subclass hook runs before the rows are checked, so any text it puts into the
                // location, price or opening-time rows is measured by checkExtend.
                fillSpecialData(jData);
                checkExtend(locationLayout, location, locationExtend);
                checkExtend(priceLayout, price, priceExtend);
                checkExtend(opentimeLayout, opentime, opentimeExtend);

                // Uses the favorite1 drawable when the reply's is_fav is true and favorite0
                // otherwise.
                Drawable collect = jData.getDataInfo().is_fav() ?
                        getResources().getDrawable(R.drawable.svg_a_favorite1_24dp)
                        :
                        getResources().getDrawable(R.drawable.svg_a_favorite0_24dp);
                // setCompoundDrawables draws with the drawable's current bounds, which start
                // empty, so they are set to the intrinsic size first or the icon would not show.
                collect.setBounds(0, 0, collect.getIntrinsicWidth(), collect.getIntrinsicHeight());
                collectAmounts.setCompoundDrawables(collect, null, null, null);
                break;
        }
    }

    /**
     * Empty hook for subclasses, called from the 2053 success case with the parsed data, after the
     * common views are filled and before the expandable rows are checked.
     */
    protected void fillSpecialData(JData jData) {
    }

    @Override
    public void onFailed(String rsp, int type) {
        // Only favorite calls are rolled back on failure; failures of the 2053 detail request and
        // of the 2036 visit record change nothing on screen.
        if (type == 2037 || type == 2038)
            revertFavorite(type == 2038 ? -1 : 1);
    }

    /**
     * Undoes one optimistic change made by favorite when the server did not apply it.
     */
    private void revertFavorite(int delta) {
        // Flips is_fav instead of setting a fixed value, so it must run exactly once per failed
        // toggle; it needs jData, which favorite already used.
        boolean fav = !jData.getDataInfo().is_fav();
        jData.getDataInfo().setIs_fav(fav);
        Drawable collect = getResources().getDrawable(fav ? R.drawable.svg_a_favorite1_24dp : R.drawable.svg_a_favorite0_24dp);
        collect.setBounds(0, 0, collect.getIntrinsicWidth(), collect.getIntrinsicHeight());
        collectAmounts.setCompoundDrawables(collect, null, null, null);
        // The count is read back from the TextView text and shifted by delta. Example: a count of
        // 7 shown as 8 after an optimistic save returns to 7 when that save fails.
        collectAmounts.setText(String.valueOf(Integer.valueOf(collectAmounts.getText().toString()) + delta));
    }

    /**
     * type and fType go unchanged to saveXXX or cancelXXX together with the logged-in user's id
     * and this item's id. The icon and count change before the server answers; onSuccess and
     * onFailed call revertFavorite for the 2038 or 2037 code if the call does not succeed.
     * Logged-out users are sent to GateActivity and nothing changes.
     */
    protected void favorite(int type, int fType) {
        if (TokenUtils.isLogin()) {
            Drawable collect;
            if (jData.getDataInfo().is_fav()) {
                jData.getDataInfo().setIs_fav(false);
                net.call(service.cancelXXX(TokenUtils.user().getId(), id, type, fType), 2037);
                collect = getResources().getDrawable(R.drawable.svg_a_favorite0_24dp);
                // Parsing needs the TextView to hold a plain integer, as set from getCollect in
                // the 2053 case.
                collectAmounts.setText(String.valueOf(Integer.valueOf(collectAmounts.getText().toString()) - 1));
            } else {
                jData.getDataInfo().setIs_fav(true);
                net.call(service.saveXXX(TokenUtils.user().getId(), id, type, fType), 2038);
                collect = getResources().getDrawable(R.drawable.svg_a_favorite1_24dp);
                collectAmounts.setText(String.valueOf(Integer.valueOf(collectAmounts.getText().toString()) + 1));
            }
            collect.setBounds(0, 0, collect.getIntrinsicWidth(), collect.getIntrinsicHeight());
            collectAmounts.setCompoundDrawables(collect, null, null, null);
        } else {
            startActivity(new Intent(this, GateActivity.class));
        }

    }


    /**
     * Decides whether a row wraps and, if it does, collapses it to one line and shows its toggle
     * icon. State lives in view tags on the row: interactive (the row wraps), amounts (its full
     * line count) and collapse (currently one line). Once a row is marked interactive, later calls
     * return at once, so repeated focus gains keep its state.
     */
    private void checkExtend(RelativeLayout layout, TextView textView, ImageView extend) {
        if (Boolean.TRUE.equals(layout.getTag(R.integer.interactive)))
            return;
        // Set to false first so that switchExtendCollapse's (boolean) cast never unboxes a null
        // tag.
        layout.setTag(R.integer.interactive, false);
        // Posted so that getLineCount is read after the text has been laid out; before layout a
        // TextView reports 0 lines.
        textView.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because onSuccess and onWindowFocusChanged can both queue this
                // runnable, and the later one must not re-measure a row the earlier one already
                // collapsed.
                if (Boolean.TRUE.equals(layout.getTag(R.integer.interactive)))
                    return;
                if (textView.getLineCount() > 1) {
                    layout.setTag(R.integer.interactive, true);
                    // Example: an address that wraps to 3 lines stores 3 here and shows 1 line
                    // until tapped.
                    layout.setTag(R.integer.amounts, textView.getLineCount());
                    layout.setTag(R.integer.collapse, true);
                    extend.setVisibility(View.VISIBLE);
                    textView.setMaxLines(1);
                } else {
                    extend.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing for rows checkExtend has not marked interactive. Otherwise it switches between
     * the stored full line count with the expand icon and one line with the chevron icon; a 3-line
     * address goes 1, 3, 1 lines on successive taps.
     */
    private void switchExtendCollapse(View layout, TextView textView, ImageView extend) {
        if ((boolean) layout.getTag(R.integer.interactive)) {
            if ((boolean) layout.getTag(R.integer.collapse)) {
                textView.setMaxLines((int) layout.getTag(R.integer.amounts));
                extend.setImageResource(R.drawable.svg_a_expand_24dp);
                layout.setTag(R.integer.collapse, false);
            } else {
                textView.setMaxLines(1);
                extend.setImageResource(R.drawable.svg_a_chevron_right_black_24dp);
                layout.setTag(R.integer.collapse, true);
            }
        }
    }

    private void fillLabel(List<String> datas) {
        if (datas == null)
            return;
        final int perLine = 3;
        int lines = (datas.size() - 1) / perLine;

        LinearLayout line = null;
        for (int i = 0; i <= lines; i++) {
            line = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fragment_discover_label_line_container, null);

            for (int j = 0; j < perLine; j++) {
                if (i * perLine + j == datas.size())
                    break;
                // Each inflated row must hold at least three TextView children; only cells that
                // receive a tag are set visible.
                TextView textView = (TextView) line.getChildAt(j);
                textView.setVisibility(View.VISIBLE);
                textView.setText(datas.get(i * perLine + j));
            }
            // Rows are appended, so calling this again adds to the labels already shown.
            labelContainer.addView(line);
        }
    }

    /**
     * A total of 0 shows the empty notice; otherwise one inflated item per returned row is
     * appended to commentContainer with avatar, nickname, formatted time and text.
     */
    private void fillComments(JComments jComments) {
        if (jComments.getTotal() == 0)
            noComment.setVisibility(View.VISIBLE);
        else {
            noComment.setVisibility(View.GONE);

            List<JCommentRow> commentRows = jComments.getRows();
            for (JCommentRow jc : commentRows) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fragment_discover_comment_item_container, null);
                final ImageView header = (ImageView) item.findViewById(R.id.header);
                // Glide loads the avatar as a center-cropped bitmap, and the target wraps it in a
                // circular RoundedBitmapDrawable before showing it.
                Glide.with(this)
                        .load(jc.getMemberImg())
                        .asBitmap()
                        .centerCrop()
                        .into(new BitmapImageViewTarget(header) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                header.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                ((TextView) item.findViewById(R.id.title)).setText(jc.getMemberNickName());
                ((TextView) item.findViewById(R.id.time)).setText(StringHelper.getTimeString(jc.getCreateDate()));
                ((TextView) item.findViewById(R.id.comment_content)).setText(jc.getContent());

                commentContainer.addView(item);
            }
        }
    }

}
