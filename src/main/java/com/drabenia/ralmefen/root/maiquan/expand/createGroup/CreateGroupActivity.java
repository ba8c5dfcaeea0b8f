/*
 * Collects a group name, a date range, destination cities shown in five slots, a description and a
 * header image, then posts them as one multipart form through Net. initViews binds the widgets,
 * initListeners routes their taps to this activity, and initData builds the network service and
 * photo dialog and, for edits, prefills the form. onResume redraws the city slots from the shared
 * list each time the user returns from the city screen. The date picker, the long-press delete
 * mode on city slots and the photo dialog all feed the fields that submit2 checks and sends, and
 * onSuccess acts on the server reply.
 */
package com.drabenia.ralmefen.root.maiquan.expand.createGroup;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.common.selectcity.SelectCityActivity;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.root.maiquan.chat.JGroup;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.ImageUtils;
import com.drabenia.ralmefen.util.StringHelper;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Screen that creates a travel group, or edits one when started with the boolean extra "update"
 * and a JGroup under "groupinfo". Chosen cities live in the static SelectCityActivity.getSelectedCity()
 * list, which the city screen edits while this one is paused. The create request is tagged 2023
 * and the update 2024, and onSuccess branches on those codes.
 */
public class CreateGroupActivity extends BaseActivity implements Net.OnResponse ,View.OnClickListener,View.OnLongClickListener, DatePickerDialog.OnDateSetListener {
    ImageView back;
    TextView title;
    TextView complete;

    /**
     * Its current drawable is what submit2 encodes as the uploaded PNG, so whatever image is
     * displayed here is what gets sent.
     */
    ImageView header;
    EditText groupName;
    RelativeLayout dateRangeLayout;
    /**
     * Placeholder shown until a range is picked; onDateSet then hides it and shows the separate
     * start and end views below.
     */
    TextView dateRange;
    TextView startDateView;
    TextView endDateView;

    /**
     * Prompt that refreshSelectedCities shows only while no city is selected.
     */
    TextView target;
    /**
     * Three parallel lists indexed by slot 0 to 4: slot i's row, its city text and its remove icon
     * all belong to the i-th entry of the shared selected-city list.
     */
    List<RelativeLayout> targetLayouts = new ArrayList<>();
    List<TextView> targets = new ArrayList<>();
    List<ImageView> removes = new ArrayList<>();

    EditText desc;
    TextView amounts;

    /**
     * Display strings with the weekday appended, also sent as the beignDate and endDate form
     * fields; null means no range has been chosen yet, which submit2 rejects.
     */
    String startDate;
    String endDate;

    /**
     * Same dates without the weekday, used only to build the "date" value handed to the share
     * screen after a create.
     */
    String startDate2;
    String endDate2;

    /**
     * Comma-joined city list built by submit2 and reused in the success bundle.
     */
    String toCitis;


    Net net;
    CoreService service;

    Dialog photoDialog;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since Sunday is 1 in Calendar, so Sunday maps to
     * the first entry and Saturday (7) to the last.
     */
    String[] week = new String[]{"周日","周一","周二","周三","周四","周五","周六"};
    /**
     * Set only in initData from the intent; it picks the update request in submit2, and groupId is
     * sent as ease_groupCode.
     */
    boolean isUpdate = false;
    String groupId;
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        complete = (TextView) findViewById(R.id.complete);

        header = (ImageView) findViewById(R.id.header);
        groupName = (EditText) findViewById(R.id.group_name);
        dateRangeLayout = (RelativeLayout) findViewById(R.id.date_range_layout);
        dateRange = (TextView) findViewById(R.id.date_range);
        startDateView = (TextView) findViewById(R.id.start_date);
        endDateView = (TextView) findViewById(R.id.end_date);

        target = (TextView) findViewById(R.id.target);
        // The order of these adds fixes the slot index that onClick's remove handling and
        // refreshSelectedCities rely on.
        targetLayouts.add((RelativeLayout) findViewById(R.id.area_layout0));
        targetLayouts.add((RelativeLayout) findViewById(R.id.area_layout1));
        targetLayouts.add((RelativeLayout) findViewById(R.id.area_layout2));
        targetLayouts.add((RelativeLayout) findViewById(R.id.area_layout3));
        targetLayouts.add((RelativeLayout) findViewById(R.id.area_layout4));

        targets.add((TextView) findViewById(R.id.area0));
        targets.add((TextView) findViewById(R.id.area1));
        targets.add((TextView) findViewById(R.id.area2));
        targets.add((TextView) findViewById(R.id.area3));
        targets.add((TextView) findViewById(R.id.area4));

