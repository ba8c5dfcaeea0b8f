/*
 * Signs the user in either with phone number and password or through QQ or WeChat via ShareSDK,
 * and links to the registration flow. Views are bound in initViews, listeners wired in
 * initListeners and the Net client created in initData, so the click handlers rely on all three
 * having run. Both login paths end in a Net call whose reply reaches onSuccess with request code
 * 2041 (password) or 2042 (third party). A successful reply stores the returned member as a
 * DBUser, updates TokenUtils and finishes the activity. GateActivity forwards keyboard events here
 * to show or hide the secondary buttons.
 */
package com.drabenia.ralmefen.root.gate;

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
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.HashMap;

public class LoginFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, Net.OnResponse {

    View root;
    CardView cardView;
    TextInputLayout cellphoneWrapper;
    EditText cellphone;
    TextInputLayout pwdWrapper;
    EditText pwd;
    CheckBox eye;
    TextView regist;
    TextView forgot;
    TextView loginWithOther;
    RelativeLayout loginWithQQ;
    RelativeLayout loginWithWX;
    TextView cancel;
    TextView login;

    /**
     * net is created with this fragment as its response listener; service is the request interface
     * taken from it and used to build each call.
     */
    Net net;
    CoreService service;

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        root = contextView.findViewById(R.id.root);
        cardView = (CardView) contextView.findViewById(R.id.cardview);
        cellphoneWrapper = (TextInputLayout) contextView.findViewById(R.id.cellphone_wrapper);
        cellphone = (EditText) contextView.findViewById(R.id.cellphone);
        pwdWrapper = (TextInputLayout) contextView.findViewById(R.id.pwd_wrapper);
        pwd = (EditText) contextView.findViewById(R.id.pwd);
        eye = (CheckBox) contextView.findViewById(R.id.eye);
        regist = (TextView) contextView.findViewById(R.id.regist);
        forgot = (TextView) contextView.findViewById(R.id.forgot);
        cancel = (TextView) contextView.findViewById(R.id.cancel);
        login = (TextView) contextView.findViewById(R.id.login);
        loginWithOther = (TextView) contextView.findViewById(R.id.login_with_other);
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
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        cellphoneWrapper.setHint("手机号");
        pwdWrapper.setHint("密码");
        net = new Net(this);
        service = net.coreService();
    }


    /**
     * Hides the third-party and secondary buttons while the keyboard takes space, shows forgot, then
     * redraws the card.
     */
    @Override
    public void onKeyboardShow(int keyboardHeight) {
        loginWithWX.setVisibility(View.GONE);
        loginWithQQ.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        regist.setVisibility(View.GONE);
        forgot.setVisibility(View.VISIBLE);
        cardView.postInvalidate();
    }

    /**
     * Brings those buttons back, together with loginWithOther; forgot shows only with the keyboard.
     */
    @Override
    public void onKeyboardHidden() {
        loginWithWX.setVisibility(View.VISIBLE);
        loginWithQQ.setVisibility(View.VISIBLE);
        loginWithOther.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);
        regist.setVisibility(View.VISIBLE);
        forgot.setVisibility(View.GONE);
        cardView.postInvalidate();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.eye:
                // Checked shows the password as plain text and unchecked masks it again; the
                // cursor is then put back at the end of the text.
                if (b) {
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                pwd.setSelection(pwd.length());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the root area works like cancel: the activity closes with RESULT_CANCELED.
            case R.id.root:
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                break;
            case R.id.login_with_qq:
                // QQ asks for the user profile with showUser, while WeChat goes through authorize;
                // both report to platformActionListener, which sends the third-party login.
                ShareSDK.initSDK(getActivity());
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(platformActionListener);
                qq.SSOSetting(false);
                qq.showUser(null);
                break;
            case R.id.login_with_weixin:
                ShareSDK.initSDK(getActivity());
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                weixin.setPlatformActionListener(platformActionListener);
                weixin.SSOSetting(false);
                weixin.authorize();
                break;
            case R.id.cancel:
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                break;
            case R.id.regist:
                ((GateActivity) getActivity()).switchFragment(ObtainRevifyFragment.class.getName(), null);
                break;
            case R.id.login://登陆
                String phone = cellphone.getText().toString();
                String password = pwd.getText().toString();
                // The phone check only requires at least 11 characters: a 10-character entry is
                // rejected, while 11 or more passes. The password need only be non-empty.
                if (phone.length() < 11) {
                    UIHelper.toast(getActivity(), "请输入正确的手机号");
                } else if (password.length() == 0) {
                    UIHelper.toast(getActivity(), "请输入密码");
                } else {
                    // Code 2041 marks this as a password login when the reply reaches onSuccess.
                    net.call(service.ordinaryLogin(phone, password), 2041);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onSuccess(String data, int code) {
        JSONObject jsonObject;
        switch (code) {
            // Password and third-party logins share one handler. The reply must carry result
            // "success", and data.member is then parsed into a DBUser.
            case 2041:
            case 2042:
                jsonObject = JSON.parseObject(data);
                if (jsonObject.getString("result").equals("success")) {
                    DBUser user = JSON.parseObject(jsonObject.getJSONObject("data").getString("member"), DBUser.class);
                    // The user is written to the local database and to TokenUtils before the
                    // activity finishes. On any other result the server's errorMsg is shown and
                    // the screen stays open.
                    AppContext.getInstance().getLocaldb().write(DBUser.class, user);
                    TokenUtils.updateUser(user);
                    UIHelper.showToastShort(getActivity(), "登陆成功");
                    getActivity().finish();
                } else {
                    UIHelper.toast(getActivity(), jsonObject.getString("errorMsg"));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Failures are logged, and the user sees a short message.
     */
    @Override
    public void onFailed(String msg, int code) {
        UIHelper.log(msg);
        UIHelper.toast(getActivity(), "登陆失败");
    }

    /**
     * Shared by both third-party buttons; ShareSDK calls it with the platform that finished.
     */
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            UIHelper.log("thread login.onComplete()");
            // onComplete sends the third-party login for every action, not only ACTION_USER_INFOR;
            // this check only adds a log line.
            if (action == Platform.ACTION_USER_INFOR) {
                UIHelper.log("PlatformActionListener.onComplete()");
            }
            // The platform's stored data is exported as JSON. Its userID, nickname, icon and
            // gender, plus the platform name, form the thirdLogin request with code 2042.
            JSONObject jsonObject = JSON.parseObject(platform.getDb().exportData());
            net.call(service.thirdLogin(
                    jsonObject.getString("userID"),
                    jsonObject.getString("nickname"),
                    jsonObject.getString("icon"),
                    jsonObject.getString("gender"),
                    platform.getName()), 2042);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            UIHelper.log("thread login.onError()");
            // Errors and cancels are only logged; the user sees no message and the login screen
            // stays as it was.
            if (action == Platform.ACTION_USER_INFOR) {
                UIHelper.log(throwable.toString());
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            UIHelper.log("thread login.onCancel()");
            if (action == Platform.ACTION_USER_INFOR) {
                UIHelper.log("取消登陆");
            }
        }
    };

}
