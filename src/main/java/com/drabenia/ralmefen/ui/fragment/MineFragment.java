/*
 * Shows the logged-in user's own page: a header with avatar, nickname and signature read from
 * TokenUtils, and a paged list of the member's favorites with targetType 1. The list is loaded by
 * a ListRequestManager that calls back into resetData, loadMoreData and onSuccess. refreshData
 * rebuilds the header when the fragment resumes after a pause or is shown again, so a user saved
 * to TokenUtils in the meantime appears. Taps open the settings, profile, favorites and download
 * screens, or a bottom dialog that hands off to the camera or album. setPhoto shows a new portrait
 * at once, saves it to a file, posts it to member!editInfo and caches the user the server returns.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.AudioSpot;
import com.drabenia.ralmefen.bean.User;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.activity.HotspotDetailActivity;
import com.drabenia.ralmefen.ui.activity.SettingActivity;
import com.drabenia.ralmefen.ui.activity.personal.MyCollectActivity;
import com.drabenia.ralmefen.ui.activity.personal.OfflineListActivity;
import com.drabenia.ralmefen.ui.activity.personal.ProfilesActivity;
import com.drabenia.ralmefen.ui.adapter.AudioSpotAdapter;
import com.drabenia.ralmefen.util.FileUtils;
import com.drabenia.ralmefen.util.ImageUtils;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ListRefresher;
import com.drabenia.ralmefen.volley.manager.ListRequest;
import com.drabenia.ralmefen.volley.manager.ListRequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我
 */
public class MineFragment extends BaseUserFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, ListRequest {
    /**
     * Connects usercollectionlistview to the adapter so the manager can fill it; built in iniData.
     */
    private ListRefresher<ListView> refresher;

    /**
     * Backing list given to the adapter; onSuccess replaces the whole list object when a first
     * page arrives.
     */
    private List<AudioSpot> hotSpotList = new ArrayList<AudioSpot>();

    private AudioSpotAdapter adapter;
    private ListRequestManager<ListView> manager;
    private ParseUtil parseUtil = new ParseUtil();
    private Bundle bundle;
    private String userId;

    /**
     * Cached copy of the logged-in user; refreshData reloads it, and setPhoto reads its id and
     * login fields.
     */
    private User user;

    /**
     * Set in onPause and cleared in onResume, so the header is reloaded only on a resume that
     * follows a pause, not on the very first resume.
     */
    private boolean beCovered;
    /**
     * Bottom dialog with camera, album and cancel buttons; built once in initViews and afterwards
     * only shown or cancelled.
     */
    private Dialog photoDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = TokenUtils.getUser();
        // The manager receives this fragment as its ListRequest, so it asks resetData or
        // loadMoreData for URLs and reports back through onSuccess and onError.
        manager = new ListRequestManager<>(this);
        // Fixed at creation; the favorites URLs keep this id even if a different user is later
        // cached.
        userId = String.valueOf(TokenUtils.getUser().getId());
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        activity.actionBarHelper.setLeftTVGone();
        activity.actionBarHelper.setRightTVGone();
        activity.actionBarHelper.getRightIV().setImageResource(R.mipmap.mine_userinfo_setup);
        // Clears any click listener on the left part of the action bar; only the right settings
        // icon routes to onClick.
        activity.actionBarHelper.leftParent.setOnClickListener(null);
        activity.actionBarHelper.rightParent.setOnClickListener(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        View dialogLayout =
                LayoutInflater.from(activity).inflate(R.layout.layout_dialog_photochoose, null);
        // The three dialog buttons share onClick, which tells them apart by view id.
        dialogLayout.findViewById(R.id.camera_btn).setOnClickListener(this);
        dialogLayout.findViewById(R.id.album_btn).setOnClickListener(this);
        dialogLayout.findViewById(R.id.cancel_btn).setOnClickListener(this);
        photoDialog = UIHelper.createBottomDialog(activity, dialogLayout);
    }

