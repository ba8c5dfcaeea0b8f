/*
 * Finishes registration: it collects an avatar, nickname and password for the phone number
 * verified earlier and submits them as one multipart form. The number arrives as the "mobile"
 * argument set by GateActivity.switchFragment and is read in onResume. Tapping the avatar opens
 * PhotoSelectorActivity, whose result supplies both the file to upload and the preview. After a
 * successful register call (2042) the user goes back to LoginFragment to sign in.
 */
package com.drabenia.ralmefen.hierarchy.gate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.common.PhotoSelectorActivity;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RegistFragment extends BaseFragment implements View.OnClickListener, Net.OnResponse, CompoundButton.OnCheckedChangeListener {
    ImageView header;
    TextInputLayout nicknameWrapper, pwdWrapper;
    EditText nickname, pwd;
    TextView back, regist;
    CheckBox eye;

    /**
     * Avatar file chosen in the photo picker. It stays null until a result with a uri arrives, and
     * while it is null submission is blocked.
     */
    File bitmap;

    Net net;
    /**
     * Read from the arguments each time the fragment resumes, and sent as the form's mobile field.
     */
    String mobile;
    CoreService service;

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_regist, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        header = ((ImageView) contextView.findViewById(R.id.header));
        nicknameWrapper = (TextInputLayout) contextView.findViewById(R.id.nickname_wrapper);
        pwdWrapper = (TextInputLayout) contextView.findViewById(R.id.pwd_wrapper);
        nickname = (EditText) contextView.findViewById(R.id.nickname);
        pwd = (EditText) contextView.findViewById(R.id.pwd);
        back = (TextView) contextView.findViewById(R.id.back);
        regist = (TextView) contextView.findViewById(R.id.regist);
        eye = (CheckBox) contextView.findViewById(R.id.eye);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        header.setOnClickListener(this);
        back.setOnClickListener(this);
        regist.setOnClickListener(this);
        eye.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        nicknameWrapper.setHint("昵称");
        pwdWrapper.setHint("密码");
        net = new Net(this);
        service = net.coreService();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's answer comes from the "uri" extra; a result with no data or no such extra
        // leaves the current avatar as it was.
        if (data != null) {
            Uri uri = data.getParcelableExtra("uri");
            if (uri != null) {
                // The file is built from the uri's path, and this is the file the multipart body
                // uploads.
                bitmap = new File(uri.getPath());
                // Both caches are skipped, so the preview is loaded from the uri each time rather
                // than from a cached image.
                Glide.with(RegistFragment.this)
                        .load(uri)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(header);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mobile = getArguments().getString("mobile");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ((GateActivity) getActivity()).switchFragment(LoginFragment.class.getName(), null);
                break;
            case R.id.header:
                // REGIST_HEADER is the request code, and the reply arrives in onActivityResult.
                startActivityForResult(new Intent(getActivity(), PhotoSelectorActivity.class), GateActivity.REGIST_HEADER);
                break;
            case R.id.regist:
                // The checks run in this order and stop at the first missing item: avatar, then
                // nickname, then password.
                if (bitmap == null) {
                    UIHelper.toast(getActivity(), "请设置头像");
                    break;
                }
                if (nickname.getText().toString().length() == 0) {
                    UIHelper.toast(getActivity(), "请设置昵称");
                    break;
                }
                if (pwd.getText().toString().length() == 0) {
                    UIHelper.toast(getActivity(), "请设置密码");
                    break;
                }
                // Sends the fields mobile, password1 and nickName, and the avatar as headPic.png
                // with type image/png.
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MediaType.parse("multipart/form-data"))
                        .addFormDataPart("mobile", mobile)//电话
                        .addFormDataPart("password1", pwd.getText().toString())//密码
                        .addFormDataPart("nickName", nickname.getText().toString())//昵称
                        .addFormDataPart("headPic", "headPic.png", RequestBody.create(MediaType.parse("image/png"), bitmap))
                        .build();
                net.call(service.register(requestBody), 2042);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.eye:
                // Checked shows the password in plain text, and unchecked masks it.
                if (isChecked)
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                else
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Puts the caret after the last character once the transformation changes.
                pwd.setSelection(pwd.length());
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String data, int code) {
        JSONObject jsonObject;
        switch (code) {
            //注册
            case 2042:
                jsonObject = JSON.parseObject(data);
                // On success the user returns to login to sign in with the new account; otherwise
                // the server's errorMsg is shown.
                if (jsonObject.getString("result").equals("success")) {
                    UIHelper.toast(getActivity(), "注册成功");
                    ((GateActivity) getActivity()).switchFragment(LoginFragment.class.getName(), null);
                } else
                    UIHelper.toast(getActivity(), jsonObject.getString("errorMsg"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(String msg, int code) {
        // Only the register request gets a failure message; other codes show nothing.
        switch (code) {
            case 2042:
                UIHelper.toast(getActivity(), "注册失败!");
                break;
            default:
                break;
        }
    }
}
