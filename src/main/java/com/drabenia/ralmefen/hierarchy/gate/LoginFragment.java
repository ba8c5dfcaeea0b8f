/*
 * Signs a user in with a phone number and password, or through QQ or WeChat authorization, then
 * stores the returned member record and closes the activity. onClick either checks the form or
 * starts the SDK flow, and Net sends the request with code 2044 or 2045. onSuccess handles both
 * codes the same way. Keyboard events from GateActivity hide the secondary buttons while the user
 * types. The background and cancel finish the activity with RESULT_CANCELED, while register and
 * forgot hand off to sibling fragments through GateActivity.switchFragment.
 */
package com.drabenia.ralmefen.hierarchy.gate;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.HashMap;

/**
 * 用户登陆
 * 触发事件见 {@link #onClick(View)}
 * 返回事件见 {@link #onSuccess(String, int)}、{@link #onFailed(String, int)}
 */
public class LoginFragment extends BaseFragment implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        Net.OnResponse {
    View root;
    CardView cardView;
    TextInputLayout cellphoneWrapper;
    TextInputLayout pwdWrapper;
    EditText cellphone, pwd;
    TextView forgot, regist;
    TextView cancel, login;
    CheckBox eye;
    RelativeLayout loginWithQQ, loginWithWX;

    /**
     * Created in initData with this fragment as the response listener; the code given to each
     * net.call is the one onSuccess switches on.
     */
    Net net;
    CoreService coreService;

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        root = contextView.findViewById(R.id.root);
        cardView = ((CardView) contextView.findViewById(R.id.cardview));
        cellphoneWrapper = (TextInputLayout) contextView.findViewById(R.id.cellphone_wrapper);
        cellphone = (EditText) contextView.findViewById(R.id.cellphone);
        pwdWrapper = (TextInputLayout) contextView.findViewById(R.id.pwd_wrapper);
        pwd = (EditText) contextView.findViewById(R.id.pwd);
        eye = (CheckBox) contextView.findViewById(R.id.eye);
        regist = (TextView) contextView.findViewById(R.id.regist);
        forgot = (TextView) contextView.findViewById(R.id.forgot);
        cancel = (TextView) contextView.findViewById(R.id.cancel);
        login = (TextView) contextView.findViewById(R.id.login);
        loginWithQQ = (RelativeLayout) contextView.findViewById(R.id.login_with_qq);
        loginWithWX = (RelativeLayout) contextView.findViewById(R.id.login_with_weixin);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        root.setOnClickListener(this);
        cancel.setOnClickListener(this);
        loginWithQQ.setOnClickListener(this);
        loginWithWX.setOnClickListener(this);
        eye.setOnCheckedChangeListener(this);
        regist.setOnClickListener(this);
        login.setOnClickListener(this);
        forgot.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        cellphoneWrapper.setHint("手机号");
        pwdWrapper.setHint("密码");
        net = new Net(this);
        coreService = net.coreService();
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        // While the keyboard is up, only the form and the forgot link stay visible;
        // onKeyboardHidden reverses exactly these five views.
        loginWithWX.setVisibility(View.GONE);
        loginWithQQ.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        regist.setVisibility(View.GONE);
        forgot.setVisibility(View.VISIBLE);

