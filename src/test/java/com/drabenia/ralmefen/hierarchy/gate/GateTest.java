/*
 * Tests GateActivity's login, registration and password-reset screens end to end against the
 * StandIn server, whose data() the tests read while network threads change it. Each test starts
 * with no signed-in user and a fresh GateActivity. The helpers act on the fragment held in
 * currentFragment, and idle the main looper first so that fragment switches and posted results
 * have been applied. obtainCode asks the server for a verification code and reads it back from the
 * server's authCodes, keyed by phone and then by a state; the tests use 1 on the registration path
 * and 2 on the reset path. Results that come over the network are awaited with StandIn.waitFor.
 */
package com.drabenia.ralmefen.hierarchy.gate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.common.PhotoSelectorActivity;
import com.drabenia.ralmefen.util.TokenUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GateTest {

    @Rule
    public StandIn standIn = new StandIn();

    private ActivityController<GateActivity> controller;
    private GateActivity gate;

    @Before
    public void openGate() {
        // Starts each test with no signed-in user. The wrong-password test relies on
        // TokenUtils.user() still being null afterwards.
        TokenUtils.logout();
        // A countdown that an earlier test left running ends here, as it would have by now.
        ObtainRevifyFragment.countdownLeft = 0;
        // The controller is kept so a test can drive the activity's lifecycle later, as the reset
        // test does.
        controller = Robolectric.buildActivity(GateActivity.class).setup();
        gate = controller.get();
    }

    /**
     * Clicks switch fragments through work posted to the main thread. Without this idle, the
     * lookup could hit the fragment that was shown before.
     */
    private View view(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return gate.currentFragment.getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToast(String text) throws Exception {
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Linear search of the server's members list for the first member whose key equals value. It
     * returns null when none matches, and callers that read from the result would then throw.
     */
    private JSONObject member(String key, String value) {
        for (Object member : standIn.server.data().getJSONArray("members")) {
            if (value.equals(((JSONObject) member).getString(key))) {
                return (JSONObject) member;
            }
        }
        return null;
    }

    /** Asks for a code on the shown screen and returns the one the server made for it. */
    private String obtainCode(String phone, String state) throws Exception {
        type(R.id.cellphone, phone);
        click(R.id.getverify);
        JSONObject codes = standIn.server.data().getJSONObject("authCodes");
        // Two waits are needed. The code appears in the server's data from its own thread, and the
        // button label takes its countdown form only after the main thread has handled the answer.
        StandIn.waitFor(() -> codes.containsKey(phone) && codes.getJSONObject(phone).containsKey(state));
        StandIn.waitFor(() -> ((TextView) view(R.id.getverify)).getText().toString().startsWith("获取验证码("));
        // codes is the server's live object, so reading it after the waits sees the stored code.
        return codes.getJSONObject(phone).getString(state);
    }

    private void login(String phone, String password) throws Exception {
        type(R.id.cellphone, phone);
        type(R.id.pwd, password);
        click(R.id.login);
        // The success toast is awaited before checking that the gate closed, because login
        // completes only after the server answers.
        waitForToast("登陆成功");
        assertTrue(gate.isFinishing());
    }

    @Test
    public void phoneLoginStoresTheMemberAndCloses() throws Exception {
        login("13800000001", "walk1234");

        DBUser user = TokenUtils.user();
        assertEquals(1, user.getId());
        assertEquals("山间行者", user.getNickName());
        assertEquals(2044, user.getLoginType());
        assertEquals(standIn.server.host() + "files/avatar/1.png", user.getMidImg());
        assertEquals(Integer.valueOf(110000), user.getAreaId());
        assertEquals(1, LocalDBHelper.getInstance().all(DBUser.class).size());
    }

    @Test
    public void theLogKeepsNoPassword() throws Exception {
        login("13800000001", "walk1234");
        // Scans every log line written during the login, so no logged request or response may
        // contain the password.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("walk1234"));
        }
    }

    @Test
    public void qqLoginSavesTheThirdPartyAccount() throws Exception {
        // Stores a QQ account in ShareSDK's accounts preferences before the click, so the QQ
        // button can log in with it. The stored gender "f" shows up below as sex id 1.
        gate.getSharedPreferences(ShareSDK.ACCOUNTS, Context.MODE_PRIVATE).edit().putString("QQ",
                "{\"userID\":\"qq-42\",\"nickname\":\"云游客\",\"icon\":\"http://127.0.0.1/qq-42.png\",\"gender\":\"f\"}").commit();
        click(R.id.login_with_qq);
        waitForToast("登陆成功");
        assertTrue(gate.isFinishing());

        DBUser user = TokenUtils.user();
        assertEquals("云游客", user.getNickName());
        assertEquals(2045, user.getLoginType());
        assertEquals(1, user.getSexId());
        // The server created a member for the QQ user id, and the local user carries that member's
        // id.
        assertEquals(user.getId(), member("thirdUserId", "qq-42").getIntValue("id"));
        assertEquals("QQ", member("thirdUserId", "qq-42").getString("thirdType"));
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        click(R.id.regist);
        // On the login screen R.id.regist opens the code screen. On the code screen the same id
        // submits the code.
        assertSame(gate.obtainRevifyFragment, gate.currentFragment);
        type(R.id.verify, obtainCode("13700000003", "1"));
        click(R.id.regist);
        // A correct code moves on to registFragment, where the avatar, nickname and password are
        // entered.
        StandIn.waitFor(() -> gate.currentFragment == gate.registFragment);

        click(R.id.header);
        Intent pick = shadowOf(gate).getNextStartedActivity();
        assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(AppConfig.IMAGEPATH, "header.png");
        // Files.copy throws if header.png already exists, so AppConfig.IMAGEPATH must not hold
        // that file when the test starts.
        Files.copy(Paths.get("src/main/res/mipmap-xhdpi/gate_header.png"), photo.toPath());
        // Answers the picker as PhotoSelectorActivity does, with a file Uri under "uri".
        shadowOf(gate).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("uri", Uri.fromFile(photo)));
        type(R.id.nickname, "新来的");
        type(R.id.pwd, "hill2468");
        click(R.id.regist);
        waitForToast("注册成功");
        assertSame(gate.loginFragment, gate.currentFragment);

        JSONObject member = member("mobile", "13700000003");
        assertEquals("新来的", member.getString("nickName"));
        // The server keeps uploads keyed by the member's midImg path, and the stored bytes must
        // equal the picked file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), (byte[]) standIn.server.data().getJSONObject("uploads").get(member.getString("midImg")));

        login("13700000003", "hill2468");
        assertEquals("新来的", TokenUtils.user().getNickName());
        assertEquals(standIn.server.host() + member.getString("midImg"), TokenUtils.user().getMidImg());
    }

    @Test
    public void resetPasswordWithTheCodeSent() throws Exception {
        // The forgot link is checked only after onKeyboardShow has been called, and the wrong-code
        // test does the same before clicking it.
        gate.onKeyboardShow(600);
        assertEquals(View.VISIBLE, view(R.id.forgot).getVisibility());
        click(R.id.forgot);
        assertSame(gate.resetPasswordFragment, gate.currentFragment);

        String code = obtainCode("13900000002", "2");
        // The person reads the code in the messages app and comes back.
        controller.pause().stop().restart().start().resume();
        type(R.id.verify, code);
        type(R.id.pwd, "river1357");
        click(R.id.sure);
        waitForToast("修改成功");
        assertSame(gate.loginFragment, gate.currentFragment);
        assertEquals("river1357", member("mobile", "13900000002").getString("password"));
    }

    @Test
    public void aSecondTapAsksForNoNewCodeAndTheCountdownEndsAlsoAwayFromTheScreen() throws Exception {
        click(R.id.regist);
        String code = obtainCode("13700000005", "1");
        // A second tap while the countdown runs must not make a new code. The old code is used
        // further down, and a new one would make it wrong.
        click(R.id.getverify);
        click(R.id.back);
        // countdownLeft is static, so the countdown keeps running while the code screen is not
        // shown. Sixty seconds of looper time spent on the login screen let it run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        click(R.id.regist);
        type(R.id.cellphone, "13700000005");
        type(R.id.verify, code);
        // The first code is still accepted after the countdown has ended.
        click(R.id.regist);
        StandIn.waitFor(() -> gate.currentFragment == gate.registFragment);
    }

    @Test
    public void loginChecksThePhoneThePasswordAndTheServersAnswer() throws Exception {
        type(R.id.cellphone, "1380000");
        type(R.id.pwd, "walk1234");
        click(R.id.login);
        // Phone and password are checked before any request, so the toast is read right after the
        // click without waiting.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(R.id.cellphone, "13800000001");
        type(R.id.pwd, "");
        click(R.id.login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(R.id.pwd, "wrong");
        click(R.id.login);
        waitForToast("手机号或密码错误");
        assertFalse(gate.isFinishing());
        assertNull(TokenUtils.user());
    }

    @Test
    public void registerAndResetRefuseAWrongCode() throws Exception {
        click(R.id.regist);
        type(R.id.cellphone, "1370000000");
        click(R.id.getverify);
        assertEquals("请输入正常的手机号", ShadowToast.getTextOfLatestToast());

        String code = obtainCode("13700000004", "1");
        // Picks a four-digit code that is sure to differ from the real one.
        type(R.id.verify, code.equals("0000") ? "1111" : "0000");
        click(R.id.regist);
        waitForToast("验证码错误");
        // A refused code keeps the code screen shown.
        assertSame(gate.obtainRevifyFragment, gate.currentFragment);

        click(R.id.back);
        gate.onKeyboardShow(600);
        click(R.id.forgot);
        code = obtainCode("13800000001", "2");
        type(R.id.verify, code.equals("0000") ? "1111" : "0000");
        type(R.id.pwd, "other");
        // The reset is expected to show the same toast text as the refused registration did.
        // Clearing the old toast means the wait can only pass on a new one.
        ShadowToast.reset();
        click(R.id.sure);
        waitForToast("验证码错误");
        // The member's password stays the one the login tests use.
        assertEquals("walk1234", member("mobile", "13800000001").getString("password"));
    }
}
