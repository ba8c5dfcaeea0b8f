/*
 * Offers ways to invite people to a group: a help page in the in-app web view, a WeChat share and
 * a text-message share, while a tap on the empty area closes the screen. Both shares pass their
 * content to ShareImpl as extras on a plain Intent. The listener given to ShareImpl reports the
 * outcome with a toast.
 */
package com.drabenia.ralmefen.root.maiquan.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.oplatform.ShareImpl;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.webview.ShowInWeb;

import java.util.HashMap;

/**
 * 出游群分享界面.
 */
public class GroupShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Success and cancel both close the screen; an error only shows a toast and leaves the screen
     * open for another try.
     */
    private ShareImpl share = new ShareImpl(new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            UIHelper.showToastShort(GroupShareActivity.this, "分享成功");
            GroupShareActivity.this.finish();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            UIHelper.showToastShort(GroupShareActivity.this, "分享失败");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            UIHelper.showToastShort(GroupShareActivity.this, "取消分享");
            GroupShareActivity.this.finish();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_share);
        findViewById(R.id.empty).setOnClickListener(this);
        findViewById(R.id.how_invite).setOnClickListener(this);
        findViewById(R.id.weixing_invite).setOnClickListener(this);
        findViewById(R.id.duanxing_invite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.how_invite:
                intent = new Intent(this, ShowInWeb.class);
                // The help page address is built from the configured host plus a fixed path.
                intent.putExtra("url", AppConfig.getHost() + "chat/chat_help.html");
                startActivity(intent);
                break;
            case R.id.weixing_invite:
                // ShareSDK.initSDK is called right before each share, so neither share on this
                // screen relies on an earlier init.
                ShareSDK.initSDK(this);
                intent = new Intent();
                intent.putExtra("shareTitle", "出游群");
                intent.putExtra("shareText",
                        "欢迎加入（分享自@麦扑旅游）");
                intent.putExtra("shareWebImage", "");
                intent.putExtra("shareUrl", "cn.bing.com");
                share.toWechat(this, intent);
                break;
            case R.id.duanxing_invite:
                ShareSDK.initSDK(this);
                intent = new Intent();
                intent.putExtra("shareTitle", "出游群");
                // The three %s slots take the nickname, group name and group code extras in that
                // order; an absent extra appears as the text null.
                intent.putExtra("shareText", String.format("开启旅程,只差你一个!您的小伙伴(昵称:%s)在麦扑旅游APP为你们的旅途创建了一个\"%s\"群,赶快加入,顺便带走群号:%s",
                        getIntent().getStringExtra("nickname"),
                        getIntent().getStringExtra("groupname"),
                        getIntent().getStringExtra("groupcode")));
                share.toShortMessage(this, intent);
                break;
            case R.id.empty:
                finish();
                break;
        }
    }
}
