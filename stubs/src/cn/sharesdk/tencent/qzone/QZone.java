/*
 * Stand-in of ShareSDK's QZone platform (see cn/sharesdk/framework/ShareSDK.java): its name and share parameters.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {

    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }
}
