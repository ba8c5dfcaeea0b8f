/*
 * Password-reset screen on the shared guard layout, following the same flow as registration. The
 * send-code button posts member!sendAuthCode as request 1003 and starts the resend countdown.
 * Submit posts member!resetPassword with the code, both new passwords and the phone as request
 * 1004. A successful reset parses the returned member into a User, fills its auto-login fields and
 * hands it back under "User" with RESULT_OK, which LoginActivity uses to log straight in.
 */
package com.drabenia.ralmefen.ui.activity.guard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.User;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.Parser;

public class ResetPwdActivity extends BaseGuardActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void initActionBar()
	{
		super.initActionBar();
		actionBarHelper.getActionTitleTV().setText("忘记密码");
	}

	@Override
	public void initViews(Bundle savedInstanceState)
	{
		super.initViews(savedInstanceState);
		// Only the phone, code and two new-password fields stay visible for this flow.
		passwordET.setVisibility(View.GONE);
		resetpwdTV.setVisibility(View.GONE);
		submitBTN.setText("确认提交");
		phoneET.setCompoundDrawables(null, null, null, null);
	}

	@Override
	public void initListeners()
	{
		super.initListeners();
		sendmsmBTN.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		super.initData(savedInstanceState);
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(sendmsmBTN)) {
			if (verifyPhone(getString(R.string.authcode_hint_phone))) {

				// Locking the button first keeps a second tap from sending another code while this
				// request is in flight.
				startCountDownTimer();
				String methodName = "member!sendAuthCode";
				String phone = phoneET.getText().toString();
				ArrayMap<String, String> params = ParameterUtil.getParamsMap(methodName, "mobile", phone);
				manager.doPost(AppConfig.getURL(methodName), params, 1003);

			}
		} else if (v.equals(submitBTN)) {
			// verifyAll checks only that the four fields are filled, and shows the reset hint as
			// the toast when one is empty.
			if (verifyAll(getString(R.string.resetcode_hint))) {
				loadingDialog.show();

				String methodName = "member!resetPassword";
				String phone = phoneET.getText().toString();
				String code = verifiedcodeET.getText().toString();
				String password1 = resetpasswordET1.getText().toString();
				String password2 = resetpasswordET2.getText().toString();

				ArrayMap<String, String> params = ParameterUtil.getParamsMap(methodName, "authCode", code, "password1", password1, "password2", password2, "mobile", phone);
				manager.doPost(AppConfig.getURL(methodName), params, 1004);
			}
		}
	}

	@Override
	public void onSuccess(int what, String result)
	{
		parseUtil.setJsonStr(result);
		switch (what) {
		case 1003:
			if (parseUtil.getString("result").equals("success")) {

			} else {

			}
			break;
		case 1004:
			if (parseUtil.getString("result").equals("success")) {
				String jcountry = parseUtil.getString("data");
				Parser<User> parser = new Parser<User>();
				User user = parser.parseObjectFromJson(parseUtil.getString("member", jcountry), User.class);
				String phone = phoneET.getText().toString();
				// The first new-password entry becomes the stored auto-login password.
				String passwd = resetpasswordET1.getText().toString();
				user.setAutoLoginName(phone);
				user.setAutoPassword(passwd);

				UIHelper.showToastShort(this,getString(R.string.resetcode_success));
				Intent in = new Intent();
				in.putExtra("User",user);
				setResult(RESULT_OK, in);
				finish();
			} else {
				UIHelper.showToastShort(this, parseUtil.getString("errorMsg"));
			}
			// The dialog closes in both branches; on success, finish has already been called.
			loadingDialog.cancel();
			break;
		}
	}

	@Override
	public void onError(int what, int code, String reason)
	{
		// A failed 1003 post is not reported; only the reset request closes the dialog and shows a
		// failure toast.
		if(what==1004){
			loadingDialog.cancel();
			UIHelper.showToastShort(this, "重置失败");
		}
	}

}
