/*
 * Registration screen built on the shared guard layout. It hides the old-password field and reset
 * link, relabels submit, and wires the send-code button. Sending a code posts member!sendAuthCode
 * as request 1003 and starts the countdown. Submitting posts member!register as request 1004 and,
 * on success, returns the new User to the caller under "User" with RESULT_OK.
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

public class RegistActivity extends BaseGuardActivity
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
		actionBarHelper.getActionTitleTV().setText("注册");
	}

	@Override
	public void initViews(Bundle savedInstanceState)
	{
		super.initViews(savedInstanceState);
		passwordET.setVisibility(View.GONE);
		resetpwdTV.setVisibility(View.GONE);
		submitBTN.setText("立即注册");
		// Clearing the compound drawables removes any icon the layout puts on the phone field.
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
		// Views are compared directly because both buttons share this listener.
		if (v.equals(sendmsmBTN)) {
			if (verifyPhone(getString(R.string.authcode_hint_phone))) {
				// The countdown starts before the request is sent, so the button is already locked
				// when the post goes out.
				startCountDownTimer();
				postMobileHttpRequest();
			}
		} else if (v.equals(submitBTN)) {
			if (verifyAll(getString(R.string.regist_hint))) {
				loadingDialog.show();

				String methodName = "member!register";
				String phone = phoneET.getText().toString();
				String code = verifiedcodeET.getText().toString();
				String password1 = resetpasswordET1.getText().toString();
				String password2 = resetpasswordET2.getText().toString();

				// Both password entries are sent as typed; the reply's result field decides
				// between returning a User and showing errorMsg.
				ArrayMap<String, String> params = ParameterUtil.getParamsMap(methodName, "authCode", code, "password1", password1, "password2", password2, "mobile", phone);
				manager.doPost(AppConfig.getURL(methodName), params, 1004);
			}
		}
	}

	/**
	 * 发送验证码消息到服务器
	 */
	private void postMobileHttpRequest()
	{
		String methodName = "member!sendAuthCode";
		String phone = phoneET.getText().toString();

		ArrayMap<String, String> params = ParameterUtil.getParamsMap(methodName, "mobile", phone);
		manager.doPost(AppConfig.getURL(methodName), params, 1003);
	}

	@Override
	public void onSuccess(int what, String result)
	{
		parseUtil.setJsonStr(result);
		switch (what) {
		case 1003:
			if (parseUtil.getString("result").equals("success")) {

			} else {
				// A non-success reply shows the server's error message.
				// The countdown is not restarted.
				UIHelper.showToastShort(this, parseUtil.getString("errorMsg"));
			}
			break;
		case 1004:
			if (parseUtil.getString("result").equals("success")) {
				String jcountry = parseUtil.getString("data");
				Parser<User> parser = new Parser<User>();
				User user = parser.parseObjectFromJson(parseUtil.getString("member", jcountry), User.class);
				String phone = phoneET.getText().toString();
				// The first new-password field becomes the auto-login password that LoginActivity
				// later saves through doLogin.
				String passwd = resetpasswordET1.getText().toString();
				user.setAutoLoginName(phone);
				user.setAutoPassword(passwd);

				UIHelper.showToastShort(this,getString(R.string.regist_success));
				Intent in = new Intent();
				in.putExtra("User",user);
				setResult(RESULT_OK, in);
				finish();
			} else {
				UIHelper.showToastShort(this, parseUtil.getString("errorMsg"));
			}
			// Cancelled after either branch: after finish on success, and after the error toast
			// otherwise.
			loadingDialog.cancel();
			break;
		}
	}

	@Override
	public void onError(int what, int code, String reason)
	{
		// Only the register request reports failures; a failed 1003 post shows no message and
		// leaves the countdown running.
		if(what==1004){
			loadingDialog.cancel();
			UIHelper.showToastShort(this, "注册失败");
		}
	}

}
