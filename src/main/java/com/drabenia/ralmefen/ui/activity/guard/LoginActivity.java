/*
 * Login screen with three routes: phone and password posted to member!login, QQ or WeChat through
 * ShareSDK, and hand-offs to the register and reset-password screens. A successful phone login, or
 * a User returned by either hand-off, goes through doLogin. doLogin marks the user as logged in,
 * saves it with TokenUtils and finishes with RESULT_OK. Replies to the login post arrive in
 * onSuccess or onError under request number 2041; the ShareSDK listener only logs.
 */
package com.drabenia.ralmefen.ui.activity.guard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.User;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.LoadingDialog;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ObjRequest
{
	protected ObjRequestManager manager;

	private EditText mine_ed_phone, mine_ed_key;

	TextView login, loginWithQQ, loginWithWeixin;

	ImageView mine_im_register;

	private TextView mine_tv_forget;

	protected ParseUtil parseUtil = new ParseUtil();

	protected LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		manager = new ObjRequestManager(this);
		loadingDialog = new LoadingDialog(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected int getContextViewID()
	{
		return R.layout.activity_login;
	}

	@Override
	public void initActionBar()
	{
		super.initActionBar();
		actionBarHelper.getActionTitleTV().setText("登录");
		actionBarHelper.getRightTV().setVisibility(View.GONE);
	}

	@Override
	public void initViews(Bundle savedInstanceState)
	{
		super.initViews(savedInstanceState);

		login = (TextView) findViewById(R.id.mine_btn_login);
		mine_im_register = (ImageView) findViewById(R.id.mine_img_register);
		
		mine_ed_key = (EditText) findViewById(R.id.mine_ed_key);
		mine_tv_forget = (TextView) findViewById(R.id.mine_tv_forget);
		mine_ed_phone = (EditText) findViewById(R.id.mine_ed_phone);
		
	}

	@Override
	public void initListeners()
	{
		super.initListeners();
		actionBarHelper.rightParent.setOnClickListener(this);
		login.setOnClickListener(this);
		mine_im_register.setOnClickListener(this);
		mine_tv_forget.setOnClickListener(this);
		findViewById(R.id.login_with_qq).setOnClickListener(this);
		findViewById(R.id.login_with_weixin).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		super.initData(savedInstanceState);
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

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.mine_tv_forget:
			// Both hand-off screens use request code 101, so onActivityResult treats a result from
			// either one the same way.
			UIHelper.startActivityForResult(this, ResetPwdActivity.class, 101);
			break;
		case R.id.login_with_qq:
			// ShareSDK is initialised on each social click. QQ runs with SSO on, and
			// showUser(null) fetches the signed-in profile, whose outcome reaches
			// platformActionListener.
			ShareSDK.initSDK(this);
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(platformActionListener);
			qq.SSOSetting(true);

			// 获取用户资料
			qq.showUser(null);
			break;
		case R.id.mine_btn_login:
			// verify shows a toast and blocks the post when either field is empty. Otherwise the
			// dialog stays up until onSuccess or onError for 2041 cancels it.
			if (verify()) {
				loadingDialog.show();
				String phone = mine_ed_phone.getText().toString();
				String passwd = mine_ed_key.getText().toString();
				
				String methodName = "member!login";
				ArrayMap<String, String> params = ParameterUtil.getParamsMap(methodName, "mobile", phone, "password", passwd);
				
				manager.doPost(AppConfig.getURL(methodName), params, 2041 );
			}
			break;
		case R.id.login_with_weixin:
			ShareSDK.initSDK(this);
			Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
			weixin.setPlatformActionListener(platformActionListener);
			// 授权
            weixin.authorize();
			break;
		case R.id.mine_img_register:
			UIHelper.startActivityForResult(this, RegistActivity.class,101);
			break;
		
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int what, String result)
	{
		parseUtil.setJsonStr(result);
		switch (what) {
		case 2041:
			// On success, the member object is read from inside the data string. The auto-login
			// name and password come from the text fields as they are now, not from the reply.
			if(parseUtil.getString("result").equals("success")){
				String jcountry = parseUtil.getString("data");
				Parser<User> parser = new Parser<User>();
				User user = parser.parseObjectFromJson(parseUtil.getString("member",jcountry), User.class);
				String phone = mine_ed_phone.getText().toString();
				String passwd = mine_ed_key.getText().toString();
				user.setAutoLoginName(phone);
				user.setAutoPassword(passwd);
				
				doLogin(user);
			}else{
				UIHelper.showToastShort(this,parseUtil.getString("errorMsg"));
			}
			// The dialog is cancelled after either branch, so a server-side failure also releases
			// it.
			loadingDialog.cancel();
			break;
		}
	}

	@Override
	public void onError(int what, int code, String reason)
	{
		// Only the login request is handled; for it, the dialog is closed and a generic failure
		// toast is shown.
		if(what==2041){
			loadingDialog.cancel();
			UIHelper.showToastShort(this, "登陆失败");
		}
	}

	/**
	 * 检查输入
	 * 
	 */
	private boolean verify()
	{
		String phone = mine_ed_phone.getText().toString();
		String passwd = mine_ed_key.getText().toString();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(passwd)) {
			UIHelper.showToastShort(this, getString(R.string.login_hint));
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);
		// Register and reset both return RESULT_OK with a User extra under "User"; a cancelled
		// hand-off leaves this screen open.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			User user = (User)data.getSerializableExtra("User");
			doLogin(user);
		}
	}
	
	/**
	 * Sets login status 1 and identity 11 before saving, then returns the launching intent with
	 * RESULT_OK. Both onSuccess and onActivityResult end here.
	 */
	private void doLogin(User user){
		user.setLoginStatus(1);
		user.setIdentity(11);
		UIHelper.printDebugLog(user.toString());
		TokenUtils.saveUser(user);
		setResult(RESULT_OK, getIntent());
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Callers get RESULT_CANCELED when the user leaves by the back key.
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}
	
	/**
	 * Each callback acts only for Platform.ACTION_USER_INFOR and only writes a log line; no login
	 * is completed from here.
	 */
	PlatformActionListener platformActionListener = new PlatformActionListener() {
		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			if (action == Platform.ACTION_USER_INFOR) {
				UIHelper.log("PlatformActionListener.onComplete()");
			}
		}
		@Override
		public void onError(Platform plat, int action, Throwable t) {
			if (action == Platform.ACTION_USER_INFOR) {
				UIHelper.log(t.toString());
			}
		}
		@Override
		public void onCancel(Platform plat, int action) {
			if (action == Platform.ACTION_USER_INFOR) {
				UIHelper.log("取消登陆");
			}
		}
	};
	
}
