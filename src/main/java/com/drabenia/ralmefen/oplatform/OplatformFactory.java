/*
 * Builds a share listener that hands each ShareSDK result to a Handler.Callback through UIHandler.
 */
package com.drabenia.ralmefen.oplatform;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;

public class OplatformFactory {
    public static PlatformActionListener getShareListener(final Handler.Callback callback) {
        return new OplatformActionListener() {
            @Override
            void onCheck(int authCode, Platform platform, int action) {
                // The result code goes in what (1 cancel, 2 error, 3 complete) and the action in
                // arg1; the platform itself is not forwarded.
                Message msg = new Message();
                msg.what = authCode;
                msg.arg1 = action;
                UIHandler.sendMessage(msg, callback);
            }
        };
    }
}
