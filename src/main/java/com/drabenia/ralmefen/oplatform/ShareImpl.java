/*
 * Builds platform-specific share parameters from an Intent's extras and sends them through the
 * share SDK, with results going to the listener given at construction. Every method follows the
 * same steps: fill title and text, add the link and image when their extras are present, get the
 * platform for the context, attach the listener, then call share. The Wechat and Moments methods
 * can also decode a local image file. QZone and QQ take only a web image URL, and short message
 * takes only title and text.
 */
package com.drabenia.ralmefen.oplatform;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 封装了分享的方法
 */
public class ShareImpl {

    /**
     * Receives the cancel, complete and error callbacks for every share started by this instance.
     */
    private PlatformActionListener listener;

    public ShareImpl(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void toWechatMoments(Context context, Intent data) {
        WechatMoments.ShareParams wsp = new WechatMoments.ShareParams();

        wsp.setTitle(data.getStringExtra(ShareBaseActivity.TITLE));
        wsp.setText(data.getStringExtra(ShareBaseActivity.TEXT));

        // getStringExtra returns null for a missing extra, so the URL is only set when the Intent
        // carries one.
        if (data.getStringExtra(ShareBaseActivity.URL) != null) {
            wsp.setUrl(data.getStringExtra(ShareBaseActivity.URL));
        }

        // A web image URL wins: with both extras present, only share type 4 and the URL are used.
        // A local path alone selects type 2, and the file is decoded into a bitmap on the calling
        // thread.
        if (data.getStringExtra(ShareBaseActivity.WEB_IMAGE) != null) {
            wsp.setShareType(4);
            wsp.setImageUrl(data.getStringExtra(ShareBaseActivity.WEB_IMAGE));
        } else if (data.getStringExtra(ShareBaseActivity.LOCAL_IMAGE) != null) {
            wsp.setShareType(2);
            wsp.setImageData(BitmapFactory.decodeFile(data.getStringExtra(ShareBaseActivity.LOCAL_IMAGE)));
        }

        Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(listener);
        wechatMoments.share(wsp);
    }

    public void toWechat(Context context, Intent data) {
        Wechat.ShareParams wsp = new Wechat.ShareParams();

        wsp.setTitle(data.getStringExtra(ShareBaseActivity.TITLE));
        wsp.setText(data.getStringExtra(ShareBaseActivity.TEXT));

        if (data.getStringExtra(ShareBaseActivity.URL) != null) {
            wsp.setUrl(data.getStringExtra(ShareBaseActivity.URL));
        }

        if (data.getStringExtra(ShareBaseActivity.WEB_IMAGE) != null) {
            wsp.setShareType(4);
            wsp.setImageUrl(data.getStringExtra(ShareBaseActivity.WEB_IMAGE));
        } else if (data.getStringExtra(ShareBaseActivity.LOCAL_IMAGE) != null) {
            wsp.setShareType(2);
            wsp.setImageData(BitmapFactory.decodeFile(data.getStringExtra(ShareBaseActivity.LOCAL_IMAGE)));
        }

        Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(wsp);
    }

    public void toQZone(Context context, Intent data) {

        QZone.ShareParams qzsp = new QZone.ShareParams();

        qzsp.setTitle(data.getStringExtra(ShareBaseActivity.TITLE));
        qzsp.setText(data.getStringExtra(ShareBaseActivity.TEXT));

        if (data.getStringExtra(ShareBaseActivity.URL) != null) {
            // QZone receives the link as the title URL rather than through setUrl, and a local
            // image extra is not read here.
            qzsp.setTitleUrl(data.getStringExtra(ShareBaseActivity.URL));
        }

        if (data.getStringExtra(ShareBaseActivity.WEB_IMAGE) != null) {
            qzsp.setImageUrl(data.getStringExtra(ShareBaseActivity.WEB_IMAGE));
        }

        Platform qZone = ShareSDK.getPlatform(context, QZone.NAME);
        qZone.setPlatformActionListener(listener);
        qZone.share(qzsp);
    }

    public void toQQ(Context context, Intent data) {
        QQ.ShareParams params = new QQ.ShareParams();
        params.setTitle(data.getStringExtra(ShareBaseActivity.TITLE));
        params.setText(data.getStringExtra(ShareBaseActivity.TEXT));
        if (data.getStringExtra(ShareBaseActivity.URL) != null) {
            params.setTitleUrl(data.getStringExtra(ShareBaseActivity.URL)); // 标题的超链接
        }
        if (data.getStringExtra(ShareBaseActivity.WEB_IMAGE) != null) {
            params.setImageUrl(data.getStringExtra(ShareBaseActivity.WEB_IMAGE));
        }
        Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
        qq.setPlatformActionListener(listener); // 设置分享事件回调
        // 执行图文分享
        qq.share(params);
    }

    public void toShortMessage(Context context, Intent data) {
        ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
        sp.setTitle(data.getStringExtra(ShareBaseActivity.TITLE));
        sp.setText(data.getStringExtra(ShareBaseActivity.TEXT));

        // Only title and text are passed; URL and image extras are ignored for this platform.
        Platform qZone = ShareSDK.getPlatform(context, ShortMessage.NAME);
        qZone.setPlatformActionListener(listener);
        qZone.share(sp);
    }

}
