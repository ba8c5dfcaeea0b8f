/*
 * Shows the signed-in user's profile for editing and sends the changes back to the server. The
 * user is taken from TokenUtils in onCreate. initViews binds the widgets, initListeners wires
 * back, birthday and submit, and initData fills each field from that user. Submitting sends
 * nickname, sex index, birthday text, area id and sign through net.call. onSuccess then stores the
 * returned member as the new TokenUtils user. The date picker writes its choice straight into the
 * birthday text, and submit later sends that text.
 */
package com.drabenia.ralmefen.hierarchy.root.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.DBCountryManager;
import com.drabenia.ralmefen.util.StringHelper;
import com.drabenia.ralmefen.util.TokenUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

/**
 * 基本资料界面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, Net.OnResponse, DatePickerDialog.OnDateSetListener {
  private ImageView back;
  private TextView title;
  private EditText nickname;
  private TextView birthday;
  private RadioButton[] radioButtons;
  private EditText city;
  private EditText sign;
  private Button submit;
  private RadioGroup radioGroup;
  private DBUser user;
  private CoreService service;
  private Net net;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // user is set before super.onCreate, so it is ready if the base class runs initViews and
    // initData from there.
    user = TokenUtils.user();
    UIHelper.printDebugLog(user.toString());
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
    nickname = (EditText) findViewById(R.id.nickname);
    birthday = (TextView) findViewById(R.id.birthday);
    city = (EditText) findViewById(R.id.city);
    sign = (EditText) findViewById(R.id.sign);
    // Index 0 is man and index 1 is women, which matches both the sex id used in initData and the
    // index sent on submit.
    radioButtons = new RadioButton[]{
        (RadioButton) findViewById(R.id.man),
        (RadioButton) findViewById(R.id.women)
    };
    radioGroup = (RadioGroup) findViewById(R.id.sex_group);
    submit = (Button) findViewById(R.id.submit_btn);
  }

  @Override
  public void initListeners() {
    super.initListeners();
    birthday.setOnClickListener(this);
    back.setOnClickListener(this);
    submit.setOnClickListener(this);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    // Built with this activity as the Net.OnResponse, so request results come back to onSuccess
    // and onFailed below.
    net = new Net(this);
    service = net.coreService();
    // An exception while filling a field leaves only that field at its layout default.
    try {
      title.setText("编辑资料");
      nickname.setText(user.getNickName());
      // getSexId is used as an index into radioButtons: 0 checks man, 1 checks women. Any other
      // value throws, and the catch below leaves the buttons unchecked.
      radioButtons[user.getSexId()].setChecked(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      // This text is sent as-is on submit, so its format is what the server receives unless the
      // date picker replaces it.
      birthday.setText(StringHelper.timeFormat2(user.getBirthday()));
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      // The area id is shown as a name, and submit maps the typed name back with
      // DBCountryManager.getAreaId, so the city field must hold a name that getAreaId can resolve.
      city.setText(DBCountryManager.getAreaName(user.getAreaId()));
    } catch (Exception e) {
      e.printStackTrace();
    }
    sign.setText(user.getSign());
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        finish();
        break;

      case R.id.birthday:
        Calendar now = Calendar.getInstance();
        // The picker opens on today's date, not on the birthday already shown; Calendar.MONTH is
        // zero-based, which onDateSet corrects.
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.show(getFragmentManager(), "Datepickerdialog");
        break;

      case R.id.submit_btn:
        // third-party login accounts cannot be edited
        if (user.getLoginType() == 2045) {
          UIHelper.toast(this, "无法修改第三方登陆用户信息!");
          break;
        }
        // Starts at 0, so if neither button is checked the request still sends 0, the man index.
        int sexIdx = 0;
        if (radioGroup.getCheckedRadioButtonId() == radioButtons[1].getId()) {
          sexIdx = 1;
        }
         // onSuccess does not look at the 2051 code, so any successful response is treated as the
         // reply to this edit.
         net.call(service.editUserInfo(user.getId(), nickname.getText().toString(), sexIdx, birthday.getText().toString(), DBCountryManager.getAreaId(city.getText().toString()), sign.getText().toString()), 2051);
        break;
    }
  }

  @Override
  public void onSuccess(String data, int code) {
    JSONObject jsonObject = JSON.parseObject(data);
    // Only a result of exactly "success" updates anything; any other value shows the failure toast
    // and leaves the stored user as it was.
    if (jsonObject.getString("result").equals("success")) {
      // This local shadows the field, so the form and the user field keep their old values while
      // TokenUtils receives the new member.
      DBUser user = JSON.parseObject(jsonObject.getJSONObject("data").getString("member"), DBUser.class);
      // The login type is carried over from the stored user before it is replaced, so the submit
      // handler's login-type test still sees the old value.
      user.setLoginType(TokenUtils.user().getLoginType());
      TokenUtils.updateUser(user);
      UIHelper.toast(this, "修改成功");
    } else {
      UIHelper.toast(this, "修改失败");
    }
  }

  @Override
  public void onFailed(String msg, int code) {
    // A network failure shows the same toast as a rejected result.
    UIHelper.toast(this, "修改失败");
  }

  @Override
  public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
    // monthOfYear is zero-based, hence +1, and there is no zero padding: month index 2 and day 5
    // print as "-3-5" after the year.
    birthday.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
  }
}
