/*
 * Declares the four setup hooks that AbstractActivity.onCreate calls in order: action bar, views,
 * listeners, then data.
 */
package com.drabenia.ralmefen.ui;

import android.os.Bundle;

/**
 * 初始化接口
 */
public interface UInitializationer {

    /**
     * 初始化ActionBar
     */
    public void initActionBar();

    /**
     * 初始化视图
     *
     * @param savedInstanceState
     */
    public void initViews(Bundle savedInstanceState);

    public void initListeners();

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    public void initData(Bundle savedInstanceState);
}
