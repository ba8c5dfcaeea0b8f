/*
 * Shows the signed-in user's profile as read from TokenUtils.user(): signature, cover and avatar
 * images, nickname, a combined area, decade and sex line, and tag labels. The views are bound once
 * in initViews and filled by fillViewData. fillViewData runs again on every onResume, so changes
 * that PersonalEditableActivity stores through TokenUtils.updateUser appear on return.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.root.mine.track.TrackDataActivity;
import com.drabenia.ralmefen.hierarchy.widget.LabelContainer;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.DBCountryManager;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private TextView sign, nickname, mix, trackAmounts, editInfo;
    private ImageView cover, header;
    private View tracks;
    private LabelContainer labelContainer;

    @Override
    protected int getContextViewID() {
        return R.layout.personal_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        sign = (TextView) findViewById(R.id.sign);
        cover = (ImageView) findViewById(R.id.cover);
        header = (ImageView) findViewById(R.id.header);
        nickname = (TextView) findViewById(R.id.nickname);
        mix = (TextView) findViewById(R.id.mix);
        labelContainer = (LabelContainer) findViewById(R.id.label_container);
        editInfo = (TextView) findViewById(R.id.edit_info);
        tracks = findViewById(R.id.tracks);
        // The amounts view in the layout is always hidden on this screen.
        findViewById(R.id.amounts).setVisibility(View.GONE);
        editInfo.setOnClickListener(this);
        tracks.setOnClickListener(this);
        // Fills the views at once, and onResume fills them again, so the first display runs
        // fillViewData twice.
        fillViewData();
    }

    /**
     * Joins the profile parts that are present, in the order area name, decade, sex, with " | "
     * between them, and skips null parts. Sex code "0" maps to the first label and any other code
     * maps to the second. Example: an area resolving to A, decade D and sex "1" gives "A | D | "
     * followed by the second label. If all three are null, the result is an empty string.
     */
    private String compoundMix(DBUser user) {
        List<String> list = new ArrayList<>();
        if (user.getAreaId() != null) {
            list.add(DBCountryManager.getAreaName(user.getAreaId()));
        }
        if (user.getDecade() != null) {
            list.add(user.getDecade());
        }
        if (user.getSex() != null) {
            list.add(user.getSex().equals("0") ? "男" : "女");
        }

        if (list.size() == 0) {
            return "";
        }
        String rst = list.get(0);
        for (int i = 1; i < list.size(); ++i) {
            rst += (" | " + list.get(i));
        }
        return rst;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cached user so that edits saved by the editor screen show after returning
        // here.
        fillViewData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_info:
                startActivity(new Intent(this, PersonalEditableActivity.class));
                break;
            case R.id.tracks:
                UIHelper.startActivity(activity, TrackDataActivity.class);
                break;
        }
    }

    private void fillViewData() {
        DBUser user = TokenUtils.user();
        // Each view is written only when its value is non-null, so a missing value leaves whatever
        // the view already shows.
        if (user.getSign() != null) {
            sign.setText(user.getSign());
        }
        if (user.getCover() != null) {
            Glide.with(this).load(user.getCover()).asBitmap().centerCrop().into(cover);
        }
        if (user.getMidImg() != null) {
            Glide.with(this).load(user.getMidImg()).asBitmap().centerCrop().into(header);
        }
        if (user.getNickName() != null) {
            nickname.setText(user.getNickName());
        }
        mix.setText(compoundMix(user));
        // Tags come as a comma-separated string, and the HashSet drops duplicates, so "a,b,a"
        // shows two labels in set order rather than string order. The container is cleared first
        // so that repeated calls do not stack copies.
        if (user.getTags() != null && user.getTags().length() > 0) {
            HashSet<String> labelSet = new HashSet<>(Arrays.asList(user.getTags().split(",")));
            labelContainer.removeAllViews();
            for (String s : labelSet) {
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.personal_activity_text0, null, false);
                textView.setText(s);
                labelContainer.addView(textView);
            }
        }
    }
}
