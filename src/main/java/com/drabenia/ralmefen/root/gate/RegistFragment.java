/*
 * Last registration step: it collects an avatar, nickname and password and sends them with the
 * verified mobile as one multipart form. The mobile comes from the arguments set by
 * ObtainRevifyFragment. The avatar arrives after camera or album use as a "bitmap" bundle that
 * GateActivity places in these same arguments, and onResume reads both each time the screen
 * returns. A bottom dialog built in initData offers camera, album or cancel, and its buttons share
 * this fragment's onClick. The server's reply to request code 2040 is shown as a toast.
 */
package com.drabenia.ralmefen.root.gate;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.ImageUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RegistFragment extends BaseFragment implements View.OnClickListener, Net.OnResponse {

    ImageView header;
    TextInputLayout nicknameWrapper;
    TextInputLayout pwdWrapper;
    EditText nickname;
    EditText pwd;
    TextView back;
    TextView regist;
    Dialog photoDialog;

    Net net;
    CoreService service;

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_regist, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        header = (ImageView) contextView.findViewById(R.id.header);
        nicknameWrapper = (TextInputLayout) contextView.findViewById(R.id.nickname_wrapper);
        pwdWrapper = (TextInputLayout) contextView.findViewById(R.id.pwd_wrapper);
        nickname = (EditText) contextView.findViewById(R.id.nickname);
        pwd = (EditText) contextView.findViewById(R.id.pwd);
        back = (TextView) contextView.findViewById(R.id.back);
        regist = (TextView) contextView.findViewById(R.id.regist);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        header.setOnClickListener(this);
        back.setOnClickListener(this);
        regist.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        nicknameWrapper.setHint("昵称");
        pwdWrapper.setHint("密码");
        // The dialog layout is inflated without a parent and handed to
        // UIHelper.createBottomDialog; its three buttons route to onClick below.
        View photoDialogLayout = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_photochoose, null);
        photoDialogLayout.findViewById(R.id.camera_btn).setOnClickListener(this);
        photoDialogLayout.findViewById(R.id.album_btn).setOnClickListener(this);
        photoDialogLayout.findViewById(R.id.cancel_btn).setOnClickListener(this);
        photoDialog = UIHelper.createBottomDialog(activity, photoDialogLayout);
        net = new Net(this);
        service = net.coreService();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on each resume, so an avatar picked with the camera or from the album shows
        // once the activity is back in front.
        mobile = getArguments().getString("mobile");
        Bundle bundle = getArguments().getBundle("bitmap");
        // Without a new "bitmap" bundle, the previous avatar stays in the field, since the
        // fragment instance is reused.
        if (bundle != null) {
            bitmap = (Bitmap) bundle.get("data");
        }
        if (bitmap != null) {
            // Glide is given an empty model, so the header's picture comes from the placeholder
            // built from the bitmap, shown with a cross-fade.
            Glide.with(activity).load("").fitCenter().placeholder(new BitmapDrawable(bitmap)).crossFade().into(header);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header:
                photoDialog.show();
                break;
            case R.id.back:
                ((GateActivity) getActivity()).switchFragment(LoginFragment.class.getName(), null);
                break;
            case R.id.camera_btn:
                photoDialog.cancel();
                // The dialog closes before the camera or album opens. Because the activity is
                // passed, the result returns to GateActivity.onActivityResult rather than to this
                // fragment.
                ImageUtils.takePhoto(getActivity());
                break;
            case R.id.album_btn:
                photoDialog.cancel();
                ImageUtils.chosePhoto(getActivity());
                break;
            case R.id.cancel_btn:
                photoDialog.cancel();
                break;
            case R.id.regist:
                // Fields are checked in the order avatar, nickname, password; the first missing
                // one gets a toast and nothing is sent.
                if(bitmap==null){
                    UIHelper.toast(getActivity(),"请设置头像");
                }else if(nickname.getText().toString().length()==0){
                    UIHelper.toast(getActivity(),"请设置昵称");
                }else if(pwd.getText().toString().length()==0){
                    UIHelper.toast(getActivity(),"请设置密码");
                }else{
                    // The form carries mobile, password1, nickName and the avatar as PNG bytes
                    // named headPic.png, with ImageUtils.bitmap2Bytes supplying the bytes.
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("mobile", mobile)
                            .addFormDataPart("password1", pwd.getText().toString())
                            .addFormDataPart("nickName", nickname.getText().toString())
                            .addFormDataPart("headPic", "headPic.png", RequestBody.create(MediaType.parse("image/png"), ImageUtils.bitmap2Bytes(bitmap)))
                            .build();
                    net.call(service.register(requestBody), 2040);
                }

        }
    }

    /**
     * bitmap stays null until a cropped avatar arrives; mobile is refreshed from the arguments on
     * each onResume.
     */
    Bitmap bitmap;
    String mobile;


    @Override
    public void onSuccess(String data, int code) {
        JSONObject jsonObject;
        switch (code) {
            case 2040:
                jsonObject = JSON.parseObject(data);
                // Success only shows a toast, and the screen stays on this fragment.
                if (jsonObject.getString("result").equals("success")) {
                    UIHelper.toast(getActivity(),"注册成功");
                } else {
                    UIHelper.toast(getActivity(), jsonObject.getString("errorMsg"));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onFailed(String msg, int code) {
        // Only a failed registration (2040) is reported; failures with other codes show nothing.
        switch (code) {
            case 2040:
                UIHelper.toast(getActivity(), "注册失败!");
                break;
            default:
                break;
        }
    }
}
