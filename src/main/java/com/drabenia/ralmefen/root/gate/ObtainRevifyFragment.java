/*
 * First step of registration: it requests a verification code for a phone number, then checks the
 * code the user enters against the server. If the check passes, the phone number goes to
 * RegistFragment through GateActivity.switchFragment; otherwise the server's message is shown.
 * Requests go through Net with code 2038 to send a code and 2039 to check one, and replies return
 * to onSuccess or onFailed.
 */
package com.drabenia.ralmefen.root.gate;

import android.os.Bundle;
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

public class ObtainRevifyFragment extends BaseFragment implements View.OnClickListener, Net.OnResponse {


    TextInputLayout cellphoneWrapper;
    TextInputLayout verifyWrapper;
    EditText cellphone;
    EditText verify;
    TextView getVerify;
    TextView agreement;
    TextView back;
    TextView regist;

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                ((GateActivity) getActivity()).switchFragment(LoginFragment.class.getName(), null);
                break;
            case R.id.getverify:
                String phone = cellphone.getText().toString();
                // Here the number must be exactly 11 characters, stricter than the login screen's
                // at-least-11 test.
                if (phone.length() != 11) {
                    UIHelper.toast(getActivity(), "请输入正常的手机号");
                } else {
                    net.call(service.obtainVerifyCode(phone), 2038);
                }
                break;
            case R.id.regist:
                String verifyCode = verify.getText().toString();
                // Only the code's length is checked locally, and it must be exactly 4. The phone
                // field is sent as it stands, without a length check.
                if(verifyCode.length()!=4){
                    UIHelper.toast(getActivity(),"请输入正常的验证码");
                }else{
                    net.call(service.checkVerifyCode(cellphone.getText().toString(),verify.getText().toString()), 2039);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onSuccess(String data, int code) {
        // Only the check reply (2039) is acted on; a reply to the code request (2038) falls to
        // default and changes nothing on screen.
        switch (code) {
            case 2039:
                JSONObject object = JSON.parseObject(data).getJSONObject("data");
                // The check passes when data.ret is "1". The mobile is read from the field again
                // when the reply arrives, so an edit made while waiting is what reaches
                // RegistFragment.
                if (object.getString("ret").equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", cellphone.getText().toString());
                    ((GateActivity) getActivity()).switchFragment(RegistFragment.class.getName(), bundle);
                } else {
                    UIHelper.toast(getActivity(), object.getString("msg"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(String msg, int code) {
        // Every failed request, whatever its code, shows the same retry message.
        UIHelper.log(msg);
        UIHelper.toast(getActivity(), "网络请求失败，请稍后重试");
    }
}
