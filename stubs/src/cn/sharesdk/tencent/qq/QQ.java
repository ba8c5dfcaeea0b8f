/*
 * Stand-in of ShareSDK's QQ platform (see cn/sharesdk/framework/ShareSDK.java): its name and share parameters.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {

    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }
}
