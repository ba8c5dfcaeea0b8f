/*
 * Displays one track as a pager page: its stats, a weather icon, a web view of the track's detail
 * page and a vertical row of hotspot names, all filled from the serialized Tracks argument.
 * Arguments are read in onCreate and again in initData, which also creates the request manager the
 * listeners post through. The listeners rename the track when the title loses focus, compose and
 * save a share image before opening the share screen, open the detail page in WebActivity, and
 * delete the track by removing the page through TrackDetailActivity and then posting a status
 * change. Only the rename reply is acted on in onSuccess.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.track;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.common.WebActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackList.TrackDetailList;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackList.Tracks;
import com.drabenia.ralmefen.oplatform.ShareActivity;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.FileUtils;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

public class TrackDetailFragment extends BaseFragment implements ObjRequest {

    /**
     * Maps weather names to icon resources; it is filled in initData and read there once.
     */
    private ArrayMap<String, Integer> weatherResMap = new ArrayMap<>();

    private ImageView delete;
    private ImageView share;
    private WebView webView;
    private ImageView toBrowser;
    private ImageView weather;
    private TextView hotname;
    private EditText trackTitle;
    private TextView duration;
    private TextView durationUnit;
    private TextView mileage;
    private TextView address;
    private TextView date;
    private LinearLayout trackDetailList;

    /**
     * Height in pixels of the activity's header, cropped from the top of the screenshot when
     * sharing.
     */
    private int mHeadHeight;

    private ObjRequestManager objRequestManager;

    /**
     * Request codes passed to doPost and returned as what in onSuccess.
     */
    private final static int eUpdateName = 1;
    private final static int eUpdateStatus = 2;

    private Tracks tracks;
    /** The name last sent to track!UpdateName, which the track takes once the server accepts it. */
    private String sentName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set by TrackDetailActivity.processGetTrackList under the keys tracks and headHeight.
        this.tracks = (Tracks) getArguments().getSerializable("tracks");
        this.mHeadHeight = getArguments().getInt("headHeight");
        UIHelper.log("Fragment. onCreate(). track:" + (tracks == null));
    }

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.item_track_detail, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        hotname = (TextView) contextView.findViewById(R.id.hotname);
        webView = (WebView) contextView.findViewById(R.id.webview);
        toBrowser = (ImageView) contextView.findViewById(R.id.to_browser);
        weather = (ImageView) contextView.findViewById(R.id.weather);
        duration = (TextView) contextView.findViewById(R.id.duration);
        durationUnit = (TextView) contextView.findViewById(R.id.duration_unit);
        mileage = (TextView) contextView.findViewById(R.id.mileage);
        trackTitle = (EditText) contextView.findViewById(R.id.track_title);
        address = (TextView) contextView.findViewById(R.id.address);
        date = (TextView) contextView.findViewById(R.id.date);
        trackDetailList = (LinearLayout) contextView.findViewById(R.id.track_detail_list);
        share = (ImageView) contextView.findViewById(R.id.share);
        delete = (ImageView) contextView.findViewById(R.id.delete);
    }

    @Override
    public void initListeners() {
        toBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    // Uses the same detail URL the embedded web view loads in initData, opened in
                    // its own screen.
                    intent.putExtra("url", AppConfig.getHost() + "web/track!detail.action?Tid=" + tracks.getId() +"&type=1");
                    intent.putExtra("title", "足迹");
                    startActivity(intent);
            }
        });


        trackTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A request is sent only when the field loses focus and its text differs from the
                // current name. Tapping in and out without editing posts nothing.
                if (!hasFocus) {
                    String text = ((EditText) v).getText().toString();
                    if (!tracks.getName().equals(text)) {
                        // Kept so onSuccess can apply it. Until the server accepts, tracks keeps
                        // the old name, and later comparisons are made against that old name.
                        sentName = text;
                        final String methodName = "track!UpdateName";
                        ArrayMap<String, String> params = ParameterUtil.getParamsMap(methodName,
                                new String[]{"name", text, "tid", String.valueOf(tracks.getId())});
                        objRequestManager.doPost(AppConfig.getURL(methodName), params, eUpdateName);
                    }
                }
            }
        });


        share.setOnClickListener(new View.OnClickListener() {

            // Reset at each click and set when composing or saving the image throws. onClick reads
            // it right after the synchronous takeScreenShot call.
            private boolean shotFailed;


            //合成分享图片
            private Bitmap jointShared(Bitmap snap, int headHeight) {

                // 58% of the QR image overlaps the bottom of the screenshot, and the remaining 42%
                // extends below it.
                float percent0 = 0.58f, percent1 = 1 - percent0;

                // Drops the top headHeight rows, so headHeight must be smaller than the snapshot
                // height.
                Bitmap image1 = Bitmap.createBitmap(snap, 0, headHeight, snap.getWidth(), snap.getHeight() - headHeight);
                Bitmap image2 = BitmapFactory.decodeResource(AppContext.getInstance().getResources(), R.mipmap.map_qrcode);

                // The scale factor makes the QR image as wide as the cropped screenshot, and both
                // sides are scaled by it to keep the aspect ratio.
                float scale = image1.getWidth() * 1f / image2.getWidth();

                image2 = Bitmap.createScaledBitmap(image2,(int)(image2.getWidth()*scale),(int)(image2.getHeight()*scale),true);

                int percentHeight0 = (int) (image2.getHeight() * percent0);
                int percentHeight1 = image2.getHeight() - percentHeight0;
                // Example: a 1080x1700 crop and a QR image scaled to 1080x500 give percentHeight0
                // 290, percentHeight1 210 and a 1080x1910 result.
                int destHeight = image1.getHeight() + percentHeight1;

                Bitmap destBitmap = Bitmap.createBitmap(image1.getWidth(), destHeight, image2.getConfig());
                Canvas canvas = new Canvas(destBitmap);

                canvas.drawBitmap(image1, new Matrix(), null);

                // In that example the QR top moves to 1700 - 290 - 5 = 1405, so the QR image ends
                // at 1905 and the last 5 rows of the result stay unpainted.
                canvas.translate(0, (image1.getHeight() - percentHeight0) - 5);
                canvas.save();
                canvas.drawBitmap(image2, new Matrix(), null);
                canvas.restore();

                return destBitmap;

            }


            //屏幕截图
            private void takeScreenShot(View view) {

                // The drawing cache yields the view's current rendering as a bitmap. If it is null
                // nothing is composed or saved, and shotFailed stays false.
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Bitmap snapshot = view.getDrawingCache();

                if (null != snapshot) {
                    try {
                        // Saved under the name stamp. onClick hands the share screen
                        // AppConfig.IMAGEPATH plus stamp.png.
                        Bitmap sharedBitmap = jointShared(snapshot, mHeadHeight);
                        // savePNG reports a failed save by returning null, not by throwing.
                        if (FileUtils.savePNG("stamp", sharedBitmap) == null) throw new Exception("save PNG failed");
                        UIHelper.log("截屏成功!");
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIHelper.log(e.toString());
                        UIHelper.log("截屏失败! " + e.toString());
                        shotFailed = true;
                    }
                }

            }

            @Override
            public void onClick(View v) {
                shotFailed = false;
                // Captures the activity's first content child, which includes the header that
                // jointShared crops away.
                takeScreenShot(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
                if (shotFailed) return;

                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("shareTitle", tracks.getName());
                intent.putExtra("shareText", tracks.getName() + "（分享自@示例应用）");
                intent.putExtra("shareLocalImage", AppConfig.IMAGEPATH + "stamp.png");
                intent.putExtra("shareUrl", AppConfig.getHost() + "web/track_ticket!detail.action?Tid=" + tracks.getId());
                intent.putExtra("shareAid", tracks.getId());
                activity.startActivity(intent);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TrackDetailActivity)activity).removeCurrentPage();
                // The page is removed before the request is posted. tracks still refers to this
                // fragment's track, so its id is what gets sent, with status 1.
                final String methodName = "track!UpdateStatus";
                ArrayMap<String, String> params = ParameterUtil.getParamsMap(methodName,
                        new String[]{"status", String.valueOf(1), "tid", String.valueOf(tracks.getId())});
                objRequestManager.doPost(AppConfig.getURL(methodName), params, eUpdateStatus);
            }
        });

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Read again from the same arguments as in onCreate.
        this.tracks = (Tracks) getArguments().getSerializable("tracks");

        objRequestManager = new ObjRequestManager(this);

        weatherResMap.put("晴", R.mipmap.mine_footspint_sunshine);
        weatherResMap.put("雨", R.mipmap.mine_footspint_rain);
        weatherResMap.put("多云", R.mipmap.mine_footspint_cloudy);
        weatherResMap.put("阴", R.mipmap.mine_footspint_overcast);
        weatherResMap.put("雾", R.mipmap.mine_footspint_fog);
        weatherResMap.put("雪", R.mipmap.mine_footspint_snow);
        weatherResMap.put("其它", R.mipmap.mine_footspint_other);

        String tHotname = tracks.getHotName();
        // Names longer than 10 characters keep their first 9 plus three dots: a 12-character name
        // shows 9 characters and "...". A 10-character name is shown whole.
        if (tHotname.length() > 10) tHotname = tHotname.substring(0, 9) + "...";
        hotname.setText(tHotname);

        // Durations are in minutes. From 60 upward they show as hours rounded up to two decimals:
        // 100 gives 166.67 ceiled to 167, so 1.67 h. 60 shows 1.0 h and 59 shows 59 min.
        if (tracks.getDuration() > 59) {
            duration.setText(String.valueOf(Math.ceil(tracks.getDuration() / 60.0 * 100.00) / 100.00));
            durationUnit.setText("h");
        } else {
            duration.setText(String.valueOf(tracks.getDuration()));
            durationUnit.setText("min");
        }

        mileage.setText(String.valueOf(tracks.getMileage()));
        trackTitle.setText(tracks.getName());
        address.setText(" " + tracks.getReserved1() + " | " + tracks.getReserved2());
        // Needs a 'T' in the value; only the part before it, such as yyyy-MM-dd, is shown.
        date.setText(" " + tracks.getUpdateDate().substring(0, tracks.getUpdateDate().indexOf('T')));

        // Any weather value without an entry in the map gets the icon stored under the catch-all
        // key.
        int weatherResId = weatherResMap.get(tracks.getWeather()) == null ? weatherResMap.get("其它") : weatherResMap.get(tracks.getWeather());
        weather.setImageDrawable(getResources().getDrawable(weatherResId));

        // Enables JavaScript, DOM storage, the app cache and zoom. A wide viewport with overview
        // mode fits the page to the view's width.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        String url = AppConfig.getHost() + "web/track!detail.action?Tid=" + tracks.getId()+"&type=1";
        UIHelper.log("web url:" + url);
        webView.loadUrl(url);

        String spot, verticalSpot;
        // Each hotspot becomes a narrow TextView under a marker icon, with one char per line. For
        // example, abc becomes a, b and c on three lines, each followed by a line break.
        for (TrackDetailList trackDetail : tracks.getTrackDetailList()) {
            spot = trackDetail.getHotspotname();
            verticalSpot = "";
            // getChars copies one UTF-16 unit per pass, so the loop runs spot.length() times.
            for (int i = 0; i < spot.length(); i++) {
                char[] character = new char[1];
                spot.getChars(i, i + 1, character, 0);
                verticalSpot += (String.valueOf(character) + "\n");
            }
            TextView tv = new TextView(activity);
            tv.setText(verticalSpot);
            tv.setTextSize(10);
            tv.setPadding(5, 0, 0, 0);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.color_364a63));
            tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.mine_footspint_jidiansymbol_2x), null, null);


            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            trackDetailList.addView(tv);
        }

    }

    /**
     * TrackDetailActivity.setCurrentPageDate reads this for the header, so tracks must already be
     * set, which onCreate does.
     */
    public String getCreateDate() {
        return this.tracks.getCreateDate();
    }

    @Override
    public void showCacheData() {

    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        return null;
    }

    @Override
    public void onSuccess(int what, String result) {
        switch (what) {
            case eUpdateName:
                // The reply is parsed as a JSON object. Any result other than success leaves the
                // old name in tracks while the field keeps the edited text.
                if ("success".equals(JSON.parseObject(result).getString("result"))) {
                    tracks.setName(sentName);
                }
                break;
        }
    }

    @Override
    public void onError(int what, int status, String errorMessage) {

    }
}
