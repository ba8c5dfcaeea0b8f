/*
 * Lets the signed-in user edit their profile and send it to the server. onCreate loads the stored
 * user and iniData fills the form from it. The date wheel dialog, a city picker started for result
 * 101, and a camera or album photo that is then cropped each set a field that waits for the save.
 * Tapping 完成 posts the form to member!editInfo. On success the returned member is saved through
 * TokenUtils with the old user's login fields kept, and the screen closes.
 */
package com.drabenia.ralmefen.ui.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.drabenia.ralmefen.util.FileUtils;
import com.drabenia.ralmefen.util.ImageUtils;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.util.StringHelper;
import com.drabenia.ralmefen.util.TokenUtils;

import java.io.File;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 编辑资料
 * 
 */
public class ProfilesActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

	private ImageView headIV;
	private EditText nicknameTV;
	private Spinner  sexSPN;
	private TextView ageTV;
	private TextView locationTV;
	private EditText signatureTV;
	private DatePickerWheelsDialog ageDialog;

	/**
	 * Spinner positions double as the sex value: position 0 is the first entry and 1 the second,
	 * both when reading user.getSex() and when sending the selected position.
	 */
	private final String [] sexArray = new String [] {"女", "男"} ;

	/**
	 * Set only after a crop result is saved, and uploaded as headPic on the next save.
	 */
	private File imageFile;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private Dialog photoDialog;
	
	private User user;
	/**
	 * Set only by the city picker result; while it is null, no areaId is sent.
	 */
	private Area area;
	/**
	 * Set only when the date dialog confirms, and sent as the birthday parameter on save.
	 */
	private String birthday;
	private AreaUtil areaUtil;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();
		// head1 shows while loading, for an empty URI and on failure, and RGB_565 uses half the
		// memory per pixel of ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.head1)
		.showImageForEmptyUri(R.mipmap.head1)
		.showImageOnFail(R.mipmap.head1).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		// A stored user is required, because user.toString() below throws if there is none.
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
	public void initActionBar() {
		super.initActionBar();
		actionBarHelper.setLeftIVGone();
		actionBarHelper.getLeftTV().setText("取消");
		actionBarHelper.getActionTitleTV().setText("编辑资料");
		actionBarHelper.getRightTV().setText("完成");
		actionBarHelper.rightParent.setOnClickListener(this);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		headIV = (ImageView) findViewById(R.id.profiles_header_headimg);
		nicknameTV = (EditText) findViewById(R.id.profiles_nickname_tv);
		sexSPN = (Spinner) findViewById(R.id.profiles_sex_tv);
		ageTV = (TextView) findViewById(R.id.profiles_age_tv);
		locationTV = (TextView) findViewById(R.id.profiles_location_tv);
		signatureTV = (EditText) findViewById(R.id.profiles_signature_tv);
		ageDialog = new DatePickerWheelsDialog(this);

		View photoDialogLayout = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_photochoose, null);
		photoDialogLayout.findViewById(R.id.camera_btn).setOnClickListener(
				this);
		photoDialogLayout.findViewById(R.id.album_btn).setOnClickListener(this);
		photoDialogLayout.findViewById(R.id.cancel_btn).setOnClickListener(
				this);
		// Built once; its camera, album and cancel buttons all route to onClick below.
		photoDialog = UIHelper.createBottomDialog(this, photoDialogLayout);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		headIV.setOnClickListener(this);
		findViewById(R.id.sex_layout).setOnClickListener(this);
		findViewById(R.id.age_layout).setOnClickListener(this);
		findViewById(R.id.location_layout).setOnClickListener(this);
		
		sexSPN.setOnItemSelectedListener(new SpinnerSelectedListener()); 
		
		ageDialog.setOnConfirmListener(new DatePickerWheelsDialog.OnDateConfirmListener() {

            @Override
            public void onDateChanged(String birthday) {
                // Stores the confirmed date for the save request, then shows the age computed from
                // it; a date getAge cannot read leaves the old age shown.
                ProfilesActivity.this.birthday = birthday;
                try {
                    ProfilesActivity.this.ageTV.setText(String.valueOf(StringHelper.getAge(birthday)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
	    });
	}

	@Override
	public void iniData(Bundle savedInstanceState) {
		super.iniData(savedInstanceState);

		// Sex and birthday have their own try, so a missing sex or an unreadable birthday does
		// not leave the remaining fields unfilled.
		try {
			// The head image URL is the host followed by getMidImg().
			imageLoader.displayImage(AppConfig.getHost() + user.getMidImg(),
					headIV, imageOptions);
			this.nicknameTV.setText(user.getNickName());
			//  将可选内容与ArrayAdapter连接起来  
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sexArray);  
	        //  设置下拉列表的风格  
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
	        //  将adapter 添加到spinner中  
	        sexSPN.setAdapter(adapter);  
	          
	        try {
	        // The sex value is used as the spinner index, so 1 selects the second entry, and a
	        // null sex throws at intValue and is caught here.
	        sexSPN.setSelection(user.getSex().intValue());  
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
			String birthday = user.getBirthday();
			this.ageTV.setText(String.valueOf(StringHelper.getAge(birthday)));
			ageDialog.setPickerDateBegin(birthday);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The stored area id is mapped to a name for display only, and area stays null until a
			// new city is picked.
			String city = areaUtil.getAreaName(user.getAreaId());
			this.locationTV.setText(city);
			this.signatureTV.setText(user.getSign());
        } catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}

	@Override
	public void onClick(View v) {
		if(v.equals(actionBarHelper.rightParent)) {
			// This dialog is cancelled in both the success and failure callbacks.
			loadingDialog.show();
			try {
				String methodName = "member!editInfo";
				AjaxParams params = new AjaxParams();
				params.put("memberId", String.valueOf(user.getId()));
				params.put("nickName", nicknameTV.getText().toString());
				params.put("sex", String.valueOf(sexSPN.getSelectedItemPosition()));
				params.put("birthday",birthday);
				if(area != null) {
					params.put("areaId",String.valueOf(area.getId()));
				}
				// Signature and head picture are sent only when present, while nickname, sex and
				// birthday are always put.
				if(!TextUtils.isEmpty(signatureTV.getText())) {
					params.put("sign",signatureTV.getText().toString());
				}
				if(imageFile != null) {
					params.put("headPic",imageFile);
				}

				UIHelper.printDebugLog("Volley", AppConfig.getURL(methodName));
				UIHelper.printDebugLog("Volley", params.toString());

				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post(AppConfig.getURL(methodName), params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String response) {
								UIHelper.printDebugLog("Volley", response);
								loadingDialog.cancel();

								// The response carries result and data, and member is read from
								// inside data.
								ParseUtil parseUtil = new ParseUtil(response);

								String result = parseUtil.getString("result");

								String data = parseUtil.getString("data");

								if (result.equals("success")) {

									Parser<User> parser = new Parser<User>();

									User newUser = parser.parseObjectFromJson(
											parseUtil.getString("member", data),
											User.class);
									// These four login fields are copied from the current user
									// onto the parsed one before saving, so the replacement keeps
									// the stored login details whatever the response holds.
									newUser.setAutoLoginName(user
											.getAutoLoginName());
									newUser.setAutoPassword(user
											.getAutoPassword());
									newUser.setLoginStatus(user
											.getLoginStatus());
									newUser.setIdentity(user.getIdentity());

									TokenUtils.saveUser(newUser);
									UIHelper.showToastShort(activity, "修改成功");
									ProfilesActivity.this.finish();
								} else {
									// Any result other than success only shows a toast, and the
									// screen stays open with its edits.
									UIHelper.showToastShort(activity, "修改失败");
								}
							}

							@Override
							public void onFailure(Throwable t, String strMsg) {
								// A network failure only logs and hides the dialog, with no
								// message to the user.
								super.onFailure(t, strMsg);
								UIHelper.printDebugLog("Volley",
										"failure: " + strMsg);
								loadingDialog.cancel();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		switch (v.getId()) {
		case R.id.profiles_header_headimg:
			photoDialog.show();
			break;
		case R.id.age_layout:
			ageDialog.show();
			break;
		case R.id.location_layout:
			Bundle bundle = new Bundle();
			bundle.putBoolean("AllCities", true);
			// Request code 101 is matched in onActivityResult, where the picked Area arrives under
			// the Area extra.
			UIHelper.startActivityForResult(this, CityPickerWheelsDialog.class, bundle, 101);
			break;
		case R.id.camera_btn:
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
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled, so a cancelled pick or crop leaves every field as
		// it was.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				// Codes 1 and 4 both go on to cropping: 1 from ImageUtils.photoUri, 4 from the Uri
				// returned in the result.
				ImageUtils.cropPhoto(this, ImageUtils.photoUri);
				break;
			case 3:
				// The cropped bitmap arrives in the data extra. It is shown at once, then copied
				// as a mutable ARGB_8888 bitmap and saved as portrait to become imageFile.
				Bitmap portraitBitmap = (Bitmap) data.getExtras().get("data");
				headIV.setImageBitmap(portraitBitmap);
				Bitmap savebitmap = portraitBitmap.copy(Bitmap.Config.ARGB_8888,
						true);
				imageFile = FileUtils.saveImage("portrait", savebitmap, 100);
				break;
			case 4:
				ImageUtils.cropPhoto(ProfilesActivity.this, data.getData());
				break;
			case 101:

				area = (Area)data.getSerializableExtra("Area");
				if(area != null) {
					locationTV.setText(area.getName());
				}

				break;
			default:
				break;
			}
		}
	}

		/**
		 * Re-applies the picked position; the save reads the position straight from the spinner,
		 * so nothing else is stored.
		 */
		class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{    
    
		    @Override    
		    public void onItemSelected(AdapterView<?> parent, View view, int position,    
		            long id) {   
		    	sexSPN.setSelection(position); 
		    
		    }    
    
		    @Override    
		    public void onNothingSelected(AdapterView<?> parent) {    
		          
		    }    
    
		}  

}
