/*
 * Hosts a three-tab pager with a tab strip, a floating operate menu, and a dialog for joining a
 * group by a five-character code. initViews must run before initData and initListeners, because
 * they use the views it binds. The menu's open or closed state lives in operateLayout's tag as
 * EXTEND or COLLAPSE, and onClick reads it to toggle the menu. The dialog is built once in
 * initDialog and reused. Each keystroke is mirrored into five boxes, and join sends the code
 * through Net with request code 2028. The reply comes back to onSuccess or onFailed, which either
 * closes the dialog with a toast or shows the tip.
 */
package com.drabenia.ralmefen.root.maiquan;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.AddAttentionScenicActivity;
import com.drabenia.ralmefen.root.widget.MyViewPager;
import com.drabenia.ralmefen.root.maiquan.expand.createGroup.CreateGroupActivity;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.TokenUtils;

/**
 * Every click in the fragment and in the dialog goes to one onClick that switches on view id, and
 * network replies come back through the Net.OnResponse callbacks.
 */
public class MaiquanFragment extends BaseFragment implements View.OnClickListener, Net.OnResponse {

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the container is used only for layout params, and attaching
        // the view is left to the fragment machinery.
        return inflater.inflate(R.layout.fragment_maiquan, container, false);
    }

    //ui
    TabLayout tabLayout;
    MyViewPager viewPager;
    ImageView mask;
    LinearLayout operateLayout, attentionScenicLayout, attentionGroupLayout, createGroupLayout;
    ImageView operateButton, attentionScenicButton, attentionGroupButton, createGroupButton;
    TextView attentionScenicText, attentionGroupText, createGroupText;

    //data
    MaiquanFragmentPagerAdapter fragmentPagerAdapter;

    //网络
    Net net;
    CoreService service;


    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        tabLayout = (TabLayout) contextView.findViewById(R.id.tablayout);
        viewPager = (MyViewPager) contextView.findViewById(R.id.viewpager);
        mask = (ImageView) contextView.findViewById(R.id.mask);
        operateLayout = (LinearLayout) contextView.findViewById(R.id.operate);
        // The tag must be set before any click, because onClick casts it straight to int; starting
        // at COLLAPSE makes the first operate_button tap open the menu.
        operateLayout.setTag(COLLAPSE);
        attentionScenicLayout = (LinearLayout) contextView.findViewById(R.id.attention_scenic);
        attentionGroupLayout = (LinearLayout) contextView.findViewById(R.id.attention_group);
        createGroupLayout = (LinearLayout) contextView.findViewById(R.id.create_group);
        operateButton = (ImageView) contextView.findViewById(R.id.operate_button);
        attentionScenicButton = (ImageView) contextView.findViewById(R.id.attention_scenic_button);
        attentionGroupButton = (ImageView) contextView.findViewById(R.id.attention_group_button);
        createGroupButton = (ImageView) contextView.findViewById(R.id.create_group_button);
        attentionScenicText = (TextView) contextView.findViewById(R.id.attention_scenic_text);
        attentionGroupText = (TextView) contextView.findViewById(R.id.attention_group_text);
        createGroupText = (TextView) contextView.findViewById(R.id.create_group_text);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        mask.setOnClickListener(this);
        operateButton.setOnClickListener(this);
        attentionScenicButton.setOnClickListener(this);
        attentionGroupButton.setOnClickListener(this);
        createGroupButton.setOnClickListener(this);
        attentionScenicText.setOnClickListener(this);
        attentionGroupText.setOnClickListener(this);
        createGroupText.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        fragmentPagerAdapter = new MaiquanFragmentPagerAdapter(getChildFragmentManager());
        // The page-change listener keeps the selected tab in step while swiping, and
        // setupWithViewPager fills the tabs from the adapter's getPageTitle.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The operate menu is offered only to logged-in users; onResume repeats this check,
        // because login state can change while the fragment is off screen.
        if (TokenUtils.isLogin()) {
            operateButton.setVisibility(View.VISIBLE);
        } else {
            operateButton.setVisibility(View.GONE);
        }

        viewPager.setBelong(getClass().getName());


        // Passing this as the response handler routes every reply from calls made through net into
        // onSuccess and onFailed below.
        net = new Net(this);
        service = net.coreService();

        initDialog();
    }

    /**
     * These are the two values kept in operateLayout's tag: 1 while the menu and mask are shown, 0
     * while they are hidden.
     */
    final int EXTEND = 1, COLLAPSE = 0;

    private void initDialog() {
        // The root is null because the AlertDialog supplies the parent when setView attaches this
        // view.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_enter_group, null);
        textViews[0] = (TextView) dialogView.findViewById(R.id.code0);
        textViews[1] = (TextView) dialogView.findViewById(R.id.code1);
        textViews[2] = (TextView) dialogView.findViewById(R.id.code2);
        textViews[3] = (TextView) dialogView.findViewById(R.id.code3);
        textViews[4] = (TextView) dialogView.findViewById(R.id.code4);
        tip = (TextView) dialogView.findViewById(R.id.tip);
        cancel = (TextView) dialogView.findViewById(R.id.cancel);
        join = (TextView) dialogView.findViewById(R.id.join);
        editText = (EditText) dialogView.findViewById(R.id.edittext);
        cancel.setOnClickListener(this);
        join.setOnClickListener(this);
        editText.addTextChangedListener(textWatcher);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        dialog = builder.create();
    }

    AlertDialog dialog;
    EditText editText;
    TextView cancel, join;
    TextView tip;
    /**
     * Index i holds box codei, so position i of the typed code is shown in textViews[i].
     */
    TextView[] textViews = new TextView[5];

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            UIHelper.log("beforeTextChanged().");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            UIHelper.log("onTextChanged().");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit hides the tip, so an earlier failure message disappears as soon as the user
            // changes the code.
            tip.setVisibility(View.GONE);
            UIHelper.log("afterTextChanged()." + s.toString());
            String string = s.toString();
            int i;
            // The first loop writes each typed character, upper-cased, into its box, and the
            // second clears boxes from index 4 down to the text length; for "ab1", boxes 0 to 2
            // show A, B and 1, and boxes 4 and 3 are emptied, while an empty text clears all five.
            for (i = 0; i < string.length(); i++) {
                textViews[i].setText(String.valueOf(string.charAt(i)).toUpperCase());
            }
            for (i = 4; i >= string.length(); i--) {
                textViews[i].setText("");
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        if (TokenUtils.isLogin()) {
            operateButton.setVisibility(View.VISIBLE);
        } else {
            operateButton.setVisibility(View.GONE);
        }

        // Tells the pager its data may have changed after returning to this screen, for example
        // after a login.
        fragmentPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When this fragment is shown again, only the current page is refreshed, through the
            // adapter, which does nothing if the user is not logged in.
            fragmentPagerAdapter.refreshFragment(viewPager.getCurrentItem());
            UIHelper.log("idx : " + viewPager.getCurrentItem());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join:
                // The request is sent only for exactly five characters; otherwise a toast asks for
                // the complete group ID and the dialog stays open.
                if (editText.getText().length() != 5) {
                    UIHelper.toast(getActivity(), "请输入完整的群ID");
                    return;
                }
                // The code is upper-cased to match what the boxes display, and 2028 lets onSuccess
                // and onFailed tell this reply apart; the dialog stays open until the reply
                // arrives.
                net.call(service.joinGroup(TokenUtils.user().getId(), editText.getText().toString().toUpperCase()), 2028);
                break;
            case R.id.cancel:
                dialog.cancel();
                break;
            case R.id.mask:
                // Tapping the mask closes the menu exactly as a second operate_button tap does,
                // resetting the tag and the icon.
                createGroupLayout.setVisibility(View.GONE);
                attentionGroupLayout.setVisibility(View.GONE);
                attentionScenicLayout.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                operateLayout.setTag(COLLAPSE);
                operateButton.setImageDrawable(getResources().getDrawable(R.drawable.svg_a_add));
                break;
            case R.id.operate_button:
                // The tag flips between EXTEND and COLLAPSE, and the icon changes with it, so the
                // button alternates between opening and closing the menu.
                int status = (int) operateLayout.getTag();
                if (status == EXTEND) {
                    createGroupLayout.setVisibility(View.GONE);
                    attentionGroupLayout.setVisibility(View.GONE);
                    attentionScenicLayout.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                    operateLayout.setTag(COLLAPSE);
                    operateButton.setImageDrawable(getResources().getDrawable(R.drawable.svg_a_add));
                } else {
                    createGroupLayout.setVisibility(View.VISIBLE);
                    attentionGroupLayout.setVisibility(View.VISIBLE);
                    attentionScenicLayout.setVisibility(View.VISIBLE);
                    mask.setVisibility(View.VISIBLE);
                    operateLayout.setTag(EXTEND);
                    operateButton.setImageDrawable(getResources().getDrawable(R.drawable.svg_a_clear));
                }
                break;
            case R.id.attention_scenic_button:
            case R.id.attention_scenic_text:
                UIHelper.startActivity(activity, AddAttentionScenicActivity.class);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.attention_group_button:
            case R.id.attention_group_text:
                dialog.show();
                break;
            case R.id.create_group_button:
            case R.id.create_group_text:
                UIHelper.startActivity(activity, CreateGroupActivity.class);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
        }
    }

    public void onReceiveMessage() {
        // Message notifications are passed through the adapter to the message tab's fragment.
        fragmentPagerAdapter.onReceiveMessage();
    }

    @Override
    public void onSuccess(String data, int code) {
        switch (code) {
            case 2028: {
                // A reply counts as joined only when result is "success" and data.ease_ret is
                // true; then the server's msg is toasted and the dialog is closed. If ease_ret is
                // false, the tip is shown and the dialog stays open; any other result changes
                // nothing on screen.
                JSONObject object = JSON.parseObject(data);
                if (object.getString("result").equals("success")) {
                    if (object.getJSONObject("data").getBoolean("ease_ret")) {
                        UIHelper.toast(getActivity(), object.getJSONObject("data").getString("msg"));
                        dialog.cancel();
                    } else {
                        tip.setVisibility(View.VISIBLE);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onFailed(String msg, int code) {
        switch (code) {
            case 2028:
                // A failed join request shows the same tip as a rejected code, leaving the dialog
                // open for another try.
                tip.setVisibility(View.VISIBLE);
                break;
        }
    }
}
