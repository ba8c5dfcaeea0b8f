/*
 * Shows an about screen with three rows: a version row, a rating row that opens this package's
 * page in an app store, and an agreement row that opens a web page in WebActivity. initViews fills
 * each row's title and text and sends every click, including the toolbar back button, to onClick,
 * which dispatches on the view id.
 */
package com.drabenia.ralmefen.hierarchy.root.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.common.WebActivity;
import com.drabenia.ralmefen.ui.BaseActivity;

import java.util.List;

/**
 * 关于麦扑
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each of these is an included row layout with its own title and text views, so those are
     * looked up inside the row rather than across the whole screen.
     */
    private View update, grade, treaty;

    @Override
    protected int getContextViewID() {
        return R.layout.about_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        View toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.back).setOnClickListener(this);
        ((TextView) toolbar.findViewById(R.id.title)).setText("关于麦扑");

        update = findViewById(R.id.update);
        grade = findViewById(R.id.grade);
        treaty = findViewById(R.id.treaty);

        ((TextView) update.findViewById(R.id.title)).setText("版本更新");
        ((TextView) update.findViewById(R.id.text)).setText("2.1.1.0");
        ((TextView) grade.findViewById(R.id.title)).setText("评分");
        ((TextView) grade.findViewById(R.id.text)).setText("");
        ((TextView) treaty.findViewById(R.id.title)).setText("麦扑协议");
        ((TextView) treaty.findViewById(R.id.text)).setText("");

        update.setOnClickListener(this);
        grade.setOnClickListener(this);
        treaty.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.grade:
                // The store intent is sent only when some activity can resolve a market URI;
                // otherwise the tap is silently ignored.
                if (hasAnyMarketInstalled()) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.treaty:
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", "http://guide.example/upload_resource/mpweb/question/user_agreement.html");
                intent.putExtra("title", "麦扑协议");
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Probes for an app store by asking the package manager which activities accept a market
     * details URI, matching only default-category activities; any match at all makes the result
     * true.
     */
    private boolean hasAnyMarketInstalled() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }
}