        // Schedules a redraw of the card after its children's visibility changed.
        cardView.postInvalidate();
    }

    @Override
    public void onKeyboardHidden() {
        loginWithWX.setVisibility(View.VISIBLE);
        loginWithQQ.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);
        regist.setVisibility(View.VISIBLE);
        forgot.setVisibility(View.GONE);
        cardView.postInvalidate();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.eye:
                // Checked shows the password as plain text, and unchecked masks it again.
                if (isChecked) {
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation can move the caret, so it is put back after the last
                // character.
                pwd.setSelection(pwd.length());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping outside the card behaves the same as cancel.
            case R.id.root:
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                break;
            case R.id.cancel:
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                break;
            case R.id.regist:
                ((GateActivity) getActivity()).switchFragment(ObtainRevifyFragment.class.getName(), null);
                break;
            case R.id.login_with_weixin:
                // The SDK is initialized on every tap before the platform is looked up, and the
                // outcome arrives in platformActionListener.
                ShareSDK.initSDK(getActivity());
                Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                wx.setPlatformActionListener(platformActionListener);
                wx.SSOSetting(false);
                wx.authorize();
                break;
            case R.id.login_with_qq:
                ShareSDK.initSDK(getActivity());
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(platformActionListener);
                // true表示使用SSO授权方式
                qq.SSOSetting(false);
                //authorize与showUser单独调用一个即可
                qq.showUser(null);//授权并获取用户信息
                break;
            case R.id.login:
                String ce = cellphone.getText().toString();
                String pw = pwd.getText().toString();
                // Only the length is checked: "1381234567" (10 characters) is rejected, while any
                // text of 11 or more characters passes.
                if (ce.length() < 11) {
                    UIHelper.toast(getActivity(), "请输入正确的手机号");
                    break;
                }
                if (pw.length() == 0) {
                    UIHelper.toast(getActivity(), "请输入密码");
                    break;
                }
                // Code 2044 is matched in onSuccess and is also what gets stored as the login
                // type.
                net.call(coreService.ordinaryLogin(ce, pw), 2044);
                break;
            case R.id.forgot:
                ((GateActivity) getActivity()).switchFragment(ResetPasswordFragment.class.getName(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the result of the QQ or WeChat authorization started in onClick. Only onComplete
     * sends a request; errors and cancellations are just logged.
     */
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            UIHelper.log("thread login.onComplete()");

            if (i == Platform.ACTION_USER_INFOR) {
                UIHelper.log("PlatformActionListener.onComplete()");
            }

            // The platform's stored account data is exported as a JSON string. Its userID,
            // nickname, icon and gender, plus the platform name, make up the third-party login
            // request.
            JSONObject data = JSON.parseObject(platform.getDb().exportData());
            net.call(coreService.thirdLogin(data.getString("userID"),
                    data.getString("nickname"),
                    data.getString("icon"),
                    data.getString("gender"),
                    platform.getName()),
                    2045);
        }

        @Override
        public void onError(Platform palatform, int i, Throwable throwable) {
            UIHelper.log("thread login.onError()");
            if (i == Platform.ACTION_USER_INFOR) {
                UIHelper.log(throwable.toString());
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            UIHelper.log("thread login.onCancel()");
            if (i == Platform.ACTION_USER_INFOR) {
                UIHelper.log("取消登陆");
            }
        }
    };

    @Override
    public void onSuccess(String data, int code) {
        switch (code) {
            case 2044:
            case 2045:
                // The body carries "result", and on success a "data.member" string holding the
                // user record.
                JSONObject result = JSON.parseObject(data);
                String ret = result.getString("result");
                if (ret.equals("success")) {
                    DBUser user = JSON.parseObject(result.getJSONObject("data").getString("member"), DBUser.class);
                    // The login type is the request code: 2044 phone, 2045 third-party login.
                    user.setLoginType(code);
                    // The user is saved locally and handed to TokenUtils before the activity
                    // closes.
                    LocalDBHelper.getInstance().write(DBUser.class, user);
                    TokenUtils.updateUser(user);
                    UIHelper.showToastShort(getActivity(), "登陆成功");
                    getActivity().finish();
                } else {
                    // A result other than "success" shows the server's errorMsg.
                    UIHelper.toast(getActivity(), result.getString("errorMsg"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies to both request codes; code is not looked at.
     */
    @Override
    public void onFailed(String msg, int code) {
        // Network failures are logged, and the user sees a short message.
        UIHelper.log(msg);
        UIHelper.toast(getActivity(), "登陆失败");
    }
}
