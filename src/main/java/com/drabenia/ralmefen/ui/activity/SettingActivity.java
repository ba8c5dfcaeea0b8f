/*
 * Settings screen that shows the app version, clears cached images and logs the user out.
 * initViews finds the rows and hides the cached-data row, and initListeners makes this activity
 * the click listener for each row. onClick acts on two ids: clearing empties both the memory and
 * disk caches of the image loader, and logout clears the token and closes the screen with
 * RESULT_OK.
 */
package com.drabenia.ralmefen.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.TokenUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private View checkUpdateV, clearCacheV, cacheDataV;
    private TextView versionTV, cacheSizeTV;
    private View logoutBtn;
    /**
     * ImageLoader.getInstance returns the shared instance, so clearing it drops cached images for
     * every screen.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected int getContextViewID() {
        return R.layout.activity_setting;
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        actionBarHelper.getActionTitleTV().setText("设置");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        checkUpdateV = findViewById(R.id.checkupdate_layout);
        clearCacheV = findViewById(R.id.clearcache_layout);
        versionTV = (TextView) findViewById(R.id.versionname_tv);
        cacheSizeTV = (TextView) findViewById(R.id.cachesize_tv);
        cacheDataV = findViewById(R.id.cachedata_layout);
        cacheDataV.setVisibility(View.GONE);
        logoutBtn = findViewById(R.id.logout_btn);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        checkUpdateV.setOnClickListener(this);
        clearCacheV.setOnClickListener(this);
        cacheDataV.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Shown as V plus the version name, for example V1.2 for the version name 1.2.
        versionTV.setText("V" + app.getAppVersionName());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearcache_layout:
                imageLoader.clearMemoryCache();
                imageLoader.clearDiskCache();
                UIHelper.showToastShort(this, "缓存清理成功！");
                break;
            case R.id.logout_btn:
                TokenUtils.Logout();
                // RESULT_OK reaches the starting activity through onActivityResult, since the
                // screen finishes right after.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
