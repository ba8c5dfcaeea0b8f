/*
 * Shows the signed-in user's stored profile as an editable form and posts the changes to the
 * server. The user is read from TokenUtils when the activity is created. initData then fills the
 * nickname, sex, age, location and signature from it. The date wheel and the city picker activity
 * update the birthday and area fields. Submit sends those fields with the form text as one
 * FinalHttp POST. On success it saves the returned member, with the old login fields kept, and
 * closes the screen.
 */
package com.drabenia.ralmefen.root.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Area;
import com.drabenia.ralmefen.bean.User;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.LoadingDialog;
import com.drabenia.ralmefen.ui.widget.wheels.CityPickerWheelsDialog;
import com.drabenia.ralmefen.ui.widget.wheels.DatePickerWheelsDialog;
import com.drabenia.ralmefen.util.AreaUtil;
import com.drabenia.ralmefen.util.ImageUtils;
import com.drabenia.ralmefen.util.StringHelper;
import com.drabenia.ralmefen.util.TokenUtils;

import java.io.File;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UserInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        OnWheelChangedListener {
    private ImageView back;
    private TextView title;
    private EditText nicknameTV;
    private TextView ageTV, locationTV;
    private EditText signatureTV;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private RadioButton[] radioButtons;
    private RadioGroup radioGroup;
    private DatePickerWheelsDialog ageDialog;
    private User user;
    private Button submit;
    private LoadingDialog loadingDialog;
    private Dialog photoDialog;
    private AreaUtil areaUtil;
    /**
     * Set only from the city picker's result, so areaId is sent only after a city has been picked
     * here.
     */
    private Area area;
    private File imageFile;
    /**
     * Set only by the date dialog's confirm callback; initData reads the stored birthday into a
     * local and leaves this field unset.
     */
    private String birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate; initData and the submit handler later
        // read user, areaUtil and loadingDialog.
        imageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.head1) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.head1) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.head1) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEGimage EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();
        // The stored user is the source both for the initial form values and for memberId and the
        // login fields carried over after a successful submit.
        user = TokenUtils.getUser();
        UIHelper.printDebugLog(user.toString());
        areaUtil = new AreaUtil(this);
        loadingDialog = new LoadingDialog(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContextViewID() {
        return R.layout.activity_profiles;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        nicknameTV = (EditText) findViewById(R.id.profiles_nickname_tv);
        // The array order is a contract: index 0 is man and 1 is women, matching both the stored
        // sex value used as an index in initData and the sex string sent on submit.
        radioButtons = new RadioButton[]{(RadioButton) findViewById(R.id.man), (RadioButton) findViewById(R.id.women)};
        radioGroup = (RadioGroup) findViewById(R.id.sex_group);
        radioGroup.setOnCheckedChangeListener(this);
        ageTV = (TextView) findViewById(R.id.profiles_age_tv);
        locationTV = (TextView) findViewById(R.id.profiles_location_tv);
        signatureTV = (EditText) findViewById(R.id.profiles_signature_tv);
        submit = (Button) findViewById(R.id.submit_btn);
        submit.setOnClickListener(this);

        // Created here because initListeners attaches its confirm listener and initData presets
        // its start date, so initViews has to run before both.
        ageDialog = new DatePickerWheelsDialog(this);

        View photoDialogLayout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_photochoose, null);
        photoDialogLayout.findViewById(R.id.camera_btn).setOnClickListener(this);
        photoDialogLayout.findViewById(R.id.album_btn).setOnClickListener(this);
        photoDialogLayout.findViewById(R.id.cancel_btn).setOnClickListener(this);
        photoDialog = UIHelper.createBottomDialog(this, photoDialogLayout);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        back.setOnClickListener(this);
        findViewById(R.id.sex_layout).setOnClickListener(this);
        findViewById(R.id.age_layout).setOnClickListener(this);
        findViewById(R.id.location_layout).setOnClickListener(this);

        ageDialog.setOnConfirmListener(new DatePickerWheelsDialog.OnDateConfirmListener() {

            @Override
            public void onDateChanged(String birthday) {
                // The raw birthday string is kept for submit, and only the displayed age is
                // derived from it. If getAge throws, the string is still stored but the age text
                // keeps its old value.
                UserInfoActivity.this.birthday = birthday;
                try {
                    ageTV.setText(String.valueOf(StringHelper.getAge(birthday)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Sex and birthday have their own try, so a sex outside 0..1 or a birthday getAge cannot
        // read does not skip the fields after them.
        try {
            title.setText("编辑资料");
            nicknameTV.setText(user.getNickName());
            try {
                // Unboxing a null sex throws here, so the inner catch leaves both buttons
                // unchecked instead of failing on the array index.
                user.getSex().intValue();
                radioButtons[user.getSex()].setChecked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String birthday = user.getBirthday();
                ageTV.setText(String.valueOf(StringHelper.getAge(birthday)));
                // Presets the wheel to the stored birthday so the picker opens on it; getAge runs
                // first, so an unreadable birthday skips this too.
                ageDialog.setPickerDateBegin(birthday);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The location text comes from the stored areaId through AreaUtil, but area stays
            // null, so an untouched location is not resent.
            String city = areaUtil.getAreaName(user.getAreaId());
            locationTV.setText(city);

            signatureTV.setText(user.getSign());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit_btn:
                // The loading dialog is cancelled in both onSuccess and onFailure of the request
                // below.
                loadingDialog.show();
                try {
                    String methodName = "member!editInfo";
                    AjaxParams params = new AjaxParams();
                    params.put("memberId", String.valueOf(user.getId()));
                    params.put("nickName", nicknameTV.getText().toString());
                    // Sex is the index of the checked button in radioButtons: man gives 0, women
                    // 1. With nothing checked the value sent is 2.
                    params.put("sex", radioButtons[0].isChecked() ? "0" : (radioButtons[1].isChecked() ? "1" : "2"));
                    params.put("birthday", birthday);
                    // areaId, sign and headPic are added only when present, so the request omits
                    // them rather than sending empty values.
                    if (area != null) params.put("areaId", String.valueOf(area.getId()));
                    if(!TextUtils.isEmpty(signatureTV.getText())) params.put("sign",signatureTV.getText().toString());
                    if (imageFile != null) params.put("headPic", imageFile);

                    UIHelper.log(String.format("Volley %s", AppConfig.getURL(methodName)));
                    UIHelper.log(String.format("Volley %s", params.toString()));
                    FinalHttp finalHttp = new FinalHttp();
                    finalHttp.post(AppConfig.getURL(methodName), params, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            UIHelper.log(String.format("Volley %s", s));
                            loadingDialog.cancel();
                            JSONObject jsonObject = JSON.parseObject(s);
                            // A reply counts as success only when its result field is exactly
                            // "success"; anything else shows the failure toast and keeps the
                            // screen open.
                            if (jsonObject.getString("result").equals("success")) {
                                User newUser = jsonObject.getJSONObject("data").getObject("member", User.class);
                                // These four login fields are copied from the stored user onto the
                                // returned member, so the record saved next keeps them whatever
                                // the response holds.
                                newUser.setAutoLoginName(user.getAutoLoginName());
                                newUser.setAutoPassword(user.getAutoPassword());
                                newUser.setLoginStatus(user.getLoginStatus());
                                newUser.setIdentity(user.getIdentity());
                                TokenUtils.saveUser(newUser);
                                UIHelper.showToastShort(activity,"修改成功");
                                UserInfoActivity.this.finish();
                            } else UIHelper.showToastShort(activity,"修改失败");
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            super.onFailure(t, strMsg);
                            UIHelper.log(String.format("Volley failed:%s", strMsg));
                            // Only the dialog is closed here; the form stays as it was so the user
                            // can submit again.
                            loadingDialog.cancel();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.age_layout:
                ageDialog.show();
                break;
            case R.id.location_layout:
                Bundle bundle = new Bundle();
                bundle.putBoolean("AllCities", true);
                // Request code 0x65 is the one onActivityResult matches to read the chosen Area.
                UIHelper.startActivityForResult(this, CityPickerWheelsDialog.class, bundle, 0x65);
                break;
            case R.id.camera_btn:
                // Each photo option cancels the bottom dialog before starting its ImageUtils
                // action.
                photoDialog.cancel();
                ImageUtils.takePhoto(this);
                break;
            case R.id.album_btn:
                photoDialog.cancel();
                ImageUtils.chosePhoto(this);
                break;
            case R.id.cancel_btn:
                photoDialog.cancel();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is handled, so backing out of the city picker leaves area and the
        // location text unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x65:
                    // The picker returns the Area as a Serializable extra under "Area"; a null
                    // extra leaves the shown location unchanged.
                    area = (Area) data.getSerializableExtra("Area");
                    if (area != null) locationTV.setText(area.getName());
                    break;
            }
        }
    }
}