        removes.add((ImageView) findViewById(R.id.remove0));
        removes.add((ImageView) findViewById(R.id.remove1));
        removes.add((ImageView) findViewById(R.id.remove2));
        removes.add((ImageView) findViewById(R.id.remove3));
        removes.add((ImageView) findViewById(R.id.remove4));

        desc = (EditText) findViewById(R.id.desc);
        amounts = (TextView) findViewById(R.id.amounts);
        // Starts the counter at the current description length; descTextWatcher keeps it current
        // as the user types.
        amounts.setText(String.format("%d/70",desc.getText().length()));

    }

    @Override
    public void initListeners() {
        super.initListeners();
        back.setOnClickListener(this);
        complete.setOnClickListener(this);
        header.setOnClickListener(this);
        dateRangeLayout.setOnClickListener(this);
        target.setOnClickListener(this);

        complete.setOnClickListener(this);

        // Both the row and its text view take click and long click, so touching either part of a
        // slot behaves the same.
        for (RelativeLayout layout : targetLayouts) {
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);
        }
        for (TextView targetView: targets) {
            targetView.setOnClickListener(this);
            targetView.setOnLongClickListener(this);
        }

        for (ImageView removeView : removes) {
            removeView.setOnClickListener(this);
        }
        desc.addTextChangedListener(descTextWatcher);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        net = new Net(this);
        service = net.coreService();

        // The dialog layout is inflated once and reused; its three buttons are handled in onClick
        // alongside the screen's own views.
        View photoDialogLayout = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_photochoose, null);
        photoDialogLayout.findViewById(R.id.camera_btn).setOnClickListener(this);
        photoDialogLayout.findViewById(R.id.album_btn).setOnClickListener(this);
        photoDialogLayout.findViewById(R.id.cancel_btn).setOnClickListener(this);

        photoDialog = UIHelper.createBottomDialog(activity, photoDialogLayout);

        imageLoader = ImageLoader.getInstance();
        // Every load state falls back to the same default head image, so the header never shows
        // empty while a remote picture loads or fails.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head1)
                .showImageForEmptyUri(R.mipmap.head1)
                .showImageOnFail(R.mipmap.head1)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Edit mode: prefills every field from the passed JGroup so an unchanged submit resends
        // the current values.
        if (getIntent().getBooleanExtra("update",false)){
            isUpdate = true;
            JGroup group = (JGroup) getIntent().getParcelableExtra("groupinfo");
            this.groupId = group.getGroupid();
            title.setText("修改群信息");
            if (group.getBigImg()!= null && group.getBigImg().length()>0)
                imageLoader.displayImage(AppConfig.getHost()+group.getBigImg(),header,imageOptions);
            groupName.setText(group.getGroupName());
            // Dates are rebuilt in the same text shape onDateSet produces, so an edit that keeps
            // the dates sends them in the same format as a fresh pick.
            GregorianCalendar begin = StringHelper.timeFormat1(group.getBeginDate());
            GregorianCalendar end = StringHelper.timeFormat1(group.getEndDate());

            startDate = String.format("%d年%d月%d日 %s", begin.get(Calendar.YEAR), (begin.get(Calendar.MONTH) + 1), begin.get(Calendar.DAY_OF_MONTH),week[begin.get(Calendar.DAY_OF_WEEK) - 1]);
            endDate = String.format("%d年%d月%d日 %s", end.get(Calendar.YEAR), (end.get(Calendar.MONTH) + 1), end.get(Calendar.DAY_OF_MONTH),week[end.get(Calendar.DAY_OF_WEEK) - 1]);
            // In edit mode both dates go into the placeholder view on two lines; the separate
            // start and end views stay hidden until the user picks a new range.
            dateRange.setText(startDate+"\r\n"+endDate);

            // Clearing before adding leaves the shared list holding exactly this group's cities,
            // not leftovers from an earlier screen; onResume then draws them.
            SelectCityActivity.getSelectedCity().clear();
            SelectCityActivity.getSelectedCity().addAll(group.getToCityList());
            desc.setText(group.getDescription());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the picker is still showing, keep receiving its events
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().
                findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
        // Runs on every resume, so edits made on the city screen appear as soon as this screen
        // returns.
        refreshSelectedCities();
        groupName.clearFocus();
        closeInputMethod();
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports active, using the name field's
        // window token.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(groupName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.start_date:
            case R.id.date_range_layout:
            case R.id.date_range:
            case R.id.end_date:
                // The picker always opens on today's date rather than on a previously chosen
                // range.
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show(getFragmentManager(), "Datepickerdialog");
                break;
            case R.id.complete:
                submit2();
                break;
            case R.id.header:
                photoDialog.show();
                break;
            case R.id.target:
            case R.id.area_layout0:
            case R.id.area0:
            case R.id.area_layout1:
            case R.id.area1:
            case R.id.area_layout2:
            case R.id.area2:
            case R.id.area_layout3:
            case R.id.area3:
            case R.id.area_layout4:
            case R.id.area4:
                // Slot 0's remove icon shows whether delete mode is on; while it is, any slot tap
                // only leaves delete mode instead of opening the city screen.
                if (removes.get(0).getVisibility() == View.VISIBLE){
                    for (ImageView remove : removes){
                        remove.setVisibility(View.GONE);
                    }

                }else {
                    // Multi-select is switched on before opening, because the city screen keeps
                    // this mode as shared static state.
                    SelectCityActivity.setIsSingleSelect(false);
                    UIHelper.startActivity(this, SelectCityActivity.class);
                }
                break;
            case R.id.remove0:
            case R.id.remove1:
            case R.id.remove2:
            case R.id.remove3:
            case R.id.remove4:
                // The icon's position in removes equals the city's position in the list, so
                // remove(int) drops that entry; tapping remove2 with cities A, B, C removes C, and
                // the refresh hides slot 2.
                SelectCityActivity.getSelectedCity().remove(removes.indexOf(v));
                refreshSelectedCities();
                break;
            case R.id.camera_btn:
                // The bottom dialog is closed before the camera or album screen starts.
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

    /**
     * Long-press enters delete mode by showing a remove icon on each filled slot; returning true
     * consumes the event so no click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.area_layout0:
            case R.id.area0:
            case R.id.area_layout1:
            case R.id.area1:
            case R.id.area_layout2:
            case R.id.area2:
            case R.id.area_layout3:
            case R.id.area3:
            case R.id.area_layout4:
            case R.id.area4:
                for (int i = 0; i < SelectCityActivity.getSelectedCity().size();i++){
                    removes.get(i).setVisibility(View.VISIBLE);
                }
                return true;
        }
        return false;
    }
    /**
     * Back first leaves delete mode, and only a second press closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (removes.get(0).getVisibility() == View.VISIBLE){
            for (ImageView remove : removes){
                remove.setVisibility(View.GONE);
            }

        }else {
            super.onBackPressed();
        }
    }
    /**
     * The checks run in order (name, dates, cities) and the first one that fails shows a toast and
     * returns, so no request is sent.
     */
    private void submit2(){
        // validate
        String group_name = groupName.getText().toString();
        if (TextUtils.isEmpty(group_name)) {
            UIHelper.toast(activity,"群组名称不可以为空!");
            return;
        }
        // validate
        if (startDate == null || endDate == null) {
            UIHelper.toast(activity,"往返日期不可以为空!");
            return;
        }
        if (SelectCityActivity.getSelectedCity().size() == 0){
            UIHelper.toast(this,"去往城市不可以为空!");
            return;
        }
        if (SelectCityActivity.getSelectedCity().size()>0) {
            // Joins the cities with commas: A, B, C becomes "A,B,C".
            toCitis = SelectCityActivity.getSelectedCity().get(0);
            for (int i = 1; i < SelectCityActivity.getSelectedCity().size(); i++)
                toCitis += ("," + SelectCityActivity.getSelectedCity().get(i));
        }
        // Both requests carry the same parts except that an update sends userId and ease_groupCode
        // while a create sends owner; the current user id fills either field.
        if (isUpdate){
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MediaType.parse("multipart/form-data"))
                    .addFormDataPart("headPic", "headPic.png",
                            RequestBody.create(MediaType.parse("image/png"), ImageUtils.bitmap2Bytes((((BitmapDrawable) header.getDrawable())).getBitmap())))
                    .addFormDataPart("groupName",groupName.getText().toString())
                    .addFormDataPart("desc",desc.getText().toString())
                    .addFormDataPart("toCitys",toCitis)
                    .addFormDataPart("beignDate",startDate)
                    .addFormDataPart("endDate",endDate)
                    .addFormDataPart("userId",String.valueOf(TokenUtils.user().getId()))
                    .addFormDataPart("ease_groupCode",groupId)
                    .build();
            net.call(service.upadteGroup(requestBody),2024);
        }else {
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MediaType.parse("multipart/form-data"))
                    .addFormDataPart("headPic", "headPic.png",
                            RequestBody.create(MediaType.parse("image/png"), ImageUtils.bitmap2Bytes((((BitmapDrawable) header.getDrawable())).getBitmap())))
                    .addFormDataPart("groupName",groupName.getText().toString())
                    .addFormDataPart("desc",desc.getText().toString())
                    .addFormDataPart("toCitys",toCitis)
                    .addFormDataPart("beignDate",startDate)
                    .addFormDataPart("endDate",endDate)
                    .addFormDataPart("owner",String.valueOf(TokenUtils.user().getId()))
                    .build();
            net.call(service.createGroup(requestBody),2023);
        }
    }
    /**
     * Only RESULT_OK is handled: code 1 crops the camera photo at ImageUtils.photoUri, code 4
     * crops the picked image URI, and code 3 shows the bitmap from the "data" extra in the header.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 1:
                    ImageUtils.cropPhoto(this, ImageUtils.photoUri);
                    break;
                case 3:
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    header.setImageBitmap(bitmap);
                    break;
                case 4:
                    ImageUtils.cropPhoto(this,data.getData());
                    break;
            }
        }
    }

    /**
     * Fills the first n slots with the n selected cities and hides the rest; with two cities,
     * slots 0 and 1 show, slots 2 to 4 and the prompt are hidden, and with none only the prompt
     * shows.
     */
    private void refreshSelectedCities(){
        int i = 0;
        for (; i < SelectCityActivity.getSelectedCity().size(); i++) {
            targetLayouts.get(i).setVisibility(View.VISIBLE);
            targets.get(i).setText(SelectCityActivity.getSelectedCity().get(i));
        }
        for (; i < targetLayouts.size(); i++) {
            targetLayouts.get(i).setVisibility(View.GONE);
        }
        if (SelectCityActivity.getSelectedCity().size() == 0){
            target.setVisibility(View.VISIBLE);
        } else {
            target.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int dayOfWeek, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd, int dayOfWeekEnd) {
        // The picker months are zero-based, hence the +1, so a monthOfYear of 0 is printed as 1;
        // dayOfWeek 1 (Sunday) picks week[0].
        startDate = String.format("%d年%d月%d日 %s", year, (monthOfYear + 1), dayOfMonth,week[dayOfWeek-1]);
        endDate = String.format("%d年%d月%d日 %s", yearEnd, (monthOfYearEnd + 1), dayOfMonthEnd,week[dayOfWeekEnd-1]);
        startDate2 = String.format("%d年%d月%d日", year, (monthOfYear + 1), dayOfMonth);
        endDate2 = String.format("%d年%d月%d日", yearEnd, (monthOfYearEnd + 1), dayOfMonthEnd);

        // From here on the two separate date views replace the placeholder, including in edit
        // mode.
        dateRange.setVisibility(View.GONE);
        startDateView.setText(startDate);
        endDateView.setText(endDate);
        startDateView.setVisibility(View.VISIBLE);
        endDateView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSuccess(String response, int code) {
        UIHelper.log(response);
        JSONObject jObj = JSON.parseObject(response);
        String status = jObj.getString("result");
        // Nothing happens unless "result" equals "success" and "data" is present; any other reply
        // toasts a failure message.
        if ("success".equals(status)) {
            JSONObject jObject = jObj.getJSONObject("data");
            if (jObject != null) {
                switch (code){
                    // A create opens the share screen with the new group's code and id plus the
                    // name, cities and weekday-free date range.
                    case 2023:
                        Bundle bundle = new Bundle();
                        bundle.putString("groupcode",jObject.getString("group_code"));
                        bundle.putString("groupid",jObject.getString("groupid"));
                        bundle.putString("groupname",groupName.getText().toString());
                        bundle.putString("tocity",toCitis);
                        bundle.putString("date",startDate2+"/"+endDate2);

                        UIHelper.startActivity(this,CompleteSharedActivity.class,bundle);
                        break;
                    case 2024:
                        // The server's msg is shown whether ret is true or false, and the screen
                        // then closes.
                        if(jObject.getBoolean("ret")){
                            UIHelper.showToastShort(this,jObject.getString("msg"));
                        }else {
                            UIHelper.showToastShort(this,jObject.getString("msg"));
                        }
                        finish();
                        break;
                }
                // Returning here skips the failure toast whenever the reply was a success with
                // data, even if the code matches neither case.
                return;
            }
        }
        UIHelper.toast(activity,"提交失败,请稍后重试!");
    }

    @Override
    public void onFailed(String msg, int code) {
        // Failures are logged and the user is told the request did not go through.
        UIHelper.log(msg);
        UIHelper.toast(activity,"提交失败,请稍后重试!");
    }
    /**
     * Refreshes the "n/70" counter on every change to the description.
     */
    TextWatcher descTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            amounts.setText(String.format("%d/70",s.length()));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
