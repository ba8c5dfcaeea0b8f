/*
 * Puts a custom layout on the platform ActionBar and caches its left, right and title child views.
 * init must run first: it stores the bar and turns off the home icon and title so that the custom
 * view fills it. initCustomViews then inflates the layout and attaches it when a bar exists. Each
 * getter makes its view visible before returning it, and the matching Gone setters hide it again.
 * All of these accessors need initCustomViews to have run first, except getActionTitleText.
 */
package com.drabenia.ralmefen.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenia.ralmefen.R;

public class UIActionBarHelper {
    private Activity activity;

    private ActionBar actionBar;

    private ImageView leftIV;
    private ImageView rightIV;

    private TextView leftTV;
    private TextView rightTV;
    private TextView actionTitleTV;
    private ImageView actionTitleIV;
    private EditText actionTitleET;

    public View leftParent;
    public View rightParent;
    public View rootParent;

    public UIActionBarHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化
     */
    public ActionBar init() {
        // 获取应用的ActionBar
        actionBar = activity.getActionBar();
        // getActionBar returns null when the theme has no platform action bar; then nothing is
        // configured and null is returned.
        if (actionBar != null) {
            // 去掉系统ActionBar左侧的图标上面的横线
            actionBar.setDisplayHomeAsUpEnabled(false);
            // 把ActionBar左侧的图标设置为可用
            actionBar.setHomeButtonEnabled(true);
            // 去掉应用程序图标
            actionBar.setDisplayShowHomeEnabled(false);
            // 去掉系统原有的标题
            actionBar.setDisplayShowTitleEnabled(false);
            // 让自定义View使ActionBar全部拉伸
            actionBar.setDisplayShowCustomEnabled(true);
        }
        return actionBar;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the whole custom bar.
     */
    public void setVisible(int visibility) {
        rootParent.setVisibility(visibility);
    }

    public int getActionBarHeight() {
        // Reports 0 when no bar exists, and also before the bar has been laid out.
        return actionBar != null ? actionBar.getHeight() : 0;
    }


    /**
     * 初始化自定义布局
     *
     * @return
     */
    public boolean initCustomViews() {
        // Becomes true only when the custom view was actually attached to a bar.
        boolean flag = false;
        // 获得自定义的布局View
        View customNavigationView = activity.getLayoutInflater().inflate(R.layout.layout_actionbar_common, null);
        leftTV = (TextView) customNavigationView.findViewById(R.id.left_tv);
        leftIV = (ImageView) customNavigationView.findViewById(R.id.left_iv);

        rightIV = (ImageView) customNavigationView.findViewById(R.id.right_iv);
        rightTV = (TextView) customNavigationView.findViewById(R.id.right_tv);

        actionTitleTV = (TextView) customNavigationView.findViewById(R.id.actionbar_title);
        actionTitleET = (EditText) customNavigationView.findViewById(R.id.actionbar_title_et);
        actionTitleIV = (ImageView) customNavigationView.findViewById(R.id.actionbar_title_iv);

        leftParent = customNavigationView.findViewById(R.id.left_parent);
        rightParent = customNavigationView.findViewById(R.id.right_parent);

        rootParent = customNavigationView.findViewById(R.id.actionbarLayout);
        // The child views are cached even without a bar, so the getters still work, but on a
        // detached layout.
        if (actionBar != null) {
            actionBar.setCustomView(customNavigationView);
            flag = true;
        }
        return flag;

    }


    //----------------------------------------------------------------------------------------
    //                 添加左边右边的按钮
    //----------------------------------------------------------------------------------------
    public ImageView getLeftIV() {
        // Getters change state: asking for a view makes it visible, so use them only for views
        // that should be shown.
        leftIV.setVisibility(View.VISIBLE);
        return leftIV;
    }

    public void setLeftIVGone() {
        leftIV.setVisibility(View.GONE);
    }

    public ImageView getRightIV() {
        rightIV.setVisibility(View.VISIBLE);
        return rightIV;
    }

    public void setRightIVGone() {
        rightIV.setVisibility(View.GONE);
    }

    public TextView getLeftTV() {
        leftTV.setVisibility(View.VISIBLE);
        return leftTV;
    }

    public void setLeftTVGone() {
        leftTV.setVisibility(View.GONE);
    }

    public TextView getRightTV() {
        rightTV.setVisibility(View.VISIBLE);
        return rightTV;
    }

    public void setRightTVGone() {
        rightTV.setVisibility(View.GONE);
    }


    //----------------------------------------------------------------------------------------
    //                 添加 Title
    //----------------------------------------------------------------------------------------

    //actionbar_title
    public TextView getActionTitleTV() {
        actionTitleTV.setVisibility(View.VISIBLE);
        return actionTitleTV;
    }

    /**
     * Unlike the other title accessors, this is null-safe and leaves visibility alone, returning
     * an empty string before initCustomViews.
     */
    public String getActionTitleText(){
        String cource = "";
        if (actionTitleTV!=null){
            cource = actionTitleTV.getText().toString();
        }
        return cource;
    }

    public ImageView getActionTitleIV() {
        actionTitleIV.setVisibility(View.VISIBLE);
        return actionTitleIV;
    }

    public void setActionTitleTVGone() {
        actionTitleTV.setVisibility(View.GONE);
    }

    //输入框
    public EditText getActionTitleET() {
        actionTitleET.setVisibility(View.VISIBLE);
        return actionTitleET;
    }

    public void setActionTitleETGone() {
        actionTitleET.setVisibility(View.GONE);
    }


    /**
     * 设置activity actionbar 适配沉浸式状态栏
     */
    public void setActionBarTransparent() {
        // Only the custom root's background changes; setActionBarOpaque restores the app's bar
        // color.
        rootParent.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
    }

    /**
     * 设置activity actionbar 不透明
     */
    public void setActionBarOpaque() {
        rootParent.setBackgroundColor(activity.getResources().getColor(R.color.common_action_bar));
    }

}
