/*
 * Common fragment base that logs lifecycle steps and reports page start and end to analytics on
 * resume and pause. onCreateView runs a fixed order: initActionBar, getContextView, then
 * initViews, initListeners and initData. The host is kept as a BaseActivity, and the action bar is
 * set up again whenever the fragment is shown after being hidden, which matches the hide and show
 * in BaseActivity.switchFragment.
 */
package com.drabenia.ralmefen.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabenia.ralmefen.ActivityManager;
import com.drabenia.ralmefen.AppContext;
import com.umeng.analytics.MobclickAgent;

abstract public class BaseFragment extends Fragment {


    protected AppContext app = AppContext.getInstance();

    public BaseFragment() {
    }

    /**
     * Set in onCreate from the host; it stays null if the host is not a BaseActivity, because the
     * cast failure is caught there.
     */
    protected BaseActivity activity;

    protected abstract View getContextView(LayoutInflater inflater, ViewGroup container);
    protected View contextView;
    private final String TAG = "BaseFragment";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        UIHelper.log(String.format("{ %s }", getClass().getSimpleName() + ".OnAttach()"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIHelper.log(String.format("{ %s }", getClass().getSimpleName() + ".OnCreate()"));
        try{
            activity = (BaseActivity)getActivity();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UIHelper.log(String.format("{ %s }", getClass().getSimpleName() + ".OnCreateView()"));

        // initActionBar runs before the view exists, so an override cannot use contextView yet;
        // the other hooks run after it is set and can find views in it.
        initActionBar();
        contextView = getContextView(inflater, container);

        initViews(savedInstanceState);
        initListeners();
        initData(savedInstanceState);

        return contextView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UIHelper.log(String.format("{ %s }", getClass().getSimpleName() + ".onActivityCreated()"));
    }

    @Override
    public void onStart() {
        super.onStart();
        UIHelper.log(String.format("{ %s }", getClass().getSimpleName() + ".onStart()"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the concrete class's simple name, so onPause ends the same page that
        // onResume started.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        UIHelper.log(String.format("{ %s }", getClass().getSimpleName() + ".OnResume()"));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        UIHelper.log(String.format("{ %s }", getClass().getSimpleName() + ".OnHiddenChanged(): " + hidden));

        // When the fragment is shown again after being hidden, the action bar setup runs again, on
        // top of the run in onCreateView.
        if(!hidden) initActionBar();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        UIHelper.printDebugLog("BaseFragment", getClass().getSimpleName() + ".setUserVisibleHint(): " + isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        UIHelper.log(String.format("{ %s }", getClass().getSimpleName() + ".OnPause()"));

    }

    @Override
    public void onStop() {
        super.onStop();

        UIHelper.log(String.format("{ %s }", getClass().getSimpleName() + ".onStop()"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UIHelper.log(String.format("{ %s }", getClass().getSimpleName() + ".onDestroyView()"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UIHelper.log(String.format("{ %s }", getClass().getSimpleName() + ".onDestroy()"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void initActionBar(){}
    public void initViews(Bundle savedInstanceState){}
    public void initListeners(){}
    public void initData(Bundle savedInstanceState){}

    /**
     * These have the same signatures as OnKeyboardListener, but this class does not implement it;
     * they are no-op hooks for subclasses.
     */
    public void onKeyboardShow(int keyboardHeight){}
    public void onKeyboardHidden(){}

    protected void fillActionBar(int actionbarHolderRes){
        // Needs contextView from onCreateView and the host activity, so call it in initViews or
        // later. The holder gets LinearLayout params with the action bar height, which fits a
        // holder inside a LinearLayout.
        View actionbarHolder = contextView.findViewById(actionbarHolderRes);
        int actionbarHeight = ActivityManager.getSingleton().getActionBarHeight(activity);
        actionbarHolder.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                actionbarHeight));

    }
}
