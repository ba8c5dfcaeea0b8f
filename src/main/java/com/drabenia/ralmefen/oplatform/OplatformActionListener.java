/*
 * Maps the three ShareSDK platform results onto one onCheck call with a code: 1 for cancel, 2 for
 * error, 3 for complete. The completion result map is dropped, and errors are also written to the
 * debug log.
 */
package com.drabenia.ralmefen.oplatform;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.drabenia.ralmefen.ui.UIHelper;

import java.util.HashMap;

abstract class OplatformActionListener implements PlatformActionListener {
    @Override
    public void onCancel(Platform platform, int action) {
        onCheck(1, platform, action);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        onCheck(3, platform, action);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        onCheck(2, platform, action);
        UIHelper.printDebugLog(t.toString());
    }

    abstract void onCheck(int authCode, Platform platform, int action);
}
