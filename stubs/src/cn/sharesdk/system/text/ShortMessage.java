/*
 * Stand-in of ShareSDK's ShortMessage platform (see cn/sharesdk/framework/ShareSDK.java): its name and share parameters.
 */
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage {

    public static final String NAME = "ShortMessage";

    public static class ShareParams extends Platform.ShareParams {
    }
}
