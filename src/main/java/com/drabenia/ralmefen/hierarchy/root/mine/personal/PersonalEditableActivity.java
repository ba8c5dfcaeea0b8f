/*
 * Edits the signed-in user's profile and saves each change to the server as soon as it is made.
 * initData fills the views from TokenUtils.user(). Taps open picker activities with request codes
 * taken from integer resources, and onActivityResult shows the chosen value and sends it through
 * post2Server. Signature and nickname are sent whenever the soft keyboard hides. Every update uses
 * request code 2051, and its reply replaces the cached user through TokenUtils.updateUser, which
 * PersonalActivity reads on resume.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.common.PhotoSelectorActivity;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.widget.AnnulusImageView;
import com.drabenia.ralmefen.hierarchy.widget.LabelContainer;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.util.DBCountryManager;
import com.drabenia.ralmefen.util.TokenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PersonalEditableActivity extends BaseActivity implements View.OnClickListener, Net.OnResponse, BaseActivity.OnKeyboardListener {

    private ImageView cover, append;
    private TextView sex, age, city, setCover;
    private AnnulusImageView header;
    private LabelContainer labelContainer;
    private EditText sign, nickname;

    /**
     * The current tag set, which addLabels mirrors into label views and postTags2Server sends as a
     * whole.
     */
    private HashSet<String> labelSet = new HashSet<>();
    private String addressStringValue, ageValue, sexStringValue;
    private int addressIntValue, sexIntValue;

    private Net net;
    private CoreService service;

    /**
     * Tapping a shown label deletes it: the label leaves both the set and the container, and the
     * reduced set is posted at once.
     */
    private View.OnClickListener labelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String text = ((TextView) view).getText().toString();
            labelSet.remove(text);
            labelContainer.removeView(view);
            postTags2Server();
        }
    };

    @Override
    protected int getContextViewID() {
        return R.layout.personal_editable_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        sign = (EditText) findViewById(R.id.sign_edittext);
        nickname = (EditText) findViewById(R.id.nickname_edittext);
        cover = (ImageView) findViewById(R.id.cover);
        setCover = (TextView) findViewById(R.id.set_cover);
        header = (AnnulusImageView) findViewById(R.id.header);
        city = (TextView) findViewById(R.id.city);
        age = (TextView) findViewById(R.id.age);
        sex = (TextView) findViewById(R.id.sex);
        labelContainer = (LabelContainer) findViewById(R.id.label_container);
        append = (ImageView) findViewById(R.id.append);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Registers for keyboard callbacks so that onKeyboardHidden can save the two text fields.
        setOnKeyboardListener(this);
        setCover.setOnClickListener(this);
        header.setOnClickListener(this);
        append.setOnClickListener(this);
        city.setOnClickListener(this);
        age.setOnClickListener(this);
        sex.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        net = new Net(this);
        service = net.coreService();
        sign.clearFocus();
        nickname.clearFocus();
        DBUser user = TokenUtils.user();
        if (user.getCover() != null) {
            Glide.with(this).load(user.getCover()).asBitmap().centerCrop().into(cover);
        }
        if (user.getMidImg() != null) {
            Glide.with(this).load(user.getMidImg()).asBitmap().centerCrop().into(header);
        }
        if (user.getSign() != null) {
            sign.setText(user.getSign());
        }
        if (user.getNickName() != null) {
            nickname.setText(user.getNickName());
        }
        if (user.getAreaId() != null) {
            city.setText(DBCountryManager.getAreaName(user.getAreaId()));
        }
        if (user.getDecade() != null) {
            age.setText(user.getDecade());
        }
        if (user.getSex() != null) {
            // Sex shows the first label for id 0 and the second for any other id, the same split
            // PersonalActivity applies to the string code "0".
            sex.setText(user.getSexId() == 0 ? "男" : "女");
        }
        // Only a non-empty tag string replaces the initially empty set and builds label views.
        if (user.getTags() != null && user.getTags().length() > 0) {
            labelSet = new HashSet<>(Arrays.asList(user.getTags().split(",")));
            addLabels();
        }
    }

    /**
     * Rebuilds the container from labelSet. removeAllViews also detaches the append button, so the
     * button is added back last and always follows the labels.
     */
    private void addLabels() {
        labelContainer.removeAllViews();
        for (String s : labelSet) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.personal_editable_activity_text0, null, false);
            textView.setText(s);
            textView.setOnClickListener(labelOnClickListener);
            labelContainer.addView(textView);
        }
        labelContainer.addView(append);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header:
                startActivityForResult(new Intent(this, PhotoSelectorActivity.class), getResources().getInteger(R.integer.header));
                break;
            case R.id.city:
                startActivityForResult(new Intent(this, SelectAddressActivity.class), getResources().getInteger(R.integer.address));
                break;
            case R.id.set_cover:
                startActivityForResult(new Intent(this, PhotoSelectorActivity.class), getResources().getInteger(R.integer.cover));
                break;
            case R.id.age:
                startActivityForResult(new Intent(this, SelectAgeActivity.class), getResources().getInteger(R.integer.age));
                break;
            case R.id.sex:
                startActivityForResult(new Intent(this, SelectSexActivity.class), getResources().getInteger(R.integer.sex));

                break;
            // The current tags go to the chooser as an ArrayList under "labels". The chooser uses
            // them as its starting selection and returns the result under the same key.
            case R.id.append: {
                Intent intent = new Intent(this, PersonalLabelChooseActivity.class);
                ArrayList<String> labels = new ArrayList<>(labelSet);
                intent.putStringArrayListExtra("labels", labels);
                startActivityForResult(intent, getResources().getInteger(R.integer.labels));
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the views and the server data
        // untouched. Each branch compares against an integer resource, so those resources need
        // distinct values for each result to reach its own branch.
        if (resultCode == RESULT_OK) {
            if (requestCode == getResources().getInteger(R.integer.cover)) {
                Uri uri = data.getParcelableExtra("uri");
                // Both caches are skipped so that the newly picked file is decoded fresh instead
                // of showing a cached bitmap.
                Glide.with(this).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(cover);
                post2Server("coverPic", "coverPic.jpg", new File(uri.getPath()));
            } else if (requestCode == getResources().getInteger(R.integer.header)) {
                Uri uri = data.getParcelableExtra("uri");
                Glide.with(this).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(header);
                post2Server("headPic", "headPic.jpg", new File(uri.getPath()));
            } else if (requestCode == getResources().getInteger(R.integer.labels)) {
                // The chooser's list replaces the set entirely. The views are then rebuilt, and
                // the whole set is posted.
                labelSet = new HashSet<>(data.getStringArrayListExtra("labels"));
                addLabels();
                postTags2Server();
            } else if (requestCode == getResources().getInteger(R.integer.address)) {
                // A missing id extra becomes 0, and that 0 is what is posted as areaId.
                addressIntValue = data.getIntExtra("id", 0);
                addressStringValue = data.getStringExtra("name");
                city.setText(addressStringValue);
                post2Server("areaId", String.valueOf(addressIntValue));
            } else if (requestCode == getResources().getInteger(R.integer.age)) {
                ageValue = data.getStringExtra("age");
                age.setText(ageValue);
                post2Server("decade", ageValue);
            } else if (requestCode == getResources().getInteger(R.integer.sex)) {
                sexIntValue = data.getIntExtra("id", 0);
                sexStringValue = data.getStringExtra("sex");
                sex.setText(sexStringValue);
                post2Server("sex", String.valueOf(sexIntValue));
            }
        }
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {

    }

    @Override
    public void onKeyboardHidden() {
        // Both fields are posted on every keyboard hide, as two separate requests, even when
        // neither has changed.
        post2Server("sign", sign.getText().toString());
        post2Server("nickName", nickname.getText().toString());
    }

    @Override
    public void onSuccess(String data, int code) {
        switch (code) {
            // In the reply, data.member holds the full user record as JSON, which is parsed into
            // the new cached DBUser.
            case 2051: {
                JSONObject jsonObject = JSON.parseObject(data);
                data = jsonObject.getJSONObject("data").getString("member");
                DBUser user = JSON.parseObject(data, DBUser.class);
                // The reply carries no login type, so the stored one is kept.
                user.setLoginType(TokenUtils.user().getLoginType());
                TokenUtils.updateUser(user);
            }
            default:
                break;
        }
    }

    @Override
    public void onFailed(String msg, int code) {

    }

    /**
     * Sends memberId and one form field as multipart form data. All profile updates go to
     * modifyUserInfo with code 2051, so onSuccess treats each reply the same way.
     */
    private void post2Server(String key, String value) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MediaType.parse("multipart/form-data"))
                .addFormDataPart("memberId", String.valueOf(TokenUtils.user().getId()))
                .addFormDataPart(key, value).build();
        net.call(service.modifyUserInfo(body), 2051);
    }

    /**
     * The file variant sends the image as a file part under key, with the given file name,
     * alongside memberId.
     */
    private void post2Server(String key, String name, File file) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MediaType.parse("multipart/form-data"))
                .addFormDataPart("memberId", String.valueOf(TokenUtils.user().getId()))
                .addFormDataPart(key, name, RequestBody.create(MediaType.parse("image/png"), file)).build();
        net.call(service.modifyUserInfo(body), 2051);
    }

    /**
     * Joins the tags with a trailing comma, in set order: for example, {a, b} becomes "a,b,".
     * String.split drops the trailing empty piece when the string is read back, so it yields a and
     * b. An empty set posts an empty string.
     */
    private void postTags2Server() {
        String tags = "";
        for (String s : labelSet) {
            tags += (s + ",");
        }
        post2Server("tags", tags);
    }
}
