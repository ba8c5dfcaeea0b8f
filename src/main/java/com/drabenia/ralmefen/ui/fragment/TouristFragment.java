package com.drabenia.ralmefen.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Comment;
import com.drabenia.ralmefen.ui.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile screen for a tourist. It has fewer header strips than TourguideFragment and no auth list
 * or comment count.
 */
public class TouristFragment extends BaseUserFragment {

    private List<Comment> comments = new ArrayList<>();
    private CommentAdapter adapter;


    /**
     * initialize toolbar, whichever fragments need to initialize toolbar can override this method.
     */
    @Override
    public void initActionBar() {
        super.initActionBar();
        activity.actionBarHelper.getLeftIV().setImageResource(R.mipmap.back_circular);
        // Registers this fragment as the click listener; onClick below recognises the left slot by
        // identity.
        activity.actionBarHelper.leftParent.setOnClickListener(this);
    }

    /**
     * initialize all your views, setLayoutParam,set attrs of views etc.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        alterableImgHeader.setImgResIds(R.mipmap.mine_userinfo_banner);

        TextView tv = new TextView(activity);
        tv.setText("查看更多");
        tv.setGravity(Gravity.CENTER);
        // The footer is added here, ahead of the setAdapter call in initData. On older ListView
        // releases a footer added later throws.
        listView.addFooterView(tv);
    }

    /**
     * initialize views listeners and their inner listeners' listeners
     */
    @Override
    public void initListeners() {
        super.initListeners();
    }

    /**
     * initialize data the view uses
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Two strip entries, each a count and a label separated by a space rather than a newline.
        userInfoLayout.setStripDatas("0 语音","0 活动");
        Map<String, String> tempInfoMap = new HashMap<>();
        tempInfoMap.put("性别", "0");
        tempInfoMap.put("年龄", "25");
        tempInfoMap.put("签名", "这里是个性签名");
        userInfoLayout.setUserinfo(tempInfoMap);

        // The adapter wraps the comments field itself, and nothing here fills it.
        adapter = new CommentAdapter(activity, comments);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(activity.actionBarHelper.leftParent)) {
            activity.finish();
        }
    }

}