    /**
     * 初始化监听器
     */
    @Override
    public void initListeners() {
        super.initListeners();
        headIV.setOnClickListener(this);
        usercollectionlistview.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public void iniData(Bundle savedInstanceState) {
        super.iniData(savedInstanceState);
        adapter = new AudioSpotAdapter(activity, hotSpotList);
        refresher = new ListRefresher<ListView>(usercollectionlistview, adapter);
        // The header is filled before the first page is requested; handle starts the favorites
        // load with the refresher built just above.
        refreshData();
        manager.handle(false, 0, refresher);
    }

    @Override
    public void onPause() {
        super.onPause();
        beCovered = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (beCovered) {
            // Reloads the header so that a user saved to TokenUtils while this screen was covered
            // is shown.
            refreshData();
            beCovered = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reacts only to becoming visible; hiding does nothing.
        if (!hidden) {
            refreshData();
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Re-reads the user each time instead of trusting the field, because setPhoto saves a new
        // user through TokenUtils.
        user = TokenUtils.getUser();
        // The image path is appended to AppConfig.getHost(), so midImg has to be a path relative
        // to that host.
        imageLoader.displayImage(AppConfig.getHost() + user.getMidImg(), headIV, imageOptions);
        nicknameTV.setText(user.getNickName());
        signatureTV.setText(user.getSign());
    }

    @Override
    public void onClick(View v) {
    	// Matched by view identity rather than id, and the switch below still runs afterwards for
    	// the same view; 1010 is the request code for the settings screen.
    	if(v.equals(activity.actionBarHelper.rightParent)){
    		UIHelper.startActivityForResult(activity, SettingActivity.class, 1010);
    	}
        switch (v.getId()) {
        case R.id.header_headimg: // 头像
            photoDialog.show();
            break;
        case R.id.usermodify: { // 修改资料
            UIHelper.startActivity(activity, ProfilesActivity.class);
            break;
        }
        case R.id.usercollection: { // 我的收藏
            UIHelper.startActivity(activity, MyCollectActivity.class);
            break;
        }
        case R.id.userdownload: { // 下载任务
            UIHelper.startActivity(activity, OfflineListActivity.class);
            break;
        }
        case R.id.camera_btn: {
            // Each dialog button cancels the dialog first; camera and album then hand off to
            // ImageUtils with the host activity.
            photoDialog.cancel();
            ImageUtils.takePhoto(activity);
            break;
        }
        case R.id.album_btn:
            photoDialog.cancel();
            ImageUtils.chosePhoto(activity);
            break;
        case R.id.cancel_btn:
            photoDialog.cancel();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item returned by the list view is ignored.
        AudioSpot audioSpot = (AudioSpot) parent.getItemAtPosition(position);
        if (audioSpot != null) {
            // The bundle stays in a field; once it is set, every later onStart reloads the list
            // through reRefresh.
            bundle = new Bundle();
            bundle.putSerializable("Spot", audioSpot);
            UIHelper.startActivity(activity, HotspotDetailActivity.class, bundle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Non-null only after an item was opened, so coming back from a detail screen reloads the
        // favorites; the first load comes from iniData.
        if (bundle != null) {
            manager.reRefresh();
        }
    }

    /**
     * No cached or default rows are shown; the list keeps whatever the adapter already holds.
     */
    @Override
    public void showCacheData() {

    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        // First-page URL: favorites with targetType 1 for this member, without count or page.
        String params = ParameterUtil.getParamsStr("targetType", "1", "memberId",
                                                   String.valueOf(userId));
        return AppConfig.getURL("fav!list") + params;
    }

    @Override
    public String loadMoreData(int pageIndex) {
        // Pages arrive 1-based and are sent 0-based: pageIndex 2 becomes page=1, with 20 items per
        // request.
        String params = ParameterUtil.getParamsStr("targetType", "1", "memberId",
                                                   String.valueOf(userId), "count", "20", "page",
                                                   String.valueOf(pageIndex - 1));
        return AppConfig.getURL("fav!list") + params;
    }

    @Override
    public void onSuccess(int what, String response) {
        // One ParseUtil is reused, so its JSON is replaced on every response before any field is
        // read.
        parseUtil.setJsonStr(response);
        String result, data;
        switch (what) {
        // 1001 replaces the list with data.list; 1002 appends data.list to the rows already shown.
        // When result is not success, nothing changes.
        case 1001:
            result = parseUtil.getString("result");
            data = parseUtil.getString("data");
            if (result.equals("success")) {
                Parser<AudioSpot> parser = new Parser<>();
                // The field is reassigned to the parsed list, which is then handed to the adapter.
                hotSpotList = parser.parseListFromJson(parseUtil.getString("list", data),
                                                       AudioSpot.class);
                adapter.resetData(hotSpotList);
            }
            break;
        case 1002: {
            result = parseUtil.getString("result");
            data = parseUtil.getString("data");
            if (result.equals("success")) {
                Parser<AudioSpot> parser = new Parser<>();
                List<AudioSpot> nextList = parser.parseListFromJson(parseUtil.getString("list",
                                                                                        data),
                                                                    AudioSpot.class);
                adapter.addData(nextList);
            }
            break;
        }
        }
    }

    /**
     * Errors are ignored here; the list keeps its current rows.
     */
    @Override
    public void onError(int what, int code, String message) {

    }

    public void setPhoto(Bitmap portraitBitmap) {
        // The portrait is shown before it is saved or uploaded; the failure paths below call
        // refreshData to put back the cached avatar.
        headIV.setImageBitmap(portraitBitmap);
        // A mutable ARGB_8888 copy is what gets saved, and the displayed bitmap is left as it is.
        Bitmap savebitmap = portraitBitmap.copy(Bitmap.Config.ARGB_8888, true);
        File image;
        try {
            // Saved under the name portrait at quality 100.
            image = FileUtils.saveImage("portrait", savebitmap, 100);
            String methodName = "member!editInfo";
            AjaxParams params = new AjaxParams();
            params.put("memberId", String.valueOf(user.getId()));
            // If the save gives no file, no request is posted and the stored portrait is restored.
            if (image == null) {
                refreshData();
                UIHelper.showToastShort(activity, "修改失败");
                return;
            }
            params.put("headPic", image);
            final FinalHttp finalHttp = new FinalHttp();
            // Posts memberId and the image file as headPic; the reply is handled later in the
            // callback below.
            finalHttp.post(AppConfig.getURL(methodName), params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String str) {
                    ParseUtil parseUtil = new ParseUtil(str);
                    String result = parseUtil.getString("result");
                    String data = parseUtil.getString("data");
                    if (result.equals("success")) {
                        Parser<User> parser = new Parser<>();
                        // data.member is parsed as the new user.
                        User newUser = parser.parseObjectFromJson(parseUtil.getString("member", data),
                                                                  User.class);
                        // The auto-login name, password, login status and identity are copied from
                        // the cached user onto the parsed one before it is saved.
                        newUser.setAutoLoginName(user.getAutoLoginName());
                        newUser.setAutoPassword(user.getAutoPassword());
                        newUser.setLoginStatus(user.getLoginStatus());
                        newUser.setIdentity(user.getIdentity());
                        // The saved user is what the next refreshData displays.
                        TokenUtils.saveUser(newUser);
                        UIHelper.showToastShort(activity, "修改成功");
                    } else {
                        UIHelper.showToastShort(activity, "修改失败");
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    // A transport failure is only logged: no toast is shown, and the avatar keeps
                    // the new bitmap until the next refreshData.
                    super.onFailure(t, strMsg);
                    UIHelper.printDebugLog("Volley", "failure: " + strMsg);
                }

            });
        } catch (Exception e) {
            // A failure while saving or posting restores the stored portrait and shows a toast.
            e.printStackTrace();
            refreshData();
            UIHelper.showToastShort(activity, "修改失败");
        }

    }
}
