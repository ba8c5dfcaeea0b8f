/*
 * Common activity base that logs each lifecycle step, reports resume and pause to analytics, and
 * runs a fixed setup order in onCreate: optional layout, then the initViews, initListeners and
 * initData hooks. It also switches fragments inside a container by showing and hiding instead of
 * replacing. It detects the soft keyboard from layout changes and reports show and hide to one
 * listener, and it sizes custom action bar views to the action bar height.
 */
package com.drabenia.ralmefen.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabenia.ralmefen.ActivityManager;
import com.drabenia.ralmefen.AppContext;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity{

    public AppContext app = AppContext.getInstance();

    public Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        UIHelper.log(String.format("{ onCreate() } %s", getLocalClassName()));

        // Subclasses return a layout id from getContextViewID; the default 0 skips setContentView
        // and leaves the subclass to set its own layout.
        int resId = getContextViewID();
        if(resId != 0){
            setContentView(resId);
        }

        // The hooks run in this order after the layout is set, so initViews can find views and
        // initData runs after the listeners are attached.
        initViews(savedInstanceState);
        initListeners();
        initData(savedInstanceState);
    }

    protected void initViews(Bundle savedInstanceState){};
    protected void initListeners(){};
    protected void initData(Bundle savedInstanceState){};

    protected int getContextViewID(){return 0;}



    @Override
    protected void onStart() {
        super.onStart();
        UIHelper.log(String.format("{ onStart() } %s" , getLocalClassName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIHelper.log(String.format("{ onResume() } %s" , getLocalClassName()));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UIHelper.log(String.format("{ onPause() } %s" , getLocalClassName()));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UIHelper.log(String.format("{ onStop() } %s", getLocalClassName()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper.log(String.format("{ onDestroy() } %s", getLocalClassName()));
    }


    public View getRootView() {
        // The first child of the content frame, which is the root of the layout set by
        // setContentView.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    protected BaseFragment currentFragment = null;

    /**
     * The first time, a fragment is added with its class name as tag; after that it is only shown.
     * The previous fragment is hidden, not removed, so its views stay. Passing the current
     * fragment does nothing.
     */
    protected void switchFragment(BaseFragment fragment, int containerViewId) {
        if(fragment != currentFragment){
            FragmentTransaction trx = getFragmentManager().beginTransaction();

            if(getFragmentManager().findFragmentByTag(fragment.getClass().getName()) == null)
                trx.add(containerViewId, fragment, fragment.getClass().getName());
            else trx.show(fragment);

            if(currentFragment != null) trx.hide(currentFragment);

            trx.commit();
            currentFragment = fragment;
        }
    }

    public interface OnKeyboardListener{
        void onKeyboardShow(int keyboardHeight);
        void onKeyboardHidden();
    }

    private OnKeyboardListener keyboardListener;
    private boolean keyboardVisible = false;
    protected void setOnKeyboardListener(OnKeyboardListener keyboardListener){

        this.keyboardListener = keyboardListener;

        // getRootView needs a content view with a child, so the layout must be set before this is
        // called.
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Runs on every layout pass; keyboardVisible makes the listener hear only changes, one
            // show per appearance and one hide per disappearance.
            int keyboardHeight =  keyboardIsVisible(getRootView());
            if(keyboardHeight > 0){
                if(!keyboardVisible) {
                    keyboardVisible = true;
                    keyboardListener.onKeyboardShow(keyboardHeight);
                }
            }else if (keyboardVisible) {
                keyboardVisible = false;
                keyboardListener.onKeyboardHidden();
            }
        }
    };

    private int keyboardIsVisible(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // The height of the root view hidden below the visible window frame. With density 3 the
        // threshold is 300 px: a difference of 800 returns 800 as the keyboard height, and one of
        // 200 returns 0.
        int heightDiff = rootView.getBottom() - r.bottom;

        return (heightDiff > 100 * dm.density) ? heightDiff : 0;
    }

    protected View fillActionBarL(int actionbarLayoutRes, int actionbarPlaceholderRes){

        View actionbarView = LayoutInflater.from(this).inflate(actionbarLayoutRes, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ActivityManager.getSingleton().getActionBarHeight(this));
        // Sizing the placeholder to the action bar height reserves that space in the layout for
        // the custom bar.
        findViewById(actionbarPlaceholderRes).setLayoutParams(lp);

        actionbarView.setLayoutParams(lp);
        getSupportActionBar().setCustomView(actionbarView);
        getSupportActionBar().show();
        
        return actionbarView;
    }

    protected View fillActionBarR(int actionbarLayoutRes, int actionbarPlaceholderRes){

        View actionbarView = LayoutInflater.from(this).inflate(actionbarLayoutRes, null);

        // Same steps as fillActionBarL for a RelativeLayout placeholder, except that the inflated
        // bar view is not given these params.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ActivityManager.getSingleton().getActionBarHeight(this));
        findViewById(actionbarPlaceholderRes).setLayoutParams(lp);

        getSupportActionBar().setCustomView(actionbarView);
        getSupportActionBar().show();

        return actionbarView;
    }

    /**
     * The action bar of the older screens (SubscribeActivity and others), which override
     * initActionBar to fill it. This class's onCreate has no action bar step (the main screens lay
     * out their own bars), so initActionBar runs only where a screen calls it.
     */
    public UIActionBarHelper actionBarHelper;

    /**
     * Creates a new helper on each call and runs its init and then initCustomViews.
     */
    public void initActionBar() {
        actionBarHelper = new UIActionBarHelper(this);
        actionBarHelper.init();
        actionBarHelper.initCustomViews();
    }
}
