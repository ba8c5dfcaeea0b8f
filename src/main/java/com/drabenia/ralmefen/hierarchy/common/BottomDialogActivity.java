/*
 * Turns the activity's window into a bottom sheet. After the base initViews runs, it sets the
 * window to full width, content height and bottom gravity, then applies those layout params.
 */
package com.drabenia.ralmefen.hierarchy.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.drabenia.ralmefen.ui.BaseActivity;

public class BottomDialogActivity extends BaseActivity{
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }
}
