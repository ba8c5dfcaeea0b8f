/*
 * Lets the user pick up to five tags, from the server's tag list or typed in by hand, and returns
 * the choice to the caller. labelSet starts as the caller's "labels" extra. The server list,
 * fetched with request code 2049, is shown with its entries that are already in the set marked as
 * selected. Set entries that the server does not list follow after it. curLabelAmounts counts the
 * selections and gates both tapping and typing. Submit hands labelSet back under "labels" with
 * RESULT_OK.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.widget.LabelContainer;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.ArrayList;
import java.util.HashSet;

public class PersonalLabelChooseActivity extends BaseActivity implements
        View.OnClickListener, BaseActivity.OnKeyboardListener,
        TextView.OnEditorActionListener, Net.OnResponse {

    private static final int MAX_LABEL_AMOUNTS = 5;

    private TextView submit, define, amounts;
    private ImageView underline;
    private EditText editText;
    private LabelContainer labelContainer;

    private HashSet<String> labelSet;

    /**
     * Starts at 0 and is raised once for each preselected label while the server reply is laid
     * out, so it matches labelSet's size only after onSuccess has run.
     */
    private int curLabelAmounts = 0;

    private Net net;
    private CoreService service;

    /**
     * Each view's selection state lives in its tag, compared against the selected and unselected
     * string resources. Deselecting always works, while selecting is refused with a toast once
     * five labels are chosen.
     */
    View.OnClickListener labelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView textView = (TextView) view;
            if (view.getTag().equals(getString(R.string.selected))) {
                curLabelAmounts--;
                amounts.setText(String.format("%d / %d",curLabelAmounts, MAX_LABEL_AMOUNTS));
                labelSet.remove(textView.getText().toString());
                view.setBackground(getResources().getDrawable(R.drawable.personal_label_choose_unselected_text));
                view.setTag(getString(R.string.unselected));
            } else if (view.getTag().equals(getString(R.string.unselected))) {
                if (curLabelAmounts == MAX_LABEL_AMOUNTS) {
                    UIHelper.toast(PersonalLabelChooseActivity.this, String.format("最多可选择%d个标签", MAX_LABEL_AMOUNTS));
                } else {
                    chooseLabel(textView.getText().toString());
                    view.setBackground(getResources().getDrawable(R.drawable.personal_label_choose_selected_text));
                    view.setTag(getString(R.string.selected));
                }
            }
        }
    };

    /**
     * Counts one more selection, updates the "n / 5" counter and adds the text to the set. Callers
     * check the cap before calling.
     */
    private void chooseLabel(String txt) {
        ++curLabelAmounts;
        amounts.setText(String.format("%d / %d",curLabelAmounts, MAX_LABEL_AMOUNTS));
        labelSet.add(txt);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the send action, the done action, or an Enter key-down. An empty entry and a
        // full selection are refused with a toast. Text already in the set is ignored, so no
        // duplicate view is added. Returning false leaves the editor's default handling of the
        // action in place.
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                        KeyEvent.ACTION_DOWN == event.getAction())) {
            if (editText.getText().toString().length() == 0) {
                UIHelper.toast(this, "标签内容不得为空");
            } else if (curLabelAmounts >= MAX_LABEL_AMOUNTS) {
                UIHelper.toast(this, String.format("最多可选择%d个标签", MAX_LABEL_AMOUNTS));
            } else if (!labelSet.contains(editText.getText().toString())) {
                addLabel(editText.getText().toString(), true);
            }
        }
        return false;
    }

    /**
     * Inflates the selected or unselected layout. Only selected labels are counted, through
     * chooseLabel.
     */
    private void addLabel(final String text, boolean selected) {
        TextView textView;
        if (selected) {
            textView = (TextView) LayoutInflater.from(this).inflate(R.layout.personal_label_choose_text_selected, null, false);
            chooseLabel(text);
        } else {
            textView = (TextView) LayoutInflater.from(this).inflate(R.layout.personal_label_choose_text_unselected, null, false);
        }
        textView.setText(text);
        textView.setOnClickListener(labelOnClickListener);
        labelContainer.addView(textView);
    }

    @Override
    protected int getContextViewID() {
        return R.layout.personal_label_choose_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        amounts = (TextView) findViewById(R.id.amounts);
        define = (TextView) findViewById(R.id.define);
        submit = (TextView) findViewById(R.id.submit);
        editText = (EditText) findViewById(R.id.edittext);
        underline = (ImageView) findViewById(R.id.underline);
        labelContainer = (LabelContainer) findViewById(R.id.label_container);
        // The caller's tags become the starting selection, and any duplicates collapse in the set.
        labelSet = new HashSet<>(getIntent().getStringArrayListExtra("labels"));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        net = new Net(this);
        service = net.coreService();
        net.call(service.getUserTags(), 2049);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        setOnKeyboardListener(this);
        editText.setOnEditorActionListener(this);
        define.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit: {
                Intent intent = new Intent();
                ArrayList<String> labels = new ArrayList<>(labelSet);
                intent.putExtra("labels", labels);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.define:
                // The custom-tag entry only opens while below the cap. Showing the keyboard
                // triggers onKeyboardShow, which reveals and clears the text field.
                if (curLabelAmounts == MAX_LABEL_AMOUNTS) {
                    UIHelper.toast(this, String.format("最多可选择%d个标签", MAX_LABEL_AMOUNTS));
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        editText.setVisibility(View.VISIBLE);
        underline.setVisibility(View.VISIBLE);
        editText.setText("");
    }

    @Override
    public void onKeyboardHidden() {
        // Hiding the keyboard hides the entry again. Text that was typed but not confirmed with an
        // editor action is not added.
        editText.setVisibility(View.GONE);
        underline.setVisibility(View.GONE);
    }

    /**
     * Does a linear scan of the JSON array for an exact string match.
     */
    private boolean contain(JSONArray array, String key) {
        for (int i = 0; i < array.size(); ++i) {
            if (array.getString(i).equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSuccess(String data, int code) {
        switch (code) {
            case 2049: {
                JSONObject jsonObject = JSON.parseObject(data);
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("tags");
                for (int i = 0; i < jsonArray.size(); ++i) {
                    // Server tags keep the server's order, and those already in the caller's set
                    // start out selected.
                    if (labelSet.contains(jsonArray.getString(i))) {
                        addLabel(jsonArray.getString(i), true);
                    } else {
                        addLabel(jsonArray.getString(i), false);
                    }
                }
                // add custom labels
                for (String s : labelSet) {
                    if (!contain(jsonArray, s)) {
                        addLabel(s, true);
                    }
                }
            }
            default:
                break;
        }
    }

    @Override
    public void onFailed(String msg, int code) {

    }
}
