/*
 * Shared base for the phone-based account screens. It binds the phone, password, verification-code
 * and new-password fields from one layout, and holds the request manager, JSON parser and loading
 * dialog that subclasses use. It also offers input checks and a 60-second resend countdown for the
 * code button. Subclasses fill in onClick, onSuccess and onError and call verifyPhone or verifyAll
 * before posting; startCountDownTimer locks the send button until the timer's onFinish unlocks it.
 */
package com.drabenia.ralmefen.ui.activity.guard;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.LoadingDialog;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseGuardActivity extends BaseActivity implements View.OnClickListener, ObjRequest
{
	protected EditText phoneET;

	protected EditText passwordET;

	protected View resetpwdTV;

	protected Button sendmsmBTN;

	protected Button submitBTN;

	protected View sendmsmLayout;

	protected EditText verifiedcodeET;

	protected EditText resetpasswordET1;

	protected EditText resetpasswordET2;

	protected ObjRequestManager manager;

	protected ParseUtil parseUtil = new ParseUtil();

	protected LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Created before super.onCreate so subclasses can post requests and show the dialog from
		// any setup step the base runs.
		manager = new ObjRequestManager(this);
		loadingDialog = new LoadingDialog(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling stops pending ticks from touching sendmsmBTN after the screen is gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected int getContextViewID()
	{
		return R.layout.activity_baseguard;
	}

	@Override
	public void initViews(Bundle savedInstanceState)
	{
		super.initViews(savedInstanceState);
		phoneET = (EditText) findViewById(R.id.phone_et);
		passwordET = (EditText) findViewById(R.id.password_et);
		resetpwdTV = findViewById(R.id.resetpwd_tv);
		sendmsmBTN = (Button) findViewById(R.id.sendmsm_btn);
		submitBTN = (Button) findViewById(R.id.submit_btn);
		sendmsmLayout = findViewById(R.id.verifiedcode_layout);
		verifiedcodeET = (EditText) findViewById(R.id.verifiedcode_et);
		resetpasswordET1 = (EditText) findViewById(R.id.resetpassword_et1);
		resetpasswordET2 = (EditText) findViewById(R.id.resetpassword_et2);
	}

	@Override
	public void initListeners()
	{
		super.initListeners();
		// Only the submit button is wired here; subclasses that use the send-code button add its
		// listener themselves.
		submitBTN.setOnClickListener(this);
	}

	@Override
	public void showCacheData()
	{
	}

	@Override
	public void showDefaultData()
	{

	}

	@Override
	public String resetData()
	{
		return null;
	}

	/**
	 * Shows the hint and returns false when the field is empty or is not exactly 11 digits.
	 * matches() needs the whole field to match, so "a12345678901b" fails.
	 */
	protected boolean verifyPhone(String hint)
	{
		String phoneNum = phoneET.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			UIHelper.showToastShort(this, hint);
			return false;
		} else {
			// A ten-digit entry such as 1380000000 fails and shows the hint, just as an empty
			// field does.
			Pattern p = Pattern.compile("\\d{11}");
			Matcher m = p.matcher(phoneNum);
			if (m.matches()) {
				return true;
			} else {
				UIHelper.showToastShort(this, hint);
				return false;
			}
		}
	}

	protected boolean verifyAll(String hint)
	{
		String phone = phoneET.getText().toString();
		String code = verifiedcodeET.getText().toString();
		String password1 = resetpasswordET1.getText().toString();
		String password2 = resetpasswordET2.getText().toString();
		// Only emptiness is checked; the two new passwords are not compared with each other here.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
			UIHelper.showToastShort(this, hint);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Counts down 60 seconds in 1-second ticks. onTick shows whole seconds left by integer
	 * division, so 58999 ms reads "58s后重发".
	 */
	private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished)
		{
			sendmsmBTN.setText(millisUntilFinished / 1000 + "s后重发");
		}

		@Override
		public void onFinish()
		{
			sendmsmBTN.setText("获取验证码");
			sendmsmBTN.setClickable(true);
			sendmsmBTN.setBackgroundResource(R.drawable.selector_btn_neutral);
		}
	};

	protected void startCountDownTimer()
	{
		timer.start();
		// The button is made unclickable and recoloured at once, so it cannot be pressed again
		// until onFinish restores the label, clickability and neutral background.
		sendmsmBTN.setClickable(false);
		sendmsmBTN.setBackgroundColor(getResources().getColor(R.color.common_btnnegative_on));
	}

	@Override
	public abstract void onClick(View v);

	@Override
	public abstract void onSuccess(int what, String result);

	@Override
	public abstract void onError(int what, int code, String reason);
}
