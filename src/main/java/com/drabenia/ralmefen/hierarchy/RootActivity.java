package com.drabenia.ralmefen.hierarchy;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.common.selectcity.DBCountry;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.DiscoverFragment;
import com.drabenia.ralmefen.hierarchy.root.map.MapFragment;
import com.drabenia.ralmefen.hierarchy.root.mine.MineFragment;
import com.drabenia.ralmefen.hierarchy.widget.RadioButtonTip;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.root.maiquan.MaiquanFragment;
import com.hyphenate.chat.EMClient;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.update.UpdateManager;
import com.drabenia.ralmefen.util.FileUtils;
import com.drabenia.ralmefen.util.ImageUtils;
import com.drabenia.ralmefen.util.TokenUtils;

public class RootActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, Net.OnResponse
{
    private RadioGroup bottomRG;
    private DiscoverFragment discoverFragment;
    private MapFragment mapFragment;
    private MineFragment mineFragment;
    private MaiquanFragment maiquanFragment;
    /**
     * Index order is fixed: 0 map, 1 discover, 2 mine, 3 group. checkTab, the saved
     * "CheckedIndex", onResume and resetUnreadMessageAmounts all rely on it.
     */
    private RadioButton[] tabRadioButtons;

    /**
     * The count is shown on index 3 (group_tab). The cast requires that view to be a
     * RadioButtonTip.
     */
    public void resetUnreadMessageAmounts(int amounts)
    {
        unreadMessageAmounts = amounts;
        ((RadioButtonTip)tabRadioButtons[3]).setUnreadMessageAmounts(unreadMessageAmounts);
    }

    int unreadMessageAmounts = 0;
    Bundle bundleMapFragment, bundleMineFragment;
    Net net;
    CoreService service;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        UIHelper.log("internal storage:" + getFilesDir());
        UIHelper.log("external storage. public:" + Environment.getExternalStoragePublicDirectory("tile"));
        UIHelper.log("external storage. private:" + getExternalFilesDir("tile"));
        UIHelper.log("API 8 external storage:" + Environment.getExternalStorageDirectory());

        UpdateManager updatemanager = new UpdateManager(this);
        updatemanager.checkUpdate(app);

        net = new Net(this);
        service = net.coreService();
        // Request code 2000 is the one onSuccess matches to check the crash-log upload result.
        net.call(service.creashLog(FileUtils.readCrash(), 2), 2000);

        bottomRG = (RadioGroup)findViewById(R.id.bottom_menu_rg);
        tabRadioButtons = new RadioButton[] {(RadioButton)findViewById(R.id.map_tab),
                (RadioButton)findViewById(R.id.discover_tab),
                (RadioButton)findViewById(R.id.mine_tab),
                (RadioButton)findViewById(R.id.group_tab)};
        // Registered before checkTab, so the first check fires onCheckedChanged and shows a
        // fragment.
        bottomRG.setOnCheckedChangeListener(this);

        // 首次创建时，首先显示MapFragment
        int checkedIndex = 0;
        if (savedInstanceState != null)
        {
            // 再次创建时，选中显示上次关闭时的选项卡
            checkedIndex = savedInstanceState.getInt("CheckedIndex", 0);
            // The tabs' fragments came back with the activity: they are reused, not made again.
            mapFragment = (MapFragment) getFragmentManager().findFragmentByTag(MapFragment.class.getName());
            discoverFragment = (DiscoverFragment) getFragmentManager().findFragmentByTag(DiscoverFragment.class.getName());
            mineFragment = (MineFragment) getFragmentManager().findFragmentByTag(MineFragment.class.getName());
            maiquanFragment = (MaiquanFragment) getFragmentManager().findFragmentByTag(MaiquanFragment.class.getName());
        }
        // The index must be 0 to 3; group_tab (3) shows the chat circle.
        checkTab(checkedIndex);

