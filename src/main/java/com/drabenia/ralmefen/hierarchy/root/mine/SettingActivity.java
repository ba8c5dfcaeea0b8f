/*
 * Runs the settings screen: it shows the size of the offline data folder, opens the about screen,
 * clears cached data and logs out. initViews finds the rows and initListeners wires them, so
 * initListeners depends on the fields that initViews sets. onClick then dispatches by view id.
 */
package com.drabenia.ralmefen.hierarchy.root.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.common.selectcity.DBCountry;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.scenic.DBDiscoverScenic;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBAggregation;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBCity;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBScenic;
import com.drabenia.ralmefen.hierarchy.root.mine.offline.OfflineManager;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.TrackLocation;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.TrackSegment;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.FileUtils;
import com.drabenia.ralmefen.util.TokenUtils;

import java.io.File;

/**
 * 功能： 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private View about, clear, logoutBtn;
    private TextView clearText;

    @Override
    protected int getContextViewID() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The back button is wired here directly, while the other rows are wired in initListeners.
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("设置");

        about = findViewById(R.id.about);
        ((TextView) about.findViewById(R.id.title)).setText("关于麦扑");
        ((TextView) about.findViewById(R.id.text)).setText("");

        clear = findViewById(R.id.clear);
        ((TextView) clear.findViewById(R.id.title)).setText("清除缓存");
        clearText = (TextView) clear.findViewById(R.id.text);
        clearText.setText(getCacheSize());
        logoutBtn = findViewById(R.id.logout_btn);
    }

    /**
     * Sums the file sizes under AppConfig.OFFLINE and formats the bytes as megabytes with two
     * decimals, so 5,242,880 bytes gives "5.00M". A zero size or any exception leaves "0M".
     */
    private String getCacheSize() {
        String size = "0M";
        try {
            File file = new File(AppConfig.OFFLINE);
            long len = FileUtils.getFileSize(file);
            if (len > 0) {
                size = String.format("%.2fM", len / 1024f / 1024f);
            }
        } catch (Exception e) {
        }
        return size;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        about.setOnClickListener(this);
        clear.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.clear:
                // Clearing empties the local track, country, city, discover, scenic and
                // aggregation tables, then removes the offline files.
                DBHelper localdb = LocalDBHelper.getInstance();
                // 清除本地足迹
                localdb.truncate(TrackLocation.class);
                localdb.truncate(TrackSegment.class);

                localdb.truncate(DBCountry.class);
                localdb.truncate(DBCity.class);
                localdb.truncate(DBDiscoverScenic.class);
                localdb.truncate(DBScenic.class);
                localdb.truncate(DBAggregation.class);

                // 清除离线数据
                OfflineManager.cleanOfflineData();
                // The size is recomputed after cleanup and reflects only what remains under the
                // offline folder; the emptied tables are not counted in it.
                clearText.setText(getCacheSize());
                UIHelper.showToastShort(this, "缓存清理成功！");
                break;
            case R.id.logout_btn:
                // The session ends before the screen closes; MineFragment rechecks the login state
                // in its onResume and then shows the logged-out layout.
                TokenUtils.logout();
                finish();
                break;
        }
    }

}
