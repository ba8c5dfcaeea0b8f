/*
 * Checks, under Robolectric, how AppConfig builds request URLs from the Host preference and how it
 * signs a method name with the app id, the app code and the current time in seconds.
 */
package com.drabenia.ralmefen;

import com.drabenia.ralmefen.util.StringHelper;
import com.drabenia.ralmefen.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private final AppContext app = AppContext.getInstance();

    @Test
    public void urlsGoToTheHostSetting() {
        // A URL is the stored host plus a path prefix, the name and a suffix; the one-argument
        // form adds api/v1/ and .action.
        app.getHostInfoPreference().edit().putString("Host", "http://127.0.0.1:8123/").commit();
        assertEquals("http://127.0.0.1:8123/api/v1/member!login.action", AppConfig.getURL("member!login"));
        assertEquals("http://127.0.0.1:8123/api/v2/x.json", AppConfig.getURL("api/v2/", "x", ".json"));
    }

    @Test
    public void anEmptyHostSettingFallsBackToTheBuiltInHost() {
        // An empty Host falls back to the string resource, which is also written back into the
        // preference.
        app.getHostInfoPreference().edit().putString("Host", "").commit();
        assertEquals(app.getString(R.string.host) + "api/v1/member!login.action", AppConfig.getURL("member!login"));
        assertEquals(app.getString(R.string.host), app.getHostInfoPreference().getString("Host", null));
    }

    @Test
    public void signatureHashesAppIdMethodAndTimedAppCode() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", StringHelper.parseStrToMd5U32("abc"));
        // The clock is read before and after signing because the second may tick over between the
        // reads; the signature must match one of the two.
        String before = expected(TimeUtils.getSystemSeconds());
        String signature = AppConfig.getSignature("member!login");
        String after = expected(TimeUtils.getSystemSeconds());
        assertTrue(signature.equals(before) || signature.equals(after));
    }

    private static String expected(long seconds) {
        return StringHelper.parseStrToMd5U32(AppConfig.CONF_APPID + "member!login"
                + StringHelper.parseStrToMd5U32(AppConfig.CONF_APPCODE + seconds));
    }
}