        // 国家数据表为空时，启动数据创建服务
        if(LocalDBHelper.getInstance().empty(DBCountry.class))
        {
            Intent intent = new Intent(this, RalmefenDataService.class);
            intent.putExtra(getString(R.string.operate), R.integer.load_country_data);
            startService(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Without this, getIntent() in onResume would still return the launching intent and miss
        // the new "from"/"to" extras.
        setIntent(intent);
    }

    private void checkSystem()
    {
        SharedPreferences sharedPreferences = AppContext.getInstance().getCommonPreference();

        boolean prompt = sharedPreferences.getBoolean(getResources().getString(R.string.prompt_use_background_location),true);
        if(prompt)
        {
            // The flag is cleared before the popup is built, so the prompt appears only while the
            // stored flag is still true, on the first focus gain.
            sharedPreferences.edit().putBoolean(getResources().getString(R.string.prompt_use_background_location), false).apply();
            String systemInfo = "APP开启状态下直接锁屏可以继续使用自动导游功能";
            View v = LayoutInflater.from(this).inflate(R.layout.popupwindow_prompt_background_location, null);
            TextView info = (TextView)v.findViewById(R.id.info);
            TextView ok = (TextView)v.findViewById(R.id.iknow);
            info.setText(systemInfo);
            final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // 响应触屏事件
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.track_dim_bg));
            ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                }
            });

            // The popup is anchored to the content view's first child. It is shown from
            // onWindowFocusChanged because the window is attached by then, and a popup needs an
            // attached window.
            ViewGroup rootView = (ViewGroup)(getWindow().findViewById(android.R.id.content));
            v = rootView.getChildAt(0);
            popupWindow.showAtLocation(v, Gravity.START, 0, 0);
        }
    }

    @Override
    protected int getContextViewID()
    {
        return R.layout.activity_root;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The token is refreshed from the first stored user on every resume. This is skipped when
        // no user row exists.
        if(!LocalDBHelper.getInstance().empty(DBUser.class))
        {
            TokenUtils.updateUser((DBUser)LocalDBHelper.getInstance().all(DBUser.class).get(0));
        }

        // The chat circle's tab shows how many messages are unread.
        resetUnreadMessageAmounts(EMClient.getInstance().chatManager().getUnreadMessageCount());

        String from = getIntent().getStringExtra("from");
        String to = getIntent().getStringExtra("to");
        if(from != null && to != null)
        {
            // The extras are removed so a later resume does not switch tabs again for the same
            // intent.
            getIntent().removeExtra("from");
            getIntent().removeExtra("to");
            // Intent指定目标为MapFragment时切换到地图选项卡
            if(to.equals(MapFragment.class.getName()))
            {
                bottomRG.check(tabRadioButtons[0].getId());
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        UIHelper.doubleClickToExit(this);
    }

    public void checkTab(int index){
        tabRadioButtons[index].setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch (checkedId)
        {
            case R.id.map_tab:
            {
                // Each fragment is made once and reused. bundleMineFragment stays referenced so
                // onActivityResult can put the cropped image into it.
                if (this.mapFragment == null)
                {
                    this.mapFragment = new MapFragment();
                    this.bundleMapFragment = new Bundle();
                    this.mapFragment.setArguments(this.bundleMapFragment);
                }

                switchFragment(this.mapFragment, R.id.fragment_container);
                break;
            }
            case R.id.discover_tab:
            {
                if (this.discoverFragment == null)
                {
                    this.discoverFragment = new DiscoverFragment();
                }

                switchFragment(this.discoverFragment, R.id.fragment_container);
                break;
            }
            case R.id.mine_tab:
            {
                if (this.mineFragment == null)
                {
                    this.mineFragment = new MineFragment();

                    this.bundleMineFragment = new Bundle();
                    this.mineFragment.setArguments(this.bundleMineFragment);
                }

                switchFragment(this.mineFragment, R.id.fragment_container);
                break;
            }
            case R.id.group_tab:
            {
                if (this.maiquanFragment == null)
                {
                    this.maiquanFragment = new MaiquanFragment();
                }

                switchFragment(this.maiquanFragment, R.id.fragment_container);
                break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
		UIHelper.log("RootActivity.onWindowFocusChanged(). " + hasFocus);
        if(hasFocus)
        {
            checkSystem();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Stores the position of the checked button. If none matches, nothing is stored and
        // onCreate falls back to 0.
        for(int i = 0; i < tabRadioButtons.length; i++){
            if(tabRadioButtons[i].getId() == bottomRG.getCheckedRadioButtonId()){
                outState.putInt("CheckedIndex", i);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 4 crops the image returned in data, 1 crops the image at ImageUtils.photoUri,
                // and 3 is handled as the crop result.
                case 4:
                    // 如果是直接从相册获取
                    ImageUtils.cropPhoto(this, data.getData());
                    break;
                case 1:
                    ImageUtils.cropPhoto(this, ImageUtils.photoUri);
                    break;
                case 3:
                    // 从剪切图片返回的数据
                    bundleMineFragment.putBundle("bitmap", data.getExtras());
                    switchFragment(mineFragment, R.id.fragment_container);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String response, int what)
    {
        switch (what)
        {
            case 2000:
            {
                // Any "result" other than "success" writes the response to upload_failed.log.
                // onFailed does nothing.
                if (!JSON.parseObject(response).get("result").equals("success"))
                {
                    FileUtils.writeDebug("upload_failed.log", "upload crash log failed!\n" + response, false);
                }

                break;
            }

        }
    }

    @Override
    public void onFailed(String msg, int what)
    {

    }

    public void setTabVisible(int visible){
        // Animates only from the opposite end state. Showing needs bottomMargin == -height (fully
        // hidden), and hiding needs bottomMargin == 0 (fully shown). Repeat calls and calls during
        // a running animation therefore do nothing.
        if((visible != View.VISIBLE || ((ViewGroup.MarginLayoutParams)bottomRG.getLayoutParams()).bottomMargin == - bottomRG.getHeight()) &&
                (visible != View.INVISIBLE || ((ViewGroup.MarginLayoutParams)bottomRG.getLayoutParams()).bottomMargin == 0)){
            ValueAnimator animator;
            if(visible==View.INVISIBLE){
                // With a 120 px bar, hiding moves bottomMargin from 0 to -120 over 100 ms, which
                // pushes the bar below the container edge.
                animator = ValueAnimator.ofInt(0,-bottomRG.getHeight());
            }else {
                animator = ValueAnimator.ofInt(- bottomRG.getHeight(),0);
            }
            animator.setDuration(100).setTarget(bottomRG);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                    int h=(Integer)valueAnimator.getAnimatedValue();
                    ViewGroup.MarginLayoutParams p= (ViewGroup.MarginLayoutParams)bottomRG.getLayoutParams();
                    p.bottomMargin = h;
                    bottomRG.setLayoutParams(p);
                }
            });
            animator.start();
        }
    }
}
