/*
 * Collects feedback: the user toggles any of five preset problem rows, may type a description and
 * a contact, and submits. The indexes of the selected rows live in set, which is kept in step with
 * each icon's tag. Submit turns them into two comma-joined strings and sends them with the text
 * through Net, and either network callback closes the screen.
 */
package com.drabenia.ralmefen.hierarchy.root.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, Net.OnResponse {
    private View[] questionViews = new View[5];
    private ImageView[] icons = new ImageView[5];
    private String[] question = {"软件卡顿、无故闪退", "地图定位有误", "导游语音不播放", "手绘地图不显示", "账号问题"};
    /**
     * Holds the zero-based indexes of the selected rows; switchState adds and removes them, so
     * each row appears at most once.
     */
    private Set<Integer> set;
    private EditText contacts, desc;
    private Button submit;

    private Net net;
    private CoreService service;

    @Override
    protected int getContextViewID() {
        return R.layout.feedback_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        set = new HashSet<>();
        questionViews[0] = findViewById(R.id.q1);
        questionViews[1] = findViewById(R.id.q2);
        questionViews[2] = findViewById(R.id.q3);
        questionViews[3] = findViewById(R.id.q4);
        questionViews[4] = findViewById(R.id.q5);
        for(int i = 0; i < 5; i++){
            ((TextView)questionViews[i].findViewById(R.id.desc)).setText(question[i]);
            questionViews[i].setOnClickListener(this);
            icons[i] = (ImageView) questionViews[i].findViewById(R.id.icon);
            // Every icon starts tagged unselected; switchState reads this tag to decide which way
            // to toggle.
            icons[i].setTag(R.string.unselected);
        }

        desc = (EditText) findViewById(R.id.content);
        contacts = (EditText) findViewById(R.id.contacts);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        net = new Net(this);
        service = net.coreService();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.q1:
            case R.id.q2:
            case R.id.q3:
            case R.id.q4:
            case R.id.q5:
                // The row index is the id's offset from q1, so this holds only while q1 to q5 have
                // consecutive ids in that order.
                switchState(view.getId() - R.id.q1);
                break;
            case R.id.submit:
                String code = "", names = "";
                // Each selected index goes into code one-based and its label into names, both
                // followed by a comma. Selecting rows 2 and 4 yields code "2,4," in the set's
                // iteration order, and an empty selection yields two empty strings.
                for (int idx : set) {
                    code += (idx + 1) + ",";
                    names += question[idx] + ",";
                }
                net.call(service.commitFeedback(contacts.getText().toString(), desc.getText().toString(), code, names), 2048);
                // The thanks toast appears as soon as the request is queued, before any reply
                // arrives.
                UIHelper.toast(this, "谢谢您的反馈!");
                break;
        }
    }

    private void switchState(int idx) {
        if (icons[idx].getTag().equals(R.string.unselected)) {
            icons[idx].setVisibility(View.VISIBLE);
            icons[idx].setTag(R.string.selected);
            set.add(idx);
        } else {
            icons[idx].setVisibility(View.GONE);
            icons[idx].setTag(R.string.unselected);
            set.remove(idx);
        }
    }

    @Override
    public void onSuccess(String s, int tag) {
        finish();
    }

    @Override
    public void onFailed(String s, int i) {
        finish();
    }
}
