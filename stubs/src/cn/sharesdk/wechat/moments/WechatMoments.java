/*
 * Stand-in of ShareSDK's WechatMoments platform (see cn/sharesdk/framework/ShareSDK.java): its name and share parameters.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {

    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }
}
