/*
 * Lets a user reset a password by phone number in three server steps, each sent through Net with a
 * numeric tag that onSuccess switches on. Tag 2040 requests a code and starts a 60-second resend
 * countdown. Tag 2041 checks the typed code, and only a passing check leads to tag 2043, which
 * submits the new password and returns to LoginFragment. The inputs are read again at each step,
 * so edits made while a call is pending change what the next call sends. countdownLeft is the
 * state shared between the code button and the timer.
 */
package com.drabenia.ralmefen.hierarchy.gate;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, Net.OnResponse {

    private EditText cellphone;

    private EditText verify;

    private TextView getVerify;

    private EditText password;

    private CheckBox eye;

    private TextView back;

    private TextView sure;

    private Net net;

    private CoreService service;

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.reset_password_fragment, viewGroup, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        cellphone = (EditText) contextView.findViewById(R.id.cellphone);
        verify = (EditText) contextView.findViewById(R.id.verify);
        getVerify = (TextView) contextView.findViewById(R.id.getverify);
        password = (EditText) contextView.findViewById(R.id.pwd);
        eye = (CheckBox) contextView.findViewById(R.id.eye);
        back = (TextView) contextView.findViewById(R.id.back);
        sure = (TextView) contextView.findViewById(R.id.sure);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        getVerify.setOnClickListener(this);
        eye.setOnCheckedChangeListener(this);
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        // Net is created with this fragment as its response handler, so results come back through
        // onSuccess or onFailed; service comes from it and builds each call passed to net.call.
        net = new Net(this);
        service = net.coreService();
    }


    /**
     * Clears all three inputs when the fragment's views go, so the form is empty when it is shown
     * again; leaving the app to read the code keeps them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cellphone.setText("");
        verify.setText("");
        password.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                ((GateActivity) getActivity()).switchFragment(LoginFragment.class.getName(), null);
                break;
            case R.id.sure:
                // The checks run in order and stop at the first failure: the number must have
                // exactly 11 characters, the code exactly 4 and the password at least 1; only then
                // is the code checked on the server.
                if (cellphone.getText().toString().length() != 11) {
                    UIHelper.toast(getActivity(), "请输入正常的手机号");
                } else if (verify.getText().toString().length() != 4) {
                    UIHelper.toast(getActivity(), "请输入正常的验证码");
                } else if (password.getText().toString().length() == 0) {
                    UIHelper.toast(getActivity(), "请设置密码");
                } else {
                    net.call(service.checkVerifyCode(cellphone.getText().toString(), verify.getText().toString()), 2041);
                }
                break;
            case R.id.getverify:
                // Only a length below 11 is rejected here, so a 12-character number can request a
                // code though sure would refuse it. While countdownLeft is above zero a tap does
                // nothing, so no new request goes out during the countdown.
                if (cellphone.getText().length() < 11) {
                    UIHelper.toast(getActivity(), "请输入正确的手机号");
                } else if (countdownLeft <= 0) {
                    net.call(service.obtainVerifyCode(cellphone.getText().toString(), 2), 2040);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.eye:
                if (b) {
                    // Checked shows the password as plain text; unchecked masks it again.
                    password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Puts the cursor back after the last character once the display mode has changed.
                password.setSelection(password.length());
                break;
        }
    }

    @Override
    public void onSuccess(String s, int i) {
        switch (i) {
            case 2040:
                JSONObject result = JSON.parseObject(s);
                // An error result only adds a toast; the countdown below starts for either
                // outcome.
                if (result.getString("result").equals("error")) {
                    UIHelper.toast(getActivity(), result.getString("errorMsg"));
                }
                // Per instance. It holds 60 until the first tick, then the remaining milliseconds,
                // then 0 when the timer finishes.
                countdownLeft = 60;
                getVerify.setTextColor(getResources().getColor(R.color.common4));
                // Ticks every 1000 ms for 60000 ms, and each tick shows whole seconds left: for
                // example, 45500 ms left shows 45.
                new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long l) {
                        countdownLeft = l;
                        getVerify.setText(String.format("获取验证码(%d)", l / 1000));
                        UIHelper.log("Timer.onTick():" + l);
                    }

                    @Override
                    public void onFinish() {
                        countdownLeft = 0;
                        getVerify.setText("获取验证码");
                        // The view's resources: the fragment may have been left by now.
                        getVerify.setTextColor(getVerify.getResources().getColor(R.color.common6));
                        UIHelper.log("Timer.onFinish().");//60秒倒计时结束时调用
                    }
                }.start();
                break;
            case 2041:
                JSONObject result1 = JSON.parseObject(s);
                if (result1.getString("result").equals("success")) {
                    JSONObject data = result1.getJSONObject("data");
                    // A ret of "0" shows the server's msg and stops here; any other ret sends the
                    // reset.
                    if (data.getString("ret").equals("0")) {
                        UIHelper.toast(getActivity(), data.getString("msg"));
                    } else {
                        // The new password is passed twice, as both arguments after the code, with
                        // the phone number last.
                        net.call(service.resetPassword(verify.getText().toString(), password.getText().toString(), password.getText().toString(), cellphone.getText().toString()), 2043);
                    }
                } else {
                    UIHelper.toast(getActivity(), result1.getString("errorMsg"));
                }
                break;
            case 2043:
                JSONObject result2 = JSON.parseObject(s);
                // On success the user goes back to the login page; otherwise the server's errorMsg
                // is shown and the form stays filled.
                if (result2.getString("result").equals("success")) {
                    UIHelper.toast(getActivity(), "修改成功");
                    ((GateActivity) getActivity()).switchFragment(LoginFragment.class.getName(), null);
                } else {
                    UIHelper.toast(getActivity(), result2.getString("errorMsg"));
                }
                break;
        }
    }

    long countdownLeft = 0;

    @Override
    public void onFailed(String s, int i) {

    }
}
