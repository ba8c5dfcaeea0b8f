/*
 * Base activity that runs a fixed setup order in onCreate (action bar, content view, views,
 * listeners, data) and logs each lifecycle step. switchFragment keeps one current fragment per
 * activity, adding a fragment the first time and afterwards showing or hiding it, so hidden
 * fragments keep their state. Soft keyboard detection starts only after setOnKeyboardListener,
 * which registers a layout listener on the root view. That listener compares the root view's
 * bottom with the visible window frame and notifies only when the keyboard state changes.
 */
package com.drabenia.ralmefen.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.drabenia.ralmefen.AppContext;

public abstract class AbstractActivity extends AppCompatActivity {
    public AppContext app = AppContext.getInstance();

    public Activity activity;

    private OnKeyboardListener keyboardListener;

    /**
     * Last reported keyboard state, so the listener fires once per show or hide rather than on
     * every layout pass.
     */
    private boolean keyboardVisible = false;

    /**
     * 软件盘是否可见
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // A positive value is the keyboard height in pixels; zero means hidden.
            int keyboardHeight = keyboardIsVisible(getRootView());
            if (keyboardHeight > 0) {
                if (!keyboardVisible) {
                    keyboardVisible = true;
                    keyboardListener.onKeyboardShow(keyboardHeight);
                }
            } else {
                if (keyboardVisible) {
                    keyboardVisible = false;
                    keyboardListener.onKeyboardHidden();
                }
            }
        }
    };

    protected abstract int getContextViewID();

    protected void initActionBar() {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the init hooks below can already use it.
        activity = this;
        super.onCreate(savedInstanceState);
        UIHelper.log(String.format("{ onCreate() } %s", this.getLocalClassName()));
        initActionBar();
        // Zero means the subclass sets its own content view, for example inside initViews.
        int contentViewID = this.getContextViewID();
        if (contentViewID != 0) {
            this.setContentView(contentViewID);
        }
        // Views come first because listeners and data loading refer to them.
        initViews(savedInstanceState);
        initListeners();
        initData(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UIHelper.log(String.format("{ onStart() } %s", this.getLocalClassName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIHelper.log(String.format("{ onResume() } %s", this.getLocalClassName()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        UIHelper.log(String.format("{ onPause() } %s", this.getLocalClassName()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        UIHelper.log(String.format("{ onStop() } %s", this.getLocalClassName()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper.log(String.format("{ onDestroy() } %s", this.getLocalClassName()));
    }

    /**
     * Fragment last shown by switchFragment; null until the first switch.
     */
    protected BaseFragment currentFragment = null;

    public View getRootView() {
        ViewGroup rootView = (ViewGroup) this.findViewById(android.R.id.content);
        View T = rootView.getChildAt(0);
        return T;
    }

    protected void switchFragment(final BaseFragment targetFragment, int containerId) {
        if (targetFragment != currentFragment) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Fragments are tagged with their class name, so any fragment already added under that
            // name is shown instead of being added again.
            if (getFragmentManager().findFragmentByTag(targetFragment.getClass().getName()) == null) {
                fragmentTransaction.add(containerId, targetFragment, targetFragment.getClass().getName());
            } else {
                fragmentTransaction.show(targetFragment);
            }
            // Hiding keeps the previous fragment attached, with its views and state, rather than
            // removing it.
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            // The commit is asynchronous, but currentFragment is updated at once, so a second call
            // with the same fragment does nothing.
            fragmentTransaction.commit();
            currentFragment = targetFragment;
        }
    }

    /**
     * Call this only after the content view is set, since getRootView reads the first child of the
     * content frame.
     */
    protected void setOnKeyboardListener(OnKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
        View view = getRootView();
        view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private int keyboardIsVisible(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics metrics = rootView.getResources().getDisplayMetrics();
        // Pixels of the root view covered below the visible frame; with density 2 the threshold is
        // 200 px, so root bottom 1800 and visible bottom 1000 report 800, while smaller gaps
        // report 0.
        int heightDiff = rootView.getBottom() - r.bottom;
        boolean visible = heightDiff > 100 * metrics.density;
        return visible ? heightDiff : 0;
    }

    /**
     * 软件盘监听
     */
    public interface OnKeyboardListener {
        void onKeyboardHidden();

        void onKeyboardShow(int height);
    }

}
