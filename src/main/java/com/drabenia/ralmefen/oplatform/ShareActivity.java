/*
 * Share screen with three share targets and a cancel view. Each click reads the launching Intent's
 * extras and hands them to ShareImpl for the matching platform. The activity is itself the
 * ShareImpl listener, so share results come back to the toast callbacks it inherits.
 */
package com.drabenia.ralmefen.oplatform;

import android.os.Bundle;
import android.view.View;

import com.drabenia.ralmefen.R;

public class ShareActivity extends ShareBaseActivity implements View.OnClickListener {

    private ShareImpl shareImpl;

    private View shareCircleFriend;
    private View shareQzone;
    private View shareWxFriend;

    private View cancelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set here, after super.onCreate, because the base onCreate only sets one
        // when getContextViewID returns non-zero, and this class leaves it at 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_dialog);
        initView();
        initAddOnClickListener();

        this.shareImpl = new ShareImpl(this);
    }

    private void initView() {
        shareCircleFriend = findViewById(R.id.share_btn_ciclefriend);
        shareQzone = findViewById(R.id.share_btn_qzone);
        shareWxFriend = findViewById(R.id.share_btn_weixin);

        cancelView = findViewById(R.id.share_view_cancel);
    }

    private void initAddOnClickListener() {
        shareCircleFriend.setOnClickListener(this);
        shareQzone.setOnClickListener(this);
        shareWxFriend.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        findViewById(R.id.share_view_cancel);

    }

    @Override
    public void onClick(View v) {
        // Cleared on each click, so no entries from an earlier click remain.
        if (this.map.size() != 0) {
            this.map.clear();
        }
        switch (v.getId()) {
            case R.id.share_view_cancel:
                finish();
                break;
            case R.id.share_btn_weixin:
                shareImpl.toWechat(this, getIntent());
                break;
            case R.id.share_btn_ciclefriend:
                shareImpl.toWechatMoments(this, getIntent());
                break;
            case R.id.share_btn_qzone:
                shareImpl.toQZone(this, getIntent());
                break;
            default:
                break;
        }
    }
}
