/*
 * Detail screen for one itinerary, built like the spot detail screen. onCreate reads the itinerary
 * id from the "Itinerary" entry of the intent's "Bundle" extra, and initData hands that bundle to
 * ItineraryDetailFragment. btn3 opens AllCommentActivity for the itinerary. btn4 toggles the
 * favourite through ObjRequestManager with codes 1003 (save) and 1004 (cancel), and onSuccess
 * keeps isFaved and the btn4 icon in step with the server. btn2 is hidden, so the bar shows three
 * buttons.
 */
package com.drabenia.ralmefen.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Itinerary;
import com.drabenia.ralmefen.hierarchy.root.discover.AllCommentActivity;
import com.drabenia.ralmefen.ui.BaseFragmentActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.fragment.ItineraryDetailFragment;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

/**
 * 行程详情
 */
public class ItineraryDetailActivity extends  BaseFragmentActivity implements View.OnClickListener, ObjRequest {

    protected Bundle bundle;
    /**
     * itineraryId stays 0 when the bundle or its "Itinerary" entry is missing; userId is 0 for a
     * guest.
     */
    public int itineraryId, userId;
    public TextView btn1;
    public TextView btn2;
    public TextView btn3;
    public TextView btn4;

    public ObjRequestManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reading the user only when logged in lets guests open the screen. The favourite path
        // still runs a certification check before it uses userId.
        userId = TokenUtils.isLogin() ? TokenUtils.user().getId() : 0;
        bundle = getIntent().getBundleExtra("Bundle");
        if (bundle != null) {
            Itinerary itinerary = (Itinerary) bundle.getSerializable("Itinerary");
            itineraryId = itinerary != null ? itinerary.getId() : 0;
        }
        // The manager reports responses back to this activity's onSuccess and onError, keyed by
        // the request code.
        manager = new ObjRequestManager(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContextViewID() {
        return R.layout.activity_placedetail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        btn1 = (TextView)findViewById(R.id.place_btn1);
        btn2 = (TextView)findViewById(R.id.place_btn2);
        // btn2 is looked up only so it can be hidden on this screen.
        btn2.setVisibility(View.GONE);
        btn3 = (TextView)findViewById(R.id.place_btn3);
        btn4 = (TextView)findViewById(R.id.place_btn4);

    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Only btn3 (comments) and btn4 (favourite) are routed to onClick.
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ItineraryDetailFragment fragment = new ItineraryDetailFragment();
        // The fragment gets the same bundle, including the "Itinerary" entry read in onCreate.
        redirectTo(fragment,bundle,R.id.fragment_container);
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

    /**
     * isFaved starts as false and is changed only by the two setters below. It chooses between
     * fav!save and fav!cancel on the next btn4 tap.
     */
    private boolean isFaved;
    public void setCollected() {
        Drawable d = getResources().getDrawable(R.mipmap.collect1);
        btn4.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        isFaved = true;
    }

    public void setUnCollected() {
        Drawable d = getResources().getDrawable(R.mipmap.collect);
        btn4.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        isFaved = false;
    }

    @Override
    public void onSuccess(int what, String response) {
        switch (what){
            // The state changes only when "result" is "success"; the server message is toasted
            // either way.
            case 1003:
                ParseUtil parseUtil = new ParseUtil(response);
                if (parseUtil.getString("result").equals("success")) {
                    setCollected();
                }
                String data = parseUtil.getString("data");
                String message = parseUtil.getString("message", data);
                UIHelper.showToastShort(this, message);
                break;
            // Same as case 1003, but a success clears the favourite state.
            case 1004:
                parseUtil = new ParseUtil(response);
                if (parseUtil.getString("result").equals("success")) {
                    setUnCollected();
                }
                data = parseUtil.getString("data");
                message = parseUtil.getString("message", data);
                UIHelper.showToastShort(this, message);
                break;
        }
    }

    @Override
    public void onError(int what, int statusCode, String error) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.place_btn3:
                // The comment list gets the itinerary id, and type 3, the itinerary's target type
                // (as for favourites below).
                startActivity(new Intent(this, AllCommentActivity.class).putExtra("id", itineraryId).putExtra("type", 3));
                break;
            case R.id.place_btn4: {
                // If certification fails, the method returns and no request is made.
                if (!AppContext.getInstance().certificated(this)) return;
                // The query carries the member, the itinerary id and targetType "3", the itinerary
                // target type.
                String params = ParameterUtil.getParamsStr("memberId", String.valueOf(userId),
                        "targetId",String.valueOf(itineraryId),
                        "targetType","3");
                // For example, with isFaved false a tap sends fav!save with code 1003. A
                // successful reply flips isFaved to true, so the next tap sends fav!cancel with
                // code 1004.
                if (!isFaved) {
                    String url = AppConfig.getURL("fav!save") + params;
                    manager.doGet(url, 1003);
                } else {
                    String url = AppConfig.getURL("fav!cancel") + params;
                    manager.doGet(url, 1004);
                }
                break;
            }
        }
    }
}
