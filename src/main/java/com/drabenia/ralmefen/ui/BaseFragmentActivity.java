/*
 * Fills in AbstractFragmentActivity with a custom action bar and page analytics. The
 * UIActionBarHelper is built and set up before super.onCreate, because the parent's onCreate calls
 * initActionBar, which uses it. The title is read after setup and reported to AnalyticsUtil on
 * every resume and pause.
 */
package com.drabenia.ralmefen.ui;

import android.os.Bundle;

import com.drabenia.ralmefen.oplatform.AnalyticsUtil;

public class BaseFragmentActivity extends AbstractFragmentActivity {
    public UIActionBarHelper actionBarHelper;
    public String actionbarTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        actionBarHelper = new UIActionBarHelper(this);
        actionBarHelper.init();
        super.onCreate(savedInstanceState);
        actionbarTitleText = actionBarHelper.getActionTitleText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.onPageResume(this, actionbarTitleText);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.onPagePause(this, actionbarTitleText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContextViewID() {
        // Returning 0 means the parent sets no content view.
        return 0;
    }

    @Override
    public void initActionBar() {
        actionBarHelper.initCustomViews();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }


}
