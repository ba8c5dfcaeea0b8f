/*
 * Handles the first step of registration: the user enters a phone number, asks for an SMS code,
 * then submits the code for checking. A successful code request (2040) starts a 60-second
 * countdown that blocks new requests and updates the button text. A successful check (2041) passes
 * the number to RegistFragment in a bundle under "mobile". countdownLeft is static, so the block
 * survives this fragment being replaced and recreated, and initViews uses it to pick the button
 * colour.
 */
package com.drabenia.ralmefen.hierarchy.gate;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;

/**
 * 注册获取验证码
 * 触发事件见:{@link #onClick(View)}
 * 返回事件见:{@link #onSuccess(String, int)}、{@link #onFailed(String, int)}
 */
public class ObtainRevifyFragment extends BaseFragment implements View.OnClickListener, Net.OnResponse {
    TextView back, regist;
    TextView getVerify, agreement;
    /**
     * Any positive value means a countdown is still running, and onFinish resets it to 0.
     */
    static long countdownLeft = 0;
    TextInputLayout cellphoneWrapper, verifyWrapper;
    EditText cellphone, verify;

    Net net;
    CoreService service;

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_obtain_verify, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        cellphoneWrapper = (TextInputLayout) contextView.findViewById(R.id.cellphone_wrapper);
        verifyWrapper = (TextInputLayout) contextView.findViewById(R.id.verify_wrapper);
        cellphone = (EditText) contextView.findViewById(R.id.cellphone);
        verify = (EditText) contextView.findViewById(R.id.verify);
        getVerify = (TextView) contextView.findViewById(R.id.getverify);
        agreement = (TextView) contextView.findViewById(R.id.agreement);
        back = (TextView) contextView.findViewById(R.id.back);
        regist = (TextView) contextView.findViewById(R.id.regist);
        // common4 marks the button as waiting and common6 as available; onSuccess and onFinish
        // switch between the same two colours.
        if (countdownLeft > 0)
            getVerify.setTextColor(getResources().getColor(R.color.common4));
        else
            getVerify.setTextColor(getResources().getColor(R.color.common6));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        getVerify.setOnClickListener(this);
        agreement.setOnClickListener(this);
        back.setOnClickListener(this);
        regist.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        cellphoneWrapper.setHint("手机号");
        verifyWrapper.setHint("验证码");
        net = new Net(this);
        service = net.coreService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ((GateActivity) getActivity()).switchFragment(LoginFragment.class.getName(), null);
                break;
            case R.id.regist:
                // The code must be exactly four characters, so "123" or "12345" is rejected before
                // any request is sent.
                if (verify.getText().toString().length() != 4) {
                    UIHelper.toast(getActivity(), "请输入正常的验证码");
                } else {
                    net.call(service.checkVerifyCode(
                            cellphone.getText().toString(),
                            verify.getText().toString()),
                            2041);
                }
                break;
            case R.id.getverify:
                // The number must be exactly 11 characters; no new code is asked for while a
                // countdown runs.
                if (cellphone.getText().toString().length() != 11) {
                    UIHelper.toast(getActivity(), "请输入正常的手机号");
                } else if (countdownLeft <= 0) {
                    // Code 2040 routes the response to the countdown branch of onSuccess.
                    net.call(service.obtainVerifyCode(cellphone.getText().toString(), 1), 2040);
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
            case 2040://获取验证码
                jsonObject = JSON.parseObject(data);
                // Only "success" starts the countdown; any other result shows the server's
                // errorMsg.
                if (jsonObject.getString("result").equals("success")) {
                    countdownLeft = 60;
                    getVerify.setTextColor(getResources().getColor(R.color.common4));
                    // 60秒倒计时，每秒刷新按钮文字
                    new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdownLeft = millisUntilFinished;
                            // For example, 45000 ms left shows "获取验证码(45)", since integer division
                            // drops the remainder.
                            getVerify.setText(String.format("获取验证码(%d)", millisUntilFinished / 1000));
                            UIHelper.log("Timer.onTick():" + millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {
                            countdownLeft = 0;
                            getVerify.setText("获取验证码");
                            // The view's resources: the fragment may have been left by now.
                            getVerify.setTextColor(getVerify.getResources().getColor(R.color.common6));
                            UIHelper.log("Timer.onFinish().");
                        }
                    }.start();
                } else {
                    UIHelper.toast(getActivity(), jsonObject.getString("errorMsg"));
                }
                break;
            case 2041:
                // The check result sits under "data": ret "1" means the code was accepted, and
                // otherwise "msg" holds the reason.
                JSONObject root = JSON.parseObject(data).getJSONObject("data");
                if (root.getString("ret").equals("1")) {
                    Bundle bundle = new Bundle();
                    // "mobile" is the key RegistFragment reads in onResume.
                    bundle.putString("mobile", cellphone.getText().toString());
                    ((GateActivity) getActivity()).switchFragment(RegistFragment.class.getName(), bundle);
                } else {
                    UIHelper.toast(getActivity(), root.getString("msg"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the same message for both request codes.
     */
    @Override
    public void onFailed(String msg, int code) {
        // Failures are logged, and the user sees a short message.
        UIHelper.log(msg);
        UIHelper.toast(getActivity(), "网络请求失败，请稍后重试");
    }
}
